package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 用的 adapter 基类：子类给出布局、ViewHolder 和绑定数据的方法。
 * 前 headerCount 个位置没有数据（getItem 为 null），由子类自己显示。
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder 类型
 */
public abstract class BaseAdapter<T, VH> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDataList;
    protected int mHeaderCount = 0;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * 每一项的布局
     */
    public abstract int setContentLayout();

    public abstract VH createViewHolder();

    /**
     * 新建一项的 View 时，把其中的控件找到 holder 里
     */
    public abstract void initContentLayout(View view, VH holder);

    /**
     * 把第 position 项的数据显示到 holder 上
     */
    public abstract void setContent(int position, T item, VH holder);

    public void setData(List<T> data) {
        mDataList = data;
    }

    public List<T> getData() {
        return mDataList;
    }

    public void addData(T item) {
        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }
        mDataList.add(item);
    }

    public void removeData(T item) {
        if (mDataList != null) {
            mDataList.remove(item);
        }
    }

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        int index = position - mHeaderCount;
        if (mDataList == null || index < 0 || index >= mDataList.size()) {
            return null;
        }
        return mDataList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext != null ? mContext : parent.getContext()).inflate(setContentLayout(), parent, false);
            holder = createViewHolder();
            initContentLayout(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        setContent(position, getItem(position), holder);
        return convertView;
    }
}
