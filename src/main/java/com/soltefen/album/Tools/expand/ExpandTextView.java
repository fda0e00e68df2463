/*
 * A custom view that wraps a string with StaticLayout across the screen width minus the view's
 * horizontal margins. When the text runs past min_lines and the view is not expanded, the layout
 * is rebuilt from only the text up to the end of the last allowed line. setContent and expand both
 * build the layout, onMeasure sizes the view to that layout's height, and onDraw paints it. Both
 * builders cast getLayoutParams() to MarginLayoutParams, so the view needs such params before
 * either is called.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.album.Tools.util.DeviceUtils;

/**
 * 截取前几行文字显示，其余显示...
 */

public class ExpandTextView extends View {
    private static final int TEXT_SIZE = (int) DeviceUtils.dpToPx(14);
    private String content;
    private TextPaint mPaint;
    private StaticLayout staticLayout;
    private boolean isExpand;
    private boolean hasMore;
    /**
     * Number of lines shown while collapsed; a longer text is cut to this many lines.
     */
    private int min_lines = 3;
    /**
     * Width in pixels held back from the text width passed as the ellipsize width of each layout.
     */
    private int ellipsizedWidth = DeviceUtils.dpToPx(70);

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new TextPaint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TEXT_SIZE);
    }

    public void setTextSize(int px) {
        mPaint.setTextSize(px);
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setMinLines(int lines) {
        min_lines = lines;
    }

    public void setEllipsizedWidth(int px) {
        ellipsizedWidth = px;
    }

    public void setContent(String content) {
        this.content = content;
        // Reset first so that a null content leaves getTotalLines() at 0 and isExpandable() false.
        totalLines = 0;
        if (content != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // The width comes from the screen width rather than the measured width, so a layout
            // can be built before the view is measured.
            int canvasWidth = DeviceUtils.screenWPixels - lp.leftMargin - lp.rightMargin;
            staticLayout = new StaticLayout(content, 0, content.length(), mPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false, TextUtils.TruncateAt.END, canvasWidth - ellipsizedWidth);
            totalLines = staticLayout.getLineCount();
            if (staticLayout.getLineCount() > min_lines && !isExpand) {
                // Example: with min_lines 3 and a five-line full layout, getLineEnd(2) gives the
                // character offset after the third line, so the new layout holds only those three
                // lines.
                staticLayout = new StaticLayout(content, 0, staticLayout.getLineEnd(min_lines - 1), mPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false, TextUtils.TruncateAt.END, canvasWidth - ellipsizedWidth);
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
        requestLayout();
        invalidate();
    }

    public String getContent() {
        return content;
    }

    public void expand(boolean expand) {
        isExpand = expand;
        if (!TextUtils.isEmpty(content)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int canvasWidth = DeviceUtils.screenWPixels - lp.leftMargin - lp.rightMargin;
            staticLayout = new StaticLayout(content, 0, content.length(), mPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false, TextUtils.TruncateAt.END, canvasWidth - ellipsizedWidth);
            hasMore = false;
            // Unlike setContent, totalLines is not updated here, so it keeps the count from the
            // last setContent call.
            if (!expand && staticLayout.getLineCount() > min_lines) {
                staticLayout = new StaticLayout(content, 0, staticLayout.getLineEnd(min_lines - 1), mPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false, TextUtils.TruncateAt.END, canvasWidth - ellipsizedWidth);
                hasMore = true;
            }
        }
        requestLayout();
    }

    public boolean getExpand() {
        return isExpand;
    }

    public boolean isExpandable() {
        // Compares the full line count from setContent, not the current layout's line count.
        return getTotalLines() > min_lines;
    }

    public int getLines() {
        // When collapsed this is at most min_lines, while getTotalLines() gives the uncut count.
        return staticLayout == null ? 0 : staticLayout.getLineCount();
    }

    int totalLines = 0;

    public int getTotalLines() {
        return totalLines;
    }

    public boolean hasMore() {
        return hasMore;
    }

    private Canvas mCanvas = new Canvas();

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(content)) {
            canvas.save();
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (staticLayout != null) {
            // The height comes from the layout and the measure spec's height is ignored; the width
            // is taken from the spec size whatever its mode.
            heightSize = staticLayout.getHeight();
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
