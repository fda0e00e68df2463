/*
 * Wires the search detail screen's action bar and path request to the activity: action bar button
 * 0 goes back, and the Retrofit callback hides the progress dialog, then either hands the returned
 * paths to the screen or shows a network error toast and closes it.
 */
package com.soltefen.album.View.search

import com.soltefen.album.Model.User.UserSearchPathsServerBean
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper
import com.soltefen.album.R
import com.soltefen.album.Tools.util.ToastUtils
import com.soltefen.album.View.utils.THActionBar
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class SearchDetailHelper(activity: SearchDetailActivity) : BaseUIHelper<SearchDetailActivity>(activity) {
    val onActinoBarClick: THActionBar.OnTHActionBarClickListener = object : THActionBar.OnTHActionBarClickListener {
        override fun onTHActionBarClicked(btn: Int) {
            when (btn) {
                // Only index 0 is handled; any other button index does nothing.
                0 -> ui.onBackPressed()
            }
        }
    }

    val onSearchPathCallback: Callback<UserSearchPathsServerBean> = object : Callback<UserSearchPathsServerBean> {
        override fun failure(error: RetrofitError?) {
            ToastUtils.show(R.string.networkError)
            ui.hideProgressDialog()
            // After a failure the activity finishes, so setData is never called.
            ui.finish()
        }

        override fun success(bean: UserSearchPathsServerBean, response: Response?) {
            ui.hideProgressDialog()
            ui.setData(bean)
        }
    }

    override fun destory() {

    }
}
