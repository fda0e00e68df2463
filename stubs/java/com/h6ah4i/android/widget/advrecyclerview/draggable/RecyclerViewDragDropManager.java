// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals. Lets the user move the items
// of a DraggableItemAdapter: a touch that the adapter accepts (onCheckCanStartDrag, coordinates
// inside the item view) and that then moves past the touch slop picks the item up; the item follows
// the finger, and on release it is dropped at the place of the farthest item whose middle it passed
// (kept inside the adapter's ItemDraggableRange) through the adapter's onMoveItem.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.h6ah4i.android.widget.advrecyclerview.utils.BaseWrapperAdapter;

public class RecyclerViewDragDropManager {

    private RecyclerView recyclerView;
    private DraggableItemAdapter draggableAdapter;
    private boolean released;
    private int touchSlop;

    /** The item touched down on, when the adapter lets it be dragged. */
    private RecyclerView.ViewHolder candidate;
    private RecyclerView.ViewHolder dragging;
    private int fromPosition;
    private float downY;
    private ItemDraggableRange range;

    private final RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    checkCanStartDrag(rv, e);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (candidate != null && Math.abs(e.getY() - downY) > touchSlop) {
                        dragging = candidate;
                        candidate = null;
                        if (rv.getParent() != null) {
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        follow(e);
                        return true;
                    }
                    return false;
                default:
                    candidate = null;
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    follow(e);
                    break;
                case MotionEvent.ACTION_UP:
                    endDrag(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endDrag(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) {
                candidate = null;
            }
        }
    };

    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof DraggableItemAdapter)) {
            throw new IllegalArgumentException("The adapter does not implement DraggableItemAdapter");
        }
        if (draggableAdapter != null) {
            throw new IllegalStateException("createWrappedAdapter() has already been called");
        }
        draggableAdapter = (DraggableItemAdapter) adapter;
        return new BaseWrapperAdapter(adapter);
    }

    public void attachRecyclerView(RecyclerView rv) {
        if (released) {
            throw new IllegalStateException("Accessing released object");
        }
        if (recyclerView != null) {
            throw new IllegalStateException("RecyclerView instance has already been set");
        }
        recyclerView = rv;
        touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        rv.addOnItemTouchListener(itemTouchListener);
    }

    public void release() {
        endDrag(false);
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(itemTouchListener);
        }
        released = true;
        recyclerView = null;
        draggableAdapter = null;
        candidate = null;
    }

    @SuppressWarnings("unchecked")
    private void checkCanStartDrag(RecyclerView rv, MotionEvent e) {
        candidate = null;
        if (draggableAdapter == null || dragging != null) {
            return;
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        int position = rv.getChildAdapterPosition(child);
        if (holder == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        int x = (int) (e.getX() - child.getLeft() - child.getTranslationX() + 0.5f);
        int y = (int) (e.getY() - child.getTop() - child.getTranslationY() + 0.5f);
        if (!draggableAdapter.onCheckCanStartDrag(holder, x, y)) {
            return;
        }
        ItemDraggableRange itemRange = draggableAdapter.onGetItemDraggableRange(holder);
        if (itemRange != null && itemRange.clamp(position) != position) {
            return;
        }
        candidate = holder;
        range = itemRange;
        fromPosition = position;
        downY = e.getY();
    }

    private void follow(MotionEvent e) {
        if (dragging != null) {
            dragging.itemView.setTranslationY(e.getY() - downY);
        }
    }

    private void endDrag(boolean drop) {
        RecyclerView.ViewHolder holder = dragging;
        if (holder == null) {
            return;
        }
        int toPosition = drop && recyclerView != null ? dropPosition(holder.itemView) : fromPosition;
        if (range != null) {
            toPosition = range.clamp(toPosition);
        }
        holder.itemView.setTranslationY(0);
        dragging = null;
        range = null;
        if (toPosition != fromPosition && draggableAdapter != null) {
            draggableAdapter.onMoveItem(fromPosition, toPosition);
        }
    }

    /** The position of the farthest item whose middle the dragged item's middle has passed. */
    private int dropPosition(View dragged) {
        float center = dragged.getTop() + dragged.getTranslationY() + dragged.getHeight() / 2f;
        int to = fromPosition;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == dragged) {
                continue;
            }
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            float childCenter = child.getTop() + child.getHeight() / 2f;
            if (position > fromPosition && center > childCenter) {
                to = Math.max(to, position);
            } else if (position < fromPosition && center < childCenter) {
                to = Math.min(to, position);
            }
        }
        return to;
    }
}
