// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals: the base view holder of the
// items of a draggable list.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps no drag state flags, unlike the library's holder.
 */
public abstract class AbstractDraggableItemViewHolder extends RecyclerView.ViewHolder {

    public AbstractDraggableItemViewHolder(View itemView) {
        super(itemView);
    }
}
