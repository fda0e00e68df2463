// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals: releases a chain of wrapper
// adapters, outermost first.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

public class WrapperAdapterUtils {

    private WrapperAdapterUtils() {
    }

    public static void releaseAll(RecyclerView.Adapter adapter) {
        while (adapter instanceof BaseWrapperAdapter) {
            BaseWrapperAdapter wrapper = (BaseWrapperAdapter) adapter;
            adapter = wrapper.getWrappedAdapter();
            wrapper.release();
        }
    }
}
