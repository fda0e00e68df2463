/*
 * Runs the talk detail screen's join flow and tracks whether the current user is a member. The
 * helper registers with EventBus when it is built, and destory must be called to unregister it. On
 * success, joinCallback posts a RefreshTalkEvent and then opens the chat page. The helper receives
 * that event itself in onEventMainThread, which updates the button and reloads the screen's data.
 * dataCallback handles load failures only.
 */
package com.soltefen.album.View.manager

import android.view.View

import com.soltefen.album.Model.EventBus.RefreshTalkEvent
import com.soltefen.album.Model.friend.FFShowItemModel
import com.soltefen.album.Presenter.common.GlobalVariables
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.util.ToastUtils
import com.soltefen.album.View.chat.ChatActivity
import com.soltefen.album.View.chat.helper.ChatSendCustomMsgUtil
import com.soltefen.album.View.profileDetail.ProfileUtil
import com.soltefen.album.View.utils.THActionBar
import com.soltefen.album.bean.User

import de.greenrobot.event.EventBus

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class TalkDetailHelper(t: TalkDetailActivity) :
    BaseUIHelper<TalkDetailActivity>(t), THActionBar.OnTHActionBarClickListener {
    var DELETE_FLAG: Boolean = false

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * On failure the button is re-enabled so the user can retry. On success it stays as it is
     * until onEventMainThread re-enables it.
     */
    val joinCallback: Callback<Response> = object : Callback<Response> {
        override fun failure(error: RetrofitError?) {
            ToastUtils.show(R.string.add_failed)
            ui.hideProgressDialog()
            ui.btn.setEnabled(true)
        }

        override fun success(result: Response?, response: Response?) {
            EventBus.getDefault().post(RefreshTalkEvent(ui.mData)) //刷新头部UI
            // The join message is sent only when both ccm and its chatGroup exist; the chat page
            // opens either way.
            if (ui.ccm != null && ui.ccm.chatGroup != null)
                ChatSendCustomMsgUtil.senJoinGroupMsg(ui.ccm.chatGroup)
            ui.hideProgressDialog()
            toChatPage()
        }
    }

    val dataCallback: Callback<FFShowItemModel> = object : Callback<FFShowItemModel> {
        override fun success(result: FFShowItemModel?, response: Response?) {
        }

        override fun failure(error: RetrofitError?) {
            if (error != null) {
                // A null response means no HTTP reply arrived, so the screen closes. Error
                // statuses other than 404 produce no feedback.
                if (error.response == null) {
                    ToastUtils.show(R.string.networkError)
                    ui.finish()
                } else if (error.response.status == 404) {
                    ui.uiShowDeleteState()
                }
            }
        }
    }

    override fun onTHActionBarClicked(btn: Int) {
        ui.onBackPressed()
    }

    fun toChatPage() {
        ChatActivity.startChatActivity(ui, ui.mData.groupid, 2)
    }

    override fun destory() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for every RefreshTalkEvent, including the one joinCallback posts.
     * The button label is changed only when the user is a member and is never set back.
     */
    fun onEventMainThread(event: RefreshTalkEvent) {
        ui.btn.setEnabled(true)
        val flag = isMeInGroup()
        if (flag) { //如果已经加入群组
            ui.btn.setText(R.string.enterTalk)
        }
        ui.initData()
    }

    val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        val user = v.tag as User
        user?.let {
            ProfileUtil.startProfileActivity(v.context, user.id)
        }
    }

    /**
     * Adapter items are checked first. group_users is read only when the adapter list is null or
     * empty, so a non-empty adapter without the user returns false even if group_users contains
     * them.
     */
    fun isMeInGroup(): Boolean {
        val users = ui.adapter.getItems()
        val me = GlobalVariables.getUser()
        if (null != users && users.size > 0) {
            for (cm in users) {
                if (me.id == cm.user.id) {
                    return true
                }
            }
        } else {
            // no members loaded in the adapter yet, fall back to the group's user list
            val tmpUsers = ui.mData.group_users
            if (tmpUsers != null) {
                for (u in tmpUsers) {
                    if (me.id == u.id) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
