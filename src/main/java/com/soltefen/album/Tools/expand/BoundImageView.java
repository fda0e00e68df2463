/*
 * Draws overlays on an ImageView inside the rectangle the image actually occupies after its matrix
 * is applied. When selected, it draws a white border and a half-transparent caption strip with
 * text cut to one line, and fades its alpha up to 1. When not selected, it sets alpha to 0.5. In
 * multi-select mode it also draws a checked or unchecked icon near the top right, loaded through
 * MyImageLoader and cached in soft references. Setters store state and invalidate so onDraw
 * repaints from the fields.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.lang.ref.SoftReference;

public class BoundImageView extends ImageView {
    /**
     * Pixel sizes are computed once, when the class loads, from dp values.
     */
    private static final int BOUND_WIDTH = (int) DeviceUtils.dpToPx(1);//边框宽度
    private static final int TEXT_BG_HEIGHT = (int) DeviceUtils.dpToPx(25);//text背景高度
    private static final int TEXT_PADDING = (int) DeviceUtils.dpToPx(5);//text x轴padding
    private static final int TEXT_SIEZ = (int) DeviceUtils.dpToPx(13);//text 大小
    private static final int CHECKBOX_RIGHT_MARGIN = (int) DeviceUtils.dpToPx(35);//checkbox preview right_margin
    private static final int CHECKBOX_TOP_MARGIN = (int) DeviceUtils.dpToPx(5);//checkbox preview top_margin
    private String content;
    private Paint mPaint;
    private Rect photoRect;
    boolean isSelected;
    boolean isMulitSelectMode;//是否多选模式，默认false
    boolean isChecked;//多选模式下，是否选中，默认false
    /**
     * Set by recountContent and cleared by setContent, so truncation runs once per new text.
     */
    private boolean isReCountContent;//text是否重新计算过了，若计算过则不再重新计算
    private SoftReference<Bitmap> checkIcon;
    private SoftReference<Bitmap> unCheckIcon;
    BoundImageViewListener listener;

    public interface BoundImageViewListener {
        void onBoundImageCheckboxClick(boolean isCheck);
    }

    public BoundImageView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public BoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setContent(String text) {
        isReCountContent = false;
        this.content = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // Android matrix values hold scale at indices 0 and 4 and translation at 2 and 5. For
        // example, a 100x50 drawable with scale 2 and translation (10, 20) gives the rectangle
        // 10,20,210,120.
        float values[] = new float[9];
        getImageMatrix().getValues(values);
        float transX = values[2];
        float transY = values[5];
        float scaleX= values[0];
        float scaleY= values[4];
        if (drawable != null) {
            photoRect = new Rect();
            int left = (int) (transX + drawable.getBounds().left);
            int top = (int) (transY + drawable.getBounds().top);
            int right = (int) (left + drawable.getBounds().width() * scaleX);
            int bottom = (int) (top + drawable.getBounds().height() * scaleY);
            photoRect.set(left, top, right, bottom);
        } else {
            // With no drawable, the clip bounds are shrunk by one pixel on the right and bottom so
            // the stroked border stays inside the view.
            photoRect = canvas.getClipBounds();
            --photoRect.bottom;
            --photoRect.right;
        }
        if (isSelected) {
            //文字
            if (!TextUtils.isEmpty(content)) {
                Rect textBGRect = new Rect();
                // Caption strip spans the image width along its bottom edge, TEXT_BG_HEIGHT tall.
                textBGRect.set(photoRect.left, photoRect.bottom - TEXT_BG_HEIGHT, photoRect.right, photoRect.bottom);
                mPaint.setColor(ResourceUtils.getColorResource(R.color.bg_black_50));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(textBGRect, mPaint);
                Rect textBounds = new Rect();
                mPaint.getTextBounds(content, 0, content.length(), textBounds);
                mPaint.setColor(Color.WHITE);
                // Baseline is the strip's vertical center minus the text bounds' exact center,
                // plus 2 dp, which centres the glyphs in the strip.
                canvas.drawText(recountContent(content, textBGRect), photoRect.left + TEXT_PADDING, textBGRect.centerY() - textBounds.exactCenterY() + DeviceUtils.dpToPx(2), mPaint);
            }
            //边框
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(BOUND_WIDTH);
            canvas.drawRect(photoRect, mPaint);
            float currentAlpha = getAlpha();
            // Raises alpha by 0.2 and redraws 50 ms later until it reaches 1; from the unselected
            // 0.5 that takes three frames: 0.7, 0.9, then 1.0.
            if (currentAlpha < 1) {
                float toAlpha = currentAlpha + 0.2f;
                if (toAlpha > 1)
                    toAlpha = 1;
                setAlpha(toAlpha);
                postInvalidateDelayed(50);//使这一帧为透明，下一帧为此帧透明度+0.2，从而达到淡入效果
            }
        } else {
            // Runs on every unselected draw, so the view stays at half opacity until selected.
            setAlpha(0.5f);
        }

        //多选模式下，checkBox
        if (isMulitSelectMode) {
            Bitmap checkedBmp = getCheckIcon(isChecked);
            // Icon's left edge sits 35 dp inside the right edge of the image rectangle and 5 dp
            // below its top.
            canvas.drawBitmap(checkedBmp, photoRect.right - CHECKBOX_RIGHT_MARGIN, photoRect.top + DeviceUtils.dpToPx(5), mPaint);
        }
    }

    /**
     * Checked and unchecked icons are cached separately. A cached bitmap is returned only while
     * its soft reference still holds it and it is not recycled; otherwise the icon is reloaded and
     * the reference replaced.
     */
    private Bitmap getCheckIcon(boolean isChecked) {
        Bitmap result;
        if (isChecked) {
            if (checkIcon != null) {
                result = checkIcon.get();
                if (result != null && !result.isRecycled()) {
                    return result;
                }
            }
            result = MyImageLoader.loadBitmapById(R.mipmap.btn_icon_selected);
            checkIcon = new SoftReference<>(result);
        } else {
            if (unCheckIcon != null) {
                result = unCheckIcon.get();
                if (result != null && !result.isRecycled()) {
                    return result;
                }
            }
            result = MyImageLoader.loadBitmapById(R.mipmap.btn_icon_unselect1);
            unCheckIcon = new SoftReference<>(result);
        }
        return result;
    }

    /**
     * 若一行放不下，将截取文字
     */
    public String recountContent(String content1, Rect bounds) {
        if (isReCountContent) {
            return this.content;
        }
        isReCountContent = true;
        mPaint.setTextSize(TEXT_SIEZ);
        float textTotalWidth = mPaint.measureText(content1);
        if (textTotalWidth > bounds.width() - TEXT_PADDING * 2) {
            // The cast truncates the width before dividing, and a wider-than-available text always
            // gives a row of at least 1.
            int row = (int) textTotalWidth / (bounds.width() - TEXT_PADDING * 2);
            if (row > 0) {
                int endIndex = content1.length() / (row + 1);
                if (endIndex > 2) endIndex -= 3;
                content1 = content1.substring(0, endIndex) + "...";
            }
        }
        return this.content = content1;
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps selection in this field without calling the superclass, so onDraw's state comes
        // only from here.
        isSelected = selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setMulitSelectMode(boolean isMulitSelectMode) {
        this.isMulitSelectMode = isMulitSelectMode;
        invalidate();
    }

    public boolean isMulitSelectMode() {
        return isMulitSelectMode;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // Redraws only in multi-select mode, the only mode that draws the checkbox.
        if (isMulitSelectMode)
            invalidate();
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Flips the checked state, redraws through setChecked, and reports the new state to the
     * listener if one is set.
     */
    private void clickCheckBox() {
        isChecked = !isChecked;
        setChecked(isChecked);
        if (listener != null)
            listener.onBoundImageCheckboxClick(isChecked);
    }

    public void setBoundImageViewListener(BoundImageViewListener l) {
        listener = l;
    }
}
