/*
 * Holds a ListLoadingFooter as the list row; the view passed in supplies only the Context, and the
 * footer field returns the row typed as that footer.
 */
package com.soltefen.album.View.homePage.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListFooterVH extends RecyclerView.ViewHolder {

    /**
     * Field initializers run after super(), so itemView here is already the new footer.
     */
    public ListLoadingFooter footer = (ListLoadingFooter) itemView;

    public ListFooterVH(View itemView) {
        this(itemView, 0);
    }

    public ListFooterVH(View itemView, int textMarginTop) {
        this(itemView, textMarginTop, null);
    }

    public ListFooterVH(View itemView, int textMarginTop, Integer pbColor) {
        super(new ListLoadingFooter(itemView.getContext(), textMarginTop, pbColor));
    }
}
