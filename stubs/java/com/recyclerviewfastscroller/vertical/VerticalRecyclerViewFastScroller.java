// Stand-in for the app's repackaged copy of the RecyclerViewFastScroller library
// (com.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller, a customised
// xyz.danoz.recyclerviewfastscroller), which no registry serves. A thin bar with a handle beside a
// RecyclerView: the handle follows the list as it scrolls, and dragging along the bar scrolls the
// list to the same fraction. setIsShow shows or hides it, addScrollOnTouchListener gets the bar's
// touch events too, recycle lets go of the list.
package com.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private static final int BAR_COLOR = 0x33000000;
    private static final int HANDLE_COLOR = 0x99000000;

    private final View bar;
    private final View handle;
    private final List<View.OnTouchListener> scrollTouchListeners = new ArrayList<View.OnTouchListener>();
    private RecyclerView recyclerView;
    private boolean isShow = true;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (rv == recyclerView) {
                moveHandleTo(listProgress());
            }
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        bar = new View(context);
        bar.setBackgroundColor(BAR_COLOR);
        addView(bar, new LayoutParams((int) (4 * density), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        handle = new View(context);
        handle.setBackgroundColor(HANDLE_COLOR);
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.RIGHT | Gravity.TOP));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void addScrollOnTouchListener(View.OnTouchListener listener) {
        if (listener != null) {
            scrollTouchListeners.add(listener);
        }
    }

    public void setIsShow(boolean show) {
        isShow = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    public void recycle() {
        recyclerView = null;
        scrollTouchListeners.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isShow || recyclerView == null) {
            return super.onTouchEvent(event);
        }
        for (View.OnTouchListener listener : scrollTouchListeners) {
            listener.onTouch(this, event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float progress = clamp((event.getY() - handle.getHeight() / 2f) / Math.max(1, getHeight() - handle.getHeight()));
            moveHandleTo(progress);
            scrollListTo(progress);
        }
        return true;
    }

    private void scrollListTo(float progress) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int position = Math.round(progress * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
    }

    /** How far the list is scrolled, 0..1. */
    private float listProgress() {
        if (recyclerView == null) {
            return 0f;
        }
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (scrollable <= 0) {
            return 0f;
        }
        return clamp(recyclerView.computeVerticalScrollOffset() / (float) scrollable);
    }

    private void moveHandleTo(float progress) {
        handle.setTranslationY(progress * Math.max(0, getHeight() - handle.getHeight()));
    }

    private static float clamp(float value) {
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }
}
