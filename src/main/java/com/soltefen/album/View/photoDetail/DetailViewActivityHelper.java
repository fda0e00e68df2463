/*
 * Runs the photo detail screen's pager and its comment and like panel for a DetailViewActivity,
 * which it holds through a soft reference. The nested adapter builds one fragment per entry in the
 * activity's mBeans list and records each one in fragmentCache by position. Page selection uses
 * that cache to find the shown fragment and start its full-size load. Event bus handlers for
 * moment updates and added filter photos edit mBeans, then refresh the adapter and pick a new
 * current bean. When a community id is set, the comment and like buttons are wired here and their
 * counts are kept in lacm, which both the server callback and the instant like toggle update.
 */
package com.soltefen.album.View.photoDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.MomentSocialFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.AddFilterEvent;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.SocialData.LikesAndCmtsModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DrawableUtil;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.View.photoDetail.comment.PacCaptionView;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.List;

public class DetailViewActivityHelper implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Maps each pager position to the fragment built for it. getItem fills it and destroyItem
     * empties it, so it holds only fragments the adapter still keeps.
     */
    private SparseArray<DetailViewFragment> fragmentCache = new SparseArray<>();
    /**
     * Cleared by destory. Most methods below call getActivity() without a null check, so they
     * expect the activity to still be alive.
     */
    private SoftReference<DetailViewActivity> sActivity;
    public DetailViewActivity getActivity() {
        if (sActivity != null && sActivity.get() != null) {
            return sActivity.get();
        } else {
            return null;
        }
    }

    /**
     * True only when the activity exists, has a current bean, and that bean's id equals the given
     * id.
     */
    public boolean isCurrentFragment(String id) {
        return getActivity() != null && getActivity().getCurrentBean() != null && getActivity().getCurrentBean().getId().equals(id);
    }

    /**
     * After this, getActivity returns null and no event bus handler here is called again.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        fragmentCache.clear();
        sActivity = null;
    }

    public DetailViewActivityHelper(DetailViewActivity activity) {
        sActivity = new SoftReference<>(activity);
        EventBus.getDefault().register(this);
    }

    private ScreenSlidePagerAdapter mViewPageAdapter;

    /**
     * Built lazily on first call. Until then mViewPageAdapter is null and the viewpagerRemove
     * variants change nothing.
     */
    public ScreenSlidePagerAdapter getPagerAdapter() {
        if (mViewPageAdapter == null) {
            mViewPageAdapter = new ScreenSlidePagerAdapter(getActivity().getSupportFragmentManager());
        }
        return mViewPageAdapter;
    }

    /**
     * Returns true only when a bean was removed and at least one remains. For example, removing
     * idx 0 from a one-item list returns false, and an idx at or past the size returns false with
     * no change.
     */
    public boolean viewpagerRemove(int idx) {
        boolean isViewPagerHasItem = false;
        List<HomepageImageBean> mBeans = getActivity().mBeans;
        if (mViewPageAdapter != null && mBeans != null && idx < mBeans.size()) {
            mBeans.remove(idx);
            mViewPageAdapter.notifyDataSetChanged();

            if (mBeans.size() != 0) {
                isViewPagerHasItem = true;
            }
        }
        return isViewPagerHasItem;
    }

    /**
     * Removes by equals. A bean that is not in the list leaves the list as is, but the adapter is
     * still refreshed.
     */
    public void viewpagerRemove(HomepageImageBean bean) {
        if (getActivity() != null && getActivity().mBeans != null && mViewPageAdapter != null) {
            getActivity().mBeans.remove(bean);
            mViewPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each given bean is removed once, by its first match, and the adapter is refreshed once after
     * the loop.
     */
    public void viewpagerRemove(Collection<HomepageImageBean> beans) {
        List<HomepageImageBean> homepageImageBeans = getActivity().mBeans;
        if (mViewPageAdapter != null && homepageImageBeans != null) {
            for (HomepageImageBean bean : beans) {
                homepageImageBeans.remove(bean);
            }
            mViewPageAdapter.notifyDataSetChanged();
        }
    }

    public DetailViewFragment getFragment(int key) {
        return fragmentCache.get(key);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Expects a non-empty list. Clamping on an empty one would give index -1.
        List<HomepageImageBean> list = getActivity().mBeans;
        // Clamps a position past the end to the last index. For example, position 5 with four
        // beans becomes 3.
        if (i > list.size() - 1) {
            i = list.size() - 1;
        }
        getActivity().currentIndex = i;
        getActivity().setCurrentBean(list.get(i));
        // The fragment may not be cached yet. In that case its own initData starts the big load
        // when it is the current item.
        DetailViewFragment filter = getFragment(i);
        if (filter != null) {
            filter.initLoadBigPhoto();
        }
    }

    /**
     * {@link ViewPager#SCROLL_STATE_IDLE, ViewPager#SCROLL_STATE_DRAGGING, ViewPager#SCROLL_STATE_SETTLING}
     */
    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 切换后bigImageView的值
     */
    public void setCurrentBean(final HomepageImageBean currentBean) {

        // Only beans with hasSyncState look up their moments by image id. The first moment found
        // becomes mMoment only if none was set before.
        if (currentBean.hasSyncState) { // 有状态的才提前查询
            List<Moment> moments = MomentFactory.getInstance().getMomentsByImageId(currentBean.getImage().getId());
            currentBean.setParentFolder(moments);
            if (currentBean.mMoment == null && moments != null) {
                currentBean.mMoment = moments.size() > 0 ? moments.get(0) : null;
            }
        }

        if (getActivity().dashboardHelper != null)
            getActivity().dashboardHelper.preLoadFilterPhoto(currentBean);

        try {
            // An empty community id means plain browsing: the caption and date go to the
            // description area. Otherwise the comment panel is refreshed. Exceptions are printed
            // and swallowed so that the delete button update below still runs.
            if (android.text.TextUtils.isEmpty(getActivity().communityId)) { // 普通浏览模式
                if (currentBean.mMoment != null) {
                    setDesc(currentBean.mMoment.getCaption(), THUtils.getHomepageImageBeanTimeByYMD(currentBean));
                } else {
                    setDesc(null, THUtils.getHomepageImageBeanTimeByYMD(currentBean));
                }
                // With no moment, the trash buttons keep whatever visibility they had for the
                // previous bean.
                if (currentBean.mMoment != null) {
                    if (currentBean.mMoment.getTrashed()) {
                        getActivity().trashDeleteBtn.setVisibility(View.VISIBLE);
                        getActivity().trashRecoverBtn.setVisibility(View.VISIBLE);
                    } else {
                        getActivity().trashDeleteBtn.setVisibility(View.GONE);
                        getActivity().trashRecoverBtn.setVisibility(View.GONE);
                    }
                }
            } else { // Layout 分享模式
                refreshCommentData(currentBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().showOrHideDeleteBtn(currentBean.isMyMoment());
    }

    /**
     * A null or empty caption hides descTV. The date is always written.
     */
    private void setDesc(String desc, String date) {
        if (android.text.TextUtils.isEmpty(desc)) {
            getActivity().descTV.setVisibility(View.GONE);
        } else {
            getActivity().descTV.setText(desc);
            getActivity().descTV.setVisibility(View.VISIBLE);
        }
        getActivity().photoTime.setText(date);
    }

    /**
     * Events with isAdd true are ignored here. A delete with fewer than two beans leaves the
     * screen with isDirectToDashboard set. Any other update copies the new caption onto the
     * current bean when the client ids match, then reapplies the bean.
     */
    public void onEventMainThread(UpdateMomentEvent event) {
        if (!event.isAdd()) { // delete action or update moment
            if (event.isDelete()) {
                if (getActivity().mBeans.size() < 2) {
                    getActivity().isDirectToDashboard = true;
                    getActivity().onBackPressed();
                } else {
                    viewpagerRemove(event.newHomepageImageBean);
                    // The index is clamped after removal. For example, deleting the last of five
                    // beans at currentIndex 4 leaves four beans, so index 3 is selected.
                    int nextCurrentIndex = getActivity().currentIndex; // 忽略删除 到达 最后一个面索时
                    if (nextCurrentIndex >= getActivity().mBeans.size()) { // 删除后小于当前的 Index
                        nextCurrentIndex = getActivity().mBeans.size() - 1;
                    }
                    HomepageImageBean current = getActivity().mBeans.get(nextCurrentIndex);
                    getActivity().setCurrentBean(current);
                    getActivity().dashboardHelper.preLoadFilterPhoto(current);
                    if (getActivity().dashboardHelper.dashboardIsShowing()) {
                        getActivity().dashboardHelper.resetAll(getActivity().mBeans, nextCurrentIndex);
                    }
                }
            } else {
                HomepageImageBean current = getActivity().getCurrentBean();
                if (event.newHomepageImageBean != null && current.getImage().getClient_id().equals(event.newHomepageImageBean.getImage().getClient_id())) {
                    current.mMoment.setCaption(event.newHomepageImageBean.mMoment.getCaption());
                    getActivity().setCurrentBean(current);
                }
            }
        }
    }

    /**
     * Inserts the filtered bean right after the current one, so currentIndex 2 puts it at 3. The
     * pager then moves there and that bean becomes current.
     */
    public void onEventMainThread(AddFilterEvent event) {
        HomepageImageBean addBean = event.homepageImageBean;
        if (addBean != null) {
            int index = getActivity().currentIndex + 1;
            getActivity().mBeans.add(index, addBean);
            // Assumes getPagerAdapter has already been called, because mViewPageAdapter is used
            // here without a null check.
            mViewPageAdapter.notifyDataSetChanged();
            getActivity().viewPager.setCurrentItem(index);
            getActivity().setCurrentBean(addBean);
            if (getActivity().dashboardHelper != null) {
                getActivity().dashboardHelper.processFilterDone();
            }
        }
    }

    /**
     * Id of the bean whose counts are shown. refreshCommentView drops any result for another id,
     * so late replies for a previous page are ignored.
     */
    private String mMomentId;
    private String mCommunityId;
    /**
     * Last known like state. clickCommentLike flips it.
     */
    private boolean isMomentLike;

    /**
     * Must run before onClick or refreshCommentView are used, because they use the likeBtn and
     * commentInfo views found here.
     */
    public void initCommentView(String communityId) {//commuinity评论按钮监听器
        mCommunityId = communityId;
        getActivity().pacCommentViewVS.inflate();
        getActivity().commentRL = (RelativeLayout) getActivity().findViewById(R.id.detailview_commentRoot);
        getActivity().commentBtn = (ImageView) getActivity().findViewById(R.id.detailview_commentBtn);
        getActivity().commentBtn.setOnClickListener(this);
        getActivity().likeBtn = (ImageView) getActivity().findViewById(R.id.detailview_likeBtn);
        getActivity().likeBtn.setOnClickListener(this);
        getActivity().commentInfo = (TextView) getActivity().findViewById(R.id.detailview_commInfoTV);
        getActivity().commentInfo.setOnClickListener(this);
        getActivity().pcv = (PacCaptionView) getActivity().findViewById(R.id.detailview_captionView);
        getActivity().likeBtn.setImageDrawable(DrawableUtil.getLikeDrawable("DRAWABLE_LIKE", "_WHITE"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailview_commentBtn:
                clickComment(true);
                break;
            case R.id.detailview_likeBtn:
                clickCommentLike();
                break;
            case R.id.detailview_commInfoTV:
                clickComment(false);
                break;
        }
    }

    public void refreshCommentData(HomepageImageBean touchBean) {
        // Set before the request so the callback's reply can be matched to this bean. Counts are
        // fetched only when the bean has a messageId.
        mMomentId = touchBean.getId();

        if (getActivity().pcv != null) getActivity().pcv.setCaption(touchBean.mMoment, touchBean.messageCreatAt);
        if (!TextUtils.isEmpty(touchBean.messageId)) {
            MomentSocialFactory.getInstance().getLikesAndCmtsCounts(touchBean.getId(), touchBean.messageId, likesAndCmtsCallback);
        }
    }

    /**
     * Last counts received from the server. like and addCommentCount adjust it in place.
     */
    LikesAndCmtsModel lacm = null;
    DataCallback<LikesAndCmtsModel> likesAndCmtsCallback = new DataCallback<LikesAndCmtsModel>() {

        @Override
        public void dataLoadSuccess(LikesAndCmtsModel data, Object... args) {
            lacm = data;
            if (getActivity() != null) getActivity().refreshCommentView(lacm.momentId, data.comments_count, data.likes_count, data.is_like);
        }

        @Override
        public void dataLoadFail(Object... args) {
            // On failure the first argument is taken as the moment id, and the panel shows zero
            // counts and not liked.
            if (getActivity() != null) getActivity().refreshCommentView((String) args[0], 0, 0, false);
        }
    };


    /**
     * Builds the counts line as the comment plural, then " · " only when both counts are positive,
     * then the likes plural. When both counts are zero the text becomes empty.
     */
    public void refreshCommentView(String id, int cmt, int like, boolean isMomentLike) {
        if (!mMomentId.equals(id) || getActivity() == null) return;

        this.isMomentLike = isMomentLike;
        getActivity().likeBtn.setSelected(this.isMomentLike);
        StringBuffer sb = new StringBuffer();
        if (cmt > 0) sb.append(StringUtils.getQuantityStringFromRes(R.plurals.cmts, cmt, cmt));

        if (cmt > 0 && like > 0) sb.append(" · ");

        if (like > 0) sb.append(StringUtils.getQuantityStringFromRes(R.plurals.likes, like, like));

        getActivity().commentInfo.setText(sb.toString());
    }

    /**
     * Does nothing until a counts reply has arrived.
     */
    public void addCommentCount(int cmt) {
        if (lacm != null) {
            lacm.comments_count = cmt;
            refreshCommentView(lacm.momentId, lacm.comments_count, lacm.likes_count, lacm.is_like);
        }
    }


    /**
     * Blocked when offline or when the current photo is only local. Otherwise the current bean is
     * posted as a sticky event for the comments screen to read, and a result is requested with
     * code 400.
     */
    public void clickComment(boolean showKeyboard) {
        if(!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.show(R.string.networkError);
            return;
        }
        if (getActivity().getCurrentBean().getIs_local()) {
            ToastUtils.show(R.string.notUploadedTryLater);
            return;
        }
        GlobalVariables.gForBlurView = getActivity().mainRL;
        EventBus.getDefault().postSticky(getActivity().getCurrentBean());
        Intent in = new Intent(getActivity(), CommentsDetailActivity_.class);
        in.putExtra("messageId", getActivity().getCurrentBean().messageId);
        in.putExtra("fromWhere", DetailViewActivity.class.getSimpleName());
        in.putExtra("scrollToBottom", true);
        in.putExtra("showKeyboard", showKeyboard);

        getActivity().startActivityForResult(in, 400);
    }

    public void clickCommentLike() {
        // The like state, message id and bean are captured before the checks, so the task acts on
        // the page that was current at the tap.
        final boolean like = isMomentLike;
        final String msgId = getActivity().getCurrentBean().messageId;
        final HomepageImageBean bean = getActivity().getCurrentBean();
        if(!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.show(R.string.networkError);
            return;
        }
        if (getActivity().getCurrentBean().getIs_local()) {
            ToastUtils.show(R.string.notUploadedTryLater);
            return;
        }
        // Applies the flipped state to the UI first, then calls the server. If the call throws,
        // the finally block restores the old state. For example, with isMomentLike false the UI
        // shows liked, postMomentLike runs, and on an exception like(bean, false) reverts it.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                // Read when the task runs on the worker thread, not when the tap happened.
                final String mId = mMomentId;
                final boolean finalLike = !like;
                like(bean, finalLike);
                try {
                    if (finalLike) {
                        MomentSocialFactory.getInstance().postMomentLike(mId, null, msgId);
                    } else {
                        MomentSocialFactory.getInstance().deleteMomentLike(mId, msgId);
                    }
                    result = true;
                } catch (Exception e) {
                    result = false;
                } finally {
                    if (!result) { // 失败后还原UI
                        like(bean, !finalLike);
                    }
                }
            }

        });
    }

    /**
     * Posted to the application handler. The counts start from the bean's comment and like lists,
     * but lacm overrides them when present: the like count moves by one and is floored at zero, so
     * likes_count 0 with isAdd false stays 0. The adjusted values are written back to lacm.
     */
    private void like(final HomepageImageBean bean, final boolean isAdd) {
        SoltefenApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    int cmt = 0;
                    int like = 0;
                    if(bean != null){
                        bean.setLiked(isAdd);
                         cmt = bean.getMomentCmts().size();
                         like = bean.getMomentLikes().size();
                    }
                    if(lacm != null) {
                        cmt = lacm.comments_count;
                        like = lacm.likes_count;
                        if (isAdd) like += 1;
                        else like -= 1;
                    }
                    if (like < 0) like = 0;
                    if (lacm != null) {
                        lacm.likes_count = like;
                        lacm.comments_count = cmt;
                        lacm.is_like = isAdd;
                    }

                    getActivity().refreshCommentView(mMomentId, cmt, like, isAdd);
                }
            }
        });
    }

    public void toFilterActivity() {
    }

    /**
     * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages. After an insert
     * or removal, each fragment therefore reads its bean again by position.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getItemPosition(Object object) {
            return POSITION_NONE; // 为了切换PagerView刷新
        }

        @Override
        public Fragment getItem(int position) {
            // Only the position is passed. The fragment reads its bean from the activity's mBeans.
            DetailViewFragment f = new DetailViewFragment_();
            Bundle b = new Bundle();
            b.putInt(DetailViewFragment.BUNDLE_DATA_POSITION, position);
            f.setArguments(b);
            fragmentCache.put(position, f);
            return f;

        }

        @Override
        public int getCount() {
            // Zero when the activity is gone or has no list, so the pager shows no pages.
            return getActivity() != null && getActivity().mBeans != null ? getActivity().mBeans.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps fragmentCache in step with the pages the adapter still holds.
            fragmentCache.remove(position);
        }

    }
}
