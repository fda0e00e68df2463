/*
 * Shows one tab of the user's photos, chosen by the "position" argument, in a three-column grid
 * with a tip header and a status footer. When the tab becomes visible and no page has loaded yet,
 * it shows the list cached in UserSPHelper and then requests page 0. Scrolling near the end
 * requests mPage, the next page. Each server item is flattened into one cell per active moment,
 * and a first page is cached as JSON. When the detail screen returns result 888, every cell for
 * that message id is removed and the cache is rewritten.
 */
package com.soltefen.album.View.homePage.Me;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Model.friend.MePostFOFListCacheBean;
import com.soltefen.album.Model.friend.ProfilePhotoItemBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.expand.SquareImageView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.homePage.SpacesItemDecoration;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.my_photos_fragment)
public class MyPhotosFragment extends BaseV4Fragment {

    private static final String POSITION = "position";
    /**
     * Tab index: 0 selects the first feed, its cache and the isFOF flag; any other value selects
     * the second.
     */
    private int position = 0;

    public static MyPhotosFragment newInstance(int position) {
        // The generated MyPhotosFragment_ subclass is the one that runs the @AfterViews,
        // @Background and @UiThread annotations.
        MyPhotosFragment f = new MyPhotosFragment_();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        f.setArguments(args);
        return f;
    }

