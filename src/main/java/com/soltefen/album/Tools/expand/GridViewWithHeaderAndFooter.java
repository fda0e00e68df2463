package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header and footer views that each take a whole row: the adapter is wrapped so
 * that every header/footer fills the first cell of its row (measured to the grid's full width)
 * and the other cells of that row stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private static class FixedViewInfo {
        View view;
        FullWidthLayout container;
        Object data;
        boolean isSelectable;
    }

    private List<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    private List<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
    private HeaderFooterAdapter mWrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaderViewInfos.add(makeInfo(v, data, isSelectable));
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooterViewInfos.add(makeInfo(v, data, isSelectable));
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterViewCount() {
        return mFooterViewInfos.size();
    }

    private FixedViewInfo makeInfo(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.container = new FullWidthLayout(getContext());
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        info.container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null && (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0)) {
            mWrapper = new HeaderFooterAdapter(adapter);
            super.setAdapter(mWrapper);
        } else {
            mWrapper = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mWrapper != null && mWrapper.numColumns != columns()) {
            mWrapper.numColumns = columns();
            mWrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Takes the whole width of the grid, not only the width of its cell. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as high as the view it sits beside. */
    private static class PlaceholderView extends View {
        View beside;

        PlaceholderView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), beside == null ? 0 : beside.getMeasuredHeight());
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        int numColumns = columns();

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        private int headerCells() {
            return mHeaderViewInfos.size() * numColumns;
        }

        private int adapterCells() {
            int count = mAdapter.getCount();
            int rest = count % numColumns;
            return rest == 0 ? count : count + numColumns - rest;
        }

        @Override
        public int getCount() {
            return headerCells() + adapterCells() + mFooterViewInfos.size() * numColumns;
        }

        /** The header/footer of this cell, or null for an item cell. */
        private FixedViewInfo fixedInfo(int position) {
            if (position < headerCells()) {
                return mHeaderViewInfos.get(position / numColumns);
            }
            int footerPos = position - headerCells() - adapterCells();
            if (footerPos >= 0) {
                return mFooterViewInfos.get(footerPos / numColumns);
            }
            return null;
        }

        private int adapterPosition(int position) {
            return position - headerCells();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedViewInfo info = fixedInfo(position);
            if (info != null) {
                return position % numColumns == 0 && info.isSelectable;
            }
            int adapterPos = adapterPosition(position);
            return adapterPos < mAdapter.getCount() && mAdapter.isEnabled(adapterPos);
        }

        @Override
        public Object getItem(int position) {
            FixedViewInfo info = fixedInfo(position);
            if (info != null) {
                return position % numColumns == 0 ? info.data : null;
            }
            int adapterPos = adapterPosition(position);
            return adapterPos < mAdapter.getCount() ? mAdapter.getItem(adapterPos) : null;
        }

        @Override
        public long getItemId(int position) {
            int adapterPos = adapterPosition(position);
            if (fixedInfo(position) == null && adapterPos < mAdapter.getCount()) {
                return mAdapter.getItemId(adapterPos);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adapterPos = adapterPosition(position);
            if (fixedInfo(position) == null && adapterPos < mAdapter.getCount()) {
                return mAdapter.getItemViewType(adapterPos);
            }
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedViewInfo info = fixedInfo(position);
            if (info != null) {
                if (position % numColumns == 0) {
                    return info.container;
                }
                PlaceholderView placeholder = new PlaceholderView(parent.getContext());
                placeholder.beside = info.container;
                return placeholder;
            }
            int adapterPos = adapterPosition(position);
            if (adapterPos < mAdapter.getCount()) {
                return mAdapter.getView(adapterPos, convertView, parent);
            }
            PlaceholderView placeholder = new PlaceholderView(parent.getContext());
            return placeholder;
        }
    }
}
