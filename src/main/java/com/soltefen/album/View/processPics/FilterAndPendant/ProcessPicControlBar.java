/*
 * A photo-editing control bar built as an AndroidAnnotations view group, whose one horizontal
 * RecyclerView shows either a tool list, a filter list or a frame list depending on currentMode.
 * Each mode's adapter is created lazily on first use and attached through
 * setDataRecyclerViewForNormalAndFilter, which reads currentMode, so the mode is always assigned
 * before that call. Adapter callbacks come back here: filter picks go to OnProcessPicListener,
 * frame picks download a background file and hand it to the activity, and tool picks switch mode
 * or start pendant or background pickers for a result. A second panel for fonts is inflated from a
 * ViewStub on first showFontView and tracks one selected button through lastFontIndex, reporting
 * changes to FontSelectedListener. setActivity must be called before frame picks or the
 * CartoonFrame tool are used, since those paths call the activity directly.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.processPics.ProcessPicsActivity;
import com.soltefen.album.View.processPics.filterUtil.ImageFilterManager;
import com.soltefen.album.View.processPics.manager.FontManager;
import com.soltefen.album.View.processPics.manager.FontManagerItemView;
import com.soltefen.album.View.processPics.manager.PendantManagerActivity_;
import com.soltefen.album.View.processPics.manager.PureColorBGActivity_;
import com.soltefen.album.View.processPics.model.ProcessPicModel;
import com.soltefen.album.View.processPics.utils.RecyclerViewUtil;
import com.soltefen.album.View.utils.PressImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Control bar that owns the three list adapters, the image action buttons and the font panel, and
 * acts as the callback target for all three adapters.
 */
@EViewGroup(R.layout.process_pic_control_bar)
public class ProcessPicControlBar extends LinearLayout implements FilterAdapter.OnFilterChangelistener, BorderAdapter.OnBorderChangeListener, NormalAdapter.OnActionListener {
    /**
     * Selects which adapter is attached to the shared RecyclerView; BORDER is the frame list.
     */
    public enum ProcessMode {
        Normal, Filter, BORDER
    }

    /**
     * Reported to OnProcessPicListener.onProcessAction when one of the five image buttons is
     * tapped.
     */
    public enum ProcessAction {
        Compose, Shape, Rotate, TurnRL, TurnUD
    }

    /**
     * The only list view in the bar; despite its name it also hosts the frame adapter in BORDER
     * mode.
     */
    @ViewById(R.id.recyclerView)
    RecyclerView mRecyclerViewForNormalAndFilter;
    @ViewById(R.id.imgCompose)
    PressImageView imgCompose;
    @ViewById(R.id.imgRotate)
    PressImageView imgRotate;
    @ViewById(R.id.imgShape)
    PressImageView imgShape;
    @ViewById(R.id.imgUpDown)
    PressImageView imgUpDown;
    @ViewById(R.id.imgRightLeft)
    PressImageView imgRightLeft;
    @ViewById(R.id.layoutForPic)
    LinearLayout layoutForPic;
    /**
     * Holds the font panel layout until initFontTypeBar inflates it on first use.
     */
    @ViewById(R.id.processPicCBar_fontVS)
    ViewStub fontTypeBarVS;
    Context mContext;
    /**
     * Null until initView runs, so the first switchProcessMode(Normal) always passes the "changed"
     * check.
     */
    public ProcessMode currentMode;

    /**
     * onFilterChange's result is returned unchanged to FilterAdapter as the result of this bar's
     * own onFilterChange.
     */
    public interface OnProcessPicListener {
        boolean onFilterChange(ImageFilterManager.Model model);

        void onProcessAction(ProcessAction action);
    }

    /**
     * May be null: filter picks are then accepted as true and image-button actions are dropped.
     */
    public OnProcessPicListener mOnProcessPicListener;
    /**
     * Each adapter stays null until its mode is first shown; recycler clears mFilterAdapter so it
     * is rebuilt on the next Filter visit.
     */
    FilterAdapter mFilterAdapter;
    BorderAdapter mBorderAdapter;
    NormalAdapter mNormalAdapter;
    /**
     * Used to add frames, to read the current bitmap and to start picker activities for a result.
     */
    public ProcessPicsActivity activity;

    public void setActivity(ProcessPicsActivity activity) {
        this.activity = activity;
    }

    public ProcessPicControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void updateOnProcessPicListener(OnProcessPicListener mOnProcessPicListener) {
        this.mOnProcessPicListener = mOnProcessPicListener;
    }

