// Stand-in for android.support.v7.widget.DefaultItemAnimator (Android support library, recyclerview-v7):
// the RecyclerView's default item animator. This RecyclerView shows item changes at once, so every
// requested animation finishes immediately (views are left at their final place and alpha).
package android.support.v7.widget;

import java.util.ArrayList;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<RecyclerView.ViewHolder> mPendingMoves = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<RecyclerView.ViewHolder[]> mPendingChanges = new ArrayList<RecyclerView.ViewHolder[]>();

    @Override
    public void runPendingAnimations() {
        endAnimations();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
        mPendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        mPendingChanges.add(new RecyclerView.ViewHolder[]{oldHolder, newHolder});
        return true;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        if (mPendingRemovals.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            dispatchAddFinished(item);
        }
        if (mPendingMoves.remove(item)) {
            dispatchMoveFinished(item);
        }
        for (int i = mPendingChanges.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder[] change = mPendingChanges.get(i);
            if (change[0] == item || change[1] == item) {
                mPendingChanges.remove(i);
                finishChange(change);
            }
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private void finishChange(RecyclerView.ViewHolder[] change) {
        if (change[0] != null) {
            dispatchChangeFinished(change[0], true);
        }
        if (change[1] != null && change[1] != change[0]) {
            dispatchChangeFinished(change[1], false);
        }
    }

    @Override
    public void endAnimations() {
        while (!mPendingRemovals.isEmpty()) {
            endAnimation(mPendingRemovals.get(0));
        }
        while (!mPendingAdditions.isEmpty()) {
            endAnimation(mPendingAdditions.get(0));
        }
        while (!mPendingMoves.isEmpty()) {
            endAnimation(mPendingMoves.get(0));
        }
        while (!mPendingChanges.isEmpty()) {
            finishChange(mPendingChanges.remove(0));
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
                || !mPendingChanges.isEmpty();
    }
}
