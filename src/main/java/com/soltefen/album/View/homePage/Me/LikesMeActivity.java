/*
 * Shows a paged three-column grid of user entries (avatar, name and a count) from the social
 * service, with a list footer while more pages remain. init sets up the action bar and list, shows
 * any cached first page from shared preferences and requests page 0; scrolling near the end
 * requests the page held in mPage. A response goes from getData to getNewData, then to
 * addNewDataTask on a background thread, and then to showNewData on the UI thread. isDataLoading
 * keeps requests from overlapping, and mPage becomes null once the server reports no next page,
 * which stops further loading and hides the footer.
 */
package com.soltefen.album.View.homePage.Me;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltefen.album.Model.SocialData.LikesMeModel;
import com.soltefen.album.Model.SocialData.LikesMeServerModel;
import com.soltefen.album.Model.ToolUtil.LikesMeCacheModel;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.utils.THActionBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.likes_me_activity)
public class LikesMeActivity extends BaseActivity {

    @ViewById(R.id.likes_me_actionBar)
    THActionBar actionBar;

    @ViewById(R.id.likes_me_rv)
    RecyclerView rv;
    @ViewById(R.id.likes_me_emptyView)
    LinearLayout emptyView;
    LikesMeHelper uiHelper;
    LikesMeAdapter adapter;
    GridLayoutManager llm;
    /**
     * Next page to request: it starts at 0 and is replaced by the server's next_page, so null
     * means no pages are left.
     */
    Integer mPage = 0;
    /**
     * Set when a request starts and cleared on failure or after the response is handled, so at
     * most one request runs at a time.
     */
    boolean isDataLoading = false;

    @AfterViews
    void init() {
        uiHelper = new LikesMeHelper(this);
        actionBar.setTitle(R.string.likesMeTitle);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(null);
        actionBar.setOnClickListener(uiHelper.getActionBarClickListener());

        llm = new GridLayoutManager(this, 3);
        rv.setLayoutManager(llm);
        adapter = new LikesMeAdapter(llm);
        adapter.showFooter(true);
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Last adapter position. With 31 positions this is 30, so a fetch starts once
                // position 24 or later is visible.
                int itemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastIndex = llm.findLastVisibleItemPosition();
                // The null check stops fetching after the last page.
                if (!isDataLoading && mPage != null && lastIndex >= itemCount - 6) {
                    getData(mPage);
                }
            }
        });
        // Cached items can appear at once, and the page-0 response later replaces them because it
        // is treated as new data.
        loadCacheData();
        getData(mPage);
    }

    @Background
    void loadCacheData() {
        String cacheDataStr = UserSPHelper.getLikesMeCache();
        if (!TextUtils.isEmpty(cacheDataStr)) {
            LikesMeCacheModel tmpCacheData = null;
            // A cache string that fails to parse leaves tmpCacheData null, so it is ignored.
            try {
                tmpCacheData = new Gson().fromJson(cacheDataStr, LikesMeCacheModel.class);
            } catch (Exception ignored) {

            }
            if (tmpCacheData != null && tmpCacheData.dataList != null && tmpCacheData.dataList.size() > 0) {
                showNewData(tmpCacheData.dataList);
            }
        }
    }

    void getData(Integer page) {
        if (!isDataLoading) {
            isDataLoading = true;
            // On success the flag stays set until getNewData has handled the response.
            SocialServiceFactory.getLikesMeList(page, new Callback<LikesMeServerModel>() {
                @Override
                public void success(LikesMeServerModel likesMeServerModel, Response response) {
                    getNewData(likesMeServerModel);
                }

                @Override
                public void failure(RetrofitError error) {
                    isDataLoading = false;
                    ToastUtils.show(R.string.networkError);
                }
            });
        }
    }

    private void getNewData(LikesMeServerModel model) {
        // The empty view appears only when nothing came back, no next page exists and the adapter
        // holds fewer than two positions, as when the very first page is empty.
        if ((model.list == null || model.list.size() < 1) && model.next_page == null && adapter.getItemCount() < 2) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // mPage still holds the page just fetched here, so isNewData is true only for page 0,
            // which replaces the current items instead of appending to them.
            addNewDataTask(model.list, mPage == null ? false : mPage == 0);
            emptyView.setVisibility(View.GONE);
            // This runs right after addNewDataTask is queued, so the next page number is set
            // before the merged list is shown.
            mPage = model.next_page;
        }
        isDataLoading = false;
    }

    @Background
    void addNewDataTask(List<LikesMeModel> list, boolean isNewData) {
        // Empty or null results and a not-yet-created adapter leave the list unchanged.
        if (list == null || adapter == null || list.size() < 1) {
            return;
        }
        List<LikesMeModel> newList;
        if (isNewData) {
            newList = new ArrayList<>();
        } else {
            // Later pages are appended to a copy of the items already shown.
            newList = new ArrayList<>(adapter.getItems());
        }
        // Only a list built from empty, such as the first page, is written to the cache, so the
        // cache holds one page at most.
        boolean tryCache = newList.size() < 1;
        newList.addAll(list);
        showNewData(newList);
        if (tryCache) {
            UserSPHelper.setLikesMeCache(new Gson().toJson(new LikesMeCacheModel(newList)));
        }
    }

    @UiThread
    void showNewData(List<LikesMeModel> list) {
        // The whole list is swapped and redrawn rather than applying item-range updates.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    class LikesMeAdapter extends BaseHeaderRecyclerViewAdapter<LikesMeAdapter.LikesMeViewHolder, RecyclerView.ViewHolder, ListFooterVH, LikesMeModel> {

        public LikesMeAdapter(LinearLayoutManager llm) {
            super(llm);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
            // No header is used, so no header holder is built.
            return null;
        }

        @Override
        protected LikesMeViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.same_friends_item, parent, false);
            return new LikesMeViewHolder(itemView);
        }

        @Override
        protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
            return new ListFooterVH(parent);
        }

        @Override
        protected void onBindHeaderVHolder(RecyclerView.ViewHolder headerVH, int position) {

        }

        @Override
        protected void onBindItemVHolder(LikesMeViewHolder holder, int position) {
            LikesMeModel model = getItem(position);
            MyImageLoader.displayUserAvatar(model.profile_picture, holder.avatarIV);
            holder.nameTV.setText(model.name);
            holder.tipsTV.setText(StringUtils.getStringFromRes(R.string.likesCount, model.comment_count));
            // Records the bound position on the root view so the shared click listener can tell
            // which entry was tapped.
            holder.root.setTag(R.id.item_view_tag, position);
        }

        @Override
        protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
            // The footer stays visible while another page can still be fetched.
            if (mPage != null) {
                footerVH.footer.setVisibility(View.VISIBLE);
            } else {
                footerVH.footer.setVisibility(View.GONE);
            }
        }

        class LikesMeViewHolder extends RecyclerView.ViewHolder {
            LinearLayout root;
            ImageView avatarIV;
            TextView nameTV;
            TextView tipsTV;

            public LikesMeViewHolder(View itemView) {
                super(itemView);
                root = (LinearLayout) itemView.findViewById(R.id.same_friends_itemRT);
                avatarIV = (ImageView) itemView.findViewById(R.id.same_friends_item_avatarIV);
                nameTV = (TextView) itemView.findViewById(R.id.same_friends_item_nameTV);
                tipsTV = ViewUtils.fTV(itemView, R.id.same_friends_item_tipsTV);
                // Every item root gets the same listener, and the position tag set at bind time
                // tells the entries apart.
                root.setOnClickListener(uiHelper.getListItemClickListener());
            }
        }
    }
}
