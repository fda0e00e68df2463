package com.soltefen.album.View.search

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soltefen.album.Model.User.UserSearchBean
import com.soltefen.album.Model.User.UserSearchServerBean
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.threadPool.NormalEngine
import com.soltefen.album.Tools.util.ToastUtils
import com.soltefen.album.View.profileDetail.ProfileUtil
import com.soltefen.album.View.utils.THActionBar
import com.soltefen.album.bean.User
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Keeps the paging and in-flight state of a user search; the text watcher starts queries, the
 * scroll listener asks for further pages and the callback merges each page into the adapter.
 */
class SearchHelper(activity: SearchActivity) : BaseUIHelper<SearchActivity>(activity) {
    var searchKey: String? = null
    /**
     * Page number from the latest server reply; null stops the scroll listener from loading more.
     */
    var nextPage: Int? = null
    /**
     * Set by startSearch and cleared after a reply is merged, so the scroll listener does not
     * request the same page twice.
     */
    var isSearching = false
    /**
     * Set only when a reply arrives while the adapter is empty and the reply list is empty too.
     */
    var noResult = false

    override fun destory() {

    }

    val onActinoBarClick = object : THActionBar.OnTHActionBarClickListener {
        override fun onTHActionBarClicked(btn: Int) {
            // Button 0 is the back button of the action bar
            if (btn == 0) {
                getUI().onBackPressed()
            }
        }
    }

    val edittextChangedListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Every edit to non-empty text starts a new search, while clearing the field empties the
        // list and hides the clear button.
        override fun afterTextChanged(s: Editable?) {
            if (ui.searchET.length() > 0) {
                ui.clearBtn.visibility = View.VISIBLE
                getUI().onClickSearch()
            } else {
                ui.clearBtn.visibility = View.GONE
                getUI().adapter.items = null
                getUI().adapter.notifyDataSetChanged()
            }
        }
    }

    val searchResultCallback = object : Callback<UserSearchServerBean> {
        override fun failure(error: RetrofitError?) {
            ToastUtils.show(R.string.networkError)
        }

        // nextPage is stored right away, before the merge task runs on NormalEngine.
        override fun success(t: UserSearchServerBean, response: Response?) {
            nextPage = t.next_page
            NormalEngine.getInstance().submit({
                var currentData: List<UserSearchBean>? = getUI().adapter.items
                var tmpList: ArrayList<UserSearchBean>? = null
                // Shown items come first and new ones follow, so 20 shown plus 10 received gives
                // 30; if both are empty, tmpList stays null.
                if (currentData != null && currentData.size >= 1
                    || t.list != null && t.list.size >= 1) {
                    tmpList = ArrayList<UserSearchBean>()
                    if (currentData != null && currentData.size > 0) {
                        tmpList.addAll(currentData)
                    }
                    t.list?.let { tmpList.addAll(it) }
                } else {
                    noResult = true
                }
                // Cleared before setNewData, so a scroll after the refresh can ask for the next
                // page.
                isSearching = false
                getUI().setNewData(tmpList)
            })
        }
    }

    val onListItemClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val tag = v.tag
            if (tag is UserSearchBean) {
                if (!tag.isRealF) {

                }

                // Builds a User from only the id, name and picture carried by the clicked row's
                // tag.
                val tmpUser = User()
                tmpUser.setId(tag.user_id)
                tmpUser.setName(tag.name)
                tmpUser.setProfile_picture(tag.profile_picture)
                ProfileUtil.startProfileActivity(
                        getUI(),
                        tmpUser,
                        SearchHelper::class.java.simpleName
                )
            }
        }
    }

    fun startSearch(key: String) {
        // nextPage and the adapter items are left as they are here.
        this.searchKey = key
        isSearching = true
        noResult = false
        getUI().adapter.notifyDataSetChanged()
    }

    val onRVScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val lastItemIndex = getUI().llm.findLastVisibleItemPosition()
            val datasCount = getUI().adapter.getItemCount()
            // With 20 items this loads when the last visible index is 18 or 19, which is within
            // the final two rows.
            if (lastItemIndex > datasCount - 3 && !isSearching
                    && nextPage != null) {
                getUI().loadData(searchKey, nextPage)
            }
        }
    }
}
