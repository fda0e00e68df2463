// Stand-in for Karumi's HeaderRecyclerView library (com.karumi:headerrecyclerview), which no
// registry serves: the span-size lookup that makes the header and the footer of a
// HeaderRecyclerViewAdapter take a whole row of a GridLayoutManager, items one span each.
package com.karumi.headerrecyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderRecyclerViewAdapter adapter;
    private final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(HeaderRecyclerViewAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
