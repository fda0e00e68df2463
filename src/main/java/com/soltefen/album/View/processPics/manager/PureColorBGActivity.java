/*
 * Shows a three-column grid of remote image URLs of one kind, picked by the `type` extra, and
 * returns the one the user taps. `initData` sets up the blurred backdrop, action bar and grid,
 * then `loadData` starts a cached read on a background thread and a server request in parallel.
 * Both results arrive in `showData` on the UI thread, where the
 * `loadedFromCache`/`loadedFromServer` flags let server data win whatever the arrival order. A tap
 * resolves the URL to a local file, downloading it if needed, and `finishSelected` hands back url,
 * type and path as the activity result.
 */
package com.soltefen.album.View.processPics.manager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.expand.BlurringView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.utils.THActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 纯色背景和卡通贴图选择Activity
 */
@EActivity(R.layout.select_background_activity)
public class PureColorBGActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.actionbar)
    THActionBar actionBar;

    // 模糊背景属性
    @ViewById(R.id.select_bg_activity_blurBG)
    BlurringView blurView;

    // 需要显示的数据
    @Extra
    int type = 0;   // 0 纯色背景 1 卡通元素 2 卡通边框

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    PureColorSelectedAdapter mAdapter;
    GridLayoutManager llm;

    /**
     * Fed to the server call matching `type`. A non-null list is shown and then written to the
     * cache. A null list on success is dropped, so the footer shows no error. On failure
     * `showData` gets null, which flags an error only if the cache read has already finished.
     */
    private retrofit.Callback<List<String>> callback = new retrofit.Callback<List<String>>() {
        @Override
        public void success(List<String> strings, Response response) {
            if (strings != null) {
                showData(strings, false);
                cacheIt(strings);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            showData(null, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this runs ahead
        // of `super.onCreate`. Only cartoon elements (type 1) go full screen without a title bar.
        if (1 == type) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Column spacing: position % 3 gives the column. Column 0 keeps `dividerWidth` on its right,
     * column 1 gets `MAX_DIVIDER_WIDTH`, and column 2 or the last position gets no right offset.
     * Type 0 also adds a bottom gap, while the cartoon types add a top gap instead.
     */
    public class PureColorItemDecoration extends RecyclerView.ItemDecoration {

        int column = 3;
        /**
         * Read when the decoration is built, so `type` must already hold its final value.
         * `initData` creates it, which satisfies this.
         */
        int dividerWidth = type < 1 ? DeviceUtils.getDimension(R.dimen.homepage_item_space) : DeviceUtils.dpToPx(5);
        /**
         * The width left after three cells. Example for type 1 on a 1080 px screen where 1 dp is 3
         * px: cells are (1080 − 90) / 3 = 330, and 1080 − 990 − 75 = 15. So both gaps are 15 px,
         * and 60 px of padding + 990 + 15 + 15 = 1080.
         */
        final int MAX_DIVIDER_WIDTH = DeviceUtils.screenWPixels - (type < 1 ? BIG_ITEM_WIDTH : SMALL_ITEM_WIDTH) *
                3 - (type < 1 ? DeviceUtils.getDimension(R.dimen.homepage_item_space) : DeviceUtils.dpToPx(25));

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int childViewPosition = parent.getChildAdapterPosition(view);

            if (type < 1) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = dividerWidth;
                outRect.bottom = dividerWidth;
            } else {
                outRect.left = 0;
                outRect.top = dividerWidth;
                outRect.right = dividerWidth;
                outRect.bottom = 0;
            }

            if (childViewPosition == parent.getAdapter().getItemCount() - 1 || childViewPosition % column == 2) {//最后一列
                outRect.right = 0;
            } else if (childViewPosition % column == 1) {
                outRect.right = MAX_DIVIDER_WIDTH;
            }

        }

    }

    /**
     * Type 0 cells use the home page item height as their width, which keeps the grid cells in
     * step with the home page tiles.
     */
    final int BIG_ITEM_WIDTH = DeviceUtils.getHomePageItemHeight();
    /**
     * The 30 dp taken off covers the 10 dp left and right padding set in `initData` plus two 5 dp
     * gaps between columns.
     */
    final int SMALL_ITEM_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30)) / 3;

    @AfterViews
    public void initData() {
        // Blurs whatever view the caller left in the global slot. With nothing there, the blur
        // view keeps its layout visibility. `onStop` clears the slot.
        if (GlobalVariables.gForBlurView != null) {
            blurView.setBlurredView(GlobalVariables.gForBlurView);
            blurView.invalidate();
            blurView.setVisibility(View.VISIBLE);
        }

        if (type == 1) {
            actionBar.setTitle(R.string.cartoonElement);
            actionBar.hideDivider();
        } else if (type == 2) {
            actionBar.setTitle(R.string.cartoonFrame);
        } else {
            actionBar.setTitle(R.string.pureColorBG);
        }
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        llm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new PureColorItemDecoration());
        mAdapter = new PureColorSelectedAdapter();
        // The footer is the grid's status row: visible while there is no data, and it shows the
        // network error when `isError` is set.
        mAdapter.showFooter(true);
        recyclerView.setAdapter(mAdapter);
        // Only the cartoon types get this padding, which matches the 30 dp subtracted in
        // `SMALL_ITEM_WIDTH`.
        if (type > 0) {
            recyclerView.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(5));
        }
        loadData();
    }

    /**
     * The cache read runs on a background thread, so the server request starts without waiting for
     * it. Either result may reach `showData` first.
     */
    private void loadData() {
        loadDataFromCache();
        loadDataFromServer();
    }

    /**
     * Written only inside `showData` on the UI thread. Each becomes true once its source has
     * delivered.
     */
    boolean loadedFromCache = false;
    boolean loadedFromServer = false;

    /**
     * Each type has its own cache slot, mirrored by `cacheIt`. An empty cache still calls
     * `showData(null, true)`. That marks the cache as loaded, so a later server failure can raise
     * the error footer.
     */
    @Background
    void loadDataFromCache() {
        String cacheStr;
        switch (type) {
            case 1:
                cacheStr = GlobalSPHelper.getCartoonElementCache();
                break;
            case 2:
                cacheStr = GlobalSPHelper.getCartoonFrameCache();
                break;
            default:
                cacheStr = GlobalSPHelper.getPureColorBGCache();
                break;
        }

        if (!TextUtils.isEmpty(cacheStr)) {
            // Parsed as an `ArrayList`, so the list is mutable for the "cartoonNull" insert in
            // `showData`.
            List<Object> strings = new Gson().fromJson(cacheStr, new TypeToken<ArrayList<String>>() {
            }.getType());
            showData(strings, true);
        } else {
            showData(null, true);
        }
    }

    /**
     * With no connection only a toast appears. No request is made, so whatever the cache gave
     * stays on screen and `isError` stays false.
     */
    private void loadDataFromServer() {
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
        } else {
            switch (type) {
                case 1:
                    PendantServiceFactory.getCartoonElement(callback);
                    break;
                case 2:
                    PendantServiceFactory.getCartoonFrame(callback);
                    break;
                default:
                    UsersServiceFactory.getPureColorPic(callback);
                    break;
            }
        }
    }

    /**
     * Set once a server failure lands after the cache read. The footer binder then shows the error
     * view. Nothing resets it.
     */
    boolean isError;

    @UiThread
    void showData(List dataList, boolean isFromCache) {
        if (isFromCache) {
            loadedFromCache = true;
            if (loadedFromServer) {
                return;
            }
        } else {
            if (dataList == null) {
                if (loadedFromCache) {
                    isError = true;
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
            loadedFromServer = true;
        }
        // Frames get a leading "cartoonNull" entry. It is drawn blank and selects no frame. It is
        // inserted into the list passed in, not a copy.
        if (2 == type && null != dataList) {
            dataList.add(0, "cartoonNull");
        }
        mAdapter.setItems(dataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the list as JSON in the slot for the current `type` on a background engine, so the
     * write doesn't block the UI thread.
     */
    private void cacheIt(final Object obj) {
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        GlobalSPHelper.setCartoonElementCache(new Gson().toJson(obj));
                        break;
                    case 2:
                        GlobalSPHelper.setCartoonFrameCache(new Gson().toJson(obj));
                        break;
                    default:
                        GlobalSPHelper.setPureColorBGCache(new Gson().toJson(obj));
                        break;
                }
            }
        });
    }

    /**
     * The adapter holds the URL strings and has no header, so `onCreateHeaderVHolder` returns
     * null. It also handles item taps itself.
     */
    public class PureColorSelectedAdapter extends BaseHeaderRecyclerViewAdapter<PureColorViewHolder,
            RecyclerView.ViewHolder, ListFooterVH, String> implements View.OnClickListener {

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected PureColorViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
            // Type 0 reuses the home page tile layout. Both cartoon types use the pendant item
            // layout.
            View convertView = LayoutInflater.from(parent.getContext()).inflate((type == 0 ? R.layout.homepage_itemview : R.layout.pendant_manager_item), parent, false);

            return new PureColorViewHolder(convertView);
        }

        @Override
        protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
            return new ListFooterVH(parent);
        }

        @Override
        protected void onBindHeaderVHolder(RecyclerView.ViewHolder headerVH, int position) {

        }

        @Override
        protected void onBindItemVHolder(PureColorViewHolder holder, int position) {
            // The URL is stored as a tag so `onClick` can recover it. The "cartoonNull" entry
            // clears the image instead of loading one.
            String url = getItem(position);
            if ("cartoonNull".equals(url)) {
                holder.iv.setImageBitmap(null);
            } else {
                MyImageLoader.displayPhotoWithUrl(url, holder.iv);
            }
            holder.iv.setTag(R.id.item_view_tag, url);
            holder.iv.setOnClickListener(this);
        }

        /**
         * The error state takes priority over everything else. Otherwise a count under two keeps
         * the footer visible, and two or more hides it.
         */
        @Override
        protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
            footerVH.footer.setBackgroundColor(Color.TRANSPARENT);
            if (isError) {
                footerVH.footer.showEmptyView(R.mipmap.image_no_pics, StringUtils.getStringFromRes(R.string.networkError));
            } else if (getItemCount() < 2) {
                footerVH.footer.setVisibility(View.VISIBLE);
            } else {
                footerVH.footer.setVisibility(View.GONE);
            }
        }

        /**
         * Ignores taps whose tag is not a non-empty string. "cartoonNull" returns at once with
         * that marker as both url and path.
         */
        @Override
        public void onClick(View v) {
            Object urlObj = v.getTag(R.id.item_view_tag);
            if (null != urlObj && urlObj instanceof String && !TextUtils.isEmpty((String) urlObj)) {
                final String url = (String) urlObj;
                if ("cartoonNull".equals(url)) {
                    finishSelected("cartoonNull", "cartoonNull");
                    return;
                }
                // The local name is the MD5 of the URL under the pendant folder, so one URL always
                // maps to the same file. An existing non-empty file is reused without any
                // download.
                final String fileName = StringUtils.generateMD5String(url);
                final File pureColorBGFile = new File(THUtils.getAppPendantPath() + "/PURE_COLOR_BG_" + fileName);
                if (pureColorBGFile.exists() && pureColorBGFile.length() > 0) {
                    finishSelected(url, pureColorBGFile.getAbsolutePath());
                } else if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.bgDownloadTitle);
                } else {

                    // The download runs on a worker thread while a progress dialog shows. On
                    // failure the activity finishes without `setResult`, so the caller sees
                    // `RESULT_CANCELED`.
                    showDataLoadProgressDialog();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            boolean downloadFlag = FileUtils.downloadFile(url, pureColorBGFile.getAbsolutePath());
                            hideProgressDialog();
                            if (downloadFlag) {
                                finishSelected(url, pureColorBGFile.getAbsolutePath());
                            } else {
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Type 0 uses the home page image sized to the home page item height. The cartoon types hide
     * the label, drop the frame margins and make the frame `SMALL_ITEM_WIDTH` tall. Frames (type
     * 2) stretch with `FIT_XY`.
     */
    public class PureColorViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        ImageView iv;
        FrameLayout ivFL;

        public PureColorViewHolder(View itemView) {
            super(itemView);
            if (type == 0) {
                iv = ViewUtils.fIV(itemView, R.id.homepage_itemviewIV);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.height = DeviceUtils.getHomePageItemHeight();
                iv.setLayoutParams(lp);
            } else {
                root = (RelativeLayout) itemView.findViewById(R.id.pendant_manager_itemRoot);
                ivFL = (FrameLayout) itemView.findViewById(R.id.pendant_manager_itemFrame);
                iv = (ImageView) itemView.findViewById(R.id.pendant_manager_itemIV);
                if (type == 2) {
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                iv.setPadding(DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(2), DeviceUtils.dpToPx(1), DeviceUtils.dpToPx(1));
                itemView.findViewById(R.id.pendant_manager_itemTV).setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivFL.getLayoutParams();
                lp.height = SMALL_ITEM_WIDTH;
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp.topMargin = 0;
                ivFL.setLayoutParams(lp);
            }
        }
    }

    /**
     * 返回选中图片的地址和本地路径
     */
    private void finishSelected(String url, String path) {
        // The caller reads the keys "url", "type" and "path". For a downloaded or cached image,
        // "path" is the absolute path of the local file.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Button 0 is treated as back, and the left icon is set up as the back arrow. All other button
     * values are ignored.
     */
    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
        }
    }

    /**
     * The cartoon types fade in and out. Type 0 keeps the default transition. The same check is
     * repeated on back and on finish.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (type != 0) {
            overridePendingTransition(R.anim.activity_alpha_in,
                    R.anim.activity_alpha_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (type != 0) {
            overridePendingTransition(R.anim.activity_alpha_in,
                    R.anim.activity_alpha_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (type != 0) {
            overridePendingTransition(R.anim.activity_alpha_in,
                    R.anim.activity_alpha_out);
        }
    }


    /**
     * Clears the shared blur source. A later opening shows no blur unless a caller fills the slot
     * again first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GlobalVariables.gForBlurView = null;
    }

}
