/*
 * Builds and caches the selectable "like" icon. Each tag and color pair maps to a SelectDrawable
 * with a pressed icon for the selected state and a normal icon otherwise. The blue variant is
 * tinted with the app main color; every other variant is white.
 */
package com.soltefen.album.Tools.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.soltefen.album.R;
import com.soltefen.album.View.utils.SelectDrawable;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class DrawableUtil {
	
	public static final String DRAWABLE_LIKE = "DRAWABLE_LIKE";
    public static final String DRAWABLE_COLOR_BLUE = "_BLUE";
    public static final String DRAWABLE_COLOR_WHITE = "_WHITE";

	/**
	 * Soft references let the system reclaim cached drawables under memory pressure; a cleared
	 * entry is rebuilt on the next request.
	 */
	private static Hashtable<String, SoftReference<Drawable>> drawableCache = new Hashtable<String, SoftReference<Drawable>>();
	/**
	 * Synchronized, so only one caller at a time checks and fills the cache. The key is tag
	 * followed by color: DRAWABLE_LIKE with "_BLUE" gives "DRAWABLE_LIKE_BLUE".
	 */
	public static synchronized Drawable getLikeDrawable(String tag, String color) {
		Drawable drawable = null;
		
		if (drawableCache.containsKey(tag+color) && drawableCache.get(tag+color).get() != null) {
			drawable = drawableCache.get(tag+color).get();
		} else {
            SelectDrawable defaultLike = new SelectDrawable();
            // The comparison ignores case, so "_blue" also gets the blue tint; any other value,
            // including null, gets white.
            if(DRAWABLE_COLOR_BLUE.equalsIgnoreCase(color)) {
                defaultLike.addStateDrawable(new int[]{android.R.attr.state_selected}, R.mipmap.btn_icon_like_pressed, ResourceUtils.getColorResource(R.color.app_main_color));
                defaultLike.addStateDrawable(new int[]{}, R.mipmap.btn_icon_like_normal, ResourceUtils.getColorResource(R.color.app_main_color));
            } else {
                defaultLike.addStateDrawable(new int[]{android.R.attr.state_selected}, R.mipmap.btn_icon_like_pressed, Color.WHITE);
                defaultLike.addStateDrawable(new int[]{}, R.mipmap.btn_icon_like_normal, Color.WHITE);
            }
            drawableCache.put(tag+color, new SoftReference<Drawable>(defaultLike));
			drawable = defaultLike;
		}
		return drawable;
	}
}
