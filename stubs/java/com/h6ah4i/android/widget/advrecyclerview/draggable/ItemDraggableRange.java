// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals: the range of adapter
// positions, both ends included, a dragged item may be dropped in.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

/**
 * No getters here, unlike the library's getStart and getEnd.
 */
public class ItemDraggableRange {

    private final int start;
    private final int end;

    public ItemDraggableRange(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException("end (" + end + ") is lower than start (" + start + ")");
        }
        this.start = start;
        this.end = end;
    }

    int clamp(int position) {
        return Math.max(start, Math.min(end, position));
    }
}
