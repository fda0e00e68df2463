package com.soltefen.album.View.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends  RecyclerView.ViewHolder  {

    /**
     * Constructor for BaseRecyclerViewHolder.
     *
     * @param itemView item view bind to
     */
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
