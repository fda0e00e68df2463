package com.soltefen.album.View.homePage;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of {@code space} pixels between the cells of a grid of {@code columns} columns.
 * The first row gets {@code topSpace} above it; a full-width item at the top (a list header) gets
 * {@code headerRect} as its offsets and any other full-width item (a list footer) {@code footerRect}.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int columns;
    private int topSpace;
    private Rect headerRect;
    private Rect footerRect;

    public SpacesItemDecoration(int space, int columns) {
        this(space, columns, 0);
    }

    public SpacesItemDecoration(int space, int columns, int topSpace) {
        this.space = space;
        this.columns = columns;
        this.topSpace = topSpace;
    }

    public SpacesItemDecoration(int space, int columns, Rect headerRect, Rect footerRect) {
        this(space, columns, 0);
        this.headerRect = headerRect;
        this.footerRect = footerRect;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every early return below leaves zero offsets.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1) occurs for a view being removed or not yet bound to the adapter.
        if (position < 0) {
            return;
        }
        int column;
        int row;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int spanCount = glm.getSpanCount();
            // Only full-width items take this branch: position 0 is the header and anything else
            // is the footer. With one span, every item is full width, so it goes through the
            // normal grid path instead.
            if (spanCount > 1 && lookup.getSpanSize(position) >= spanCount) {
                Rect rect = position == 0 ? headerRect : footerRect;
                if (rect != null) {
                    outRect.set(rect);
                }
                return;
            }
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // When a full-width header occupies row 0, the first grid row gets topSpace rather
            // than space.
            if (headerRect != null && position > 0 && lookup.getSpanSize(0) >= spanCount) {
                row--;
            }
        } else {
            column = position % columns;
            row = position / columns;
        }
        // For every cell, left + right = space - space / columns, so all cells shrink equally and
        // every gap comes to space. With space 12 and 3 columns: column 0 gets 0/8, column 1 gets
        // 4/4, column 2 gets 8/0, and each gap is 8 + 4 = 12.
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        outRect.top = row > 0 ? space : topSpace;
    }
}
