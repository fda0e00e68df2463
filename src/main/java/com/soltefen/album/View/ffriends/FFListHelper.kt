/*
 * Handles taps on the friend list screen: a tapped entry loses its new flag, its row is redrawn,
 * and the friend's profile opens, while any action bar button goes back.
 */
package com.soltefen.album.View.ffriends

import android.view.View

import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter
import com.soltefen.album.View.profileDetail.ProfileUtil
import com.soltefen.album.View.utils.THActionBar
import com.soltefen.album.bean.FOFriends

class FFListHelper(t: FFListActivity) : BaseUIHelper<FFListActivity>(t), THActionBar.OnTHActionBarClickListener {

    val listItemClickListener: BaseRecycleViewAdapter.SelectedListener<FOFriends> = object : BaseRecycleViewAdapter.SelectedListener<FOFriends> {
        override fun onItemClick(clickedView: View?, position: Int, i: FOFriends?) {
            // Entries with no friend user are skipped, since the profile screen needs that user's
            // id.
            if (i == null || i.friendUser == null) {
                return
            }
            i.isNew = false
            // Only this row is redrawn, so the cleared flag shows.
            ui.adapter.notifyItemChanged(position)

            ProfileUtil.startProfileActivity(ui, i.friendUser.id)
        }
    }

    /**
     * The button id is ignored.
     */
    override fun onTHActionBarClicked(btn: Int) {
        ui.onBackPressed()
    }

    override fun destory() {

    }
}
