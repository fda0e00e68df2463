/*
 * Builds a home-page list whose layout and adapter depend on the "contentType" argument, and hands
 * data loading, adapter creation and scroll handling to a HomepageCardHelper. The fragment
 * inflates three ViewStubs only on demand: a camera background, a date navigation bar and a
 * comment input bar. The comment EditText's tags carry state between the helper and this fragment:
 * the target bean, the comment being replied to, a caption flag, and a position and offset used
 * for scrolling. onCreate must build the helper before the @AfterViews init runs, and initComment
 * must run before any listener reads those tags. Comments are posted on a background thread and
 * the result is handled on the UI thread.
 */
package com.soltefen.album.View.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;
import com.karumi.headerrecyclerview.HeaderSpanSizeLookup;
import com.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.torletor.MomentSocialFactory;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageCardHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.expand.SuperSwipeRefreshLayout;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.bean.MomentComments;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.homepage_card_fragment)
public class HomePageCardFragment extends BaseV4Fragment {
    @ViewById(R.id.homepage_mainRV)
    public RecyclerView           mainRV;
    @ViewById(R.id.homepage_pullToRefreshRL)
    public SuperSwipeRefreshLayout pullToRefreshRL;
    @ViewById(R.id.homepage_card_community_comment)
    public ViewStub homeCommentStub;

    @ViewById(R.id.fast_scroller)
    public VerticalRecyclerViewFastScroller fastScroller;
    @ViewById(R.id.homepage_card_navigationDateBarVS)
    public ViewStub                         navigationBarVS;
    /**
     * Stays null until initNavigationBar inflates its stub, so null also means "not yet inflated".
     */
    public LinearLayout navigationBar;
    public TextView     navigationTimeTV;
    public TextView     navigationDateTV;
    @ViewById(R.id.homepage_cardRoot)
    public RelativeLayout rootRL;

