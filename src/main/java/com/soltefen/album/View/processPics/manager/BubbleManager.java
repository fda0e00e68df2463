/*
 * Maps a speech-bubble style name ("say", "call", "think" or "aside") and a template number to
 * three things: a drawable resource id, the text padding inside a bubble of a given pixel size,
 * and a size pair. The three static methods use the same style/template keys but do not depend on
 * each other. A caller picks the bubble image with getBubbleByTemplate and then sets up its text
 * area with getBubblePaddingRect and getBubbleSize for the same pair. Style matching is
 * case-sensitive, and a null style causes no exception because each comparison calls equals on the
 * literal.
 */
package com.soltefen.album.View.processPics.manager;

import android.graphics.Point;
import android.graphics.Rect;

import com.soltefen.album.R;

public class BubbleManager {

    /**
     * Returns a mipmap resource id or a negative sentinel. -1 comes only from "aside" template 2.
     * -2 comes from every other unmatched case: a null or unknown style, or a template outside the
     * listed cases, such as 4 or "aside" 3. Callers must check for a negative value before using
     * the result as a resource.
     */
    public static int getBubbleByTemplate(String style, int template) {
        if ("say".equals(style)) {
            switch (template) {
                case 1:
                    return R.mipmap.bubbles_1;
                case 2:
                    return R.mipmap.bubbles_2;
                case 3:
                    return R.mipmap.bubbles_3;
            }
        } else if ("call".equals(style)) {
            switch (template) {
                case 1:
                    return R.mipmap.bubbles_4;
                case 2:
                    return R.mipmap.bubbles_5;
                case 3:
                    return R.mipmap.bubbles_6;
            }
        } else if ("think".equals(style)) {
            switch (template) {
                case 1:
                    return R.mipmap.bubbles_8;
                case 2:
                    return R.mipmap.bubbles_9;
                case 3:
                    return R.mipmap.bubbles_10;
            }
        } else if ("aside".equals(style)) {
            switch (template) {
                case 1:
                    return R.mipmap.bubbles_7;
                case 2:
                    return -1;
            }
        }
        return -2;
    }

    /**
     * Fills in insets, not coordinates. Left and top are fractions of w and h, while right and
     * bottom are w or h minus a fraction, which is the distance from the far edge. For "say"
     * template 1 with w = 1000 and h = 500, this gives left ≈ 181, top ≈ 80, right ≈ 194 and
     * bottom ≈ 80, each truncated by the int cast. An unmatched style or template returns an
     * all-zero Rect, meaning no padding.
     */
    public static Rect getBubblePaddingRect(int w, int h, String style, int template) {
        Rect rect = new Rect();
        if ("say".equals(style)) {
            switch (template) {
                case 1:
                    rect.left = (int) (w * 0.181f);
                    rect.top = (int) (h * 0.16f);
                    rect.right = (int) (w - w * 0.806f);
                    rect.bottom = (int) (h - h * 0.84f);
                    break;
                case 2:
                    rect.left = (int) (w * 0.166f);
                    rect.top = (int) (h * 0.142f);
                    rect.right = (int) (w - w * 0.806f);
                    rect.bottom = (int) (h - h * 0.813f);
                    break;
                case 3:
                    rect.left = (int) (w * 0.182f);
                    rect.top = (int) (h * 0.137f);
                    rect.right = (int) (w - w * 0.802f);
                    rect.bottom = (int) (h - h * 0.833f);
                    break;
            }
        } else if ("call".equals(style)) {
            switch (template) {
                case 1:
                    rect.left = (int) (w * 0.273f);
                    rect.top = (int) (h * 0.2f);
                    rect.right = (int) (w - w * 0.787f);
                    rect.bottom = (int) (h - h * 0.712f);
                    break;
                case 2:
                    rect.left = (int) (w * 0.189f);
                    rect.top = (int) (h * 0.178f);
                    rect.right = (int) (w - w * 0.846f);
                    rect.bottom = (int) (h - h * 0.798f);
                    break;
                case 3:
                    rect.left = (int) (w * 0.296f);
                    rect.top = (int) (h * 0.28f);
                    rect.right = (int) (w - w * 0.711f);
                    rect.bottom = (int) (h - h * 0.742f);
                    break;
            }
        } else if ("think".equals(style)) {
            switch (template) {
                case 1:
                    rect.left = (int) (w * 0.262f);
                    rect.top = (int) (h * 0.158f);
                    rect.right = (int) (w - w * 0.777f);
                    rect.bottom = (int) (h - h * 0.743f);
                    break;
                case 2:
                    rect.left = (int) (w * 0.247f);
                    rect.top = (int) (h * 0.127f);
                    rect.right = (int) (w - w * 0.776f);
                    rect.bottom = (int) (h - h * 0.692f);
                    break;
                case 3:
                    // This template is symmetric, leaving 22% of the width or height on every
                    // side.
                    rect.left = (int) (w * 0.22f);
                    rect.top = (int) (h * 0.22f);
                    rect.right = (int) (w - w * 0.78f);
                    rect.bottom = (int) (h - h * 0.78f);
                    break;
            }
        } else if ("aside".equals(style)) {
            switch (template) {
                case 1:
                    // The "aside" insets are symmetric: 0.121 and 0.879 leave about 12.1% on the
                    // left and the right, and 0.08 and 0.92 leave 8% at the top and the bottom.
                    rect.left = (int) (w * 0.121f);
                    rect.top = (int) (h * 0.08f);
                    rect.right = (int) (w - w * 0.879f);
                    rect.bottom = (int) (h - h * 0.92f);
                    break;
            }
        }
        return rect;
    }

    /**
     * Starts from (1, 1) so that an unmatched pair still yields a non-zero result. Only "say" and
     * "call" templates 1–3, "think" templates 1–2 and "aside" template 1 replace it. All the
     * "say", "call" and "think" entries use (8, 10), and "aside" uses (66, 100). Each call builds
     * a new Point, so a caller can modify it without affecting others.
     */
    public static Point getBubbleSize(String style, int template) {
        Point size = new Point(1, 1);
        if ("say".equals(style)) {
            switch (template) {
                case 1:
                case 2:
                case 3:
                    size = new Point(8, 10);
                    break;
            }
        } else if ("call".equals(style)) {
            switch (template) {
                case 1:
                case 2:
                case 3:
                    size = new Point(8, 10);
                    break;
            }
        } else if ("think".equals(style)) {
            switch (template) {
                case 1:
                case 2:
                    size = new Point(8, 10);
                    break;
            }
        } else if ("aside".equals(style)) {
            switch (template) {
                case 1:
                    size = new Point(66, 100);
                    break;
            }
        }
        return size;
    }
}