    @ViewById(R.id.frame)
    RecyclerView rv;
    MyPhotosAdapter adapter;
    GridLayoutManager llm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to tab 0 when there are no arguments.
        position = getArguments() != null ? getArguments().getInt(POSITION, 0) : 0;
    }

    @AfterViews
    void init() {
        // Three columns; the adapter receives the same manager.
        llm = new GridLayoutManager(getContext(), 3);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new SpacesItemDecoration(DeviceUtils.getDimension(R.dimen.homepage_item_space), 3, new Rect(0, 0, 0, DeviceUtils.getDimension(R.dimen.homepage_item_space)), new Rect(0, 0, 0, 0)));
        adapter = new MyPhotosAdapter(llm);
        // Header at the first adapter position and footer at the last, around the photo cells.
        adapter.showHeader(true);
        adapter.showFooter(true);
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isReallyTouch is true only while dragging or settling, so onScrolled calls made
                // during layout while idle never start a load.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isReallyTouch = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isReallyTouch = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isReallyTouch = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isReallyTouch) {
                    // With a header, 30 photos and a footer (32 items), this is 31.
                    int totalItemCount = recyclerView.getAdapter().getItemCount() - 1;// 最后一个footerView的index
                    int lastVisibleItem = llm.findLastVisibleItemPosition();
                    if (!isDataLoading && mPage != null) {
                        // Loads once the last visible position reaches 22 in that example, three
                        // rows of three before the footer.
                        if (lastVisibleItem >= totalItemCount - 9) {
                            getData(mPage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Next page to request: 0 until a response arrives, then the server's next_page; null stops
     * all further loading.
     */
    private Integer mPage = 0;
    private boolean isDataLoading = false;
    private boolean isReallyTouch = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires only while mPage is 0, so normally once per fragment. A failed first request
        // leaves 0, so becoming visible again retries.
        if (isVisibleToUser && mPage != null && mPage == 0) {
            loadCacheData();
            getData(mPage);
        }
    }

    @Background
    void loadCacheData() {
        String cacheDataStr = "";
        // Runs on a background thread and reads the cache for this tab.
        if (position == 0) {
            cacheDataStr = UserSPHelper.getFOFMePostListCache();
        } else {
            cacheDataStr = UserSPHelper.getFFMePostListCache();
        }
        if (!TextUtils.isEmpty(cacheDataStr)) {
            MePostFOFListCacheBean tmpCacheData = null;
            try {
                tmpCacheData = new Gson().fromJson(cacheDataStr, MePostFOFListCacheBean.class);
            } catch (Exception e) {
            }
            // A parse failure leaves tmpCacheData null, so nothing from the cache is shown.
            if (tmpCacheData != null) {
                if (tmpCacheData.dataList != null && tmpCacheData.dataList.size() > 0) {
                    // Hands off to the UI thread, which may also trigger the fill-screen check.
                    refreshNewData(tmpCacheData.dataList);
                }
            }
        }
    }

    View.OnClickListener adapterItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the header-adjusted index set in onBindItemVHolder. Adding 1 back when
            // a header is shown turns it into an adapter position: the first photo is tagged 0 and
            // read with getItem(1).
            int index = (int) v.getTag(R.id.item_view_tag);
            ProfilePhotoItemBean bean = adapter.getItem(adapter.isHeader() ? index + 1 : index);
            // A sticky post stays available to subscribers that register after this call.
            EventBus.getDefault().postSticky(bean.model);
            Intent intent = new Intent(getActivity(), CommentsDetailActivity_.class);
            intent.putExtra("messageId", bean.model.id);
            intent.putExtra("forceRefresh", true);
            intent.putExtra("isFOF", position == 0 ? true : false);
            intent.putExtra("fromWhere", MyPhotosFragment.class.getName());
            // Request code 400 is checked in onActivityResult.
            startActivityForResult(intent, 400);
        }
    };

    void getData(Integer page) {
        // Only one request runs at a time; the flag is cleared in failure or in addNewData.
        if (!isDataLoading) {
            isDataLoading = true;
            // Tab 0 passes true, the same flag sent as isFOF to the detail screen.
            FFShowServiceFactory.getFFPhotosByUserId(GlobalVariables.getUser().getId(), page, position == 0 ? true : false,
                    new Callback<FFShowListModel>() {
                        @Override
                        public void success(FFShowListModel ffShowListModel, Response response) {
                            // 当前在第一页刷新新数据，否则在加载数据则为拼接数据
                            addNewData(ffShowListModel, mPage != null && mPage == 0);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // mPage is left unchanged, so the next scroll or visibility trigger
                            // asks for the same page again.
                            isDataLoading = false;
                            ToastUtils.show(R.string.networkError);
                        }
                    }
            );
        }
    }

    private void isNeedLoadMoreData() {
        // 没有足够数据，一直刷新为下一页，直到数据足够填充整个屏幕
        if (mPage != null && adapter.getItemCount() < 17) {
            getData(mPage);
        }
    }

    @Background
    void addNewData(FFShowListModel model, boolean isNewData) {
        boolean needCache = false;
        boolean isNoMoreData = false;
        List<ProfilePhotoItemBean> newList = null;

        // 刷新第一页数据，缓存到本地
        if (model.list != null && model.list.size() > 0) {
            if (isNewData) {
                newList = new ArrayList<ProfilePhotoItemBean>();
            } else {
                // A copy of the current items, so the appended list is built off the UI thread
                // before being swapped in.
                newList = new ArrayList<ProfilePhotoItemBean>(adapter.getItems());
            }

            // Caches only when the list starts empty, the case for a first-page refresh; appended
            // pages are never cached.
            needCache = newList.size() < 1 ? true : false;
            List<FFShowItemModel> orgDataList = model.list;
            for (FFShowItemModel item : orgDataList) {
                List<Moment> moments = item.moments;
                // Each active moment becomes its own cell, so an item with three active moments
                // gives three cells that share one model and id.
                for (Moment moment : moments) {
                    if (moment.getActive()) {
                        newList.add(new ProfilePhotoItemBean(item, moment.getImage()));
                    }
                }
            }
        } else {
            if (!isNewData) {
                // An empty later page marks the end; the cells are only re-bound so the footer can
                // switch state.
                isNoMoreData = true;
            }
        }
        // The server's next page; a null value ends paging and changes the footer.
        mPage = model.next_page;
        // Cleared before refreshNewData so that its fill-screen check can start the next request.
        isDataLoading = false;
        if (isNoMoreData) {
            notifiDataSetChanged();
        } else {
            refreshNewData(newList);
        }
        // The cache is written here on the background thread, after the UI update has been posted.
        if (needCache) {
            if (position == 0) {
                UserSPHelper.setFOFMePostListCache(new Gson().toJson(new MePostFOFListCacheBean(newList)));
            } else {
                UserSPHelper.setFFMePostListCache(new Gson().toJson(new MePostFOFListCacheBean(newList)));
            }
        }
    }

    @UiThread
    void refreshNewData(List<ProfilePhotoItemBean> list) {
        // Replaces the whole list, then may chain another fetch through isNeedLoadMoreData.
        adapter.setItems((List<ProfilePhotoItemBean>) list);
        adapter.notifyDataSetChanged();
        isNeedLoadMoreData();
    }

    @UiThread
    void notifiDataSetChanged() {
        // Does nothing while no adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 888 with an "id" extra removes that message's cells.
        if (requestCode == 400 && resultCode == 888 && data != null) {
            String messageId = data.getStringExtra("id");
            deleteItem(messageId);
        }
    }

    @Background
    public void deleteItem(String messageId) {
        // Needs at least three items, the header, the footer and one photo, before it searches.
        if (!TextUtils.isEmpty(messageId) && adapter != null && adapter.getItemCount() >= 3) {
            showDataLoadProgressDialog();
            List<ProfilePhotoItemBean> cacheTmpList = new ArrayList<ProfilePhotoItemBean>(adapter.getItems());
            Iterator<ProfilePhotoItemBean> iterator = cacheTmpList.iterator();
            while (iterator.hasNext()) {
                ProfilePhotoItemBean data = iterator.next();
                // Removes every matching cell, because one message can produce several cells.
                if (messageId.equals(data.model.id)) {
                    iterator.remove();// 移除数据，不通知刷新
                }
            }
            // Shows the shortened list on the UI thread, then stores the same list as this tab's
            // cache.
            refreshNewData(cacheTmpList);
            hideProgressDialog();
            if (position == 0) {
                UserSPHelper.setFOFMePostListCache(new Gson().toJson(new MePostFOFListCacheBean(cacheTmpList)));
            } else {
                UserSPHelper.setFFMePostListCache(new Gson().toJson(new MePostFOFListCacheBean(cacheTmpList)));
            }
        }
    }

    class MyPhotosAdapter extends BaseHeaderRecyclerViewAdapter<MyPhotosAdapter.MyPhotosViewHolder, MyPhotosAdapter.MyPhotosHeaderVH, ListFooterVH, ProfilePhotoItemBean> {

        /**
         * Resolved once when the adapter is created and reused by every footer bind.
         */
        String noPhotosStr = StringUtils.getStringFromRes(R.string.no_upload_photo);

        public MyPhotosAdapter(LinearLayoutManager llm) {
            super(llm);
        }

        @Override
        protected MyPhotosHeaderVH onCreateHeaderVHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_photos_header, parent, false);
            return new MyPhotosHeaderVH(itemView);
        }


        @Override
        protected MyPhotosViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_adapter_item, parent, false);
            return new MyPhotosViewHolder(itemView);
        }

        @Override
        protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
            return new ListFooterVH(parent);
        }

        @Override
        protected void onBindHeaderVHolder(MyPhotosHeaderVH headerVH, int position) {
            // tips follow the fragment's tab, not the header's adapter position
            headerVH.tv.setText(MyPhotosFragment.this.position == 0 ? StringUtils.getStringFromRes(R.string.myPhotosAboutFOFTips) : StringUtils.getStringFromRes(R.string.myPhotosAboutFFTips));
        }

        @Override
        protected void onBindItemVHolder(MyPhotosViewHolder holder, int position) {
            // At adapter position 4 with a header, the tag becomes 3.
            int index = hasHeader() ? position - 1 : position;// 有头部索引-1，否则正常
            // getItem takes the adapter position, not the adjusted index.
            ProfilePhotoItemBean iBean = (ProfilePhotoItemBean) getItem(position);
            MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), iBean.image.getPicture(THImageLoaderHelper.PHOTO_SIZE_SMALL), holder.iv, null);
            holder.iv.setTag(R.id.item_view_tag, index);
            holder.iv.setOnClickListener(adapterItemClickListener);
        }

        @Override
        protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
            // The footer stays visible while more pages may come. Once paging ends, fewer than
            // three items (no photos) shows the empty view; otherwise the footer is hidden.
            if (mPage != null) {
                footerVH.footer.setVisibility(View.VISIBLE);
            } else {
                if (getItemCount() < 3) {
                    footerVH.footer.showEmptyView(R.mipmap.image_no_pics, noPhotosStr);
                } else {
                    footerVH.footer.setVisibility(View.GONE);
                }
            }
        }

        class MyPhotosHeaderVH extends RecyclerView.ViewHolder {
            TextView tv;

            public MyPhotosHeaderVH(View itemView) {
                super(itemView);
                tv = (TextView) ViewUtils.fTV(itemView, R.id.my_photos_header);
            }
        }

        class MyPhotosViewHolder extends RecyclerView.ViewHolder {
            SquareImageView iv;

            public MyPhotosViewHolder(View itemView) {
                super(itemView);
                iv = (SquareImageView) itemView.findViewById(R.id.me_adapter_iv);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // The cell uses the home page item height for both width and height.
                lp.width = DeviceUtils.getHomePageItemHeight();
                lp.height = DeviceUtils.getHomePageItemHeight();
                iv.setLayoutParams(lp);
            }
        }
    }
}
