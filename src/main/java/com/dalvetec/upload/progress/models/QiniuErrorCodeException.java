/*
 * Carries a numeric upload error code with the message, and classifies it through boolean checks.
 */
package com.dalvetec.upload.progress.models;

public class QiniuErrorCodeException extends Exception {
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    public int errorCode = -1;

    public QiniuErrorCodeException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    /**
     * 需要重新获取新的token
     */
    public boolean needUpdateToken() {
        // Code 614 also counts as already existing, and 701 also asks for a re-upload, so a caller
        // may see several of these checks true at once.
        return errorCode == 401 || errorCode == 614 || errorCode == 631 || errorCode == 701;
    }

    /**
     * 已上传
     */
    public boolean haveExisted() {
        return errorCode == 614;
    }

    /**
     * 服务器回调失败
     */
    public boolean serverCallbackFailed() {
        return errorCode == 579;
    }

    /**
     * 需要重新上传当前文件
     */
    public boolean needReUploadCurrent() {
        return errorCode == 404 || errorCode == 701;
    }
}
