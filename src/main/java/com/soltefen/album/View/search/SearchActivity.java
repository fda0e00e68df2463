/*
 * Runs a user search screen in which the typed query goes to SearchServiceFactory.searchUser with
 * a result callback from SearchHelper, and results come back through setNewData into the
 * SearchAdapter list. The activity and SearchHelper work as a pair: the helper supplies the action
 * bar click handler, the scroll listener, the text watcher and the result callback. loadData
 * remembers the last query so that a paged request for the same query keeps the items already
 * shown.
 */
package com.soltefen.album.View.search;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.User.UserSearchBean;
import com.soltefen.album.Presenter.server.factory.SearchServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search_activity)
public class SearchActivity extends BaseActivity {
    @ViewById(R.id.search_actionbar)
    THActionBar actionBar;
    @ViewById(R.id.search_rv)
    RecyclerView rv;
    @ViewById(R.id.search_et)
    EditText searchET;
    @ViewById(R.id.search_clearBtn)
    ImageView clearBtn;

    SearchHelper uiHelper;
    LinearLayoutManager llm;
    SearchAdapter adapter;
    /**
     * Holds the query of the last loadData call; the next call compares against it to decide
     * whether the list is cleared.
     */
    private String currentSearchStr;

    @AfterViews
    void initView() {
        uiHelper = new SearchHelper(this);
        actionBar.setTitle(R.string.searchFriends);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(uiHelper.getOnActinoBarClick());
        llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        rv.addOnScrollListener(uiHelper.getOnRVScrollListener());
        // The adapter gets the layout manager and the helper, and shows its footer from the start.
        adapter = new SearchAdapter(llm, uiHelper);
        adapter.showFooter(true);
        rv.setAdapter(adapter);

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                //这里要按回车键触发
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String phone = searchET.getText().toString();

                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showAnyWhere(R.string.friendSearchPhoneEmpty);
                    } else {
                        // On Sony devices with alphanumeric text, Enter forces the search, because
                        // onClickSearch skips such text there unless forced; elsewhere Enter only
                        // hides the keyboard.
                        if (DeviceUtils.isSony() && phone.matches("^[a-zA-Z0-9]*")) {
                            onClickSearch(true);
                        }
                        hideSoftInput();
                    }

                    // Set even for empty input, so the key press is consumed either way.
                    flag = true;
                }

                return flag;
            }
        });
        showSoftInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is added and removed around the resumed state; the removal only works if
        // getEdittextChangedListener returns the same instance both times.
        searchET.addTextChangedListener(uiHelper.getEdittextChangedListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchET.removeTextChangedListener(uiHelper.getEdittextChangedListener());
    }

    public void onClickSearch() {
        onClickSearch(false);
    }

    /**
     * The network check comes first, then the empty check. For example, with "abc12" on a Sony
     * device, an unforced call only logs, while a forced call from Enter reaches loadData("abc12",
     * null).
     */
    public void onClickSearch(boolean focuceSearch) {

        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
        } else {
            String searchStr = searchET.getText().toString();
            if (TextUtils.isEmpty(searchStr)) {
                ToastUtils.show(R.string.nullContent);
            } else {
                //亚维手机输入中的时候会自动搜索
                if (DeviceUtils.isSony() && !focuceSearch && searchStr.matches("^[a-zA-Z0-9]*")) {
                    LogUtils.e("亚维手机输入中的时候也会自动搜索....");
                } else {
                    loadData(searchStr, null);
                }
            }
        }
    }

    public void loadData(String searchStr, Integer page) {
        // A null page means a new search, so the list is cleared. loadData("ann", 2) after "ann"
        // keeps the items, while loadData("bob", 2) clears them.
        if (page == null || !searchStr.equals(currentSearchStr)) {
            adapter.setItems(null);
        }
        currentSearchStr = searchStr;
        uiHelper.startSearch(searchStr);
        SearchServiceFactory.searchUser(searchStr, page, uiHelper.getSearchResultCallback());
    }

    @Click(R.id.search_clearBtn)
    void clickClearBtn() {
        searchET.setText("");
    }

    @UiThread
    void setNewData(List<UserSearchBean> list) {
        if (adapter != null) {
            if (list != null) {
                adapter.setItems(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    void toSearchDetailPage(String searchId) {
        Intent intent = new Intent(this, SearchDetailActivity_.class);
        // The detail screen receives the id under the "searchId" extra key.
        intent.putExtra("searchId", searchId);
        startActivity(intent);
    }

}
