package com.soltefen.album.Tools.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;

import java.io.InputStream;

/**
 * 读取 app 资源
 */
public class ResourceUtils {

    public static Resources getResource() {
        return SoltefenApplication.getInstance().getResources();
    }

    public static int getColorResource(int colorRes) {
        return getResource().getColor(colorRes);
    }

    public static int getAppMainColor() {
        return getColorResource(R.color.app_main_color);
    }

    /**
     * 颜色值转成 html 用的 #RRGGBB
     */
    public static String Color2String(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static float getDimension(int dimenRes) {
        return getResource().getDimension(dimenRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return getResource().getDrawable(drawableRes);
    }

    /**
     * 资源数组（如 drawable 的数组）里每一项的资源 id
     */
    public static Integer[] getResourceArray(int arrayRes) {
        TypedArray ta = getResource().obtainTypedArray(arrayRes);
        Integer[] ids = new Integer[ta.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return ids;
    }

    public static String[] getStringArray(int arrayRes) {
        return getResource().getStringArray(arrayRes);
    }

    public static InputStream openRawResource(int rawRes) {
        return getResource().openRawResource(rawRes);
    }
}
