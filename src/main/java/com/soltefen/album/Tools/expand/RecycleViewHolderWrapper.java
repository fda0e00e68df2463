/*
 * A RecyclerView view holder that keeps its item view typed as V, so callers can read it back
 * without a cast.
 */
package com.soltefen.album.Tools.expand;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewHolderWrapper<V extends View> extends RecyclerView.ViewHolder {
    private V view;

    public RecycleViewHolderWrapper(V itemView) {
        super(itemView);
        this.view = itemView;
    }

    public V getView() {
        return view;
    }

}
