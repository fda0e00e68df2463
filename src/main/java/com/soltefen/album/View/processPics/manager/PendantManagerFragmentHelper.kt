/*
 * Loads paged lists of pendants and bubbles from the server into the fragment's adapter, and turns
 * a tapped item into a result for the host activity. Scrolling near the end calls the fragment's
 * loadData; a Retrofit callback then appends the new page to the items already shown, on a
 * background engine. When the page being loaded was 0, it also stores the whole list as a JSON
 * cache. The fragment's page, lastLoadPage and dataIsLoading are the state shared between the
 * callbacks and listeners. The helper registers with EventBus on creation, so destory must be
 * called to unregister it.
 */
package com.soltefen.album.View.processPics.manager

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.soltefen.album.Model.EventBus.PendantUploadEvent
import com.soltefen.album.Model.ToolUtil.BubblesBean
import com.soltefen.album.Model.ToolUtil.BubblesServiceBean
import com.soltefen.album.Model.ToolUtil.PendantBean
import com.soltefen.album.Model.ToolUtil.PendantServiceBean
import com.soltefen.album.Presenter.common.UserSPHelper
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.threadPool.NormalEngine
import com.soltefen.album.Tools.util.FileUtils
import com.soltefen.album.Tools.util.LogUtils
import com.soltefen.album.Tools.util.THUtils
import com.soltefen.album.Tools.util.ToastUtils
import com.soltefen.album.View.BaseActivity
import de.greenrobot.event.EventBus
import java.io.File
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class PendantManagerFragmentHelper(fragment: PendantManagerFragment) : BaseUIHelper<PendantManagerFragment>(fragment) {

    /**
     * Highest page number already requested by the scroll listener, so the same page is not asked
     * for twice while the user keeps scrolling.
     */
    var lastLoadPage: Int = 0
    /**
     * Cleared here on an empty page, on failure and in destory; this helper never sets it to true.
     */
    var dataIsLoading: Boolean = false

    /**
     * The registration lets onEventMainThread receive PendantUploadEvent, and it stays in force
     * until destory.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Callback for pendant pages, which merges each result into the adapter's current items.
     */
    val pendantServerCallback: Callback<PendantServiceBean> = object : Callback<PendantServiceBean> {
        override fun success(pendantServiceBean: PendantServiceBean, response: Response?) {
            if (null != ui) {
                var isCache = false
                // Read before page is overwritten below, so only a response to the page-0 request
                // is cached.
                if (null != ui.page && 0 == ui.page) {
                    isCache = true
                }
                // A null next_page stops the scroll listener from loading more.
                ui.page = pendantServiceBean.next_page
                if (pendantServiceBean.list.size < 1) {
                    ui.adapter.notifyDataSetChanged()
                    dataIsLoading = false
                } else {
                    // The copy, the JSON encoding and the cache write run off the callback thread,
                    // and setNewData then gets the merged list.
                    NormalEngine.getInstance().submit(Runnable {
                        val tmpDataList = ArrayList<PendantBean>()
                        if (null != ui.adapter.items) {
                            // Existing items come first and the new page is appended: 20 shown
                            // plus 20 received gives a 40-item list.
                            tmpDataList.addAll(ui.adapter.items as List<PendantBean>)
                        }
                        tmpDataList.addAll(pendantServiceBean.list)

                        // Cache key for position 2 is "Stack_2".
                        if (isCache) {
                            UserSPHelper.setCache("Stack_" + ui.position, Gson().toJson(tmpDataList))
                        }

                        ui.setNewData(tmpDataList)
                    })
                }
            }
        }

        override fun failure(error: RetrofitError?) {
            LogUtils.e("PendantManagerFragmentHelper ERROR =====")
            // Sets lastLoadPage to zero, so the scroll listener's page > lastLoadPage check can
            // pass again and retry the failed page.
            lastLoadPage = lastLoadPage - lastLoadPage
            dataIsLoading = false
            // A failure while page is 1 sets page to null, which stops further paging, and shows
            // the network error toast.
            if (null != ui &&null != ui.page && 1 == ui.page) {
                ui.page = null
                ui.adapter.notifyDataSetChanged()
                ToastUtils.show(R.string.networkError)
            }
        }
    }

    val bubbleServerCallback: Callback<BubblesServiceBean> = object : Callback<BubblesServiceBean> {
        override fun success(t: BubblesServiceBean, response: Response?) {
            if (ui != null) {
                // True only when the request was for page 0, which makes it the only response that
                // is cached.
                val isCache = (ui.page != null) and (ui.page == 0)
                ui.page = t.next_page
                if (t.list.size < 1) {
                    ui.adapter.notifyDataSetChanged()
                    dataIsLoading = false
                } else {
                    NormalEngine.getInstance().submit(Runnable {

                        val tmpDataList = ArrayList<BubblesBean>()
                        if (null != ui.adapter.items) {
                            tmpDataList.addAll(ui.adapter.items as List<BubblesBean>)
                        }
                        tmpDataList.addAll(t.list)

                        if (isCache) {
                            // Bubble caches are also keyed by type, for example "Bubble_3_1" for
                            // bubbleType 3 and position 1.
                            UserSPHelper.setCache("Bubble_" + ui.bubbleType + "_" + ui.position, Gson().toJson(tmpDataList))
                        }

                        ui.setNewData(tmpDataList)
                    })
                }
            }
        }

        override fun failure(error: RetrofitError?) {
            LogUtils.e("PendantManagerFragmentHelper ERROR 2=====")
            lastLoadPage = lastLoadPage - lastLoadPage
            dataIsLoading = false
            if (ui != null) {
                // As with pendants, a failure while page is 1 clears page and shows the network
                // error toast.
                if (ui.page == 1) {
                    ui.page = null
                    ui.adapter.notifyDataSetChanged()
                    ToastUtils.show(R.string.networkError)
                }
            }
        }
    }

    /**
     * Handles a pendant tap by using the local file if it is already there, and otherwise
     * downloading it first.
     */
    val rvItemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Each item view is expected to carry its adapter position as an Int tag.
            val position = v.tag as Int
            if (position < ui.adapter.itemCount) {
                val bean = ui.adapter.getItem(position) as PendantBean
                PendantServiceFactory.hitPendant(bean.id)
                val pendantFile = getPendantLocalPath(bean)
                // An empty file counts as missing, so a broken earlier download is fetched again.
                if (pendantFile.exists() && pendantFile.length() > 0) {
                    selectedPendant(pendantFile)
                } else {
                    (ui.activity as BaseActivity).showDataLoadProgressDialog()
                    // Download the pendant in the background, then select it (or clear the selection on failure)
                    NormalEngine.getInstance().submit(Runnable {
                        // The file is named by the bean id inside the app pendant folder, and a
                        // false result ends the screen as cancelled.
                        val dfFlag = FileUtils.downloadFile(bean.picture, pendantFile.absolutePath)
                        if (dfFlag) {
                            selectedPendant(pendantFile)
                        } else {
                            selectedPendant(null)
                        }
                    })
                }
            }
        }
    }

    /**
     * Requests the next page only when page is positive and higher than lastLoadPage.
     */
    val rvScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // With 30 items, loading starts once the last visible position is 22 or more.
            val nowIndex = (recyclerView!!.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // load the next page once the last 9 items come into view
            if (ui.page != null && 0 < ui.page && nowIndex > recyclerView.adapter.itemCount - 9 && ui.page > lastLoadPage) {
                // Recorded before loadData so further scroll events for the same page do nothing.
                lastLoadPage = ui.page
                ui.loadData()
            }
        }
    }

    fun getPendantLocalPath(bean: PendantBean): File {
        return File(THUtils.getAppPendantPath() + "/" + bean.id)
    }

    /**
     * Finishes the activity with RESULT_OK and the file path in the "path" extra, or with
     * RESULT_CANCELED and a toast when the file is null.
     */
    fun selectedPendant(pendantFile: File?) {
        if (ui != null) {
            if (ui.activity != null) {

                (ui.activity as BaseActivity).hideProgressDialog()

                if (null == pendantFile) {
                    ToastUtils.show(R.string.downloadPendantFail)
                    ui.activity.setResult(Activity.RESULT_CANCELED)
                    ui.activity.finish()
                } else {
                    val intent = Intent()
                    intent.putExtra("path", pendantFile.absolutePath)
                    ui.activity.setResult(Activity.RESULT_OK, intent)
                    ui.activity.finish()
                }
            }
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread.
     */
    fun onEventMainThread(event: PendantUploadEvent) {
        // Only fragments with position above 0 reset to page 0 and reload, and that reload also
        // rewrites their cache.
        if (ui.position > 0) {
            ui.page = 0
            lastLoadPage = 0
            ui.loadData()
        }
    }

    val rvBubbleItemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val position = v.tag as Int
            if (position < ui.adapter.itemCount) {
                val bean = ui.adapter.getItem(position) as BubblesBean
                // A bubble with an id is recorded and used at once, while one without an id opens
                // the input screen instead.
                if (!TextUtils.isEmpty(bean.id)) {
                    PendantServiceFactory.hitBubble(bean.id)
                    ui.useBubble(bean)
                } else {
                    ui.toBubbleInputActivity(bean)
                }

            }
        }

    }


    /**
     * Must be called to balance the register call in init, or EventBus keeps a reference to this
     * helper.
     */
    override fun destory() {
        EventBus.getDefault().unregister(this)
        dataIsLoading = false
    }
}
