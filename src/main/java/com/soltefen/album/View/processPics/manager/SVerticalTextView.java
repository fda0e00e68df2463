package com.soltefen.album.View.processPics.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 气泡里的文字：横排或竖排（从右到左成列），在内边距以内排版，字号自动缩放到放得下为止
 */
public class SVerticalTextView extends View {

    private static final float LINE_SPACING = 1.2f;
    private static final float MIN_TEXT_SIZE = 4f;

    private String text = "";
    private boolean isVertical;
    private boolean hasShadow;
    private float maxTextSize = Float.MAX_VALUE;
    // 限制最大字号；关闭时文字充满整个区域
    private boolean fitMode = true;
    private FontManager.FontType fontType = FontManager.FontType.SYSTEM;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SVerticalTextView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
    }

    public SVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    public void setText(String text) {
        setText(text, false, false);
    }

    public void setText(String text, boolean isVertical, boolean hasShadow) {
        this.text = text == null ? "" : text;
        this.isVertical = isVertical;
        this.hasShadow = hasShadow;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        invalidate();
    }

    public void setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
        invalidate();
    }

    public void setFontType(FontManager.FontType type) {
        FontManager.FontType newType = type == null ? FontManager.FontType.SYSTEM : type;
        if (newType != fontType) {
            fontType = newType;
            paint.setTypeface(loadTypeface(newType));
            invalidate();
        }
    }

    private static Typeface loadTypeface(FontManager.FontType type) {
        if (type != FontManager.FontType.SYSTEM && FontManager.isFontDownloaded(type)) {
            try {
                return Typeface.createFromFile(new File(FontManager.getFontFilePathByType(type)));
            } catch (RuntimeException e) {
                // 字体文件不可用时用系统字体
            }
        }
        return Typeface.DEFAULT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int boxW = getWidth() - getPaddingLeft() - getPaddingRight();
        int boxH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (TextUtils.isEmpty(text) || boxW <= 0 || boxH <= 0) {
            return;
        }
        String[] paragraphs = text.split("\\n");
        float cap = fitMode ? maxTextSize : Float.MAX_VALUE;
        float size = Math.min(cap, Math.max(boxW, boxH));
        List<String> lines = layoutLines(paragraphs, size, boxW, boxH);
        // 放不下时缩小字号
        while (lines == null && size > MIN_TEXT_SIZE) {
            size = Math.max(MIN_TEXT_SIZE, size * 0.9f);
            lines = layoutLines(paragraphs, size, boxW, boxH);
        }
        if (lines == null) {
            lines = layoutLines(paragraphs, size, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        paint.setTextSize(size);
        if (hasShadow) {
            paint.setShadowLayer(size / 8, size / 16, size / 16, paint.getColor() == Color.WHITE ? Color.BLACK : Color.WHITE);
        } else {
            paint.clearShadowLayer();
        }
        float lineSize = size * LINE_SPACING;
        Paint.FontMetrics fm = paint.getFontMetrics();
        if (isVertical) {
            // 列从右往左
            float usedW = lines.size() * lineSize;
            float x = getPaddingLeft() + (boxW + usedW) / 2 - lineSize / 2;
            for (String column : lines) {
                float usedH = column.length() * lineSize;
                float y = getPaddingTop() + (boxH - usedH) / 2;
                for (int i = 0; i < column.length(); i++) {
                    String c = column.substring(i, i + 1);
                    canvas.drawText(c, x - paint.measureText(c) / 2, y + i * lineSize - fm.ascent, paint);
                }
                x -= lineSize;
            }
        } else {
            float usedH = lines.size() * lineSize;
            float y = getPaddingTop() + (boxH - usedH) / 2 - fm.ascent;
            for (String line : lines) {
                canvas.drawText(line, getPaddingLeft() + (boxW - paint.measureText(line)) / 2, y, paint);
                y += lineSize;
            }
        }
    }

    /**
     * 按字号把文字分成行（竖排时为列）
     *
     * @return 放不下时为null
     */
    private List<String> layoutLines(String[] paragraphs, float size, int boxW, int boxH) {
        paint.setTextSize(size);
        float lineSize = size * LINE_SPACING;
        List<String> lines = new ArrayList<String>();
        if (isVertical) {
            int perColumn = (int) (boxH / lineSize);
            if (perColumn < 1) {
                return null;
            }
            for (String p : paragraphs) {
                if (p.length() == 0) {
                    lines.add(p);
                }
                for (int start = 0; start < p.length(); start += perColumn) {
                    lines.add(p.substring(start, Math.min(p.length(), start + perColumn)));
                }
            }
            return lines.size() * lineSize <= boxW ? lines : null;
        } else {
            for (String p : paragraphs) {
                int start = 0;
                do {
                    int count = paint.breakText(p, start, p.length(), true, boxW, null);
                    if (count < 1 && start < p.length()) {
                        return null;
                    }
                    lines.add(p.substring(start, start + count));
                    start += count;
                } while (start < p.length());
            }
            return lines.size() * lineSize <= boxH ? lines : null;
        }
    }
}
