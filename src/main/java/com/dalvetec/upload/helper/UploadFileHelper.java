/*
 * Uploads one local file to Amazon or to Qiniu, depending on the upload token, and returns the
 * remote key or null. For Qiniu, a PutExtra record is kept in a cache keyed by image id while
 * isStoreToDB is set, which lets a paused or failed upload resume later. Callbacks record the
 * outcome in a shared status, and report progress scaled into a slice of the overall progress.
 * UploadCancelHolder links external cancel requests and pauses to the running upload.
 */
package com.dalvetec.upload.helper;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.resumableio.PutExtra;
import com.qiniu.resumableio.ResumableIO;
import com.dalvetec.upload.executor.AmazonAsyncTask;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.dalvetec.upload.models.UploadTokenFile;
import com.dalvetec.upload.progress.models.QiniuErrorCodeException;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MulPartQiniuUploadCacheFactory;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileHelper {

    /**
     * doUploadQiNiu starts at STATUS_START and returns STATUS_SUCCESS, STATUS_FAILED or
     * STATUS_FAILED_614, or STATUS_START if no callback changed the status.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_SECOND = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_FAILED_614 = 6144;


    public static String uploadFileSimple(String picfilepath) {
        // Uses a fresh cancel holder, no listener and no cache, and reports progress over the full
        // range of 100 percent starting at 0.
        String uploadFileKey = uploadFileDirect(picfilepath, null, null, null, false, null, 100, 0, null,new UploadCancelHolder() , null);
        LogUtils.e("nightq", "uploadFileSimple = " + uploadFileKey);
        return uploadFileKey;

    }

    public static String uploadFileDirect(String picfilepath, String uploadTokenId, String uploadType, String testUploadtoken, boolean isStoreToDB,
                                          UploadTokenFile uploadTokenFile, final int percentInTotal, final int percentStart, @Nullable Image imageUploadStatus,UploadCancelHolder uploadCancelHolder, @Nullable OnUploadProgressChangedListener onUploadProgressChangedListener) {
        String uploadKeyAndPath = null;
        boolean isPicture = false;
        // Falls back to the shared token instance; if that is also null, nothing is uploaded and
        // null is returned.
        if (uploadTokenFile == null) {
            uploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
        }
        // The check runs after the token fallback and throws only for an empty path; an empty
        // uploadType is allowed.
        if (TextUtils.isEmpty(picfilepath)) {
            throw new IllegalArgumentException("uploadFileDirect path or uploadType is empty!!!");
        }

        if (uploadTokenFile != null) {
            if (TextUtils.isEmpty(uploadTokenId)) {
                // Without a caller id, a random UUID plus the current milliseconds is used, so
                // resume caching by id will not match earlier runs.
                uploadTokenId = UUID.randomUUID().toString() + System.currentTimeMillis();
            }
            if (TextUtils.isEmpty(testUploadtoken)) {
                // The key is built from the id plus a second timestamp, under "pictures" or
                // "videos" depending on uploadType; a non-empty testUploadtoken is used as the key
                // as given.
                String tempuploadkey = uploadTokenId + System.currentTimeMillis();
                isPicture = ImageOptions.isPicture(uploadType);
                uploadKeyAndPath = uploadTokenFile.getUploadKey(tempuploadkey, picfilepath, isPicture ? "pictures" : "videos");
            } else {
                uploadKeyAndPath = testUploadtoken;
            }
            if (uploadTokenFile.isAmazonUpload()) {
                // For Amazon, the task's return value replaces the computed key.
                uploadKeyAndPath = doUploadAmazon(picfilepath, uploadTokenFile, uploadKeyAndPath, onUploadProgressChangedListener, uploadTokenId, isStoreToDB, imageUploadStatus, uploadCancelHolder, percentInTotal, percentStart);
            } else {
                int status = doUploadQiNiu(picfilepath, onUploadProgressChangedListener, uploadTokenFile.uptoken, uploadTokenId, uploadKeyAndPath, isStoreToDB, imageUploadStatus, uploadCancelHolder, percentInTotal, percentStart);
                // Every Qiniu result except success, STATUS_FAILED_614 included, makes the method
                // return null.
                if (status != STATUS_SUCCESS) {
                    if (status == STATUS_FAILED_614) {
                        LogUtils.e("nightq", "七牛上传614错误。一定需要上传到其他 upload key ， 需要不同的upload id。 ");
                    }
                    uploadKeyAndPath = null;
                }
            }

        }
        return uploadKeyAndPath;
    }

    public static String doUploadAmazon(String picfilepath, UploadTokenFile uploadTokenFile, String uploadKeyAndPath, @Nullable OnUploadProgressChangedListener onUploadProgressChangedListener, String imageId, boolean isStoreToDB, @Nullable Image imageUploadStatus,UploadCancelHolder uploadCancelHolder, final int percentInTotal, final int percentStart) {
        AtomicInteger aws_cancel = new AtomicInteger(0);
        AmazonAsyncTask asyncTask = new AmazonAsyncTask(aws_cancel, uploadTokenFile, uploadKeyAndPath, imageId, isStoreToDB, imageUploadStatus, onUploadProgressChangedListener, picfilepath, percentInTotal, percentStart);
        // Registers the task as the holder's ICancel before starting, so a cancel made earlier is
        // applied at once.
        uploadCancelHolder.setAmazonICancel(asyncTask);
        uploadKeyAndPath = asyncTask.uploadMedia();
        return uploadKeyAndPath;
    }

    /**
     * @return the upload status, one of the STATUS_ constants
     */
    public static int doUploadQiNiu(String picfilepath, @Nullable final OnUploadProgressChangedListener onUploadProgressChangedListener, String uptoken, String imageId, final String putkey, boolean isStoreToDB, @Nullable final Image imageUploadStatus,UploadCancelHolder uploadCancelHolder, final int percentInTotal, final int percentStart) {
        File uploadFile;
        // A one-element array lets the anonymous callbacks write a status that this method reads
        // after putFile.
        final int upload_status[] = new int[]{STATUS_START};
        // The resume cache is read only when an image id is given and isStoreToDB is set.
        final String cache_putextra_json = !TextUtils.isEmpty(imageId)&&isStoreToDB ? MulPartQiniuUploadCacheFactory.getInstance().getQiniuUploadCache(imageId) : null;
        PutExtra extra;
        if (TextUtils.isEmpty(cache_putextra_json)) {
            extra = new PutExtra();
            extra.mimeType = FileUtils.getMimeType(picfilepath);
            extra.params = new HashMap<String, String>();
        } else {
            try {
                JSONObject cache_json = new JSONObject(cache_putextra_json);
                // A cached PutExtra resumes from saved state; malformed JSON falls back to a fresh
                // PutExtra, and the MIME type is set again from the file in both cases.
                extra = new PutExtra(cache_json);
            } catch (JSONException e) {
                extra = new PutExtra();
                extra.params = new HashMap<String, String>();
            }
            extra.mimeType = FileUtils.getMimeType(picfilepath);
        }
        extra.notify = new PutExtra.INotify() {
            @Override
            public void onSuccessUpload(PutExtra extra) {
                if (extra != null) {
                    // After each reported success, the PutExtra state is saved so a later call can
                    // resume from it.
                    if (!TextUtils.isEmpty(imageId)&&isStoreToDB) {
                        try {
                            MulPartQiniuUploadCacheFactory.getInstance().updateQiniuUploadCache(imageId, extra.toJSON().toString());
                        } catch (JSONException e) {
                        }
                    }
                }
                if (extra.isFinishAll()) {

                }
            }
        };

        uploadFile = new File(picfilepath);
        try {
            // Returns STATUS_START without uploading when already cancelled, including when an
            // earlier upload on this holder set the counter to -1.
            if (uploadCancelHolder.isCancelled()) {
                return upload_status[0];
            }
            // The holder's counter is passed in so that ResumableIO.stop on it can halt this
            // upload.
            ResumableIO.putFile(imageId, uploadCancelHolder.qiniuCancelId, SoltefenApplication.getInstance(), uptoken, putkey, Uri.fromFile(uploadFile), extra, new JSONObjectRet() {
                int percent = 0;
                int oldPercent = 0;

                @Override
                public void onSuccess(JSONObject obj) {
                    // Success is recorded only from STATUS_START, so a failure already recorded is
                    // not overwritten.
                    if (upload_status[0] == STATUS_START) {
                        upload_status[0] = STATUS_SUCCESS;
                    }


                }

                @Override
                public void onProcess(long current, long total) {
                    LogUtils.e("nightq", "current = " + current + " total = " + total);
                    if (total != 0) {
                        // When total is below UPLOAD_PERCENT_UINT, total divided by the unit would
                        // be zero, so current is multiplied first; otherwise total is divided
                        // first, which keeps the product from growing with file size.
                        if ((total / AmazonAsyncTask.UPLOAD_PERCENT_UINT) <= 0L) {
                            percent = (int) ((current * AmazonAsyncTask.UPLOAD_PERCENT_UINT) / total);
                        } else {
                            percent = (int) (current / (total / AmazonAsyncTask.UPLOAD_PERCENT_UINT));
                        }
                    }
                    if (percent != oldPercent) {

                        if (oldPercent != percent && onUploadProgressChangedListener != null) {
                            // The listener fires only when the percent value changes, with current
                            // capped at total; for percentInTotal 100 and percentStart 0, current
                            // 500 of total 1000 gives onChange(1000, 500).
                            onUploadProgressChangedListener.onChange(total, (current > total ? total : current) * percentInTotal / 100 + percentStart * total);
                        }
                    }
                    oldPercent = percent;
                    // A paused state on the image stops the upload through the same counter that
                    // cancel uses.
                    if (imageUploadStatus != null && StateFactory.isUploadPaused(imageUploadStatus.getUpload_state())) {
                        ResumableIO.stop(uploadCancelHolder.qiniuCancelId);
                    }

                }

                @Override
                public void onPause(Object tag) {
                    // A pause counts as a failure, but the state passed in is saved so the upload
                    // can resume.
                    upload_status[0] = STATUS_FAILED;
                    if (tag instanceof PutExtra) {
                        PutExtra putExtra = (PutExtra) tag;
                        try {

                            if (!TextUtils.isEmpty(imageId)&&isStoreToDB) {
                                MulPartQiniuUploadCacheFactory.getInstance().updateQiniuUploadCache(imageId, putExtra.toJSON().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    upload_status[0] = STATUS_FAILED;
                    String s = "";
                    if (ex instanceof QiniuErrorCodeException) {
                        int code = ((QiniuErrorCodeException) ex).errorCode;
                        // Only a positive Qiniu error code is added to the log text.
                        if (code > 0) {
                            s = code + "";
                        }
                    }
                    LogUtils.e(new String[]{"@e七牛上传异常" + s, imageId, "  异常信息 : " + ex.getMessage()
                            + "  要上传的资源路径 = " + picfilepath + "  要上传的资源存在 = " + uploadFile.exists() + "  要上传的资源路径大小 : " + uploadFile.length()
                            + "  上传的key : " + putkey});
                    if (ex instanceof QiniuErrorCodeException) {
                        // A stale token makes the cached resume state useless, so it is deleted;
                        // when haveExisted also holds, the image's upload key is cleared in the
                        // database so that a later attempt builds a new key.
                        if (((QiniuErrorCodeException) ex).needUpdateToken()) {
                            if (isStoreToDB) MulPartQiniuUploadCacheFactory.getInstance().deleteQiniuUploadCache(imageId);
                            if (((QiniuErrorCodeException) ex).haveExisted()) {
                                upload_status[0] = STATUS_FAILED_614;
                                if (imageUploadStatus != null) {
                                    imageUploadStatus.setUpload_key_for("");
                                    ImageFactory.getInstance().setUploadKeyForToImageDB(imageUploadStatus);
                                }
                            }
                        }
                    }
                    if (onUploadProgressChangedListener != null) {
                        // Every failure is reported to the listener, after the status is set.
                        onUploadProgressChangedListener.onError(ex, null);
                    }
                }
            });
        } catch (Exception ex){
            LogUtils.e(new String[]{"@e七牛照片上传异常", imageId, "  异常信息 = " + ex.getMessage()
                    + "  要上传的资源路径 = " + picfilepath + "  要上传的资源存在 = " + uploadFile.exists() + "  要上传的资源路径大小 = " + uploadFile.length()});
            // Exceptions thrown by putFile itself mark the upload failed, without calling the
            // listener.
            upload_status[0] = UploadFileHelper.STATUS_FAILED;
        }

        // Marks the holder as finished, which makes isCancelled true from now on.
        uploadCancelHolder.qiniuCancelId.set(-1);
        if (upload_status[0] == STATUS_SUCCESS && !TextUtils.isEmpty(imageId)&&isStoreToDB) {
            // A successful upload no longer needs resume data, so its cache entry is removed.
            MulPartQiniuUploadCacheFactory.getInstance().deleteQiniuUploadCache(imageId);
        }
        return upload_status[0];
    }
}
