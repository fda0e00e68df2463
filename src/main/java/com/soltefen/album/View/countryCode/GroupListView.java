package com.soltefen.album.View.countryCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 分组列表：每组一个标题行，后面是组内的条目
 */
public class GroupListView extends RelativeLayout {

    private ListView listView;
    private GroupAdapter adapter;
    private OnItemClickListener listener;
    private final InnerAdapter innerAdapter = new InnerAdapter();

    public GroupListView(Context context) {
        super(context);
        init(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setAdapter(innerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && adapter != null) {
                    int[] groupAndPosition = innerAdapter.toGroupAndPosition(position);
                    listener.onItemClick(GroupListView.this, view, groupAndPosition[0], groupAndPosition[1]);
                }
            }
        });
    }

    public void setAdapter(GroupAdapter adapter) {
        this.adapter = adapter;
        adapter.view = this;
        innerAdapter.notifyDataSetChanged();
    }

    public GroupAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        innerAdapter.notifyDataSetChanged();
        if (innerAdapter.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param position 组内位置，点到组标题时为 -1
         */
        void onItemClick(GroupListView parent, View view, int group, int position);
    }

    public static abstract class GroupAdapter {
        GroupListView view;

        public abstract int getGroupCount();

        public abstract int getCount(int group);

        public abstract String getGroupTitle(int group);

        public abstract Object getItem(int group, int position);

        public abstract View getTitleView(int group, View convertView, ViewGroup parent);

        public abstract View getView(int group, int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            if (view != null) {
                view.notifyDataSetChanged();
            }
        }
    }

    // 把分组数据摊平给 ListView：组标题占一行
    private class InnerAdapter extends BaseAdapter {

        int[] toGroupAndPosition(int flatPosition) {
            int rest = flatPosition;
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                int count = adapter.getCount(group);
                if (rest == 0) {
                    return new int[]{group, -1};
                }
                rest--;
                if (rest < count) {
                    return new int[]{group, rest};
                }
                rest -= count;
            }
            return new int[]{-1, -1};
        }

        @Override
        public int getCount() {
            if (adapter == null) {
                return 0;
            }
            int total = 0;
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                total += 1 + adapter.getCount(group);
            }
            return total;
        }

        @Override
        public Object getItem(int position) {
            int[] gp = toGroupAndPosition(position);
            return gp[1] < 0 ? adapter.getGroupTitle(gp[0]) : adapter.getItem(gp[0], gp[1]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return toGroupAndPosition(position)[1] < 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] gp = toGroupAndPosition(position);
            if (gp[1] < 0) {
                return adapter.getTitleView(gp[0], convertView, parent);
            }
            return adapter.getView(gp[0], gp[1], convertView, parent);
        }
    }
}
