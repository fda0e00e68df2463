package com.soltefen.album.View.processPics.manager

import com.soltefen.album.Model.ToolUtil.PendantServiceBean
import com.soltefen.album.R
import com.soltefen.album.Tools.threadPool.NormalEngine
import com.soltefen.album.Tools.util.LogUtils
import com.soltefen.album.Tools.util.ToastUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class PendantManagerFragmentHelperPendantServerCallbackClosure(private val owner: PendantManagerFragmentHelper) : Callback<PendantServiceBean> {
    val helper: PendantManagerFragmentHelper get() = owner
    override fun success(pendantServiceBean: PendantServiceBean, response: Response?) {
        if (null != owner.ui) {
            var isCache = false
            if (null != (owner.ui as PendantManagerFragment).page && 0 == (owner.ui as PendantManagerFragment).page) {
                isCache = true
            }
            (owner.ui as PendantManagerFragment).page = pendantServiceBean.next_page
            if (pendantServiceBean.list.size < 1) {
                (owner.ui as PendantManagerFragment).adapter.notifyDataSetChanged()
                owner.dataIsLoading = false
            } else {
                NormalEngine.getInstance().submit(PendantManagerFragmentHelperPendantServerCallbackSuccessClosure1x1(this, pendantServiceBean, isCache) as Runnable)
            }
        }
    }

    override fun failure(error: RetrofitError?) {
        LogUtils.e("PendantManagerFragmentHelper ERROR =====")
        owner.lastLoadPage = owner.lastLoadPage - owner.lastLoadPage
        owner.dataIsLoading = false
        if (null != owner.ui &&null != (owner.ui as PendantManagerFragment).page && 1 == (owner.ui as PendantManagerFragment).page) {
            (owner.ui as PendantManagerFragment).page = null
            (owner.ui as PendantManagerFragment).adapter.notifyDataSetChanged()
            ToastUtils.show(R.string.networkError)
        }
    }
}
