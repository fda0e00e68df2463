/*
 * Hands out item views by list index, using index modulo cacheSize as the slot. Entries are held
 * through SoftReference, so the garbage collector may reclaim them, and a view is built again when
 * its slot is empty or was cleared.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class PacHomepagePhotosCache {

	private int cacheSize = 30;
	private SparseArray<SoftReference<PacHomepageItemView>> imageViewCache = new SparseArray<>();
	private Context context;
	
	public PacHomepagePhotosCache(Context context) {
		this.context = context;
	}
	
	public PacHomepagePhotosCache(Context context, int size) {
		this(context);
		setCacheSize(size);
	}
	
	public void setCacheSize(int size) {
		cacheSize = size;
		// Sizes below 1 are raised to 1, which keeps the modulo in getSquareImageViewFromCache
		// from dividing by zero.
		if (cacheSize < 1) {
			cacheSize = 1;
		}
	}
	
	public PacHomepageItemView getSquareImageViewFromCache(int forIndex) {

		PacHomepageItemView iv;
		// With the default size of 30, indexes 5 and 35 map to the same slot and receive the same
		// view instance.
		int n = forIndex % cacheSize;
		SoftReference<PacHomepageItemView> siv = imageViewCache.get(n);
        if(siv != null && siv.get() != null) {
            iv = siv.get();
        }else {
        	iv = PacHomepageItemView_.build(context);
        	// The tag is set only when a view is created, so it keeps the index that first filled
        	// the slot, not the index of later callers.
        	iv.setTag(new Integer(forIndex));
            imageViewCache.put(n, new SoftReference<PacHomepageItemView>(iv) );
        }
		return iv;
	}

	public void recycle() {
		
		// Each live view releases its bitmap, but the slots are kept so the views can be reused.
		for (int n = 0; n < imageViewCache.size(); n++) {
			SoftReference<PacHomepageItemView> siv = imageViewCache.valueAt(n);
	        if(siv != null && siv.get() != null) {
	        	siv.get().recycle();
	        }
		}
	}
	
}
