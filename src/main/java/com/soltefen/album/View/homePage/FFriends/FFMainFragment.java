/*
 * Shows a feed of FFShowItemModel items in a RecyclerView with pull-to-refresh, a fast scroller
 * and an expandable action menu, and hands adapter setup, caching, server loading and navigation
 * to FFMainHelper. loadData runs off the main thread. It shows the memory cache if there is one,
 * otherwise the disk cache followed by a server load. Each result reaches refreshData on the UI
 * thread, which fills the adapter and stores the list as the new memory cache. The scroll position
 * is written into a bundle owned by the parent, under keys prefixed with this page's index. It is
 * reapplied only when the list comes from the memory cache. The first load waits until the page
 * becomes visible, unless the fragment has no index.
 */
package com.soltefen.album.View.homePage.FFriends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacFAB;
import com.soltefen.album.Tools.expand.PacMainMenu;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.dialog.GuideDialog;

import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.ff_main_fragment)
public class FFMainFragment extends BaseV4Fragment {
    /**
     * Argument key for the page index; it also prefixes the keys in the shared state bundle.
     */
    private static final String POSITION = "position";
    /**
     * Stays -1 when no index argument is supplied, and initView then loads data at once.
     */
    public int position = -1;
    /**
     * Page number sent to the helper's server load; the first-visible load in setUserVisibleHint
     * fires only while it is 0.
     */
    public Integer mPage = 0;
    public LinearLayoutManager llm;
    public FFMainAdapter adapter;
    public FFMainHelper uiHelper;
    @ViewById(R.id.ff_main_rv)
    public RecyclerView rv;
    @ViewById(R.id.ff_main_root)
    public RelativeLayout rootView;
    @ViewById(R.id.ff_main_fast_scroller)
    public VerticalRecyclerViewFastScroller fastScroller;
    @ViewById(R.id.ff_pullToRefreshRL)
    public SwipeRefreshLayout pullToRefreshRL;
    @ViewById(R.id.ff_main_uploadBtn)
    public PacFAB uploadBtn;
    @ViewById(R.id.ff_main_pacMainMenu)
    public PacMainMenu pacMainMenu;
    /**
     * 记录最后一次可见的item的位置(这里的可见指的是看到item的一部分或全部)
     */
    private int lastScrollPosition = 0;
    /**
     * 记录最后一次可见item的距离顶部的(margin与padding的距离也就是范围内,意思就是你设置paddingTop数值,那么
     * 即使这个item的顶部隐藏了,它的值也为0)
     */
    private int lastScrollOffset = 0;
    private int refreshCount = 0;
    /**
     * Set once, the first time the page is visible, so that initView can load data if visibility
     * was reported before the views existed.
     */
    private boolean canLoadInitData = false;


    public FFMainFragment() {
        // Required empty public constructor
    }

