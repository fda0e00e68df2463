package com.soltefen.album.View.homePage.Me

import android.view.View
import com.soltefen.album.Model.EventBus.GroupUnreadEvent
import com.soltefen.album.Model.EventBus.RefreshFriendRequestEvent
import com.soltefen.album.Model.EventBus.UserInfoEvent
import com.soltefen.album.Presenter.common.GlobalVariables
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.threadPool.NormalEngine
import com.soltefen.album.SoltefenApplication
import com.soltefen.album.View.profileDetail.ProfileBackgroundrFragment
import de.greenrobot.event.EventBus

class MeInfoHelper : BaseUIHelper<MeInfoFragment> {
    val moreMenuClickListener: View.OnClickListener
    constructor(fragment: MeInfoFragment) : super(fragment) {
        EventBus.getDefault().register(this)
        moreMenuClickListener = object : View.OnClickListener{
            override fun onClick(v: View) {
                val tag = v.getTag(R.id.item_view_tag) as Int
                when (tag) {
                    R.string.personalAvatar->ui.toAvatarChangeAvatar()
                    R.string.personalBackground->ui.toBGChange()
                }
            }
        }
    }

    override fun destory() {
        EventBus.getDefault().unregister(this)
    }

    public fun showMoreMenuDialog(type: String?) {
        ProfileBackgroundrFragment.showProfileBackgroundrFragment(GlobalVariables.getUser(), null, ui.getActivity(), moreMenuClickListener, type)
    }

    public fun onEventMainThread(event: UserInfoEvent) {
        ui.mUser = GlobalVariables.getUser()
        ui.refreshUserInfo()
    }

    public fun onEventMainThread(event: RefreshFriendRequestEvent) {
        ui.getFriendsCount()
    }

    public fun onEventMainThread(event: GroupUnreadEvent) {
        if (ui.fNewUnreadView != null) {
            if (event.msgUnreadModel != null && event.msgUnreadModel.count >= 1) {
                NormalEngine.getInstance().submit(object : Runnable {
                    override fun run() {
                        val urls = arrayOfNulls<String>(event.msgUnreadModel.count)
                        var i = 0
                        for (user in event.msgUnreadModel.users) {
                            urls[i++] = user.getSmall_Profile_picture()
                        }
                        SoltefenApplication.runOnUiThread { ui.fNewUnreadView.setAvatarUrl(urls)
                            ui.fNewUnreadView.visibility = View.VISIBLE }
                    }
                })
            } else {
                ui.fNewUnreadView.visibility = View.GONE
            }
        }
    }


}
