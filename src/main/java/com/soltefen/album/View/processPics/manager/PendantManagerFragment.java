/*
 * Shows one tab of a paged grid of pendants or, when the hosting PendantManagerActivity says so,
 * of bubbles of one type, and hands a chosen bubble back to that activity. The tab index comes
 * from the arguments. The grid and adapter are built after the views are bound, and loading starts
 * when the tab becomes visible. A load requested before the adapter exists is parked in a flag and
 * replayed in init. Data comes from a local cache when offline and from the server through
 * callbacks owned by PendantManagerFragmentHelper, which also holds the loading flag and the last
 * loaded page.
 */
package com.soltefen.album.View.processPics.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Model.ToolUtil.PendantBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseV4Fragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.pendant_manager_fragment)
public class PendantManagerFragment extends BaseV4Fragment {

    private static final String POSITION = "position";
    private PendantManagerFragmentHelper uiHelper;
    public int position = 0;
    public List<BubblesBean> bubbleStencil;
    public String bubbleType;
    private BubblesBean uploadNewBean;
    private boolean isBubble;
    @ViewById(R.id.pendant_manager_RV)
    public RecyclerView rv;
    GridLayoutManager llm;
    BaseHeaderRecyclerViewAdapter adapter;
    /**
     * Only page 0 triggers the cache read, the stencil preload and the visibility-driven load.
     */
    Integer page = 0;
    /**
     * Set when loadData runs before init has built the adapter, for example when
     * setUserVisibleHint fires before the views exist; init clears it and loads then.
     */
    private boolean isDelayLoading = false;

    public PendantManagerFragment() {
    }

    public static PendantManagerFragment newInstance(int position) {
        PendantManagerFragment f = new PendantManagerFragment_();
        Bundle b = new Bundle();
        b.putInt(POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments() == null ? 0 : getArguments().getInt(POSITION, 0);
        // Casts the host, so this fragment only works when attached to a PendantManagerActivity.
        isBubble = ((PendantManagerActivity) getActivity()).isBubble;
        if (isBubble) {
            bubbleType = ((PendantManagerActivity) getActivity()).bubbleType;
            // Only the first tab of bubble mode gets the local template list, which
            // getDataFromServer shows before the server replies.
            if (position == 0) {
                bubbleStencil = new ArrayList<>();
                boolean isAside = "aside".equalsIgnoreCase(bubbleType);
                // Template numbers run from 1 to count: 1 to 5 for the aside type, 1 to 3
                // otherwise.
                int count = isAside ? 5 : 3;
                for (int n = 0; n < count; n++) {
                    BubblesBean bean = new BubblesBean();
                    bean.content = StringUtils.getStringFromRes(R.string.bubbleInputDefault);
                    bean.type = bubbleType;
                    bean.template = n + 1;
                    // For aside, templates 1, 2 and 4 (n = 0, 1, 3) are vertical and 3 and 5
                    // horizontal; every other type is horizontal.
                    if (isAside && (n < 2 || n == 3)) {
                        bean.orientation = "v";
                    } else {
                        bean.orientation = "h";
                    }
                    // Hint-gray text goes on every non-aside template but only on the first aside
                    // one.
                    if (!isAside || n <= 0) {
                        bean.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                    }
                    bubbleStencil.add(bean);
                }
            }
        }
        uiHelper = new PendantManagerFragmentHelper(this);
    }

    @AfterViews
    void init() {
        List cacheData = null;
        if (adapter != null) {  //横竖屏回来时因为adapter已经init所以要存起来
            cacheData = adapter.getItems();
            adapter = null;
        }
        // Two columns for bubbles and three for pendants; PendantDivider uses the same split.
        llm = new GridLayoutManager(getActivity(), isBubble ? 2 : 3);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new PendantDivider());
        adapter = isBubble ? new BubbleManagerAdapter(uiHelper, llm) : new PendantManagerAdapter(uiHelper, llm);
        adapter.showFooter(true);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(uiHelper.getRvScrollListener());
        if (isBubble) {
            rv.setPadding(DeviceUtils.dpToPx(10), 0, DeviceUtils.dpToPx(10), 0);
        } else {
            rv.setPadding(DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(5));
        }
        // A parked load wins over restoring the saved items, since loadData refills the adapter
        // anyway.
        if (isDelayLoading) {
            isDelayLoading = false;
            loadData();
        } else if (cacheData != null) {
            adapter.setItems(cacheData);
        }
    }

    /**
     * Both sources run together: the cache only while offline on page 0, and the server whenever
     * no request is already running.
     */
    public void loadData() {
        if (adapter == null) {
            isDelayLoading = true;
        } else {
            getDataFromCache();
            getDataFromServer(page);
        }
    }

