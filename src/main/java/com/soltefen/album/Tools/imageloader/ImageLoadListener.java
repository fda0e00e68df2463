package com.soltefen.album.Tools.imageloader;

/**
 * 图片加载结果的回调（在 UI 线程回调）
 *
 * @param <T> 加载到的资源类型（MyImageLoader 加载的是 Bitmap）
 */
public interface ImageLoadListener<T> {

    /**
     * @param resource 加载到的图片
     * @param uri      请求时的地址
     */
    void onSuccess(T resource, String uri);

    /**
     * @param e      失败原因，可能为空
     * @param params 请求时的地址等
     */
    void onFailed(Exception e, Object... params);
}