    public static FFMainFragment newInstance(int position, @Nullable Bundle pardentBundle) {
        FFMainFragment f = new FFMainFragment_();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putBundle("SVAE_STATE_BUNDLE", pardentBundle);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION, -1);
        }
        // Bundle.getInt returns 0 for missing keys, so a page with no saved state starts at the
        // top.
        Bundle state = getParentSaveStateBundle();
        if (state != null) {
            lastScrollPosition = state.getInt(position + "_lastScrollPosition");
            lastScrollOffset = state.getInt(position + "_lastScrollOffset");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here as well as in onSaveInstanceState keeps the position when a pager destroys
        // only the view, not just when the whole state is saved.
        saveState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
    }

    private void saveState() {
        Bundle bundle = getParentSaveStateBundle();
        if (bundle != null) {
            // Reads llm, so it relies on initView having run first.
            bundle.putInt(position + "_lastScrollPosition", llm.findFirstVisibleItemPosition());
            View topView = llm.getChildAt(0);  //获取可视的第一个view
            // The offset is measured from inside the padding. For example, top -40 with paddingTop
            // 10 saves -50, and scrollToPositionWithOffset turns that back into the same partial
            // scroll. An empty list saves 0.
            bundle.putInt(position + "_lastScrollOffset", topView == null ? 0 : topView.getTop() - llm.getPaddingTop());
        }
    }

    private Bundle getParentSaveStateBundle() {
        Bundle arguments = getArguments();
        Bundle bundle = null;
        if (arguments != null) {
            bundle = arguments.getBundle("SVAE_STATE_BUNDLE");
        }
        return bundle;
    }


    /*********************************************
     * 初始化
     ************************************************/
    @AfterViews
    public void initView() {
        uiHelper = new FFMainHelper(this);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addOnScrollListener(uiHelper.onRVScrollListener);
        adapter = uiHelper.initAdapter(llm);
        rv.setAdapter(adapter);
        pullToRefreshRL.setColorSchemeResources(R.color.app_main_color);
        pullToRefreshRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshCount++ % 3 == 0) {
                }
                uiHelper.pullToRefresh();
                // The spinner is hidden after a fixed 1000 ms, whether or not the helper's refresh
                // has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshRL.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        uiHelper.initMenu();
        // A negative index means the fragment is not a pager page, so it loads straight away
        // instead of waiting for setUserVisibleHint.
        if (canLoadInitData || position < 0) {
            loadData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before initView. In that case uiHelper is still null and only the
        // flag is set, and initView does the load later.
        if (!canLoadInitData && isVisibleToUser && mPage != null && mPage == 0) {
            canLoadInitData = true;
            if (uiHelper != null) {
                loadData();
            }
        }
    }

    /*********************************************
     * 页面数据显示
     ************************************************/
    @Background
    public void loadData() {
        // A non-empty memory cache is shown with the saved scroll position and no server request.
        // Disk cache data is shown first but is always followed by a server load. An empty disk
        // cache goes straight to the server.
        List<FFShowItemModel> memoryCacheDataList = uiHelper.getMemoryCache();
        if (memoryCacheDataList != null && memoryCacheDataList.size() > 0) {
            refreshData(memoryCacheDataList, true);   // 从内存中获取最新的数据
        } else {
            FFShowListModel dataList = uiHelper.getDiskCache();
            if (dataList != null && dataList.list != null && dataList.list.size() > 0) {
                refreshData(dataList.list);
                loadDataFromServer(mPage);
            } else {
                loadDataFromServer(mPage);
            }
        }
    }

    @UiThread
    public void loadDataFromServer(Integer position) {
        if (uiHelper != null) {
            uiHelper.loadData(position);
        }
    }

    public void refreshData(final List<FFShowItemModel> newList) {
        refreshData(newList, false);
    }

    @UiThread
    public void refreshData(final List<FFShowItemModel> newList, boolean isRefreshFromCache) {
        // uiHelper becomes null in onDestroy, so results that arrive after destruction are
        // dropped.
        if (uiHelper != null) {
            adapter.setItems(newList);
            adapter.notifyDataSetChanged();
            // Every list shown becomes the memory cache, so the next loadData reuses it.
            uiHelper.setMemoryCache(newList);
            // fast scroller only for lists longer than 20 items
            fastScroller.setIsShow(newList.size() > 20);
            if (isRefreshFromCache) {
                // Only cached data restores the scroll. Disk and server results, and deletions,
                // keep the current position.
                llm.scrollToPositionWithOffset(lastScrollPosition, lastScrollOffset);
            }
        }
    }

    /*********************************************
     * 点击事件处理
     ************************************************/
    // 当前图标
    @Click({R.id.ff_main_menu_cover})
    public void clickMainBtn() {
        PacFAB addBtn = uiHelper.getAddBtn();
        // Inverts the add button's state; its rotation and the menu's expansion are then driven by
        // that same value so they stay in step.
        boolean isExpand = !addBtn.isExpand();
        addBtn.animRotation(isExpand);
        pacMainMenu.expand(isExpand);
    }

    public void clickTalkBtn() {
        // The guide flag is saved only when the dialog button is tapped, so dismissing the dialog
        // another way shows it again next time. Either path ends on the talk page.
        if (!GlobalSPHelper.isShowedTalkGuide()) {
            GuideDialog dialog = new GuideDialog();
            dialog.setTitle(StringUtils.getStringFromRes(R.string.talk));
            dialog.setContent(StringUtils.getStringFromRes(R.string.post_talk_guide));
            dialog.setImageRes(R.mipmap.image_ff_guide_talk);
            dialog.setBtnTxt(StringUtils.getStringFromRes(R.string.iKnow));
            dialog.setListener(new GuideDialog.GuideDialogClickListener() {
                @Override
                public void onGuideDialogClick() {
                    GlobalSPHelper.setShowedTalkGuide(true);
                    uiHelper.toTalkPage();
                }
            });
            dialog.show(getFragmentManager(), "talkGuideDialog");
        } else {
            uiHelper.toTalkPage();
        }
    }

    /*********************************************
     * 事件处理
     ************************************************/
    public void clickMoodBtn() {
        // Same first-time guide pattern as the talk button, with its own flag and tag and no
        // title.
        if (!GlobalSPHelper.isShowedMoodUploadGuide()) {
            GuideDialog dialog = new GuideDialog();
            dialog.setContent(StringUtils.getStringFromRes(R.string.post_mood_guide));
            dialog.setImageRes(R.mipmap.image_ff_guide_emotions);
            dialog.setBtnTxt(StringUtils.getStringFromRes(R.string.iKnow));
            dialog.setListener(new GuideDialog.GuideDialogClickListener() {
                @Override
                public void onGuideDialogClick() {
                    GlobalSPHelper.setShowedMoodUploadGuide(true);
                    uiHelper.toMoodPage();
                }
            });
            dialog.show(getFragmentManager(), "moodGuideDialog");
        } else {
            uiHelper.toMoodPage();
        }
    }

    public void clickUploadBtn() {
        // Same first-time guide pattern, for the upload page.
        if (!GlobalSPHelper.isShowedFOFUploadGuide()) {
            GuideDialog dialog = new GuideDialog();
            dialog.setContent(StringUtils.getStringFromRes(R.string.post_fof_guide));
            dialog.setImageRes(R.mipmap.image_ff_guide_post);
            dialog.setBtnTxt(StringUtils.getStringFromRes(R.string.iKnow));
            dialog.setListener(new GuideDialog.GuideDialogClickListener() {
                @Override
                public void onGuideDialogClick() {
                    GlobalSPHelper.setShowedFOFUploadGuide(true);
                    uiHelper.toUploadPage();
                }
            });
            dialog.show(getFragmentManager(), "uploadGuideDialog");
        } else {
            uiHelper.toUploadPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fast scroller is released first. uiHelper is then nulled, which makes the null
        // checks in refreshData and loadDataFromServer skip any work still pending.
        if (fastScroller != null) {
            fastScroller.recycle();
        }
        if (uiHelper != null) {
            uiHelper.destory();
            uiHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 400, result 888 with data carries the id of an item to remove. Any other
        // result only redraws, to pick up changes made on that page.
        if (requestCode == 400) {
            if (resultCode == 888 && data != null) {
                String messageId = data.getStringExtra("id");
                deleteItem(messageId);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 数据更新
    @UiThread
    public void notifyItemChanged(int position) {
        // adapter is null until initView runs, so calls before then do nothing.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @UiThread
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Background
    public void deleteItem(String idStr) {
        // Runs on a background thread. The adapter's own list is changed in place and only the
        // first item with a matching id is removed. refreshData then re-sets the list and updates
        // the memory cache. An empty id does nothing.
        if (!TextUtils.isEmpty(idStr)) {
            showDataLoadProgressDialog();
            List<FFShowItemModel> tmpList = adapter.getItems();
            if (tmpList != null) {
                Iterator<FFShowItemModel> iterator = tmpList.iterator();
                while (iterator.hasNext()) {
                    FFShowItemModel item = iterator.next();
                    if (item.id.equals(idStr)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            refreshData(tmpList);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the menu is expanded, Back collapses it by simulating a click on it and consumes
        // the event.
        if (pacMainMenu.isExpand()) {
            pacMainMenu.performClick();
            return true;
        } else {
            return super.onBackPressed();
        }
    }
    /*********************************************
     * 事件处理
     ************************************************/

    @Override
    public void onResume() {
        super.onResume();
        // The global flag is cleared here, so only one resumed page redraws for each change.
        if (GlobalVariables.hasFOFContentRefresh) {
            GlobalVariables.hasFOFContentRefresh = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
