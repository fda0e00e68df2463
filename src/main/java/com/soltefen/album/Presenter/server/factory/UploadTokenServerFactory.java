/*
 * Fetches an upload token file from THServerLoader.getUploadTokenService() and initialises it,
 * logging failures instead of throwing them.
 */
package com.soltefen.album.Presenter.server.factory;

import android.util.Log;

import com.dalvetec.upload.models.UploadTokenFile;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.service.UploadTokenService;

public class UploadTokenServerFactory {

    /**
     * Returns null if the service call throws. If initUploadTokenFile throws, the object was
     * already assigned, so it is returned without its initialisation having finished.
     */
    public static UploadTokenFile createUploadTokenFile() {
        UploadTokenService  nUploadTokenService = THServerLoader.getUploadTokenService();
        UploadTokenFile uploadTokenFile =null;
        try {
            uploadTokenFile = nUploadTokenService.createUploadTokenFile();
            uploadTokenFile.initUploadTokenFile();
        } catch (Exception e) {
            Log.e("获取上传token出错", "错误信息" + e.getMessage());
        }
        return uploadTokenFile;
    }

}
