package com.soltefen.album.View.processPics.manager

import android.view.View
import com.soltefen.album.Model.ToolUtil.PendantBean
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory
import com.soltefen.album.Tools.threadPool.NormalEngine
import com.soltefen.album.Tools.util.FileUtils
import com.soltefen.album.View.BaseActivity
import kotlin.TypeCastException

class PendantManagerFragmentHelperRvItemClickListenerClosure(private val owner: PendantManagerFragmentHelper) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = v.tag as Int
        if (position < (owner.ui as PendantManagerFragment).adapter.itemCount) {
            val bean = (owner.ui as PendantManagerFragment).adapter.getItem(position) as PendantBean
            PendantServiceFactory.hitPendant(bean.id)
            val pendantFile = owner.getPendantLocalPath(bean)
            if (pendantFile.exists() && pendantFile.length() > 0) {
                owner.selectedPendant(pendantFile)
            } else {
                val activity = owner.ui.activity ?: throw TypeCastException("null cannot be cast to non-null type com.soltefen.album.View.BaseActivity")
                (activity as BaseActivity).showDataLoadProgressDialog()
                // Download the pendant in the background, then select it (or clear the selection on failure)
                NormalEngine.getInstance().submit(Runnable {
                    val dfFlag = FileUtils.downloadFile(bean.picture, pendantFile.absolutePath)
                    if (dfFlag) {
                        owner.selectedPendant(pendantFile)
                    } else {
                        owner.selectedPendant(null)
                    }
                })
            }
        }
    }
}
