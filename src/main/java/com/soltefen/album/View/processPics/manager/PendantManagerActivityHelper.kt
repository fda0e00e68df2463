/*
 * Hands a finished sticker upload back to the calling activity. When a PendantUploadEvent arrives
 * on the main thread, its stickerPath goes into a result Intent under "path", the result is set to
 * RESULT_OK and the screen finishes. The constructor registers with EventBus, and destory
 * unregisters.
 */
package com.soltefen.album.View.processPics.manager

import android.app.Activity
import android.content.Intent

import com.soltefen.album.Model.EventBus.PendantUploadEvent
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.View.utils.THActionBar

import de.greenrobot.event.EventBus

class PendantManagerActivityHelper(activity: PendantManagerActivity) : BaseUIHelper<PendantManagerActivity>(activity) {

    init {
        EventBus.getDefault().register(this)
    }

    val actionbarListener: THActionBar.OnTHActionBarClickListener = object : THActionBar.OnTHActionBarClickListener {
        override fun onTHActionBarClicked(btn: Int) {
            ui.onBackPressed()
        }
    }

    fun onEventMainThread(event: PendantUploadEvent) {
        val data = Intent()
        data.putExtra("path", event.stickerPath)
        ui.setResult(Activity.RESULT_OK, data)
        ui.finish()
    }

    override fun destory() {
        EventBus.getDefault().unregister(this)
    }
}
