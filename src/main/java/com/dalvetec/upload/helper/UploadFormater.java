/*
 * Prepares an uploader's current image before upload and returns an upload-state string. Pictures
 * not yet uploaded or cached are compressed into the upload cache, and the original is copied
 * there if compression yields no path. The image then points at that cached copy, with its MD5
 * checksum. For videos, only the local video file is checked.
 */
package com.dalvetec.upload.helper;

import android.text.TextUtils;

import com.dalvetec.upload.executor.Uploader;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;

public class UploadFormater {

    /**
     * Neither width is read by the methods here.
     */
    public static final int MAX_UPLOAD_PICTURE_WIDTH = 1024;
    public static final int MAX_UPLOAD_VIDEO_WIDTH = 640;
    private Uploader mUploader;

    public UploadFormater(Uploader uploader) {
        this.mUploader = uploader;
    }

    /**
     * formatImage and formatVideo share this instance's lock, but formatMoment called directly
     * takes no lock.
     */
    public synchronized String formatImage() {
        return formatMoment();
    }

    public synchronized String formatVideo() {
        return formatMoment();
    }

    public String formatMoment() {
        String resLocalPath = null;
        String resPath = null;
        String returnName = null;
        // Defaults to UploadFailed, which is also returned when the uploader has no image status.
        String resultFlag = StateFactory.ImageUploadState.UploadFailed.toString();
        Image imageUploadStatus = mUploader.getUploadImageProgress().imageUploadStatus;
        if (imageUploadStatus != null) {
            resLocalPath = imageUploadStatus.getPicture_local_path();
            if (ImageOptions.isPicture(imageUploadStatus.getType())) {//照片
                // Pictures whose stored path is already a "pictures" upload key, or an existing
                // non-empty cache file, need no work and report NewImage.
                if (!mUploader.getUploadTokenFile().isUploadKey("pictures", imageUploadStatus.getPicture()) && !UploadCacheHelper.getInstance().isUploadCacheFileAndExist(imageUploadStatus.getPicture())) {
                    if (FileUtils.isFileExist(resLocalPath)) {
                        String extname = ".jpg";
                        String fileType = FileUtils.getMimeType(resLocalPath);
                        // The extension comes from the image MIME subtype: "image/png" gives
                        // ".png", and anything else keeps ".jpg".
                        if (fileType.startsWith("image/")) {
                            fileType = fileType.substring(6);
                            extname = "." + fileType;
                        }
                        // Only the destination path is reserved here; formatPictureFile writes the
                        // file.
                        returnName = UploadCacheHelper.getInstance().createUploadCacheFile(resLocalPath, extname);
                        resultFlag = formatPictureFile(imageUploadStatus, resLocalPath, returnName);
                    } else {
                        resultFlag = StateFactory.ImageUploadState.UploadFailed.toString();
                    }
                }
                else {
                    /**  如果存在/上传过了， 不处理 */
                    resultFlag = StateFactory.ImageUploadState.NewImage.toString();
                }
            } else {
                // The video branch tests the picture field against the "pictures" key type, then
                // checks that the local video file exists.
                if (!mUploader.getUploadTokenFile().isUploadKey("pictures", imageUploadStatus.getPicture())) {
                    resPath = imageUploadStatus.getVideo_local_path();
                    if (FileUtils.isFileExist(resPath)) {
                        resultFlag = StateFactory.ImageUploadState.NewImage.toString();
                    } else {
                        resultFlag = StateFactory.ImageUploadState.UploadFailed.toString();
                    }
                } else {
                    /**  如果存在/上传过了， 不处理 */
                    resultFlag = StateFactory.ImageUploadState.NewImage.toString();
                }
            }

        }
        return resultFlag;
    }

    /**
     * 复制图片逻辑
     */
    private String formatCopyPicture(Image imageUploadStatus, String resLocalPath, String returnName) {
        String resultFlag;
        try {
            FileUtils.copyFile(resLocalPath, returnName);
            resultFlag = getResultFlagFromPath(imageUploadStatus, returnName);
        } catch (Exception e) {
            resultFlag = StateFactory.ImageUploadState.UploadFailed.toString();
        }
        return resultFlag;
    }

    /**
     * 格式化图片逻辑
     */
    private String formatPictureFile(Image imageUploadStatus, String resLocalPath, String returnName) {
        String resultPath;
        resultPath = pressPhotoToSmaller(resLocalPath,
                returnName);
        // An empty result from compression falls back to a plain copy into the same cache path,
        // and a failed copy leaves the path null.
        if (TextUtils.isEmpty(resultPath)) {
            resultPath = null;
            try {
                FileUtils.copyFile(resLocalPath, returnName);
                resultPath = returnName;
            } catch (Exception e) {
                resultPath = null;
            }
        }
        return getResultFlagFromPath(imageUploadStatus, resultPath);
    }

    private String getResultFlagFromPath(Image imageUploadStatus, String resultPath) {
        String resultFlag;
        // Success needs a non-empty file in the cache directory; only then does the image's
        // picture path change to it and its checksum get recomputed.
        if (UploadCacheHelper.getInstance().isUploadCacheFileAndExist(resultPath)) {
            imageUploadStatus.setPicture(resultPath);
            imageUploadStatus.setThumbnail_checksum(FileUtils.computeMd5Hash(resultPath));
            resultFlag = StateFactory.ImageUploadState.NewImage.toString();
        } else {
            resultFlag = StateFactory.ImageUploadState.UploadFailed.toString();
        }

        return resultFlag;
    }

    public static synchronized String pressPhotoToSmaller(String filename, String destinationName) {
        return PhotoUtils.pressPhotoToSmaller(filename, destinationName, 2400, 75);

    }

}
