package com.soltefen.album.View.homePage.Me

import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.View.utils.THActionBar

class MyPhotosHelper(activity: MyPhotosActivity) : BaseUIHelper<MyPhotosActivity>(activity) {

    val actionBarClickListener: THActionBar.OnTHActionBarClickListener = object : THActionBar.OnTHActionBarClickListener {
        override fun onTHActionBarClicked(btn: Int) {
            when (btn) {
                // 0 is the action bar's back button
                0 -> ui.onBackPressed()
            }
        }
    }

    override fun destory() {
    }

}
