package com.soltefen.album.Tools.expand;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 用的 adapter 基类：子类给出布局、ViewHolder 和绑定数据的方法。
 * 点击一项时回调 SelectedListener（itemView 的 tag 为位置）。
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder 类型
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements View.OnClickListener {

    public interface SelectedListener<T> {
        void onItemClick(View clickedView, int position, T item);
    }

    protected List<T> mData;
    protected SelectedListener<T> mListener;

    /**
     * 每一项的布局
     */
    public abstract int setLayoutContent();

    public abstract VH createNewViewHolder(View view);

    public abstract void onBaseBindViewHolder(VH holder, int position);

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setSelectedListener(SelectedListener<T> listener) {
        mListener = listener;
    }

    /**
     * 第 position 项的数据，没有时为 null
     */
    public T getDataWithPosition(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutContent(), parent, false);
        return createNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null && view.getTag() instanceof Integer) {
            int position = (Integer) view.getTag();
            mListener.onItemClick(view, position, getDataWithPosition(position));
        }
    }
}
