/*
 * Handles the mood-posting screen: the action bar, mood picker and post button all route into this
 * helper, which validates input and publishes through FFPublishHelper. post() disables the button,
 * then checks for a network connection, non-blank text and a selected mood, re-enabling the button
 * whenever a check fails. Once all checks pass, it shows a progress dialog and hands the request
 * to MoodCallback. On success the callback broadcasts the new item on EventBus and closes the
 * activity; on failure it defers to the activity's dataLoadFail.
 */
package com.soltefen.album.View.manager

import android.text.TextUtils

import com.soltefen.album.Model.EventBus.PostFOFMsgEvent
import com.soltefen.album.Model.friend.FFShowItemModel
import com.soltefen.album.Presenter.DataCallback
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.expand.PacPostBtn
import com.soltefen.album.Tools.util.NetworkUtil
import com.soltefen.album.Tools.util.ToastUtils
import com.soltefen.album.View.homePage.FFriends.publishHelper.FFPublishHelper
import com.soltefen.album.View.utils.THActionBar

import de.greenrobot.event.EventBus

class PostMoodHelper(t: PostMoodActivity) : BaseUIHelper<PostMoodActivity>(t), THActionBar.OnTHActionBarClickListener,
    MoodView.MoodViewListener {
  val moodCallback: DataCallback<FFShowItemModel> = MoodCallback()
  val postListener:PacPostBtn.OnPacPostBtnClickListener = object:PacPostBtn.OnPacPostBtnClickListener{
    override fun onPacPostBtnSendClick(sync: Boolean) {
      post()
    }
  }

  /**
   * Button index 0 is treated as back; other indexes are ignored.
   */
  override fun onTHActionBarClicked(btn: Int) {
    if (btn == 0) {
      getUI().onBackPressed()
    }
  }

  override fun destory() {
    throw UnsupportedOperationException()
  }

  override fun onMoodSelected(index: Int) {
    getUI().moodET.requestFocus()
    getUI().showSoftInput(getUI().moodET)
  }

  fun post() {
    // Disabled first to block repeat taps while a request is pending; every early exit turns it
    // back on.
    getUI().postBtn.isEnabled = false
    if (!NetworkUtil.getInstance().isNetworkConn) {
      ToastUtils.show(R.string.networkError)
      getUI().postBtn.isEnabled = true
    } else {
      val content = getUI().moodET.text.toString()
      // Only plain spaces are stripped, so "   " is rejected but text made only of tabs or
      // newlines passes.
      val notIncludeBlank = content.replace(" ", "")
      if (TextUtils.isEmpty(content) || TextUtils.isEmpty(notIncludeBlank)) {
        ToastUtils.show(R.string.invite_anonymous_error_empty)
        getUI().postBtn.isEnabled = true
        return
      }
      val mood = getUI().moodView.selectedBean
      if (mood == null) {
        ToastUtils.show(R.string.pleaseSelectedMood)
        getUI().postBtn.isEnabled = true
        return
      }
      getUI().showDataLoadProgressDialog()
      FFPublishHelper.publishMood(getUI().isPostFOF, getUI().postBtn.syncState, mood.name, content, moodCallback)
    }
  }

  private inner class MoodCallback : DataCallback<FFShowItemModel> {
    override fun dataLoadFail(vararg info: Any?) {
      getUI().dataLoadFail(*info)
    }

    override fun dataLoadSuccess(bean: FFShowItemModel?, vararg info: Any?) {
      // The FOF flag and sync state are read again here, when the request succeeds, not taken from
      // when post() ran.
      EventBus.getDefault().post(PostFOFMsgEvent(bean, getUI().isPostFOF, getUI().postBtn.syncState))
      getUI().hideSoftInput()
      getUI().hideProgressDialog()
      getUI().finish()
    }
  }
}
