package com.soltefen.album.Tools.LoaderEasy;

/**
 * 一次加载：把 data 显示到 holder 上
 */
public class Task {

    public final DataKey data;
    public final ViewModel holder;

    public Task(DataKey data, ViewModel holder) {
        this.data = data;
        this.holder = holder;
    }

    /**
     * holder 是否仍然显示这份数据（列表复用 View 后会变）
     */
    public boolean isValid() {
        String key = data.getDataKey();
        String viewKey = holder.getValidKeyForView();
        return key == null ? viewKey == null : key.equals(viewKey);
    }
}
