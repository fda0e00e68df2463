package com.soltefen.album.View.processPics.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 横向列表的滚动：点中一项时把它旁边的一项也滚出来，设置选中项时直接跳过去
 */
public class RecyclerViewUtil {

    /**
     * 点中position后，若它在可见区域的边上，平滑滚动让相邻的一项也可见
     */
    public static void scrollToPositionForClick(RecyclerView recyclerView, int position) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        int first = lm.findFirstCompletelyVisibleItemPosition();
        int last = lm.findLastCompletelyVisibleItemPosition();
        int target = position;
        if (position >= last) {
            target = Math.min(position + 1, count - 1);
        } else if (position <= first) {
            target = Math.max(position - 1, 0);
        }
        if (target >= 0) {
            recyclerView.smoothScrollToPosition(target);
        }
    }

    /**
     * 把position滚到可见区域
     */
    public static void scrollToPositionForSet(RecyclerView recyclerView, int position) {
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }
}
