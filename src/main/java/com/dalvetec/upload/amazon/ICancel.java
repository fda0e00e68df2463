package com.dalvetec.upload.amazon;

/**
 * 可以取消的上传任务
 */
public interface ICancel {
    void cancel();
}
