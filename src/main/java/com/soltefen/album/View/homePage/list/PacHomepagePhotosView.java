/*
 * Shows one message group of photos as a grid of item views under an optional head, which can be
 * an avatar-and-name bar, a small time bar or a large month/day/year date. setData rebinds the
 * item views that already exist, adds at most 30 new ones at once, and lets the Handler add the
 * rest in batches of 30 every 100 ms while the same data object is still bound.
 * PacHomepagePhotosCache supplies the item views by index. The scroll-position methods turn the
 * view's window offset into a range of visible indexes, and refreshContentCacheShow uses that
 * range to refresh only the items near the screen.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.HomepageMsgGroupBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.DynamicContentLayout;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.DeviceUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pac_homepage_photos_view)
public class PacHomepagePhotosView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Largest number of item views added in one pass, both in setData and in each delayed Handler
     * pass.
     */
    private static final int ITEM_DYNAMIC_LOAD_COUNT = 30;

    /**
     * init runs in the constructor, so the cache exists before layout injection and before any
     * setData call.
     */
    public PacHomepagePhotosView(Context context) {
        super(context);
        init();
    }

    public PacHomepagePhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * These fields stay null until the layout has been injected, which is why setLayoutMode and
     * setShowBottomMargin check photosLayout for null.
     */
    @ViewById(R.id.pac_homepage_photosViewLayout)
    PacHomepagePhotosLayout photosLayout;
    @ViewById(R.id.pac_homepage_photosViewInfoLL)
    LinearLayout infoLL;
    @ViewById(R.id.pac_homepage_photosViewInfoLeftAvatarIV)
    ImageView othersAvatarIV;
    @ViewById(R.id.pac_homepage_photosViewInfoRightAvatarIV)
    ImageView myAvatarIV;
    @ViewById(R.id.pac_homepage_photosViewInfoNameTV)
    TextView nameTV;
    @ViewById(R.id.pac_homepage_photosViewInfoTextLL)
    LinearLayout infoTextLL;
    @ViewById(R.id.pac_homepage_photosViewInfoTimeTV)
    TextView timeTV;
    @ViewById(R.id.pac_homepage_photosViewBigTimeLL)
    LinearLayout bigTimeLL;
    @ViewById(R.id.pac_homepage_photosViewBigTime_monthTV)
    TextView bigTimeMonthTV;
    @ViewById(R.id.pac_homepage_photosViewBigTime_dayTV)
    TextView bigTimeDayTV;
    @ViewById(R.id.pac_homepage_photosViewBigTime_yearTV)
    TextView bigTimeYearTV;
    @ViewById(R.id.pac_homepage_photosViewSmallTV)
    TextView smallTimeTV;

    private HomepageMsgGroupBean mData;
    private boolean isShowCameraBtn;//是否显示 我们自己的相机入口
    private int isShowSyncState;//显示图片上传的同步状态
    private boolean isShowCheckBox;//显示备份选中状态
    /**
     * Handed as the same reference to every item view, so selections made through it are shared by
     * all items.
     */
    private HashMap<String, HomepageImageBean> selectedBeanMap;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private PacHomepagePhotosCache contentCache;

    /**
     * Subtracted from the window offset in getTopSubItemIndexInScreen and isInWindowTop, so
     * positions are measured below the list head.
     */
    private int headMargin = 0;//在listView中会有一个Head的Margin
    private int headMode = 0;
    //0无，1为LV1头部Head（会显示头像、姓名等信息）;3为LV3头部Head；2为LV2的大字(月份、日期、年份)

    private void init() {
        contentCache = new PacHomepagePhotosCache(getContext());
    }

    private int subViewColumnCount;//横的列数
    private int normalItemHeight;//正常一个item完整显示的高度（也是一个行）

    private int viewCacheSize;//缓存Cache的大小

    @AfterViews
    void initData() {
        // Rows are square: a 1080-pixel-wide screen with 4 columns gives an item height of 270.
        // That gives 8 items preloaded above and 16 below.
        subViewColumnCount = photosLayout.getColumnCount();
        normalItemHeight = DeviceUtils.screenWPixels / subViewColumnCount;
        preUpLoaderCount = subViewColumnCount * 2;
        preDownLoaderCount = subViewColumnCount * 4;

        // Skips the row math when the height is zero, which avoids dividing by zero; the cache
        // then keeps its default size.
        if (normalItemHeight > 0) {
            // Continuing the example, a 1920-pixel-high screen gives 1920/270 + 1 = 8 rows, and
            // the cache holds 4 * 8 * 4 = 128 views.
            rowInScreen = DeviceUtils.screenHPixels / normalItemHeight + 1;
            viewCacheSize = subViewColumnCount * rowInScreen * 4;
            contentCache.setCacheSize(viewCacheSize);
        }

    }

    /**
     * 设置头部Head的显示模式。
     * 分别有：0无，1为LV1头部Head（会显示头像、姓名等信息）；2为LV2的大字(月份、日期、年份)；3为LV3头部Head
     *
     * @param headMode 头部部模式，分别有：0无，1为LV1头部Head（会显示头像、姓名等信息）；2为LV2的大字(月份、日期、年份)；3为LV3头部Head
     */
    public void setHeadMode(int headMode) {
        // setData replaces this value with 3 or 1 whenever the data's isSmallTimeBar is not null.
        this.headMode = headMode;

        // Only turns the bottom margin on; another mode does not turn it off.
        if (headMode == 0) {//无头部时，需要有一个底部边界
            setShowBottomMargin(true);
        }
    }

    /**
     * 设置PhotoLayout的模式
     *
     * @param mode PhotoLayout的模式
     */
    @Override
    public void setLayoutMode(int mode) {
        if (photosLayout != null) photosLayout.setLayoutMode(mode);
    }

    /**
     * 设置LL的bottom的Margin是否要显示某一个高度。
     *
     * @param isShow true为显示边界
     */
    public void setShowBottomMargin(boolean isShow) {
        if (photosLayout != null) photosLayout.setShowBottomMargin(isShow);
    }

    /**
     * 设置PhotoLayout是否显示选中状态
     *
     * @param isShow 是否显示选中状态
     */
    public void setShowCheckBox(boolean isShow) {
        // Read only when an item view is created, so item views that are reused keep their earlier
        // setting; call this before setData.
        isShowCheckBox = isShow;
    }

    /**
     * 设置显示图片的同步状态
     *
     * @param isShowSyncState 显示图片上传的同步状态
     */
    public void setShowSyncState(int isShowSyncState) {
        // Like the check box flag, this goes only to newly created non-camera items.
        this.isShowSyncState = isShowSyncState;
    }

    /**
     * 设置第一个itemView是否要显示相机按钮
     *
     * @param isShow 是否显示相机按钮
     */
    public void setShowCameraBtn(boolean isShow) {
        isShowCameraBtn = isShow;
    }

    public void setSelectedMap(HashMap<String, HomepageImageBean> selectedMap) {
        selectedBeanMap = selectedMap;
    }

    public void setHeadMargin(int margin) {
        headMargin = margin;
    }

    /**
     * Each pass adds up to 30 item views and then queues itself again. It stops once every item
     * exists or once a different data object has been bound.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            HomepageMsgGroupBean nowData1 = (HomepageMsgGroupBean) msg.obj;

            // The identity check on the message's object drops a message that was queued for data
            // bound earlier.
            if (photosLayout.getChildCount() < mData.getDataCount() && mData == nowData1) {
                for (int n = 0; n < ITEM_DYNAMIC_LOAD_COUNT; n++) {
                    if (photosLayout.getChildCount() >= mData.getDataCount()) break;

                    // Checked again inside the loop, so a batch stops as soon as the bound data
                    // changes.
                    if (mData == nowData1) {
                        photosLayout.addView(createDynamicContentLayout(photosLayout.getChildCount()));
                    } else {
                        break;
                    }
                }
            } else {
                return;
            }

            //加一个延迟的Msg
            if (mData == nowData1 && photosLayout.getChildCount() < mData.getDataCount()) {
                dynamicLoadViewMsg = handler.obtainMessage();
                dynamicLoadViewMsg.what = 0;
                dynamicLoadViewMsg.obj = nowData1;
                handler.sendMessageDelayed(dynamicLoadViewMsg, 100);
            }
        }
    };

    /**
     * Kept so that setData can cancel the pending batch; removeMessages uses its what value, which
     * is 0.
     */
    private Message dynamicLoadViewMsg;

    /**
     * 设置PhotosLayout的对应的信息数据
     *
     * @param data 数据PhotoLayout必须的数据源
     */
    public void setData(HomepageMsgGroupBean data) {
        // Pending batches are removed first, so a queued pass cannot keep adding views for the
        // earlier data.
        mData = data;

        if (dynamicLoadViewMsg != null) {
            handler.removeMessages(dynamicLoadViewMsg.what);
        }

        //先对上一次的数据进行回收处理
        if (mData == null || mData.getDataCount() < photosLayout.getChildCount()) {
            photosLayout.removeAllViews();
            contentCache.recycle();
        }

        if (mData != null) {
            //设置数据前，设置该View的属性
            if (mData.isSmallTimeBar != null)
                headMode = mData.isSmallTimeBar ? 3 : 1;
            // The head is refreshed before the items because it also sets the layout's reversal
            // from isMine.
            this.refreshHeadByMode(mData);//先刷新头部

            //添加子布局，逐一从头更新
            int dataSize = mData.getDataCount();
            int alreadyHasCount = photosLayout.getChildCount();
            // Example: with 40 existing views and 100 items, views 0–39 are rebound and views
            // 40–69 are created; the remaining 30 come from the Handler.
            for (int n = 0; n < alreadyHasCount + ITEM_DYNAMIC_LOAD_COUNT; n++) {
                if (n >= dataSize) break;

                if (n < alreadyHasCount) {
                    DynamicContentLayout subView = (DynamicContentLayout) photosLayout.getChildAt(n);
                    // Only index 0 can be the camera entry, and only when the camera button is
                    // enabled.
                    boolean isCamera = isShowCameraBtn && n == 0 ? true : false;
                    subView.setData(mData.getData(n), isCamera);
                } else {//新增子布局
                    photosLayout.addView(createDynamicContentLayout(photosLayout.getChildCount()));
                }
            }

            //延迟100毫秒后，将剩余的View进行加入
            if (photosLayout.getChildCount() < mData.getDataCount()) {
                dynamicLoadViewMsg = handler.obtainMessage();
                dynamicLoadViewMsg.what = 0;
                dynamicLoadViewMsg.obj = data;
                handler.sendMessageDelayed(dynamicLoadViewMsg, 100);
            }
        }
    }

    /**
     * The index stored as the tag is read back in onClick and onLongClick to report which item was
     * touched.
     */
    private DynamicContentLayout createDynamicContentLayout(int n) {
        PacHomepageItemView piv = contentCache.getSquareImageViewFromCache(n);
        boolean isCamera;
        // The camera item is not given the sync-state or check-box settings.
        if (isShowCameraBtn && n == 0) {
            isCamera = true;
        } else {
            isCamera = false;
            piv.setShowSyncState(isShowSyncState);
            piv.setShowCheckBox(isShowCheckBox);
        }
        piv.setSelectedMap(selectedBeanMap);
        DynamicContentLayout dcv = new DynamicContentLayout(getContext(), piv, mData.getData(n), isCamera);
        dcv.setTag(new Integer(n));
        dcv.setOnClickListener(this);
        dcv.setOnLongClickListener(this);
        return dcv;
    }

    //根据显示模式，做了相应的头部刷新
    private void refreshHeadByMode(HomepageMsgGroupBean data) {
        if (data.isMine()) {
            photosLayout.setReversal(true);
        } else {
            photosLayout.setReversal(false);
        }

        if (headMode == 1) {//显示LV1头部
            String url = data.getUserAvatarUrl();

            ImageView avatarIV;
            if (data.isMine()) {
                avatarIV = myAvatarIV;
                othersAvatarIV.setVisibility(View.GONE);
                myAvatarIV.setVisibility(View.VISIBLE);
                infoTextLL.setGravity(Gravity.RIGHT);
            } else {
                avatarIV = othersAvatarIV;
                othersAvatarIV.setVisibility(View.VISIBLE);
                myAvatarIV.setVisibility(View.GONE);
                infoTextLL.setGravity(Gravity.LEFT);
            }

            // An empty URL shows the default round avatar, so a missing avatar never falls through
            // to the image loader.
            if (TextUtils.isEmpty(url)) {
                avatarIV.setImageResource(R.drawable.round_avatar_default);
            } else {
                MyImageLoader.displayRoundImage(url, avatarIV);
            }

            nameTV.setText(data.getUserName());
            timeTV.setText(DateUtils.getFormatDateByMDHM(data.getLastMessageTime()));

            bigTimeLL.setVisibility(View.GONE);
            smallTimeTV.setVisibility(View.GONE);
            infoLL.setVisibility(View.VISIBLE);
        } else if (headMode == 3) {
            smallTimeTV.setText(DateUtils.getFormatDateByMDHM(data.getLastMessageTime()));
            bigTimeLL.setVisibility(View.GONE);
            smallTimeTV.setVisibility(View.VISIBLE);
            infoLL.setVisibility(View.GONE);
        } else if (headMode == 2) {
            // The group date is parsed as a YYYYMMDD number and split by integer division and
            // remainder into year, month and day.
            int date = Integer.valueOf(data.getGroupDateByYMD());
            int year = date / 10000;
            int momth = (date % 10000) / 100;
            int day = date % 100;

            bigTimeMonthTV.setText(DateUtils.getInternationMonthStr(momth));
            bigTimeDayTV.setText(" " + DateUtils.getInternationDayStr(day));
            bigTimeYearTV.setText(" " + DateUtils.getInternationYearStr(year));

            bigTimeLL.setVisibility(View.VISIBLE);
            smallTimeTV.setVisibility(View.GONE);
            infoLL.setVisibility(View.GONE);
        } else {
            bigTimeLL.setVisibility(View.GONE);
            smallTimeTV.setVisibility(View.GONE);
            infoLL.setVisibility(View.GONE);
        }
    }

    /**
     * 根据当前的滚动位置，求得屏幕中所能够看得到的第一个itemView的位置
     *
     * @return 第一个可见itemView的index
     */
    public int getTopSubItemIndexInScreen() {
        // The index is 0 while the view's top, less headMargin, is still at or below the window
        // top.
        int topShowIndex = 0;//第一个屏幕可见的item的index
        int[] locationAtScreenItem = new int[2];
        this.getLocationInWindow(locationAtScreenItem);

        //扣除Head的Margin后，该View顶部在窗口中的位置
        int locationInWindowTop = locationAtScreenItem[1] - headMargin;

        if (locationInWindowTop < 0 && normalItemHeight > 0) {
            // Division truncates toward zero: a top of -600 with rows of 270 gives row 2, which is
            // index 8 with 4 columns.
            int rowIndexAtScreenTop = Math.abs(locationInWindowTop / normalItemHeight);
            topShowIndex = rowIndexAtScreenTop * subViewColumnCount;

            // Clamped to the last item; with empty data this yields -1.
            if (topShowIndex > mData.getDataCount() - 1) topShowIndex = mData.getDataCount() - 1;
        }
        return topShowIndex;
    }

    /**
     * 根据当前的滚动位置，求得屏幕中所能够看得到的最后一个itemView的位置
     *
     * @param topIndex 第一个可见itemView的index，小于0时重新计算
     * @return 最后一个可见itemView的index
     */
    public int getBottomSubItemIndexInScreen(int topIndex) {
        // A negative topIndex makes this method compute it again.
        if (topIndex < 0) topIndex = getTopSubItemIndexInScreen();

        // Continuing the example, 8 + 4 * 8 = 40, clamped to the last item.
        int bottomShowIndex = topIndex + subViewColumnCount * rowInScreen;
        if (bottomShowIndex > mData.getDataCount() - 1) bottomShowIndex = mData.getDataCount() - 1;

        return bottomShowIndex;
    }


    private int preUpLoaderCount; //设置往上预加载的数量
    private int preDownLoaderCount;//往下预加载的数量
    private int rowInScreen;//在一个屏幕行数

    /**
     * 刷新Cache中的数据
     */
    public void refreshContentCacheShow() {
        // Runs only when the group has more items than the cache holds; smaller groups are
        // skipped.
        if (mData.getDataCount() > viewCacheSize) {
            int topShowIndex = getTopSubItemIndexInScreen();
            int bottomShowIndex = getBottomSubItemIndexInScreen(topShowIndex);

            // Continuing the example, from = 8 - 8 = 0 and to = 40 + 16 = 56, clamped to the data
            // range.
            int fromIndex = topShowIndex - preUpLoaderCount;
            if (fromIndex < 0) fromIndex = 0;

            int toIndex = bottomShowIndex + preDownLoaderCount;
            if (toIndex > mData.getDataCount() - 1) toIndex = mData.getDataCount() - 1;

            // Skips the refresh when the range is the same as last time, so repeated scroll events
            // refresh nothing new.
            if (fromIndex == lastLoadFromIndex && toIndex == lastLoadToIndex) return;

            lastLoadFromIndex = fromIndex;
            lastLoadToIndex = toIndex;
            for (int n = fromIndex; n <= toIndex; n++) {
                DynamicContentLayout subview = (DynamicContentLayout) photosLayout.getChildAt(n);
                //子布局可能还在动态加载中
                if (subview != null) {
                    subview.refresh();
                }
            }
        }
    }

    /**
     * Range used by the last refresh. Both ends start at 0 and are not reset by setData.
     */
    int lastLoadFromIndex = 0;
    int lastLoadToIndex = 0;//记录下最后一刻的值

    /**
     * True while the view's top, less headMargin, has not scrolled above the window top.
     */
    public boolean isInWindowTop() {
        int[] locationAtScreenItem = new int[2];
        this.getLocationInWindow(locationAtScreenItem);
        int locationInWindowTop = locationAtScreenItem[1] - headMargin;
        return locationInWindowTop >= 0;
    }

    @Override
    public void onClick(View v) {
        // mData.msgIndex is passed through as the listener's logPosition argument.
        if (clickListener != null)
            clickListener.onPacHomepagePhotosItemViewClick(mData, (int) ((Integer) v.getTag()), mData.msgIndex);
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null)
            longClickListener.onPacHomepagePhotosItemViewLongClick(mData, (int) ((Integer) v.getTag()), mData.msgIndex);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        clickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        longClickListener = l;
    }

    /**
     * 点击Item的时候的响应
     *
     * @see OnItemLongClickListener
     */
    public interface OnItemClickListener {
        /**
         * The index is the item's position within the group's data.
         */
        public void onPacHomepagePhotosItemViewClick(HomepageMsgGroupBean data, int index, int logPosition);
    }

    /**
     * 长按Item的时候的响应
     *
     * @see OnItemClickListener
     */
    public interface OnItemLongClickListener {
        public void onPacHomepagePhotosItemViewLongClick(HomepageMsgGroupBean data, int index, int logPosition);
    }
}
