/*
 * Holds one speech-bubble record and derives what is needed to draw it: background resource, text
 * padding, scaled size, text color, font and a background bitmap. Several getters memoize their
 * result in package fields keyed by the last width or height requested, so repeated calls with the
 * same size skip the BubbleManager lookup. getContent prefers editContent over content.
 * getBubbleBGBmp uses that text to size a blank alpha-only bitmap for shadow bubbles, while other
 * bubbles share a decoded bitmap through BitmapCacheUtil.
 */
package com.soltefen.album.Model.ToolUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.processPics.manager.BubbleManager;
import com.soltefen.album.View.processPics.manager.FontManager;
import com.soltefen.album.View.processPics.utils.BitmapCacheUtil;

import java.util.Date;

public class BubblesBean {


    public String id;
    public String type;
    public String content;
    public String editContent;
    public String privacy;
    public String user_name;
    public int template;
    public Date updated_at;
    public Date created_at;
    public String orientation;
    public String font;

    public Integer bgRes;
    Integer lastViewWidth;
    Integer lastViewHeight;
    Integer lastViewWidth2;
    Point lastSize;
    Rect lastPaddingRect;
    private int textColor = Color.BLACK;
    private FontManager.FontType tmpFontType;

    public int getBGRes() {
        // Looked up once and then reused, so changing type or template later does not refresh
        // bgRes.
        if (bgRes == null) {
            bgRes = BubbleManager.getBubbleByTemplate(type, template);
        }
        return bgRes;
    }

    public Rect getTextPadding(int width) {
        return getTextPadding(width, width);
    }

    public Rect getTextPadding(int width, int height) {
        // Recomputes only when width or height differs from the previous call; the square overload
        // passes width for both.
        if (lastViewWidth == null || lastViewWidth != width || lastViewHeight != height) {
            lastPaddingRect = BubbleManager.getBubblePaddingRect(width, height, type, template);
            lastViewWidth = width;
            lastViewHeight = height;
        }

        return lastPaddingRect;
    }


    public Point getBubblesRect(int viewWidth) {

        // Cached on viewWidth alone, in lastViewWidth2, separate from the padding cache's
        // lastViewWidth.
        if ((lastViewWidth2 == null) || (lastViewWidth2 != viewWidth)) {

            Point vh = BubbleManager.getBubbleSize(type, template);
            // The longer side always gets viewWidth. Example: a 300x150 bubble gives vhRate 0.5,
            // so viewWidth 200 yields Point(200,100), and a 150x300 bubble yields Point(100,200).
            float vhRate = Math.min(vh.x, vh.y)
                    / (float) Math.max(vh.x, vh.y);

            if (vh.x >= vh.y) {
                lastSize = new Point(viewWidth, (int) (viewWidth * vhRate));
            } else {
                lastSize = new Point((int) (viewWidth * vhRate), viewWidth);
            }

            lastViewWidth2 = viewWidth;

        }

        return lastSize;
    }

    public boolean isVertical() {
        return "v".equalsIgnoreCase(orientation);
    }

    public boolean isShadow() {
        // Shadow applies only to the case-sensitive "aside" type with template above 1.
        return "aside".equals(type) && template > 1;
    }

    public Bitmap getBubbleBGBmp() {
        Bitmap returnBmp;

        if (isShadow() && !TextUtils.isEmpty(getContent())) {

            String[] strs = getContent().split("\\n");

            int lines = strs.length;
            float maxLenth = 0;

            for (String tempStr : strs) {
                if (tempStr.length() > maxLenth) {
                    maxLenth = tempStr.length();
                }
            }

            if (isVertical()) {
                returnBmp = Bitmap.createBitmap(Math.max(1, (int) (lines * 2 / maxLenth * 400)), 400, Bitmap.Config.ALPHA_8);
            } else {
                returnBmp = Bitmap.createBitmap(400, Math.max(1, (int) (lines * 2 / maxLenth * 400)), Bitmap.Config.ALPHA_8);
            }
        } else {
            // Key joins type and template, e.g. "aside" and 3 give "aside3", so bubbles of one
            // template share a bitmap.
            String cacheKey = type + template;
            returnBmp = BitmapCacheUtil.getValidBmpFromCache(cacheKey);

            if ((returnBmp == null) || returnBmp.isRecycled()) {


                int bubbleRes = BubbleManager.getBubbleByTemplate(type, template);

                // A non-positive id means no drawable, so a blank 400x400 alpha bitmap is cached
                // in its place.
                if (bubbleRes > 0) {
                    returnBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), bubbleRes);
                } else {
                    returnBmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ALPHA_8);
                }

                BitmapCacheUtil.saveValidBmpToCache(cacheKey, returnBmp);
            }
        }


        return returnBmp;
    }

    public String getContent() {
        return TextUtils.isEmpty(editContent) ? content : editContent;
    }

    public int getTextColor() {

        // For aside templates 2–3 the color is forced to black and for 4–5 to white, ignoring
        // setTextColor; other cases return the stored color.
        if ("aside".equalsIgnoreCase(type)) {
            if (template == 4 || template == 5) {
                return Color.WHITE;
            } else if (template == 2 || template == 3) {
                return Color.BLACK;
            }
        }

        return textColor;
    }

    public void setTextColor(int color) {

        textColor = color;
    }

    public void resetTextColor() {

        textColor = Color.BLACK;
    }

    public FontManager.FontType getFontType() {
        // The font string is parsed only on first call; a null font maps to SYSTEM.
        if (tmpFontType == null) {

            if (font != null) {
                tmpFontType = FontManager.getFontTypeByStr(font);
            } else {
                tmpFontType = FontManager.FontType.SYSTEM;
            }
        }

        return tmpFontType;
    }

    public void setFontType(FontManager.FontType fontType) {

        // Updates font together with tmpFontType so the stored string matches the chosen type.
        if (tmpFontType == null || tmpFontType != fontType) {
            tmpFontType = fontType;
            font = FontManager.getStrByFontType(fontType);
        }

    }

    public boolean isAside(){
        return "aside".equals(type);
    }
}
