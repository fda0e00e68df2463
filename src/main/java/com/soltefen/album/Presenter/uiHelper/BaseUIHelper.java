package com.soltefen.album.Presenter.uiHelper;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * 界面（Activity / Fragment）的逻辑助手基类。
 * 以软引用持有界面，不延长界面的生命周期。
 *
 * @param <T> 界面类型
 */
public abstract class BaseUIHelper<T> {

    private final SoftReference<T> mSRUI;

    public BaseUIHelper(T ui) {
        mSRUI = new SoftReference<T>(ui);
    }

    public T getUI() {
        return mSRUI.get();
    }

    /**
     * 界面的软引用
     */
    public Reference<T> getSRUI() {
        return mSRUI;
    }

    /**
     * 界面销毁时调用，释放注册的监听等
     */
    public abstract void destory();
}
