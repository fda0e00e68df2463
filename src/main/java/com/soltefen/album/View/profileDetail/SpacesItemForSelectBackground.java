package com.soltefen.album.View.profileDetail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of {@code space} pixels between the cells of a grid of {@code columns} columns
 * (none along the outer edges).
 */
public class SpacesItemForSelectBackground extends RecyclerView.ItemDecoration {

    private int space;
    private int columns;

    public SpacesItemForSelectBackground(int space, int columns) {
        this.space = space;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % columns;
        outRect.left = column * space / columns;
        outRect.right = space - (column + 1) * space / columns;
        outRect.top = position >= columns ? space : 0;
        outRect.bottom = 0;
    }
}
