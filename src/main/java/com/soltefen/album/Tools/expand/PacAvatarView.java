/*
 * Draws a row, grid or cluster of avatar images in one custom view, placing each image in a
 * rectangle chosen by a layout theme and the number of URLs. setAvatarUrl stores the URLs, clears
 * the request set, zeroes the stored size and requests layout. onMeasure then sizes the view and,
 * when the size was zero before, starts calculatePosition, which builds the destination rectangles
 * on NormalEngine and posts them back. onDraw walks the URLs forward or in reverse, draws each
 * cached bitmap into its rectangle or the shared default bitmap with a load request, and covers
 * the last rectangle with a count when the URLs exceed the cap. Loaded bitmaps go into a
 * soft-reference map keyed by URL, with a prefix for the round shape, and each load triggers a
 * redraw; touches report the index of the rectangle hit.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.bean.User;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * contact or moment avatar view
 */
public class PacAvatarView extends View {
    /**
     * 头像 形状
     */
    public static final int SHAPE_AVATAR_ROUND = 0;
    public static final int SHAPE_AVATAR_SQUARE = 1;
    /**
     * @see TextView
     */
    public static final int TEXT_STYLE_NORMAL = 0;
    public static final int TEXT_STYLE_BOLD = 1;
    /**
     * 取头像 方式
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    /**
     * 主题/模版
     */
    public static final int THEME_LINE = 0;
    public static final int THEME_TWO_LINE = 1;
    public static final int THEME_SQUARE = 2;
    public static final int THEME_FREE = 3;
    public static final int THEME_MULTI = 4;
    public static final int THEME_OVERLAY = 5;
    /**
     * Set by setGravity; in the line and overlay themes a value of 1 packs avatars against the
     * right edge, and any other value packs them from the left padding.
     */
    private int gravity;
    /** 默认头像 */
    private static Bitmap defaultAvatar;
    /**
     * The round shape prefixes cache keys with ROUND_ and draws the overflow badge as a circle;
     * any other value uses unprefixed keys and a dark rectangle.
     */
    private int avatarShape = SHAPE_AVATAR_ROUND;
    private int theme = THEME_LINE;
    /**
     * Null until setAvatarUrl is called; onDraw and calculatePosition do nothing while it is null.
     */
    private String[] mAvatarUrl;
    private Paint mPaint;
    /**
     * Destination rectangles, one per drawn slot in draw order; calculatePosition replaces the
     * whole list on the UI thread, and onTouchEvent also uses it for hit testing.
     */
    private List<Rect> mDests;
    /**
     * Soft-reference bitmap cache, which init sets to the global contacts avatar cache unless
     * setAvatarCache replaced it; the garbage collector may clear entries, so every read checks
     * for null and recycled bitmaps.
     */
    private HashMap<String, SoftReference<Bitmap>> mBmpHashmap;
    /**
     * URLs with a load in flight or a failed load; keeps reloadBitmap from starting a second load
     * for the same URL across repeated draws.
     */
    private final Set<String> mRequestedUrls = new HashSet<>();
    /**
     * When true, onDraw takes URLs from the last one backward; the free theme also sets it when
     * the first of two URLs is the current user's picture, and it stays set afterwards.
     */
    private boolean mIsReverse;
    /** 控件的DesiredWidth */
    private int viewWidth;
    /** 控件的DesiredHeight */
    private int viewHeight;
    /** 标记 正在计算 item 的大小为 setMeasuredDimension 做需要的计算 */
    private boolean isCalculateing = false;
    /**
     * Holds the four padding values captured in the constructor as left, top, right and bottom
     * fields, not as a real rectangle; padding changed later is not picked up.
     */
    private Rect paddingRect;
    private int avatarWidth;
    private int avatarPadding;
    /**
     * Upper bound on drawn slots; setCanShowCount forces it to 4 for the square and free themes.
     */
    private int maxAvatarCount;
    /**
     * Side lengths of the big first avatar and the small second avatar in the free theme with
     * exactly two avatars.
     */
    private int freeAvatarTwoBigWidth;
    private int freeAvatarTwoSmallWidth;
    private int numTextSize;
    private int numTextColor;
    private int overflowColor;
    /**
     * Ring color drawn behind overlay avatars and behind the small second avatar of the free
     * theme.
     */
    private int sideColor;
    private int numTextStyle;

