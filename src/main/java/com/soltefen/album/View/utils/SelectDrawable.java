package com.soltefen.album.View.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 按状态切换、着色的图标
 */
public class SelectDrawable extends StateListDrawable {

    public void addStateDrawable(int[] stateSet, int drawableRes, int color) {
        Drawable drawable = ResourceUtils.getDrawable(drawableRes).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        addState(stateSet, drawable);
    }
}