    public RecyclerView.LayoutManager llm;
    public RecyclerView.Adapter       adapter;
    /**
     * Null until initBGCameraView runs; that method uses null as its only-once guard.
     */
    public RelativeLayout bgCameraRoot;
    public ImageView      bgCameraIcon;
    public TextView       bgCameraTV;
    /**
     * Null until initComment inflates the stub; onBackPressed treats null as "no comment bar to
     * close".
     */
    public RelativeLayout homepage_card_community_comment;
    public EditText       homepage_comment_input;
    public TextView       homepage_comment_send;
    @ViewById(R.id.homepage_bgcameraVS)
    public ViewStub bgCameraVS;
    private HomepageCardHelper mUIHelper;
    /**
     * Counts pull gestures so that only some of them trigger a real refresh.
     */
    private int                refreshCount       = 0;
    /**
     * Only updated by the layout listener added for content type 2.
     */
    private boolean            keyBoardVisible    = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments were set, and getInt falls back to 0 when the
        // key is missing, which selects the first grid layout.
        Bundle bl      = this.getArguments();
        int    tpe = bl.getInt("contentType");
        this.mUIHelper = new HomepageCardHelper(this, tpe);
    }

    @AfterViews
    void init() {
        int contentType = this.mUIHelper.getContentType();
        // Types 0 and 1 use a three-column grid that differ only in spacing, with type 0 passing
        // an extra spacing value; type 2 uses a single-column list with no spacing.
        switch (contentType) {
            case 0:
                llm = new GridLayoutManager(getActivity(), 3);
                this.mainRV.addItemDecoration(new SpacesItemDecoration(DeviceUtils.getDimension(R.dimen.homepage_item_space), 3, DeviceUtils.getDimension(R.dimen.homepage_item_space)));
                break;
            case 1:
                llm = new GridLayoutManager(getActivity(), 3);
                this.mainRV.addItemDecoration(new SpacesItemDecoration(DeviceUtils.getDimension(R.dimen.homepage_item_space), 3));
                break;
            case 2:
                llm = new LinearLayoutManager(getActivity());
                this.mainRV.addItemDecoration(new SpacesItemDecoration(0, 1));
                break;
        }

        this.mainRV.setLayoutManager(llm);
        // Turning off change animations keeps notifyItemChanged from cross-fading a cell on every
        // update.
        this.mainRV.getItemAnimator().setSupportsChangeAnimations(false);
        this.adapter = this.mUIHelper.createListAdapter();

        // In grid mode the adapter must be a header/footer adapter, and the span lookup lets the
        // header and footer take the full three-column row instead of one cell.
        if (contentType != 2) {
            ((com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter) this.adapter).showHeader(true);
            ((com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter) this.adapter).showFooter(true);
            HeaderSpanSizeLookup headerSpanSizeLookup = new HeaderSpanSizeLookup((((HeaderRecyclerViewAdapter) adapter)), (GridLayoutManager) this.llm);
            ((GridLayoutManager) llm).setSpanSizeLookup(headerSpanSizeLookup);
        }
        mUIHelper.setBean(null);

        View refreshView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_pulltorefresh, null);
        // In grid mode the refresh header is hidden and the trigger distance is Integer.MAX_VALUE,
        // so a pull can never reach it and pull-to-refresh is disabled.
        if (contentType != 2) {
            refreshView.setVisibility(View.GONE);
            pullToRefreshRL.setDistanceToTriggerSync(Integer.MAX_VALUE);
        }
        pullToRefreshRL.setHeaderView(refreshView);
        pullToRefreshRL.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The post-increment means the first pull (count 0) triggers a refresh, then the
                // fourth (3), then the seventh (6). The counter still advances in search mode,
                // where no refresh is made.
                if(refreshCount++%3 == 0  && ! GlobalVariables.isSearchMode)
                    THUtils.pullToRefresh();
                // The spinner is dismissed after a fixed 1000 ms whether or not the refresh has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshRL.setRefreshing(false);
                    }
                }, 1000);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        this.mainRV.setAdapter(adapter);
        // Both the helper's listener and the fast scroller's listener are attached, so the
        // scroller thumb follows normal list scrolling.
        this.mainRV.addOnScrollListener(this.mUIHelper.getHomePageCardListViewScrollEvent());
        this.fastScroller.setRecyclerView(this.mainRV);
        this.fastScroller.addScrollOnTouchListener(this.mUIHelper.onTouchListener);
        this.mainRV.addOnScrollListener(fastScroller.getOnScrollListener());

        // Loading starts only after the adapter and listeners are attached, so the first results
        // have somewhere to go.
        this.mUIHelper.loadHomeDataToUI();
        if (contentType == 2) {
            mainRV.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // a shrinking list means the soft keyboard has come up
                    if (oldBottom != 0 && oldBottom != bottom) {
                        // oldBottom of 0 (the first layout) is skipped. For example, bottom going
                        // from 1800 to 1000 sets the flag to true, and going back to 1800 sets it
                        // to false. An unchanged height keeps the previous value.
                        keyBoardVisible = oldBottom > bottom ? true : false;
                    }
                    // The scroll happens only when the helper has asked for it with needScrollList
                    // and the input's tag holds a HomepageImageBean.
                    if (keyBoardVisible && mUIHelper != null && mUIHelper.needScrollList) {
                        if (homepage_comment_input.getTag() != null && homepage_comment_input.getTag() instanceof HomepageImageBean) {
                            int offset = (int) homepage_comment_input.getTag(R.id.item_view_tag_offset);
                            int idx = (int) homepage_comment_input.getTag(R.id.item_view_tag_position);
                            // For example, a list height of 1000 with a stored offset of 300
                            // places item idx 700 px below the list top, inside the area the
                            // keyboard left visible.
                            int height = bottom - top;
                            ((LinearLayoutManager) llm).scrollToPositionWithOffset(idx, height - offset);
                            // The flag is cleared so that later layout passes don't keep
                            // re-scrolling. The delayed requestLayout makes the list lay out again
                            // 100 ms after the jump.
                            mUIHelper.needScrollList = false;
                            SoltefenApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mainRV.requestLayout();
                                }
                            }, 100);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each public entry point checks mUIHelper because onDestroy sets it to null.
     */
    public void refreshData() {
        if (mUIHelper != null) {
            mUIHelper.loadData(false, false);
        }
    }
    public void reloadIfDataChange() {
        if (mUIHelper != null) {
            mUIHelper.reloadIfDataChange();
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int idx) {
        if(adapter != null) {
            adapter.notifyItemChanged(idx);
        }
    }
    public void clearContent() {
        if (mUIHelper != null) {
            mUIHelper.clearContent();
        }
    }


    /**
     * A ViewStub can be inflated only once, so the null check on bgCameraRoot keeps later calls
     * from inflating again. Nothing happens while the fragment is detached from an activity.
     */
    public void initBGCameraView() {
        if (this.bgCameraRoot == null && (getActivity() != null)) {
            this.bgCameraVS.inflate();
            this.bgCameraRoot = (RelativeLayout) getView().findViewById(R.id.homepage_cameraFL);
            this.bgCameraIcon = (ImageView) getView().findViewById(R.id.homepage_cameraIV);
            this.bgCameraTV = (TextView) getView().findViewById(R.id.homepage_cameraTV);
        }
    }

    /**
     * Uses the same inflate-once pattern as initBGCameraView, with navigationBar as the guard.
     */
    public void initNavigationBar() {
        if (this.navigationBar == null && (getActivity() != null)) {
            this.navigationBarVS.inflate();
            this.navigationBar = (LinearLayout) getView().findViewById(R.id.homepage_navigationDateBar);
            this.navigationTimeTV = (TextView) getView().findViewById(R.id.homepage_navigationDateBarTime);
            this.navigationDateTV = (TextView) getView().findViewById(R.id.homepage_navigationDateBarYear);
        }
    }
    /**
     * Inflates the comment bar once and wires its draft saving, send button and focus handling.
     */
    public void initComment() {
        if (this.homepage_card_community_comment == null && (getActivity() != null)) {
            this.homeCommentStub.inflate();
            this.homepage_card_community_comment = (RelativeLayout) getView().findViewById(R.id.homepage_card_community_comment);
            this.homepage_comment_input = (EditText) getView().findViewById(R.id.homepage_comment_input);
            this.homepage_comment_send = (TextView) getView().findViewById(R.id.homepage_comment_send);

            homepage_comment_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves each edit as a draft for the target bean, together with the reply
                    // target and the caption flag. The caption flag is unboxed directly, so
                    // item_view_tag_a must be set whenever the main tag is.
                    if (homepage_comment_input.getTag() != null) {
                        mUIHelper.setLastContent((HomepageImageBean) homepage_comment_input.getTag(),
                                (homepage_comment_input.getTag(R.id.item_view_tag) != null ? (MomentComments) homepage_comment_input.getTag(R.id.item_view_tag) : null),
                                (boolean) homepage_comment_input.getTag(R.id.item_view_tag_a), s.toString());
                    }

                }
            });

            homepage_comment_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caption flag is read before any other check, so the tags must already be
                    // set when send is tapped.
                    final boolean isCaption = (boolean) homepage_comment_input.getTag(R.id.item_view_tag_a);
                    final HomepageImageBean bean = (HomepageImageBean) homepage_comment_input.getTag();
                    final String newContent = homepage_comment_input.getText().toString();

                    // An unchanged caption, or one that is empty in both the input and the bean,
                    // just closes the bar. For example, caption "Sunset" with input "Sunset" sends
                    // nothing.
                    if (isCaption) {
                        if ((TextUtils.isEmpty(newContent) && TextUtils.isEmpty(bean.getCaption()))
                                || newContent.equals(bean.getCaption())) {
                            hideCommentInput();
                        } else {
                            showDataLoadProgressDialog();
                            // Saving the caption runs on the NormalEngine pool. refreshCaption is
                            // @UiThread, so the list update and dialog dismissal are posted back
                            // to the main thread.
                            NormalEngine.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    THUtils.setNewCaption(bean, newContent);
                                    refreshCaption();
                                }
                            });

                        }

                    } else if (TextUtils.isEmpty(newContent)) {
                        ToastUtils.showAnyWhere(R.string.coments_no_empty);
                    } else if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.show(R.string.networkError);
                    } else {
                        if (homepage_comment_input.getTag() != null) {
                            // A null reply tag means a top-level comment rather than a reply.
                            MomentComments replyMc = (homepage_comment_input.getTag(R.id.item_view_tag) != null ? (MomentComments) homepage_comment_input.getTag(R.id.item_view_tag) : null);
                            hideSoftInput();
                            showDataLoadProgressDialog();
                            // Runs on a background thread, so the progress dialog stays up until
                            // processSendCommentsDone dismisses it.
                            sendComments(bean, replyMc, newContent);
                        } else{
                            mUIHelper.hideCommentInput();
                        }
                    }
                }
            });
            homepage_comment_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LogUtils.e("cardlog", "homepage_comment_input has focus = " + hasFocus);
                    // Losing focus closes the comment bar.
                    if(!hasFocus) {
                        mUIHelper.hideCommentInput();
                    }
                }
            });

        }
    }

    @Background
    public void sendComments(HomepageImageBean bean, MomentComments replyMc, String content) {
        MomentComments mc = null;
        String reply_id = null;
        try {
            if (replyMc != null) {
                reply_id = replyMc.getId();
            }
            mc = MomentSocialFactory.getInstance().postMomentComment(bean.mMoment.getId(), content, reply_id, null, bean.messageId);
            bean.getMomentCmts().add(mc);
            mUIHelper.setLastContent(bean, replyMc, false, null);
        } catch (Exception e) {
            e.printStackTrace();
            mc = null;
        }

        processSendCommentsDone(mc);
    }

    @UiThread
    public void processSendCommentsDone(MomentComments mc){
        if(mc != null) {
            mUIHelper.hideCommentInput();
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(R.string.commentFail);
        }
        hideProgressDialog();
    }
    public void scrollToTop(){
        mainRV.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 400 request code paired with the 401 result refreshes the list; other results
        // are ignored.
        if (requestCode == 400 && resultCode == 401) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showEditMode(boolean flag){
        if(mUIHelper != null){
            mUIHelper.showEditMode(flag);
        }
    }


    public void clickEmptyAddBtn(){
        // Opens photo selection with a title extra, for the empty-state add button.
        Intent intent = new Intent(getActivity(), LocalSelectPhotoActivity_.class);
        intent.putExtra("actionBarTitle", StringUtils.getStringFromRes(R.string.folderIconTitle));
        startActivity(intent);
    }

    public void checkIsTop() {
        if(mainRV != null) {
            // If the list has been moved below its top position, it is snapped back to y = 0;
            // positions at or above 0 are left as they are.
            if (mainRV.getY() > 0.f) {
                mainRV.setY(0);
            }
        }
    }

    public void showCommunityNotificationBar() {
        if (mUIHelper != null) {
            mUIHelper.refreshGroupInfoBarContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the fast scroller, clears the adapter's data and child views, then destroys the
        // helper and sets it to null, so that later public calls do nothing.
        this.fastScroller.recycle();
        if(this.adapter instanceof BaseRecycleViewAdapter) {
            ((BaseRecycleViewAdapter)this.adapter).setData(null);
        }
        this.mainRV.destroyDrawingCache();
        this.mainRV.removeAllViews();

        if (this.mUIHelper != null) {
            this.mUIHelper.destory();
            this.mUIHelper = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result;
        // Back is consumed only to close a visible comment bar; otherwise the base fragment
        // decides.
        if (homepage_card_community_comment != null && homepage_card_community_comment.getVisibility() == View.VISIBLE && mUIHelper != null) {
            mUIHelper.hideCommentInput();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void onResume() {
        // The list is redrawn on every resume so it shows changes made while the fragment was
        // paused.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
    @Override
    public void onPause() {
        // Closing the comment input on pause keeps the bar from staying open when the user comes
        // back.
        hideCommentInput();
        super.onPause();
    }

    @UiThread
    public void refreshCaption(){
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        hideCommentInput();
        hideProgressDialog();
    }

    /**
     * Safe to call after onDestroy, because it does nothing once the helper is null.
     */
    public void hideCommentInput(){
        if(mUIHelper != null){
            mUIHelper.hideCommentInput();
        }
    }
}
