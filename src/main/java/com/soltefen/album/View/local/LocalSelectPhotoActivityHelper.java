/*
 * Handles taps and selections in the local photo picker list, and drives a floating date bar shown
 * while that list scrolls. Select events on the extra leading entries, and on any item in
 * single-select mode, go straight to the activity's selectedAPhoto. Otherwise a click opens the
 * photo detail screen, and a selection toggles the bean in an insertion-ordered map that the
 * activity reads back. The scroll listener calls showNavigationDateBar, which reads the top item's
 * dateTaken, fills the bar's text and slides the bar in. It also schedules ThisHandler to hide the
 * bar 1500 ms after the latest scroll event.
 */
package com.soltefen.album.View.local;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltefen.album.Model.EventBus.ListObjsEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailActivity_;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;

public class LocalSelectPhotoActivityHelper extends BaseUIHelper<LocalSelectPhotoActivity> implements PacHomepageItemEvent<SimpleLocalImageBean> {
    private boolean isSingleSelectedMode;
    /**
     * Keyed by bean id, so insertion order is the order in which photos were picked.
     * setSelectedMap replaces it wholesale and destory empties it.
     */
    private LinkedHashMap<String, SimpleLocalImageBean> selectedMap = new LinkedHashMap<>();
    //list顶部最新item时间的提示层

    private boolean isFirstShowNavigationBar = true;
    /**
     * True only between animating the bar in and starting its hide animation, so each show or hide
     * animation starts once per cycle.
     */
    private boolean isCardTopInfoBarShowing = false;
    /**
     * dateTaken last used to fill the bar; the bar's text is rewritten only when the top item's
     * time differs from this.
     */
    private long lastTime = 0;
    /**
     * What-code of the delayed hide message; it is removed and re-sent on each visible call, so at
     * most one hide is pending.
     */
    final int HANDLER_HIDE_NAVIGATION_BAR = 1;

    public LocalSelectPhotoActivityHelper(LocalSelectPhotoActivity localSelectPhotoActivity) {
        super(localSelectPhotoActivity);
        // The Handler is created here, so its messages run on the looper of the thread that
        // constructs the helper.
        thisHandler = new ThisHandler();
    }

    public void setSingleSelectedMode(boolean b) {
        isSingleSelectedMode = b;
    }

    public boolean isSingleSelectedMode() {
        return isSingleSelectedMode;
    }

    @Override
    public void onPacHomepageItemClick(SimpleLocalImageBean simpleLocalImageBean, int position) {
        // With only one of pure colour or camera shown, position 0 is that extra entry; with both
        // shown, positions 0 and 1 are. These entries, and every item in single-select mode, are
        // picked directly. The second argument tells selectedAPhoto that the camera entry
        // (position 0 with camera shown) was tapped.
        if (isSingleSelectedMode || (position == 0 && (getUI().showPureColor || getUI().showCameraItem) || position == 1 && (getUI().showCameraItem && getUI().showPureColor))) {
            //直接选中该图片
            getUI().selectedAPhoto(simpleLocalImageBean, position == 0 && getUI().showCameraItem);
        } else {
            //打开查看图片
            Intent intent = new Intent(getUI(), FFPhotoDetailActivity_.class);
            intent.putExtra("fromWhere", LocalSelectPhotoActivity.class.getName());
            // The sticky event is posted before starting the detail activity so that it can read
            // the list on start. The index subtracts the extra leading entries: with camera and
            // pure colour both shown, position 5 becomes item 3 of the adapter list.
            EventBus.getDefault().postSticky(new ListObjsEvent(getUI().mAdapter.getItems(), position - (getUI().showCameraItem ? 1 : 0) - (getUI().showPureColor ? 1 : 0)));
            getUI().startActivity(intent);
        }
    }

