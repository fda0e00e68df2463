package com.soltefen.album.Tools.LoaderEasy;

/**
 * 显示 DataKey 的 View（通常是 ViewHolder）
 */
public interface ViewModel {

    void showDataToView(DataKey data);

    void showDefaultView(DataKey data);

    /**
     * 当前 View 对应的数据标识
     */
    String getValidKeyForView();

    void setValidKeyForView(String key);
}
