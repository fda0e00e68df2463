package com.soltefen.album.View.processPics.manager

import com.google.gson.Gson
import com.soltefen.album.Model.ToolUtil.PendantBean
import com.soltefen.album.Model.ToolUtil.PendantServiceBean
import com.soltefen.album.Presenter.common.UserSPHelper

internal class PendantManagerFragmentHelperPendantServerCallbackSuccessClosure1x1(private val outer: PendantManagerFragmentHelperPendantServerCallbackClosure, private val t: PendantServiceBean, private val isCache: Boolean) : Runnable {

    override fun run() {
        val tmpDataList = ArrayList<PendantBean>()
        if (null != outer.helper.ui.adapter.items) {
            tmpDataList.addAll(outer.helper.ui.adapter.items as List<PendantBean>)
        }
        tmpDataList.addAll(t.list)

        if (isCache) {
            UserSPHelper.setCache("Stack_" + outer.helper.ui.position, Gson().toJson(tmpDataList))
        }

        outer.helper.ui.setNewData(tmpDataList)
    }
}