    @Override
    public void onPacHomepageItemSelected(SimpleLocalImageBean simpleLocalImageBean, int position) {
        // Same leading-entry test as the click handler; those entries and single-select mode are
        // handled as a click instead of being toggled.
        if (isSingleSelectedMode || (position == 0 && (getUI().showPureColor || getUI().showCameraItem) || position == 1 && (getUI().showCameraItem && getUI().showPureColor))) {
            //交给点击处理
            onPacHomepageItemClick(simpleLocalImageBean, position);
        } else {
            addSelectData(simpleLocalImageBean.id, simpleLocalImageBean);
            // Redraws only that row so that its selected state matches the map.
            getUI().mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Toggles key in the selection. An existing key is removed with no limit check, and a new key
     * is added only if it is under every cap that applies. The cap is 9 from chat and 4 when
     * posting to FF or coming from the post-white screen, and maxSelected is checked after these,
     * so the smallest applicable cap wins. Example: from chat with 9 already selected, adding
     * shows the 9-piece toast and leaves the map unchanged.
     */
    public void addSelectData(String key, SimpleLocalImageBean bean) {
        if (selectedMap.containsKey(key)) {
            selectedMap.remove(key);
        } else {
            if (getUI().isFromChatActivity() && selectedMap.size() >= 9) {
                //最多9张
                String tips = StringUtils.getStringFromRes(R.string.OnlyServalPiece, 9);
                ToastUtils.show(tips);
            } else {
                if (getUI().isPostToFF() || getUI().isFromPostWhiteActivity()) {
                    if (selectedMap.size() >= 4) {
                        //最多4张
                        String tips = StringUtils.getStringFromRes(R.string.ffOnly4Piece, 4);
                        ToastUtils.show(tips);
                        return;
                    }
                }


                if (getUI() != null && selectedMap.size() >= getUI().maxSelected) {
                    String tips = StringUtils.getStringFromRes(R.string.ffOnly4Piece, getUI().maxSelected);
                    ToastUtils.show(tips);
                } else {
                    selectedMap.put(key, bean);
                }
            }
        }
    }

    @Override
    public void onPacHomepageItemLongClick() {

    }

    @Override
    public void destory() {
        selectedMap.clear();
        // With the handler nulled, later showNavigationDateBar calls return early instead of
        // scheduling messages.
        thisHandler = null;
    }

    /**
     * Returns the live map, so changes made by callers change this helper's selection.
     */
    public LinkedHashMap<String, SimpleLocalImageBean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Replaces the reference; later toggles add to and remove from the caller's map.
     */
    public void setSelectedMap(LinkedHashMap<String, SimpleLocalImageBean> map) {
        this.selectedMap = map;
    }

    public void hideNavigationDateBarNow() {
        // Acts only when this helper has shown the bar, so repeated hide calls while scrolling
        // near the top start no extra animations.
        if (isCardTopInfoBarShowing && getUI().navigationBar != null) {
            isCardTopInfoBarShowing = false;
            animBarVisible(false, getUI().navigationBar);
        }
    }

    public void showNavigationDateBar(boolean visible) {
        // -1 makes getListTopItemTime ask the layout manager for the first visible position.
        showNavigationDateBar(visible, -1);
    }

    public void showNavigationDateBar(boolean visible, int firstVisibleItemPosition) {
        //设置顶部浮动提示条的内容
        if (getUI() == null) return;
        getUI().initNavigationBar();
        View barTopfloat = getUI().navigationBar;
        if (thisHandler == null) return;
        // Any pending hide is cancelled first and a visible call schedules a fresh one, so the bar
        // stays up while scrolling continues and hides 1500 ms after the last call.
        thisHandler.removeMessages(HANDLER_HIDE_NAVIGATION_BAR);
        /** 浮动条显示逻辑
         * 1，展示导航条
         * 2，检查展示情况
         * 3，设置延时消失时间
         * 4，动画显示导航条
         */
        if (visible) {
            thisHandler.sendEmptyMessageDelayed(HANDLER_HIDE_NAVIGATION_BAR, 1500);//设置浮动时间条的消失时间
            // The first visible call only arms the hide timer and shows nothing.
            if (isFirstShowNavigationBar) {
                isFirstShowNavigationBar = false;//跳过第一次
                return;
            }

            long itemTime = getListTopItemTime(firstVisibleItemPosition);
            if (itemTime != lastTime) {
                //设置新内容
                lastTime = itemTime;
                // A non-positive time is still stored in lastTime, but the text and visibility are
                // left as they are.
                if (itemTime <= 0) return;
                setCardTopInfoDateBar();
            }

            // Showing also needs a non-zero cached top-item time, so the bar stays hidden until an
            // item with a read time has been at the top.
            if (!isCardTopInfoBarShowing&&lastTopItemTime!=0) {
                isCardTopInfoBarShowing = true;
                animBarVisible(true, barTopfloat);
            }
        } else {
            hideNavigationDateBarNow();
        }
    }



    private void setCardTopInfoDateBar() {
        if (lastTime > 0) {
            // The day comes back as a yyyyMMdd integer and is split by division: /10000 keeps the
            // first four digits as the year, %10000/100 keeps the middle two as the month, and
            // %100 keeps the last two as the day.
            int daysTime = DateUtils.getDayAsReadableInt(lastTime);//转换成yyyyMMdd
            int year = daysTime / 10000;
            int month = (daysTime % 10000) / 100;
            int day = daysTime % 100;
            getUI().navigationDateTV.setText(DateUtils.getInternationYearStr(year));
            getUI().navigationTimeTV.setText(DateUtils.getInternationMonthStr(month) + DateUtils.getInternationDayStr(day));
        }
    }

    /**
     * Caches the top item index and its dateTaken, so the adapter is read only when the top item
     * changes.
     */
    private int lastTopItemIndex = -1;
    private long lastTopItemTime = 0;
    private long getListTopItemTime(int firstVisibleItemPosition) {
        int current = firstVisibleItemPosition < 0 ? getListTopItemPosition() : firstVisibleItemPosition;
        // Re-reads when the index changed or the cached index is not positive. Position 0 or -1
        // never reads the adapter, so the previous time is returned; scrolling back to position 0
        // therefore keeps the last date.
        if (current != lastTopItemIndex||lastTopItemIndex<=0) {
            lastTopItemIndex = current;
            if (getUI().mAdapter != null && current > 0) {
                SimpleLocalImageBean bean = getUI().mAdapter.getItem(current);
                lastTopItemTime = bean.dateTaken;
            }
        }
        return lastTopItemTime;
    }

    public int getListTopItemPosition() {
        RecyclerView.LayoutManager layoutManager = getUI().llm;
        if (layoutManager != null) {
            int firstVisibleItemPosition = getUI().llm.findFirstVisibleItemPosition();
            return firstVisibleItemPosition;
        } else {
            // -1 signals that there is no layout manager; getListTopItemTime then keeps its cached
            // time.
            return -1;
        }
    }

    public RecyclerView.OnScrollListener onRVScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast needs the RecyclerView to use a LinearLayoutManager.
            int nowIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Positions 0 and 1 hide the bar, so it appears only once the list is scrolled past
            // its first two rows.
            if (nowIndex > 1) {
                showNavigationDateBar(true, nowIndex);
            } else {
                hideNavigationDateBarNow();
            }
        }
    };


    private ThisHandler thisHandler;

    class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_HIDE_NAVIGATION_BAR://消失提示层
                    // Hiding goes through showNavigationDateBar(false), which cancels any other
                    // pending hide before animating out.
                    showNavigationDateBar(false);
                    break;
            }
        }
    }

    /**
     * Show makes the view visible, moves it one action-bar height above its place at zero alpha,
     * then animates it down and to full opacity. Hide only animates it back up and to transparent,
     * and the view's visibility stays VISIBLE.
     */
    private void animBarVisible(final boolean showFlag, View v) {
        if(getUI()==null)return;
        if (v != null) {
            if (showFlag) {//show alpha
                v.setVisibility(View.VISIBLE);
                v.setTranslationY(-Constants.ACTIONBAR_HEIGHT);
                v.setAlpha(0);
                v.animate().translationY(0).alpha(1).start();
            } else {
                v.animate().translationY(-Constants.ACTIONBAR_HEIGHT).alpha(0).start();
            }
        }
    }
}
