/*
 * Drives a screen that creates a group talk. It keeps the member list, which starts with the
 * current user, and a member limit chosen from a number picker, and it supplies the click
 * listeners for the member grid, the delete buttons and the post button. Posting checks the
 * network, the title and the member count, then creates the group chat. On success it publishes
 * the talk with the new group's id. The shared callback then broadcasts an event and closes the
 * screen.
 */
package com.soltefen.album.View.manager

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.easemob.chat.EMGroup
import com.soltefen.album.Model.EventBus.ChatUpdateEvent
import com.soltefen.album.Model.EventBus.PostFOFMsgEvent
import com.soltefen.album.Model.friend.FFShowItemModel
import com.soltefen.album.Presenter.DataCallback
import com.soltefen.album.Presenter.common.GlobalVariables
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.expand.PacPostBtn
import com.soltefen.album.Tools.util.NetworkUtil
import com.soltefen.album.Tools.util.StringUtils
import com.soltefen.album.Tools.util.ToastUtils
import com.soltefen.album.View.chat.helper.ChatControlUtil
import com.soltefen.album.View.dialog.NumberPickerDialog
import com.soltefen.album.View.homePage.FFriends.publishHelper.FFPublishHelper
import com.soltefen.album.View.profileDetail.ProfileUtil
import com.soltefen.album.View.utils.THActionBar
import com.soltefen.album.bean.User

import de.greenrobot.event.EventBus

import java.util.ArrayList

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class PostTalkHelper(t: PostTalkActivity) : BaseUIHelper<PostTalkActivity>(t), THActionBar.OnTHActionBarClickListener, NumberPickerDialog.NumberPickerListener {
    /**
     * Set to true on the first picker selection and never reset here.
     */
    var CHANGED_GROUP_MAX_PEOPLE_COUNT = false
    /**
     * Index 0 holds the current user, added in init; grid and delete tags are indexes into this
     * list.
     */
    val users = ArrayList<User>()

    var gridItemClick = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The parent's tag is either -1 for the add cell or a member index.
            val tag = (v?.parent as ViewGroup).getTag()
            // A tag of -1 marks the add-member cell
            if (tag == -1) {
                getUI().toAddMember()
            } else {
                val ui = getUI()
                // The tag is cast to Int and used directly as an index into users, so it must be
                // in range.
                ProfileUtil.startProfileActivity(ui, users[tag as Int].id)
            }
        }
    }
    var delItemListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val tag = v?.getTag()
            getUI().delItem(tag as Int)
        }
    }
    var postListener = object : PacPostBtn.OnPacPostBtnClickListener {
        override fun onPacPostBtnSendClick(sync: Boolean) {
            post()
        }
    }
    val DEFAULT_GROUP_MAX_PEOPLE_COUNT: Int = 8
    /**
     * Starts at 8; a value of 0 means no limit, both in the label and in the size check in post().
     */
    var GROUP_MAX_PEOPLE_COUNT: Int = DEFAULT_GROUP_MAX_PEOPLE_COUNT

    /**
     * Shared by the publish step and the group-creation failure path, so both end up in the
     * activity's dataLoadFail.
     */
    val callback = object : DataCallback<FFShowItemModel> {
        override fun dataLoadFail(vararg info: Any?) {
            getUI().dataLoadFail(*info)
        }

        override fun dataLoadSuccess(t: FFShowItemModel?, vararg info: Any?) {
            // The event is posted before the screen finishes, using the activity's FOF and sync
            // flags.
            EventBus.getDefault().post(PostFOFMsgEvent(t, getUI().isPostFOF, getUI().postBtn.syncState))
            getUI().hideSoftInput()
            getUI().hideProgressDialog()
            getUI().finish()
        }
    }

    init {
        users.add(GlobalVariables.getUser())
    }

    override fun onNumberPickerSelected(index: Int) {
        CHANGED_GROUP_MAX_PEOPLE_COUNT = true
        // Picker index 0 is the no-limit entry; other entries are parsed from pickerContent at the
        // same index, so an entry "10" gives a limit of 10.
        if (index == 0) {
            GROUP_MAX_PEOPLE_COUNT = 0
        } else {
            GROUP_MAX_PEOPLE_COUNT = Integer.valueOf(getUI().pickerContent[index])
        }
        setLimitCountText()
    }

    fun setLimitCountText() {
        if (GROUP_MAX_PEOPLE_COUNT == 0) {
            getUI().limitTV.setText(StringUtils.getStringFromRes(R.string.noLimit))
        } else {
            getUI().limitTV.setText(StringUtils.getStringFromRes(R.string.peopleCount, GROUP_MAX_PEOPLE_COUNT))
        }
    }

    override fun onTHActionBarClicked(btn: Int) {
        // Only button 0 is handled, as back; other buttons are ignored.
        if (btn == 0) {
            getUI().onBackPressed()
        }
    }

    override fun destory() {
        throw UnsupportedOperationException()
    }

    fun post() {
        // Disabled up front so a second tap can't start another post; every early return below
        // enables it again.
        getUI().postBtn.setEnabled(false)
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError)
            getUI().postBtn.setEnabled(true)
            return
        }
        val content = getUI().titleET.getText().toString()
        // Only space characters are removed, so a title of "   " is rejected, but one made only of
        // tabs or newlines passes.
        val notIncludeBlank = content.replace(" ", "")
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(notIncludeBlank)) {
            ToastUtils.show(R.string.noTalkTitle)
            getUI().postBtn.setEnabled(true)
            return
        }
        // Up to 50 characters are allowed; 51 is rejected.
        if (content.length > 50) {
            ToastUtils.show(R.string.talkTitleToLong)
            getUI().postBtn.setEnabled(true)
            return
        }
        // The count includes the current user, so with a limit of 8, nine users are rejected; a
        // limit of 0 skips this check.
        if (GROUP_MAX_PEOPLE_COUNT > 0 && users.size > GROUP_MAX_PEOPLE_COUNT) {
            ToastUtils.show(R.string.addTalkFullTips)
            getUI().postBtn.setEnabled(true)
            return
        }
        getUI().showDataLoadProgressDialog()
        ChatControlUtil.createGroupChat(users, content, true, true, object : Callback<EMGroup> {
            override fun success(t: EMGroup?, response: Response?) {
                EventBus.getDefault().post(ChatUpdateEvent(ChatUpdateEvent.Action.CreateGroup, null, true))
                // The new group's id and the chosen limit are passed on, and the progress dialog
                // stays up until callback finishes.
                FFPublishHelper.publishTalk(getUI().isPostFOF, getUI().postBtn.syncState
                        , content, getUI().iconUrl, t!!.getGroupId(), GROUP_MAX_PEOPLE_COUNT, callback);
            }

            override fun failure(error: RetrofitError?) {
                ToastUtils.showAnyWhere(R.string.groupCreateFail)
                // Routes the failure through the shared callback so the activity handles it the
                // same way as a publish failure.
                callback.dataLoadFail()
            }

        })
    }
}
