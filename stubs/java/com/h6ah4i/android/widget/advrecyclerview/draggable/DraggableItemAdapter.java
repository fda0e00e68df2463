// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals: what an adapter implements so
// that RecyclerViewDragDropManager can let the user drag its items to new places.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

public interface DraggableItemAdapter<VH extends RecyclerView.ViewHolder> {

    /** Whether a touch at (x, y), in the item view's coordinates, starts dragging this item. */
    boolean onCheckCanStartDrag(VH holder, int x, int y);

    /** The positions this item may be dropped between, or null for the whole list. */
    ItemDraggableRange onGetItemDraggableRange(VH holder);

    /** The dragged item was dropped: move it from one adapter position to the other. */
    void onMoveItem(int fromPosition, int toPosition);
}
