package com.soltefen.album.Tools.LoaderEasy;

/**
 * 可异步加载的数据
 */
public interface DataKey {

    /**
     * 数据的唯一标识，用来判断 View 是否还在显示这份数据
     */
    String getDataKey();

    /**
     * 数据是否已经齐全，可以直接在 UI 线程显示
     */
    boolean loadDataOnUIThread();

    /**
     * 在后台线程加载数据
     *
     * @return 是否加载成功
     */
    boolean loadDataInBackground();
}