    public PacAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paddingRect = new Rect();
        mDests = new ArrayList<>();
        // Attributes are read by their position in the PacAvatarView styleable array; the defaults
        // given here apply when the layout omits an attribute.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.PacAvatarView);
        avatarShape = tArray.getInt(0, SHAPE_AVATAR_ROUND);
        theme = tArray.getInt(1, THEME_LINE);
        avatarPadding = (int) tArray.getDimension(8, 0);
        avatarWidth = (int) tArray.getDimension(5, ResourceUtils.getDimension(R.dimen.default_avatarHeight));
        freeAvatarTwoBigWidth = (int) tArray.getDimension(6, DeviceUtils.dpToPx(30));
        freeAvatarTwoSmallWidth = (int) tArray.getDimension(7, DeviceUtils.dpToPx(22));
        numTextSize = (int) tArray.getDimension(11, ResourceUtils.getDimension(R.dimen.txt_normal));
        numTextColor = tArray.getColor(12, 0xffffffff);
        sideColor = tArray.getColor(3, 0xffffffff);
        overflowColor = tArray.getColor(4, ResourceUtils.getColorResource(R.color.app_main_color));
        numTextStyle = tArray.getInt(13, TEXT_STYLE_NORMAL);
        // Must run after theme is read above, because setCanShowCount checks theme to force four
        // slots.
        setCanShowCount(tArray.getInt(9, Integer.MAX_VALUE));
        setGravity(tArray.getInt(2, GRAVITY_LEFT));
        // getResourceId gives -1 when the attribute is missing, which setDefaultAvatar treats as a
        // request for the built-in round default.
        setDefaultAvatar(tArray.getResourceId(10, -1));
        tArray.recycle();
        paddingRect.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // init runs after the attributes are read, because it applies numTextSize to the paint.
        init();
        //debug
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              // Logs the current rectangles and URL count; returning false leaves the long click
              // unconsumed.
              LogUtils.e(mDests + "====" + (mAvatarUrl == null ? 0 : mAvatarUrl.length));
                return false;
            }
        });

    }

    /**
     * avatar path take order
     *
     * @param gravity
     * @link {@link #GRAVITY_LEFT}  {@link #GRAVITY_RIGHT}
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * set avatar shape style
     *
     * @param shape {@link #SHAPE_AVATAR_SQUARE}
     * {@link #SHAPE_AVATAR_ROUND}
     */
    public void setAvatarShape(int shape) {
        avatarShape = shape;
    }

    /**
     * set avatar draw theme
     *
     * @link {@link #THEME_FREE}  {@link #THEME_LINE} {@link #THEME_TWO_LINE}
     * {@link #THEME_SQUARE}
     */
    public void setAvatarTheme(int theme) {
        // Like the other setters here, this does not request layout; the new theme takes effect at
        // the next calculatePosition, which onMeasure starts only after setAvatarUrl has zeroed
        // the stored size.
        this.theme = theme;
    }

    /**
     * @param height when {@link #theme} is {@link #THEME_SQUARE} it means avatar
     * size
     */
    public void setAvatarWidth(int height) {
        avatarWidth = height;
    }

    /**
     * when {@link #theme} not {@link #THEME_LINE} it means item :vertical or
     * horizontal padding
     */
    public void setAvatarPadding(int padding) {
        this.avatarPadding = padding;
    }

    /**
     * @param count demand show avatars max count
     */
    public void setCanShowCount(int count) {
        // The check uses the theme at the time of the call, so a later setAvatarTheme leaves the
        // cap unchanged unless this is called again; e.g. the square theme with a count of 9 still
        // yields 4.
        if (theme == THEME_SQUARE || theme == THEME_FREE) {
            maxAvatarCount = 4;
        } else {
            this.maxAvatarCount = count;
        }
    }

    /**
     * @param mBmpHashmap :bitmap cache
     */
    public void setAvatarCache(HashMap<String, SoftReference<Bitmap>> mBmpHashmap) {
        // Replaces the map set by init; onDraw reads this same map instance and a successful load
        // writes to it.
        this.mBmpHashmap = mBmpHashmap;
    }

    /**
     * @param mIsReverse if ==true load avatar by opposite order
     */
    public void isReverseAvatar(boolean mIsReverse) {
        this.mIsReverse = mIsReverse;
    }

    /**
     * @param defaultAvatarRes set avatar default avatar,when some avatar load failed,use default
     */
    public void setDefaultAvatar(int defaultAvatarRes) {
        // defaultAvatar is static, so each call replaces the fallback bitmap for every instance of
        // this view; values of zero or below, such as the -1 for a missing attribute, select
        // round_avatar_default.
        if (defaultAvatarRes > 0) {
            defaultAvatar = MyImageLoader.loadBitmapById(defaultAvatarRes);
        } else {
            defaultAvatar = MyImageLoader.loadBitmapById(R.drawable.round_avatar_default);
        }
    }

    /**
     * @param color set more than {@link #maxAvatarCount} num textcolor
     */
    public void setNumTextColor(int color) {
        numTextColor = color;
    }

    public void init() {
        // Fills the cache only when none was set, so calling init again keeps a map given through
        // setAvatarCache.
        if (mBmpHashmap == null) {
            mBmpHashmap = GlobalVariables.cantactsAvatarCache;
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centered alignment makes the x passed to drawText the middle of the number badge.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(numTextSize);
    }

    /**
     * @param avatarUrls set avatars pictures. when it set avatar view will relayout
     */
    public void setAvatarUrl(String[] avatarUrls) {
        mAvatarUrl = avatarUrls;
        // Clearing the request set lets URLs whose loads failed before be requested again.
        mRequestedUrls.clear();
        // A zero size is the signal onMeasure uses to start calculatePosition after this layout
        // request.
        viewWidth = viewHeight = 0;
        requestLayout();
    }

    public String[] getAvatarUrl() {
        return mAvatarUrl;
    }

    /**
     * compute avatar dest rect by avatarCount.if success send invalidate
     * AvatarView
     */
    private void calculatePosition() {
        final User myUser = GlobalVariables.getUser();
        // Returns early while a previous calculation runs, when no URLs are set, or when
        // GlobalVariables.getUser() gives null; the in-flight case is handled by the posted
        // callback below, which recomputes if the URLs changed.
        if (isCalculateing || mAvatarUrl == null || myUser == null) {
            return;
        }
        // Set before submitting, so onDraw skips drawing and repeated measures start no second
        // task until the posted callback clears it.
        isCalculateing = true;
        // Captures the array so the callback can tell whether setAvatarUrl replaced it in the
        // meantime.
        final String[] urls = mAvatarUrl;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // works on the URLs of this call and a list of its own, which post() below hands to the UI thread
                final String[] mAvatarUrl = urls;
                int avatarCount = 0;
                // Caps the slot count; e.g. 7 URLs with a cap of 5 give 5 rectangles, and onDraw
                // later puts the overflow badge on the last one.
                if (mAvatarUrl.length > maxAvatarCount) {
                    avatarCount = maxAvatarCount;
                } else {
                    avatarCount = mAvatarUrl.length;

                }
                final List<Rect> mDests = new ArrayList<>();
                if (avatarCount > 0) {
                    switch (theme) {

                        // 拉线
                        case THEME_LINE:
                        case THEME_OVERLAY:
                            // gravity 0 avatar pack in left ,1 in right
                            if (gravity == 1) {
                                // Right packing fills from the right edge and inserts each
                                // rectangle at the front, so the list runs left to right; e.g.
                                // viewWidth 200, avatarWidth 40, padding 5 and 3 avatars give x
                                // values of 160, 115 and 70, stored as 70, 115, 160. The view's
                                // own padding is not added on this side.
                                for (int n = 0; n < avatarCount; n++) {
                                    int x = viewWidth - (n + 1) * avatarWidth - avatarPadding * n;
                                    mDests.add(0, new Rect(x, 0, x + avatarWidth, avatarWidth));
                                }

                            } else {
                                // Left packing steps by avatarWidth plus padding from the left
                                // padding; with left padding 10, width 40 and padding 5 the
                                // rectangles start at 10, 55 and 100. Every rectangle here has top
                                // 0 and height avatarWidth.
                                for (int n = 0; n < avatarCount; n++) {
                                    mDests.add(new Rect((avatarWidth + avatarPadding) * n + paddingRect.left, 0,
                                            avatarWidth * (n + 1) + avatarPadding * n + paddingRect.left, avatarWidth));
                                }
                            }
                            break;

                        // 模版 ：没有头像时居中显示
                        case THEME_TWO_LINE:
                            // Centers one or two rows of equal squares in the measured area;
                            // counts of 8 and above take the default branch, which lays out
                            // exactly eight.
                            switch (avatarCount) {
                                case 1:
                                    // One avatar takes a square as tall as the view, centered
                                    // horizontally.
                                    int left = (viewWidth - viewHeight) / 2;
                                    mDests.add(new Rect(left, 0, viewWidth - left, viewHeight));
                                    break;
                                case 2:
                                    // Two avatars use a fixed 50dp size, and the value is written
                                    // to the avatarWidth field, so later layouts and measures of
                                    // this view keep using 50dp.
                                    avatarWidth = DeviceUtils.dpToPx(50);
                                    left = (viewWidth - avatarWidth * 2 - avatarPadding) / 2;
                                    int top = (viewHeight - avatarWidth) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                                case 3:
                                    // Three avatars: one centered on top and two centered below;
                                    // e.g. a 100 by 100 view with width 40 and padding 4 puts the
                                    // top one at (30, 8) and the lower ones at (8, 52) and (52,
                                    // 52).
                                    left = (viewWidth - avatarWidth) / 2;
                                    top = (viewHeight - avatarWidth * 2 - avatarPadding) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = (viewWidth - avatarWidth * 2 - avatarPadding) / 2;
                                    top = top + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarPadding + avatarWidth;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                                case 4:
                                    left = (viewWidth - avatarWidth * 2 - avatarPadding) / 2;
                                    top = (viewHeight - avatarWidth * 2 - avatarPadding) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = (viewWidth - avatarWidth * 2 - avatarPadding) / 2;
                                    top = top + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                                case 5:
                                    // Five avatars: two on top and three below, each row centered
                                    // on its own total width.
                                    left = (viewWidth - avatarWidth * 2 - avatarPadding) / 2;
                                    top = (viewHeight - avatarWidth * 2 - avatarPadding) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = (viewWidth - (avatarWidth * 3 + avatarPadding * 2)) / 2;
                                    top = top + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                                case 6:
                                    left = (viewWidth - (avatarWidth * 3 + avatarPadding * 2)) / 2;
                                    top = (viewHeight - avatarWidth * 2 - avatarPadding) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    top = top + avatarWidth + avatarPadding;
                                    left = (viewWidth - (avatarWidth * 3 + avatarPadding * 2)) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                                case 7:
                                    // Seven avatars: three on top and four below, each row
                                    // centered on its own total width.
                                    left = (viewWidth - (avatarWidth * 3 + avatarPadding * 2)) / 2;
                                    top = (viewHeight - avatarWidth * 2 - avatarPadding) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = (viewWidth - (avatarWidth * 4 + avatarPadding * 3)) / 2;
                                    top = top + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                                default:
                                    left = (viewWidth - (avatarWidth * 4 + avatarPadding * 3)) / 2;
                                    top = (viewHeight - avatarWidth * 2 - avatarPadding) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    top = top + avatarWidth + avatarPadding;
                                    left = (viewWidth - (avatarWidth * 4 + avatarPadding * 3)) / 2;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    left = left + avatarWidth + avatarPadding;
                                    mDests.add(new Rect(left, top, left + avatarWidth, top + avatarWidth));
                                    break;
                            }
                            break;

                        // 按四等分区域铺满控件
                        case THEME_SQUARE:
                            // Splits the whole view into halves or quarters instead of using
                            // avatarWidth; three avatars take the top-left and bottom-left
                            // quarters and the full right half.
                            switch (avatarCount) {
                                case 1:
                                    mDests.add(new Rect(0, 0, viewWidth, viewHeight));
                                    break;
                                case 2:
                                    mDests.add(new Rect(0, 0, viewWidth / 2, viewHeight));
                                    mDests.add(new Rect(viewWidth / 2, 0, viewWidth, viewHeight));
                                    break;
                                case 3:
                                    mDests.add(new Rect(0, 0, viewWidth / 2, viewHeight / 2));
                                    mDests.add(new Rect(0, viewHeight / 2, viewWidth / 2, viewHeight));
                                    mDests.add(new Rect(viewWidth / 2, 0, viewWidth, viewHeight));
                                    break;
                                default:
                                    mDests.add(new Rect(0, 0, viewWidth / 2, viewHeight / 2));
                                    mDests.add(new Rect(0, viewHeight / 2, viewWidth / 2, viewHeight));
                                    mDests.add(new Rect(viewWidth / 2, 0, viewWidth, viewHeight / 2));
                                    mDests.add(new Rect(viewWidth / 2, viewHeight / 2, viewWidth, viewHeight));
                                    break;
                            }
                            break;

                        case THEME_FREE:
                            switch (avatarCount) {
                                case 1:
                                    // A single avatar fills the area of a two by two block
                                    // including one gap.
                                    mDests.add(new Rect(0, 0, avatarWidth * 2 + avatarPadding, avatarWidth * 2 + avatarPadding));
                                    break;
                                // 两个头像时，第一个大头像，第二个小头像
                                case 2:
                                    mDests.add(new Rect(0, 0, freeAvatarTwoBigWidth, freeAvatarTwoBigWidth));
                                    // Both coordinates of the small avatar come from viewWidth,
                                    // placing it in the bottom-right corner of a viewWidth square.
                                    mDests.add(new Rect(viewWidth - freeAvatarTwoSmallWidth, viewWidth - freeAvatarTwoSmallWidth, viewWidth, viewWidth));
                                    // When the first URL is the current user's picture, reverse
                                    // order puts that URL into the small second slot and the other
                                    // URL into the big first slot.
                                    if (mAvatarUrl[0] != null && myUser != null && (mAvatarUrl[0].equals(myUser.getSmall_Profile_picture()) || mAvatarUrl[0].equals(myUser.getProfile_picture()))) {
                                        mIsReverse = true;
                                    }
                                    break;
                                // 三个头像时，第一个头像在上面居中显示，剩下两个在下面排列
                                case 3:
                                    int tmpX = (viewWidth - avatarWidth) / 2;
                                    mDests.add(new Rect(tmpX, 0, tmpX + avatarWidth, avatarWidth));
                                    mDests.add(new Rect(0, viewHeight - avatarWidth, avatarWidth, viewHeight));
                                    mDests.add(new Rect(viewWidth - avatarWidth, viewHeight - avatarWidth, viewWidth, viewHeight));
                                    break;
                                // 四个角各一个
                                default:
                                    mDests.add(new Rect(0, 0, avatarWidth, avatarWidth));
                                    mDests.add(new Rect(viewWidth - avatarWidth, 0, viewWidth, avatarWidth));
                                    mDests.add(new Rect(0, viewHeight - avatarWidth, avatarWidth, viewHeight));
                                    mDests.add(new Rect(viewWidth - avatarWidth, viewHeight - avatarWidth, viewWidth, viewHeight));
                                    break;
                            }
                            break;

                        case THEME_MULTI:
                            int itemCountPerRow;
                            // 计算每行呈现item数
                            for (itemCountPerRow = 1; itemCountPerRow < mAvatarUrl.length; itemCountPerRow++) {
                                int tmpWidth = avatarWidth * (itemCountPerRow + 1) + itemCountPerRow * avatarPadding;
                                if (tmpWidth > viewWidth) {
                                    break;
                                }
                            }
                            int x = 0, y = 0, rowNum;
                            // Builds a rectangle for every URL regardless of the cap, though
                            // onDraw still stops at maxAvatarCount; e.g. index 5 at 4 per row with
                            // width 40 and padding 10 lands in column 1, row 1, at (50, 50).
                            for (int i = 0; i < mAvatarUrl.length; i++) {
                                rowNum = i / itemCountPerRow;
                                x = i % itemCountPerRow;
                                x = x * (avatarWidth + avatarPadding);
                                y = rowNum * (avatarWidth + avatarPadding);
                                mDests.add(new Rect(x, y, x + avatarWidth, y + avatarWidth));
                            }
                            break;

                        default:
                            break;
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Swapping in the whole finished list on the UI thread keeps onDraw and
                        // onTouchEvent from seeing a half-filled list.
                        PacAvatarView.this.mDests = mDests;
                        // Cleared before the recheck so the nested calculatePosition call is not
                        // rejected by its own guard.
                        isCalculateing = false;
                        if (urls != PacAvatarView.this.mAvatarUrl && viewWidth > 0 && viewHeight > 0) {
                            // other URLs were set and measured meanwhile
                            calculatePosition();
                        }
                        invalidate();
                    }
                });
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculation starts only when the stored size was unset before this pass, so ordinary
        // remeasures with the same URLs reuse the existing rectangles.
        boolean isNeedToCalculate = false;
        // 测量模式
        int wantWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int wantHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 父控件允许的大小
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (viewHeight < 1 || viewWidth < 1) {
            isNeedToCalculate = true;
        }
        if (wantWidthMode == MeasureSpec.EXACTLY) {
            viewWidth = parentWidthSize;
        } else if (wantWidthMode == MeasureSpec.AT_MOST) {
            // AT_MOST uses the content width derived from the URLs and theme; the result is not
            // clamped to parentWidthSize.
            viewWidth = measureViewWidth(parentWidthSize);
        } else if (wantWidthMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = parentWidthSize;
        }
        if (wantHeightMode == MeasureSpec.EXACTLY) {
            viewHeight = parentHeightSize;
        } else if (wantHeightMode == MeasureSpec.AT_MOST || theme == THEME_MULTI) {
            viewHeight = measureViewHeight(parentHeightSize);
        } else if (wantHeightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = parentHeightSize;
        }
        // Falls back to one avatar height when no branch gave a positive height, e.g. the multi
        // theme with no URLs.
        if (viewHeight < 1) {
            viewHeight = avatarWidth;
        }
        setMeasuredDimension(viewWidth, viewHeight);
        // A zero width, e.g. AT_MOST with no URLs, skips calculation, and the stored zero makes
        // the next measure try again.
        if (isNeedToCalculate && viewHeight > 0 && viewWidth > 0) {
            calculatePosition();
        }
    }

    /**
     * calculate AvatarView width when parent need AT_MOST .
     *
     * @param parentWidth parent max acceptable width
     * @return AvatarView desired width
     */
    private int measureViewWidth(int parentWidth) {
        int width = 0;
        if (mAvatarUrl != null && mAvatarUrl.length > 0) {
            int avatarCount = mAvatarUrl.length;
            if (mAvatarUrl.length > maxAvatarCount) {
                avatarCount = maxAvatarCount;
            }
            switch (theme) {
                case THEME_TWO_LINE:
                case THEME_SQUARE:
                    // The two-row themes need half the slots per row: counts below 5 count as 4,
                    // giving 2 columns, and odd counts round up, so 7 becomes 8 and 4 columns;
                    // with width 40 and padding 4, 2 columns give 84 plus horizontal padding.
                    if (avatarCount < 5) {
                        avatarCount = 4;
                    } else if (avatarCount % 2 == 1) {
                        avatarCount++;
                    }
                    avatarCount /= 2;
                    width = avatarCount * avatarWidth + avatarPadding * (avatarCount - 1) + paddingRect.left + paddingRect.right;
                    break;
                case THEME_LINE:
                case THEME_OVERLAY:
                    width = avatarCount * avatarWidth + avatarPadding * (avatarCount - 1) + paddingRect.left + paddingRect.right;
                    break;
                case THEME_FREE:
                    // The free theme reports a fixed 40dp width whatever the URL count.
                    width = DeviceUtils.dpToPx(40);
                    break;
                case THEME_MULTI:
                    // The multi theme takes all the width offered; rows are then fitted to it.
                    width = parentWidth;
                    break;
                default:
                    break;
            }
        }
        return width;
    }

    /**
     * calculate AvatarView height when parent need AT_MOST .
     *
     * @param parentHeight parent max acceptable height
     * @return AvatarView desired height
     */
    private int measureViewHeight(int parentHeight) {
        int height = 0;
        switch (theme) {
            case THEME_LINE:
            case THEME_OVERLAY:
                height = avatarWidth + paddingRect.top + paddingRect.bottom;
                break;
            case THEME_TWO_LINE:
            case THEME_SQUARE:
            case THEME_FREE:
                // The two-row and free themes report two avatar heights plus one gap and vertical
                // padding.
                height = 2 * avatarWidth + avatarPadding + paddingRect.top + paddingRect.bottom;
                break;
            case THEME_MULTI:
                if (mAvatarUrl != null && mAvatarUrl.length > 0) {
                    int itemCountPerRow;
                    // 计算每行呈现item数
                    for (itemCountPerRow = 1; itemCountPerRow < mAvatarUrl.length; itemCountPerRow++) {
                        int tmpWidth = avatarWidth * (itemCountPerRow + 1) + itemCountPerRow * avatarPadding;
                        if (tmpWidth > viewWidth) {
                            break;
                        }
                    }
                    int rowCount;
                    if (mAvatarUrl.length % itemCountPerRow == 0) {
                        rowCount = mAvatarUrl.length / itemCountPerRow;
                    } else {
                        rowCount = mAvatarUrl.length / itemCountPerRow + 1;
                    }
                    height = avatarWidth * rowCount + (rowCount - 1) * avatarPadding;
                }
                break;
            default:
                break;
        }
        return height;
    }

    private Bitmap getBitmapFromCache(String url) {
        // Same key scheme as onSuccess uses when writing, so changing the shape after loading
        // misses the stored entries and triggers new loads.
        url = avatarShape == SHAPE_AVATAR_ROUND ? ("ROUND_" + url) : url;
        SoftReference<Bitmap> sBmp = mBmpHashmap.get(url);
        // A cleared soft reference or a recycled bitmap counts as a miss, so onDraw shows the
        // default and requests the URL again.
        if ((sBmp != null) && (sBmp.get() != null) && (!sBmp.get().isRecycled())) {
            return sBmp.get();
        } else {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while rectangles are being calculated, so the view stays blank between
        // setAvatarUrl and the posted result.
        if (isCalculateing || mAvatarUrl == null || mAvatarUrl.length <= 0) {
            return;
        }
        Bitmap tmpBmp;
        Rect dst;
        // index counts slots and n counts URLs; in reverse, slot 0 takes the last URL. The loop
        // stops at the first of: URLs used up, the cap reached, or rectangles used up.
        int n = mIsReverse ? mAvatarUrl.length - 1 : 0;
        for (int index = 0; n > -1 && n < mAvatarUrl.length && index < maxAvatarCount && index < mDests.size(); index++) {
            String photoUrl = mAvatarUrl[n];
            if (!TextUtils.isEmpty(photoUrl)) {
                // With no cache map, non-empty URLs draw nothing, not even the default bitmap.
                if (mBmpHashmap != null) {
                    dst = mDests.get(index);
                    // The ring is drawn first so the bitmap covers its middle and leaves a 2dp
                    // border; && binds tighter than ||, so every overlay slot gets a ring, while
                    // the free theme rings only the second of exactly two avatars.
                    if (theme == THEME_FREE && mAvatarUrl.length == 2 && index == 1 || THEME_OVERLAY == theme) {
                        mPaint.setColor(sideColor);
                        canvas.drawCircle(dst.centerX(), dst.centerY(), dst.width() / 2 + DeviceUtils.dpToPx(2), mPaint);
                    }
                    boolean drawed = false;
                    tmpBmp = getBitmapFromCache(photoUrl);
                    if (tmpBmp != null) {
                        drawBitmap(canvas, tmpBmp, dst);
                        drawed = true;
                    }
                    if (!drawed) {
                        // 画一个默认bmp
                        drawBitmap(canvas, defaultAvatar, dst);
                        // 重新下载图片
                        reloadBitmap(photoUrl);
                    }
                }
            } else {
                // An empty URL gets the default bitmap and no load request.
                canvas.drawBitmap(defaultAvatar, null, mDests.get(index), null);
            }
            if (mIsReverse) {
                n--;
            } else {
                n++;
            }
        }
        // The badge count includes the slot it covers: in the line theme, 7 URLs with a cap of 5
        // show 3 on the fifth rectangle.
        if (mAvatarUrl.length > maxAvatarCount && !mDests.isEmpty()) {
            dst = mDests.get(mDests.size() - 1);
            if (THEME_OVERLAY == theme) {
                mPaint.setColor(sideColor);
                canvas.drawCircle(dst.centerX(), dst.centerY(), dst.width() / 2 + DeviceUtils.dpToPx(2), mPaint);
            }
            drawDarkNum(canvas, dst, "" + (mAvatarUrl.length - maxAvatarCount + 1));
        }
    }

    private void drawBitmap(Canvas canvas, Bitmap bmp, Rect dst) {
        if (theme == THEME_SQUARE) {
            // Only the square theme crops, and only when the slot is wider than the bitmap: it
            // takes a centered strip with the slot's aspect ratio. E.g. a 100x50 bitmap in a
            // 120x100 slot gives scale 2, left 20 and a 60-wide source strip from 20 to 80.
            if (dst.width() > bmp.getWidth()) {
                float w = (float) dst.height() / (float) bmp.getHeight();
                float ww = bmp.getWidth() * w;
                ww = (ww - dst.width()) / 2;
                ww = ww / w;
                int left = (int) ww;
                ww = dst.width() / w;
                canvas.drawBitmap(bmp, new Rect(left, 0, left + (int) ww, bmp.getHeight()), dst, null);
            } else {
                canvas.drawBitmap(bmp, null, dst, null);
            }
        } else {
            canvas.drawBitmap(bmp, null, dst, null);
        }
    }

    private void reloadBitmap(String url) {
        // add returns false for a URL already in the set, so there is at most one request per URL
        // until a success removes it or setAvatarUrl clears the set.
        if (!TextUtils.isEmpty(url) && mRequestedUrls.add(url)) {
            // The result arrives through metroViewImageLoadingListener rather than through a
            // target view, which is passed as null.
            MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), url, null, true, 
            		avatarShape == SHAPE_AVATAR_ROUND ? Float.MAX_VALUE : 0, 0, metroViewImageLoadingListener);
        }
    }

    private void drawDarkNum(Canvas canvas, Rect dst, String count) {
        // cx is half the width and serves as both the horizontal and the vertical offset, so the
        // circle is centered on a square slot; an odd width such as 41 gives radius 21.5 instead
        // of 20.5.
        float cx = dst.width() / 2.0f;
        int dr = dst.width() % 2;
        mPaint.setTextSize(numTextSize);
        if (avatarShape == SHAPE_AVATAR_ROUND) {
            mPaint.setColor(overflowColor);
            canvas.drawCircle(dst.left + cx, dst.top + cx, dr == 0 ? cx : 1 + cx, mPaint);
        } else {
            // Square avatars get the bg_transparent_black color over the whole slot instead of a
            // circle.
            mPaint.setColor(ResourceUtils.getColorResource(R.color.bg_transparent_black));
            canvas.drawRect(dst.left, dst.top, dst.right, dst.bottom, mPaint);
        }
        mPaint.setColor(numTextColor);
        // The bold typeface stays on the shared paint after this call.
        if (numTextStyle == TEXT_STYLE_BOLD) {
            mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        Rect textBounds = new Rect();
        mPaint.getTextBounds(count, 0, count.length(), textBounds);
        // drawText takes a baseline, so subtracting the text bounds' center from the slot's center
        // places the text's visual middle on the slot's middle.
        canvas.drawText(count, dst.left + cx, dst.centerY() - textBounds.exactCenterY(), mPaint);
    }

    public void setOnTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * When false, onTouchEvent returns false before reaching super, so the view also skips
     * standard click and long-click handling.
     */
    boolean touchable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return false;

        // Only ACTION_UP is examined, and only its x, so in the two-row themes a tap reports
        // whichever slot with a matching x range comes last in the list.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                float x = event.getX();
                // Scans from the end, and the first rectangle whose range (left, right] holds x
                // wins; n is the slot index, which differs from the URL index when mIsReverse is
                // set.
                for (int n = mDests.size() - 1; n >= 0; n--) {
                    if (x > mDests.get(n).left && x <= mDests.get(n).right) {
                        listener.onPacAvatarClick(n);
                        break;
                    }
                }
            }
        }
        // super still runs after the slot callback, so standard click handling continues.
        return super.onTouchEvent(event);
    }

    public interface PacAvatarClickListener {
        /**
         * pac avatar item onclick.
         *
         * @param n as the avatar number
         */
        void onPacAvatarClick(int n);
    }

    private PacAvatarClickListener listener;

    /**
     * @param l you can getAvatarUrl() when it clicked.
     */
    public void setOnClickListener(PacAvatarClickListener l) {
        // This overload takes a PacAvatarClickListener and only sets the slot listener; View's own
        // click listener is left as it was.
        setOnAvatarItemClickListener(l);
    }

    public void setOnAvatarItemClickListener(PacAvatarClickListener l) {
        listener = l;
    }

    /**
     * One listener serves every load this view starts; callbacks identify the image only by its
     * URL.
     */
    private ImageLoadListener metroViewImageLoadingListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap image,String url) {
            // Removing the URL lets a later cache miss, e.g. after the soft reference is cleared,
            // request it again.
            mRequestedUrls.remove(url);

            if (mBmpHashmap != null) {
                String key = url;
                // Same prefix getBitmapFromCache reads, chosen by the shape at the time the load
                // finishes.
                if (avatarShape == SHAPE_AVATAR_ROUND) {
                    key = "ROUND_" + key;
                }
                mBmpHashmap.put(key, new SoftReference<>(image));
            }
            // The redraw picks the new bitmap up from the map.
            invalidate();
        }

        @Override
        public void onFailed(Exception e ,Object... args) {
            // The failed URL stays in mRequestedUrls, so it is not requested again until
            // setAvatarUrl clears the set; the redraw keeps showing the default bitmap.
            invalidate();
        }
    };
}
