// Stand-in for Karumi's HeaderRecyclerView library (com.karumi:headerrecyclerview), which no
// registry serves: a RecyclerView.Adapter with an optional header first and an optional footer
// last. It gives each position a view type (header, item, footer) and hands holder creation and
// binding to the matching onCreate*/onBind* method; the position it passes on is the adapter one.
package com.karumi.headerrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {

    static final int TYPE_HEADER = -2;
    static final int TYPE_ITEM = -1;
    static final int TYPE_FOOTER = -3;

    private H header;
    private List<T> items = Collections.emptyList();
    private F footer;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    public T getItem(int position) {
        return items.get(hasHeader() ? position - 1 : position);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public F getFooter() {
        return footer;
    }

    public void setFooter(F footer) {
        this.footer = footer;
    }

    boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    protected boolean hasHeader() {
        return header != null;
    }

    protected boolean hasFooter() {
        return footer != null;
    }

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(VH holder, int position);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract void onBindFooterViewHolder(VH holder, int position);
}