    void getDataFromCache() {
        if (page == null || page != 0) return;
        // Offline only: with a connection, the server reply alone fills the list.
        if (NetworkUtil.getInstance().isNetworkConn()) return;
        NormalEngine.getInstance().submit(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // The key joins mode, bubble type and tab, for example "Bubble_aside_0" or
                // "Stack_2", so each tab keeps its own cache entry.
                String cacheKey = isBubble ? "Bubble_" + bubbleType + "_" : "Stack_";
                cacheKey += position;
                String data = UserSPHelper.getCache(cacheKey);
                if (!TextUtils.isEmpty(data)) {
                    List cacheData;
                    if (isBubble) {
                        cacheData = new Gson().fromJson(data, new TypeToken<ArrayList<BubblesBean>>() {
                        }.getType());
                    } else {
                        cacheData = new Gson().fromJson(data, new TypeToken<ArrayList<PendantBean>>() {
                        }.getType());
                    }
                    // This runs on a NormalEngine worker; setNewData is @UiThread, so the adapter
                    // update is posted back to the main thread.
                    setNewData(cacheData);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    void getDataFromServer(Integer page) {
        // The helper's loading flag keeps a single request in flight; setNewData clears it.
        if (!uiHelper.getDataIsLoading() && adapter != null) {
            uiHelper.setDataIsLoading(true);
            // Tab 0 asks for "hot", tab 2 for "favorite", and any other tab sends a null order.
            String order = null;
            if (position == 0) {
                order = "hot";
            } else if (2 == position) {
                order = "favorite";
            }
            if (isBubble) {
                // On the first page the stencil is shown at once, so tab 0 is not empty while the
                // request runs.
                if (position == 0 && (page == null || page == 0)) {
                    adapter.setItems(bubbleStencil);
                    adapter.notifyDataSetChanged();
                }
                PendantServiceFactory.getBubblesListByType(page, bubbleType, order, uiHelper.getBubbleServerCallback());
            } else {
                PendantServiceFactory.getPendantListByType(page, order, uiHelper.getPendantServerCallback());
            }
            LogUtils.e("R:" + page);
        } else if (page != null && uiHelper.getLastLoadPage() == page) {
            uiHelper.setLastLoadPage(uiHelper.getLastLoadPage() - 1);
        }
    }

    /**
     * Also clears the helper's loading flag; uiHelper is null-checked because the posted call can
     * run after onDestroy.
     */
    @UiThread
    void setNewData(List list) {
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        if (uiHelper != null) {
            uiHelper.setDataIsLoading(false);
        }
    }

    /* 在fragment可见时加载数据 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only loads while page is 0.
        if (isVisibleToUser && page != null && page == 0) {
            loadData();
        }
    }

    /**
     * Posts the bean as a sticky event, so a subscriber that registers later still receives it,
     * then returns RESULT_OK with isBubble set to true and closes the activity.
     */
    public void useBubble(BubblesBean bean) {
        EventBus.getDefault().postSticky(bean);
        Intent data = new Intent();
        data.putExtra("isBubble", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    public void toBubbleInputActivity(BubblesBean bean) {
        // Kept so onActivityResult knows which bubble the typed text belongs to.
        uploadNewBean = bean;
        GlobalVariables.gForBlurView2 = GlobalVariables.gForBlurView;
        Intent inputIntent = new Intent(getActivity(), BubbleInputActivity_.class);
        // 402 is the request code matched in onActivityResult.
        startActivityForResult(inputIntent, 402);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 402:
                if (resultCode == Activity.RESULT_OK) {
                    // The text from the "content" extra goes into editContent, and the bubble is
                    // used at once.
                    String result = data.getStringExtra("content");
                    uploadNewBean.editContent = result;
                    useBubble(uploadNewBean);
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is nulled here, which is why setNewData checks it.
        uiHelper.destory();
        uiHelper = null;
    }

    /**
     * Spaces grid cells: every cell gets a top gap, and every cell except those in the last column
     * and the last item gets a right gap.
     */
    public class PendantDivider extends RecyclerView.ItemDecoration {

        final int ITEM_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30)) / 3;
        /**
         * Middle-column gap that absorbs the remainder of the integer division: on a 1080-pixel
         * screen where dpToPx(30) is 90 and dpToPx(25) is 75, ITEM_WIDTH is 330 and this is 15; at
         * 1081 pixels it grows to 16.
         */
        final int MAX_DIVIDER_WIDTH = DeviceUtils.screenWPixels - ITEM_WIDTH * 3 - DeviceUtils.dpToPx(25);
        int column = isBubble ? 2 : 3;
        int dividerWidth = isBubble ? DeviceUtils.dpToPx(10) : DeviceUtils.dpToPx(5);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = 0;
            outRect.top = dividerWidth;
            outRect.right = dividerWidth;
            outRect.bottom = 0;
            int childViewPosition = parent.getChildAdapterPosition(view);
            if (isBubble) {
                // With two columns, odd adapter positions are the right column.
                if (childViewPosition == parent.getAdapter().getItemCount() - 1 || childViewPosition % column == 1) {
                    outRect.right = 0;
                }
            } else {
                if (childViewPosition == parent.getAdapter().getItemCount() - 1 || childViewPosition % column == 2) {
                    outRect.right = 0;
                } else if (childViewPosition % column == 1) {
                    // The pendant middle column (position % 3 == 1) uses MAX_DIVIDER_WIDTH in
                    // place of dividerWidth.
                    outRect.right = MAX_DIVIDER_WIDTH;
                }
            }
        }

    }

}
