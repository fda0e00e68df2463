package com.soltefen.album.View.homePage.Me

import android.view.View
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.View.profileDetail.ProfileUtil
import com.soltefen.album.View.utils.THActionBar

class LikesMeHelper(activity: LikesMeActivity) : BaseUIHelper<LikesMeActivity>(activity) {

    val actionBarClickListener: THActionBar.OnTHActionBarClickListener = object : THActionBar.OnTHActionBarClickListener {
        override fun onTHActionBarClicked(btn: Int) {
            when (btn) {
                // 0 is the action bar's back button
                0 -> ui.onBackPressed()
            }
        }
    }

    val listItemClickListener: View.OnClickListener = View.OnClickListener {
        val position = it.getTag(R.id.item_view_tag) as Int
        val adapter = ui.adapter
        ProfileUtil.startProfileActivity(ui, adapter.getItem(position).id)
    }

    override fun destory() {
    }
}
