/*
 * Adapts the header/footer adapter base so subclasses implement separately named create and bind
 * hooks for item, header and footer holders. It also adds an optional one-time entrance animation
 * for rows. Item data lives in the items list, and the hasHeader and hasFooter flags each add one
 * row to the count. When built with a GridLayoutManager, it installs the library's span lookup on
 * that manager. onBindViewHolder lets the superclass bind first, then, if currentAnimType is not
 * ANIM_NONE, animates each position at most once until resetAnim clears the record.
 */
package com.soltefen.album.Tools.expand;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;
import com.karumi.headerrecyclerview.HeaderSpanSizeLookup;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public abstract class BaseHeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, HVH extends RecyclerView.ViewHolder, FVH extends RecyclerView.ViewHolder,T> extends HeaderRecyclerViewAdapter<VH, HVH, T, FVH> {
    boolean hasHeader;
    boolean hasFooter;
    /**
     * Starts as an empty list so counting and lookups work before setItems is called; setItems
     * keeps the caller's list reference rather than building a new one.
     */
    private List<T> items = Collections.emptyList();

    protected abstract VH onCreateItemVHolder(ViewGroup parent, int viewType);
    protected abstract FVH onCreateFooterVHolder(ViewGroup parent, int viewType);
    protected abstract HVH onCreateHeaderVHolder(ViewGroup parent, int viewType);
    protected abstract void onBindFooterVHolder(FVH holder, int position);
    protected abstract void onBindHeaderVHolder(HVH holder, int position);
    protected abstract void onBindItemVHolder(VH holder, int position);
    public BaseHeaderRecyclerViewAdapter() {
        this(null);
    }
    /**
     * Takes a LinearLayoutManager because GridLayoutManager extends it; only a grid manager gets
     * the span lookup, and the no-argument constructor passes null, which skips it.
     */
    public BaseHeaderRecyclerViewAdapter(LinearLayoutManager llm) {
        super();
        if (llm != null && llm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) llm;
            HeaderSpanSizeLookup headerSpanSizeLookup = new HeaderSpanSizeLookup(this, glm);
            glm.setSpanSizeLookup(headerSpanSizeLookup);
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public T getItem(int position) {
        // With a header at adapter position 0, the data index is one less, e.g. position 3 reads
        // items.get(2); the shift applies only when the list is non-empty.
        int index = hasHeader() && hasItems() ? position-1 : position;
        return items.get(index);
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows; header and footer add one each, so 5 items with both
        // shown gives 7.
        int count = items == null ? 0 : items.size() ;
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }
    public void showHeader(boolean show) {
        hasHeader = show;
    }

    public boolean isHeader() {
        return hasHeader;
    }

    @Override
    protected boolean hasHeader() {
        return hasHeader;
    }

    public void showFooter(boolean show) {
        hasFooter = show;
    }

    @Override
    protected boolean hasFooter() {
        return hasFooter;
    }
    private boolean hasItems(){
        return items != null && items.size() > 0;
    }

    @Override
    protected VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The subclass's header holder is cast to VH to fit this override's return type; the cast
        // is unchecked.
        return (VH) onCreateHeaderVHolder(parent, viewType);
    }

    @Override
    protected VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemVHolder(parent, viewType);
    }

    @Override
    protected VH onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return (VH) onCreateFooterVHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(VH holder, int position) {
        onBindItemVHolder(holder, position);
    }

    @Override
    protected void onBindHeaderViewHolder(VH holder, int position) {
        // The holder is cast back to HVH before the subclass's header bind hook receives it.
        onBindHeaderVHolder((HVH) holder, position);
    }

    @Override
    protected void onBindFooterViewHolder(VH holder, int position) {
        onBindFooterVHolder((FVH) holder, position);
    }

    /**
     * Header and footer rows are counted from the hasHeader and hasFooter flags, not from the
     * holders passed to these pass-through methods.
     */
    @Deprecated
    @Override
    public void setHeader(HVH header) {
        super.setHeader(header);
    }

    @Deprecated
    @Override
    public void setFooter(FVH footer) {
        super.setFooter(footer);
    }

    @Deprecated
    @Override
    public HVH getHeader() {
        return super.getHeader();
    }

    @Deprecated
    @Override
    public FVH getFooter() {
        return super.getFooter();
    }


    /**
     * Inflates against the parent so its layout params apply, but with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    public View createView(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

// [ start: Item Animation  ]

    private static final int ANIM_DURATION = 200;

    /**
     * Only ANIM_SWING_IN_RIGHT has a branch in onBindViewHolder; any other non-zero type marks
     * positions without animating them.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SWING_IN_RIGHT = 2;

    private Interpolator overshootInterpolator = new DecelerateInterpolator();

    /**
     * Highest position animated so far; -1 lets position 0 qualify on the first bind.
     */
    private int animatingPosition = -1;

    /**
     * Positions already handled while animation is on; a position found here is skipped, so
     * scrolling back does not replay its animation.
     */
    private SimpleHashSet<Integer> animedItem = new SimpleHashSet<>();
    @Override
    public void onBindViewHolder(VH holder, int position) {

        super.onBindViewHolder(holder, position);

        if (currentAnimType != ANIM_NONE) {
            if (animedItem.contains(position)) {
                return;
            }
            // The position is recorded before the comparison below, so positions at or below
            // animatingPosition are marked but never animated.
            animedItem.add(position);

            if (position > animatingPosition) {

                //取消动画
                holder.itemView.animate().cancel();
                // Cancels any running view animation and hides the view until its animator begins.
                holder.itemView.setAlpha(0);

                //动画执行
                switch (currentAnimType) {

                    case ANIM_SWING_IN_RIGHT:
                        swingInRight(holder.itemView, position);
                        break;

                }

                animatingPosition = position;
            }

        }
    }

    /**
     * 重置动画
     */
    public void resetAnim() {
        // Clears both records, so every position animates again on its next bind.
        animedItem.clear();
        animatingPosition = -1;
    }

    private void swingInRight(final View animatableView, final int animatablePosition) {
        // Fades from half to full opacity while sliding in 250 px from the right, both together
        // over 200 ms with a decelerating curve.
        Animator fadeAnimator = ObjectAnimator.ofFloat(animatableView, "alpha", 0.5f, 1.0f);
        Animator translateAnimator = ObjectAnimator.ofFloat(animatableView, "translationX", 250, 0);

        Animator[] combinedAnimator = {fadeAnimator, translateAnimator};

        AnimatorSet set = new AnimatorSet();
        set.playTogether(combinedAnimator);
        set.setStartDelay(calculateAnimationDelay(animatablePosition));
        set.setInterpolator(overshootInterpolator);

        set.setDuration(ANIM_DURATION).start();
    }

    public int currentAnimType = ANIM_NONE;

    long lastAnimDelayTime = 0;
    int delayKey = 0;
    private static final int mAnimationDelayMillis = 60;

    @SuppressLint("NewApi")
    private int calculateAnimationDelay(int delay) {
        int animationDelay = 0;

        long currentAnimDelayTime = Calendar.getInstance().getTimeInMillis();
        long timeDelay = currentAnimDelayTime - lastAnimDelayTime;

        // Updated on every call, so only a pause between binds of over a second resets the
        // stagger; the first call compares against 0 and always resets it.
        lastAnimDelayTime = currentAnimDelayTime;

        if (delay != 0) {
            if (timeDelay > 1000) {
                delayKey = delay;
            }

            if (delayKey > 1) {
                delay = delay % delayKey;
            }

            animationDelay = mAnimationDelayMillis * delay;
        }

        return animationDelay;
    }
    // [ end: Item Animation ]
}
