/*
 * Draws a horizontal row of avatars for a list of MomentComments or User items, optionally with a
 * small like icon on each, and ends the row with a pill-shaped badge counting the items that did
 * not fit. Bitmaps come from a shared cache of soft references keyed by URL. On a cache miss,
 * onDraw paints a default bitmap and starts a Glide load; the load listener stores the result in
 * the cache and invalidates the view, so a later draw picks it up. onDraw records how many avatars
 * it drew, and onTouchEvent uses that count to turn a tap position back into an index in the
 * caller's unreversed list.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltefen.album.Presenter.common.EmoHelperKt;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.User;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PacLikesView extends View {
    private static final int LIKE_ICON_WIDTH = DeviceUtils.dpToPx(16);
    /**
     * Decoded once when the class loads and shared by every instance; drawn in place of any avatar
     * whose bitmap is not yet in the cache.
     */
    private static Bitmap defaultAvatar = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.image_head_default);

    private static Bitmap defaultLike = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.image_emo_like_small);
    public final static int SHAPE_AVATAR_ROUND = 0;
    public final static int SHAPE_AVATAR_SQUARE = 1;
    private int AVATAR_WIDTH;
    private int DIVIDER_WIDTH;
    private int MORE_TEXT_SIZE;
    private int MORE_TEXT_COLOR;
    private int MORE_BG_COLOR;
    private List<?> mData;
    private Paint mPaint;
    private boolean isShowLikeIcon = true;
    private int avatarShape = SHAPE_AVATAR_ROUND;
    /**
     * The cache is a global map, so bitmaps stored here are seen by other users of it, and soft
     * references let the garbage collector drop them, after which the default is drawn and a new
     * load is requested.
     */
    private HashMap<String, SoftReference<Bitmap>> mBmpHashmap = GlobalVariables.cantactsAvatarCache;

    public PacLikesView(Context context) {
        super(context);
        init();
    }

    public PacLikesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position 0 to 5 of the styleable array; the one-argument
        // constructor skips this and leaves every size and colour at zero.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.PacLikesView);
        setAvatarWidth(tArray.getDimension(0, DeviceUtils.dpToPx(30)));
        setDividerWidth(tArray.getDimension(1, DeviceUtils.dpToPx(10)));
        setMoreTextSize(tArray.getDimension(2, DeviceUtils.dpToPx(14)));
        setMoreTextColor(tArray.getColor(3, Color.WHITE));
        setMoreBGColor(tArray.getColor(4, ResourceUtils.getColorResource(R.color.btn_lightGray_normal)));
        setShowLikeIcon(tArray.getBoolean(5, true));
        tArray.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void setAvatarWidth(float width) {
        AVATAR_WIDTH = (int) width;
    }

    private void setDividerWidth(float width) {
        DIVIDER_WIDTH = (int) width;
    }

    private void setMoreTextSize(float size) {
        MORE_TEXT_SIZE = (int) size;
    }

    private void setMoreTextColor(int color) {
        MORE_TEXT_COLOR = color;
    }

    private void setMoreBGColor(int color) {
        MORE_BG_COLOR = color;
    }

    private void setShowLikeIcon(boolean isShowLikeIcon) {
        this.isShowLikeIcon = isShowLikeIcon;
    }

    public void setData(List<?> data) {
        setData(data, null);
    }

    /**
     * The list is copied, so later changes to the caller's list do not show here; passing a null
     * maxCount keeps any count set by an earlier call.
     */
    public void setData(List<?> data, Integer maxCount) {
        // kept in reverse order so the newest entries are drawn first
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        Collections.reverse(mData);
        if (maxCount != null) {
            customMaxCount = maxCount;
        }
        invalidate();
    }

    /**
     * Written by onDraw and read by onTouchEvent, so tap mapping reflects the last completed draw
     * and sees 0 before the first one.
     */
    int drawAvatarCount;
    int maxCount = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Example: width 330, avatar 60 and divider 20 give slots of 80, so 330 / 80 = 4
            // slots.
            int canDrawAvatarCount = viewWidth / (AVATAR_WIDTH + DIVIDER_WIDTH);
            if (customMaxCount > -1) {
                maxCount = customMaxCount;
            } else {
                maxCount = mData.size();
            }
            // With 6 items and 4 slots, hasMore is true and one slot is given up to the badge, so
            // 3 avatars are drawn and the badge reads 6 - 3 = 3; with customMaxCount set, that
            // value replaces the item count in the badge.
            boolean hasMore = maxCount > canDrawAvatarCount;
            drawAvatarCount = hasMore ? canDrawAvatarCount - 1 : canDrawAvatarCount;
            Rect dst = null;
            // Bounded by the data size too, because drawAvatarCount can exceed the list when
            // customMaxCount is larger than it.
            for (int n = 0; n < drawAvatarCount && n < mData.size(); n++) {
                int left = n * (AVATAR_WIDTH + DIVIDER_WIDTH);
                int top = (viewHeight - AVATAR_WIDTH) / 2;
                int right = left + AVATAR_WIDTH;
                int bottom = top + AVATAR_WIDTH;
                dst = new Rect(left, top, right, bottom);
                Object data = mData.get(n);
                String avatarUrl = getUserProfileUrl(data);
                Bitmap tmpBmp = getBitmapFromCache(avatarUrl);
                // Every draw that misses requests the bitmap again until the listener fills the
                // cache.
                if (tmpBmp == null || tmpBmp.isRecycled()) {
                    drawBitmap(canvas, defaultAvatar, dst);
                    reloadBitmap(avatarUrl);
                } else {
                    drawBitmap(canvas, tmpBmp, dst);
                }
                if (isShowLikeIcon && data instanceof MomentComments) {
                    Bitmap likeBmp;
                    // The helper may return a ready Bitmap; any other result falls back to a cache
                    // lookup by the comment's emoticon URL.
                    final Object likeObj = EmoHelperKt.getLikeBmpOrUrlWithName(((MomentComments) data));
                    if (likeObj instanceof Bitmap) {
                        likeBmp = (Bitmap) likeObj;
                    } else {
                        String likeUrl = ((MomentComments) data).emoticon_url;
                        likeBmp = getBitmapFromCache(likeUrl);
                    }
                    if (likeBmp == null || likeBmp.isRecycled()) {
                        drawLikeIcon(canvas, defaultLike, dst);
                        reloadBitmap(((MomentComments) data).emoticon_url);
                    } else {
                        drawLikeIcon(canvas, likeBmp, dst);
                    }
                }
            }
            // dst stays null when no avatar was drawn, for example when only one slot fits and
            // hasMore leaves zero, so no badge is drawn either.
            if (hasMore && dst != null) {
                // The badge starts at drawAvatarCount slots from the left and stretches to the
                // view's right edge; a corner radius of half its height gives round ends.
                RectF rectF = new RectF(dst.right + DIVIDER_WIDTH, dst.top, viewWidth, dst.bottom);
                mPaint.setColor(MORE_BG_COLOR);
                canvas.drawRoundRect(rectF, rectF.height() / 2, rectF.height() / 2, mPaint);

                String count = "" + (maxCount - drawAvatarCount);
                Rect textBounds = new Rect();
                mPaint.setColor(MORE_TEXT_COLOR);
                mPaint.setTextSize(MORE_TEXT_SIZE);
                mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                mPaint.getTextBounds(count, 0, count.length(), textBounds);
                // Text bounds are measured from the baseline, so subtracting exactCenterY
                // (negative) lowers the baseline by half the text height and centres the digits
                // vertically.
                canvas.drawText(count, rectF.left + rectF.width() / 2 - textBounds.width() / 2, dst.centerY() - textBounds.exactCenterY(), mPaint);
            }
        }
    }

    private String getUserProfileUrl(Object data) {
        String url = null;
        if (data instanceof MomentComments) {
            url = ((MomentComments) data).getProfile_picture();
        } else if (data instanceof User) {
            url = ((User) data).getProfile_picture();
        }
        return url;
    }

    private void drawBitmap(Canvas canvas, Bitmap bmp, Rect dst) {
        canvas.drawBitmap(bmp, null, dst, null);
    }

    private void drawLikeIcon(Canvas canvas, Bitmap bmp, Rect dst) {
        // The icon is 16dp square, bottom-aligned with the avatar and centred 12dp right of the
        // avatar's centre; with a 30dp avatar it spans 19 to 35dp, overhanging 5dp into the
        // divider.
        int left = dst.centerX() + DeviceUtils.dpToPx(12) - LIKE_ICON_WIDTH / 2;
        int bottom = dst.bottom;
        int top = bottom - LIKE_ICON_WIDTH;
        int right = left + LIKE_ICON_WIDTH;
        Rect rect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(bmp, null, rect, null);
    }

    private void reloadBitmap(String url) {
        // Passes Float.MAX_VALUE for the round shape and 0 otherwise, the same shape check that
        // picks the ROUND_ cache key.
        MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(),
                url,
                null,
                true, avatarShape == SHAPE_AVATAR_ROUND ? Float.MAX_VALUE : 0,
                0,
                metroViewImageLoadingListener);
    }

    /**
     * One listener serves every load; the uri it receives picks the cache entry, and invalidate
     * triggers the redraw that finds it.
     */
    private ImageLoadListener metroViewImageLoadingListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap bitmap, String uri) {
            if (mBmpHashmap != null) {
                String key = uri;
                if (avatarShape == SHAPE_AVATAR_ROUND) {
                    key = "ROUND_" + uri;
                }
                mBmpHashmap.put(key, new SoftReference<>(bitmap));
            }
            invalidate();
        }

        @Override
        public void onFailed(Exception e, Object... obj) {
        }
    };

    private Bitmap getBitmapFromCache(String url) {
        // round bitmaps are cached under their own key
        String key = url;
        if (avatarShape == SHAPE_AVATAR_ROUND) {
            key = "ROUND_" + url;
        }
        SoftReference<Bitmap> sBmp = mBmpHashmap.get(key);
        // A cleared soft reference or a recycled bitmap counts as a miss and yields null.
        return sBmp == null || sBmp.get() == null || sBmp.get().isRecycled() ? null : sBmp.get();
    }
    int customMaxCount = -1;

    public void setOnTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    boolean touchable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            // Returning false leaves the event unconsumed, so it passes to the parent.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float x = event.getX();
            // Example with slots of 80: a tap at x = 170 gives slot 2.
            int index = (int) (x / (AVATAR_WIDTH + DIVIDER_WIDTH));
            // Taps on the badge fall at slot drawAvatarCount or beyond and, like taps past the
            // data, report -1.
            if (mData != null && index <= (drawAvatarCount < mData.size() ? drawAvatarCount - 1 : drawAvatarCount) && index < mData.size()) {
                // map the tapped slot back to the position in the original, unreversed list
                int revertIndex = Math.min(drawAvatarCount, mData.size()) - index - 1;
                if (drawAvatarCount < mData.size()) {
                    // Example: 5 items with 3 drawn; slot 1 holds reversed entry 1, which is
                    // original index 5 - 1 - 1 = 3.
                    revertIndex = mData.size() - index - 1;
                }
                listener.onLikesViewClick(revertIndex);
            } else {
                listener.onLikesViewClick(-1);
            }
        }
        // Consuming ACTION_DOWN by returning true is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    LikesViewListener listener;

    public void setOnLikesViewListener(LikesViewListener l) {
        listener = l;
    }

    public interface LikesViewListener {
        void onLikesViewClick(int viewIndex);
    }
}