    /**
     * Exactly one of Compose and Shape is visible: Compose for several pictures, Shape for a
     * single one.
     */
    public void setProcessStyle(boolean isMulPic) {
        if (isMulPic) {
            imgCompose.setVisibility(VISIBLE);
            imgShape.setVisibility(GONE);
        } else {
            imgCompose.setVisibility(GONE);
            imgShape.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs once the views are bound; sets up a horizontal list and opens it on the tool list.
     */
    @AfterViews
    public void initView() {
        LinearLayoutManager layoutManagerForNormal = new LinearLayoutManager(mContext);
        layoutManagerForNormal.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewForNormalAndFilter.setLayoutManager(layoutManagerForNormal);
        mRecyclerViewForNormalAndFilter.setHasFixedSize(true);
        switchProcessMode(ProcessMode.Normal);
    }

    /**
     * Does nothing when the mode is unchanged, so tapping the same mode again neither rebuilds nor
     * reattaches its adapter.
     */
    public void switchProcessMode(ProcessMode mode) {
        if (mode != this.currentMode) {
            this.currentMode = mode;
            switch (mode) {
                case Normal:
                    showNormalRecyclerView();
                    break;
                case Filter:
                    showFilterRecyclerView();
                    break;
                case BORDER:
                    showBorderRecyclerView();
                    break;
            }
        }
    }

    /**
     * Built once from every filter known to ImageFilterManager; later visits reuse the same
     * adapter and keep its selection.
     */
    private void showFilterRecyclerView() {
        if (mFilterAdapter == null) {
            mFilterAdapter = new FilterAdapter();
            mFilterAdapter.setOnFilterChangelistener(this);
            mFilterAdapter.showHeader(true);
            mFilterAdapter.setItems(new ArrayList<>(ImageFilterManager.getInstance().getAllImageFilters().values()));
        }
        setDataRecyclerViewForNormalAndFilter();
    }

    private void showBorderRecyclerView() {
        showBorderRecyclerView(null);
    }

    /**
     * Assigns currentMode itself because onAction's CartoonFrame calls this directly, bypassing
     * switchProcessMode, and the later attach reads currentMode. On the first call the adapter is
     * created and its items are loaded on the NormalEngine pool, then attached on the UI thread;
     * later calls only replace the photo bitmap and reattach. The no-argument overload passes null
     * here, which replaces any bitmap set earlier.
     */
    public void showBorderRecyclerView(Bitmap bmp) {
        currentMode = ProcessMode.BORDER;
        if (mBorderAdapter == null) {
            mBorderAdapter = new BorderAdapter();
            mBorderAdapter.showHeader(true);
            mBorderAdapter.listener = this;
            mBorderAdapter.setPhotoBmp(bmp);
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The cache is a JSON array of strings; a TypeToken keeps the
                    // ArrayList<String> element type for Gson, and an empty cache gives the
                    // adapter null items.
                    String cacheStr = GlobalSPHelper.getCartoonFrameCache();
                    if (!TextUtils.isEmpty(cacheStr)) {
                        Gson gson = new Gson();
                        List<String> strings = gson.fromJson(cacheStr,
                                new TypeToken<ArrayList<String>>() {
                                }.getType());
                        addDataToBorderAdapter(strings);
                    } else {
                        addDataToBorderAdapter(null);
                    }
                }
            });
        } else {
            mBorderAdapter.setPhotoBmp(bmp);
            setDataRecyclerViewForNormalAndFilter();
        }
    }

    @UiThread
    void addDataToBorderAdapter(List<String> data) {
        mBorderAdapter.setItems(data);
        setDataRecyclerViewForNormalAndFilter();
    }

    /**
     * The tool list; its action callbacks arrive in onAction.
     */
    private void showNormalRecyclerView() {
        if (mNormalAdapter == null) {
            mNormalAdapter = new NormalAdapter();
            mNormalAdapter.showHeader(true);
            mNormalAdapter.setOnActionListener(this);
        }
        setDataRecyclerViewForNormalAndFilter();
    }

    ////---------------------------------贴纸边框---------------------------------////
    @UiThread
    public void setDataRecyclerViewForNormalAndFilter() {
        // Resets the chosen adapter's animation and attaches it; each branch relies on its show
        // method having created that adapter first.
        switch (currentMode) {
            case Normal:
                mNormalAdapter.resetAnim();
                mRecyclerViewForNormalAndFilter.setAdapter(mNormalAdapter);
                break;
            case Filter:
                mFilterAdapter.resetAnim();
                mRecyclerViewForNormalAndFilter.setAdapter(mFilterAdapter);
                break;
            case BORDER:
                mBorderAdapter.resetAnim();
                mRecyclerViewForNormalAndFilter.setAdapter(mBorderAdapter);
                break;
        }
    }

    /**
     * Brings the lists in line with a picture's saved state, skipping adapters never created. The
     * filter list is refreshed and scrolled to the model's filter only while it is on screen; a
     * visible frame list is instead closed back to the tool list.
     */
    public void reset(ProcessPicModel model) {
        if (this.mFilterAdapter != null) {
            int filterId = model.getFilterId();
            mFilterAdapter.reset(filterId);
            if (this.currentMode == ProcessMode.Filter) {
                mFilterAdapter.notifyDataSetChanged();
                RecyclerViewUtil.scrollToPositionForSet(mRecyclerViewForNormalAndFilter, mFilterAdapter.getPositionByFilterId(filterId));
            }
        }
        if (this.mBorderAdapter != null) {
            // A picture without a border resets the frame list with a null url.
            String s = model.border == null ? null : model.border.url;
            mBorderAdapter.reset(s);
            if (ProcessMode.BORDER == this.currentMode) {
                switchProcessMode(ProcessMode.Normal);
            }
        }
    }

    /**
     * Drops only the filter adapter; the tool and frame adapters are kept.
     */
    public void recycler() {
        mFilterAdapter = null;
    }

    @Override
    public boolean onFilterChange(int position, ImageFilterManager.Model model) {
        RecyclerViewUtil.scrollToPositionForClick(mRecyclerViewForNormalAndFilter, position);
        return mOnProcessPicListener == null || mOnProcessPicListener.onFilterChange(model);
    }

    @Override
    public boolean onBorderChange(final String url) {
        // "cartoonNull" clears the frame: it goes straight to addBorder with no file path and
        // returns true. Any other url shows the loading state and returns false, whether the file
        // is applied now or later.
        if ("cartoonNull".equals(url)) {
            activity.addBorder(url, null);
            return true;
        } else {
            activity.mUIHelper.showPhotoProcessLoading();
            // The local file name is the MD5 of the url, prefixed PURE_COLOR_BG_ in the pendant
            // folder, so one url always maps to one cached file.
            String fileName = StringUtils.generateMD5String(url);
            final File pureColorBGFile = new File(THUtils.getAppPendantPath() + "/PURE_COLOR_BG_" + fileName);
            // A zero-length file counts as missing and leads to a fresh download.
            if (pureColorBGFile.exists() && pureColorBGFile.length() > 0) {
                activity.addBorder(url, pureColorBGFile.getAbsolutePath());
            } else {
                // The download runs on the NormalEngine pool; on failure the loading state is
                // hidden and a network error toast is shown instead of a frame.
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean downloadFlag = FileUtils.downloadFile(url, pureColorBGFile.getAbsolutePath());
                        // activity is checked here because this runs after the tap returned and
                        // the field can be reassigned meanwhile.
                        if (activity != null && downloadFlag) {
                            activity.addBorder(url, pureColorBGFile.getAbsolutePath());
                        } else if (activity != null) {
                            activity.mUIHelper.hidePhotoProcessLoading();
                            ToastUtils.showAnyWhere(R.string.networkError);
                        }
                    }
                });
            }
        }
        return false;
    }

    @Override
    public boolean onBack() {
        switchProcessMode(ProcessMode.Normal);
        return true;
    }

    @Click({R.id.imgCompose, R.id.imgShape, R.id.imgRotate, R.id.imgRightLeft, R.id.imgUpDown})
    void processActionClick(View view) {
        ProcessAction action = null;
        switch (view.getId()) {
            case R.id.imgCompose:
                action = ProcessAction.Compose;
                break;
            case R.id.imgRightLeft:
                action = ProcessAction.TurnRL;
                break;
            case R.id.imgUpDown:
                action = ProcessAction.TurnUD;
                break;
            case R.id.imgRotate:
                action = ProcessAction.Rotate;
                break;
            case R.id.imgShape:
                action = ProcessAction.Shape;
                break;
        }
        if (mOnProcessPicListener != null)
            mOnProcessPicListener.onProcessAction(action);
    }

    @Override
    public boolean onAction(NormalAdapter.OnActionListener.Action action) {
        switch (action) {
            case ActionFilter:
                switchProcessMode(ProcessMode.Filter);
                break;
            case ActionSticker:
                if (activity != null) {
                    GlobalVariables.gForBlurView = ViewUtils.getRootView(activity);
                    Intent intent = new Intent(activity, PendantManagerActivity_.class);
                    intent.putExtra("isBubble", false);
                    activity.startActivityForResult(intent, Constants.ACTIVITY_GET_PENDANT);
                }
                break;
            case BubbleThink:
                if (activity != null) {
                    GlobalVariables.gForBlurView = ViewUtils.getRootView(activity);
                    Intent intent = new Intent(activity, PendantManagerActivity_.class);
                    intent.putExtra("isBubble", true);
                    intent.putExtra("bubbleType", "think");
                    activity.startActivityForResult(intent, Constants.ACTIVITY_GET_PENDANT);
                }
                break;
            case BubbleAside:
                if (activity != null) {
                    GlobalVariables.gForBlurView = ViewUtils.getRootView(activity);
                    Intent intent = new Intent(activity, PendantManagerActivity_.class);
                    intent.putExtra("isBubble", true);
                    intent.putExtra("bubbleType", "aside");
                    activity.startActivityForResult(intent, Constants.ACTIVITY_GET_PENDANT);
                }
                break;
            case BubbleSay:
                if (activity != null) {
                    GlobalVariables.gForBlurView = ViewUtils.getRootView(activity);
                    Intent intent = new Intent(activity, PendantManagerActivity_.class);
                    intent.putExtra("isBubble", true);
                    intent.putExtra("bubbleType", "say");
                    activity.startActivityForResult(intent, Constants.ACTIVITY_GET_PENDANT);
                }
                break;
            case BubbleCall:
                if (activity != null) {
                    GlobalVariables.gForBlurView = ViewUtils.getRootView(activity);
                    Intent intent = new Intent(activity, PendantManagerActivity_.class);
                    intent.putExtra("isBubble", true);
                    intent.putExtra("bubbleType", "call");
                    activity.startActivityForResult(intent, Constants.ACTIVITY_GET_PENDANT);
                }
                break;
            case CartoonFrame:
                // Unlike the other branches, this one reads from activity without a null check.
                showBorderRecyclerView(activity.getCurrentFilterProcessingViewBmp());
                break;
            case CartoonElement:
                if (activity != null) {
                    GlobalVariables.gForBlurView = ViewUtils.getRootView(activity);
                    Intent intent = new Intent(activity, PureColorBGActivity_.class);
                    intent.putExtra("type", 1);
                    activity.startActivityForResult(intent, 419);
                }
                break;
        }
        return true;
    }

    ////---------------------------------字体---------------------------------////
    private Integer lastFontIndex;
    /**
     * Called only when the selected font actually changes, with the FontManager type for the new
     * index.
     */
    public FontSelectedListener fontSelectedListener;


    /**
     * A null type falls back to the system font. The panel is inflated before selecting because
     * selectFont needs the buttons, then the picture tools are hidden in favour of the font row.
     */
    public void showFontView(FontManager.FontType type) {
        FontManager.FontType newType = type == null ? FontManager.FontType.SYSTEM : type;
        initFontTypeBar();
        lunchFontMode(newType);
        layoutForPic.setVisibility(GONE);
        fontLL.setVisibility(VISIBLE);
    }

    /**
     * fontLL is still null if the font panel was never shown, so only the picture tools are
     * restored then.
     */
    public void hideFontView() {
        layoutForPic.setVisibility(View.VISIBLE);
        if (fontLL != null)
            fontLL.setVisibility(View.GONE);
    }

    /**
     * Null until the ViewStub is inflated, which also marks whether the font buttons below have
     * been looked up.
     */
    HorizontalScrollView fontLL;
    FontManagerItemView font1;
    FontManagerItemView font2;
    FontManagerItemView font3;
    FontManagerItemView font4;
    FontManagerItemView font5;
    FontManagerItemView font6;
    FontManagerItemView font7;
    FontManagerItemView font8;
    FontManagerItemView font9;
    FontManagerItemView font10;

    /**
     * A ViewStub can be inflated only once, so the null check on fontLL keeps later calls from
     * inflating it again.
     */
    private void initFontTypeBar() {
        if (fontLL == null) {
            fontTypeBarVS.inflate();
            fontLL = (HorizontalScrollView) findViewById(R.id.processPicCBar_fontLL);
            font1 = (FontManagerItemView) findViewById(R.id.processPicCBar_font1);
            font2 = (FontManagerItemView) findViewById(R.id.processPicCBar_font2);
            font3 = (FontManagerItemView) findViewById(R.id.processPicCBar_font3);
            font4 = (FontManagerItemView) findViewById(R.id.processPicCBar_font4);
            font5 = (FontManagerItemView) findViewById(R.id.processPicCBar_font5);
            font6 = (FontManagerItemView) findViewById(R.id.processPicCBar_font6);
            font7 = (FontManagerItemView) findViewById(R.id.processPicCBar_font7);
            font8 = (FontManagerItemView) findViewById(R.id.processPicCBar_font8);
            font9 = (FontManagerItemView) findViewById(R.id.processPicCBar_font9);
            font10 = (FontManagerItemView) findViewById(R.id.processPicCBar_font10);
            // One shared listener routes every font button to clickFont, which tells them apart by
            // view id.
            OnClickListener fontClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFont(v);
                }
            };
            font1.setOnClickListener(fontClickListener);
            font2.setOnClickListener(fontClickListener);
            font3.setOnClickListener(fontClickListener);
            font4.setOnClickListener(fontClickListener);
            font5.setOnClickListener(fontClickListener);
            font6.setOnClickListener(fontClickListener);
            font7.setOnClickListener(fontClickListener);
            font8.setOnClickListener(fontClickListener);
            font9.setOnClickListener(fontClickListener);
            font10.setOnClickListener(fontClickListener);
        }
    }

    /**
     * Turns the font type into its button index through FontManager and selects that button.
     */
    void lunchFontMode(FontManager.FontType type) {
        selectFont(FontManager.getIndexByFontType(type));
    }

    /**
     * Maps the tapped button to its 0-based index and view, e.g. font4 gives index 3; an unknown
     * id falls back to font1 and index 0.
     */
    void clickFont(View view) {
        int index = 0;
        FontManagerItemView btn = font1;
        switch (view.getId()) {
            default:
            case R.id.processPicCBar_font1:
                index = 0;
                btn = font1;
                break;
            case R.id.processPicCBar_font2:
                index = 1;
                btn = font2;
                break;
            case R.id.processPicCBar_font3:
                index = 2;
                btn = font3;
                break;
            case R.id.processPicCBar_font4:
                index = 3;
                btn = font4;
                break;
            case R.id.processPicCBar_font5:
                index = 4;
                btn = font5;
                break;
            case R.id.processPicCBar_font6:
                index = 5;
                btn = font6;
                break;
            case R.id.processPicCBar_font7:
                index = 6;
                btn = font7;
                break;
            case R.id.processPicCBar_font8:
                index = 7;
                btn = font8;
                break;
            case R.id.processPicCBar_font9:
                index = 8;
                btn = font9;
                break;
            case R.id.processPicCBar_font10:
                index = 9;
                btn = font10;
                break;
        }

        // A font not yet on the device is not selected here; the download dialog gets this bar,
        // the index and the button instead.
        if (btn.isDownloaded()) {
            selectFont(index);
        } else {
            FontManager.showFontDownloadDialog(this, index, btn);
        }
    }

    /**
     * Re-selecting the current index does nothing. Otherwise the old button is cleared, the new
     * one is marked and the listener is told; e.g. with lastFontIndex 2, selectFont(5) clears
     * font3, selects font6 and reports getFontTypeByIndex(5).
     */
    public void selectFont(int index) {
        // lastFontIndex is null before the first pick, and the null test must come first so the
        // unboxing comparison is skipped.
        if (lastFontIndex == null || index != lastFontIndex) {
            if (lastFontIndex != null) {
                getFontBtnByType(lastFontIndex).setSelected(false);
            }
            lastFontIndex = index;
            getFontBtnByType(lastFontIndex).setSelected(true);
            if (fontSelectedListener != null) {
                fontSelectedListener.onFontSelected(FontManager.getFontTypeByIndex(index));
            }
        }
    }

    // Accepts either a font index (0-9) or the view id of the font button
    private FontManagerItemView getFontBtnByType(int index) {
        // There is no case 0: index 0 and any unmatched value reach the default branch and return
        // font1, while e.g. 4 returns font5.
        FontManagerItemView v = font1;
        switch (index) {
            default:
            case R.id.processPicCBar_font1:
                v = font1;
                break;
            case 1:
            case R.id.processPicCBar_font2:
                v = font2;
                break;
            case 2:
            case R.id.processPicCBar_font3:
                v = font3;
                break;
            case 3:
            case R.id.processPicCBar_font4:
                v = font4;
                break;
            case 4:
            case R.id.processPicCBar_font5:
                v = font5;
                break;
            case 5:
            case R.id.processPicCBar_font6:
                v = font6;
                break;
            case 6:
            case R.id.processPicCBar_font7:
                v = font7;
                break;
            case 7:
            case R.id.processPicCBar_font8:
                v = font8;
                break;
            case 8:
            case R.id.processPicCBar_font9:
                v = font9;
                break;
            case 9:
            case R.id.processPicCBar_font10:
                v = font10;
                break;
        }
        return v;
    }

    /**
     * Receives the FontManager type of each newly selected font from selectFont.
     */
    public interface FontSelectedListener {
        void onFontSelected(FontManager.FontType model);
    }

}
