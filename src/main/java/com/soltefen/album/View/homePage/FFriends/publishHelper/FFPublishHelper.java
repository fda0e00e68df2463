/*
 * Publishes posts to a friends feed: moments with pictures, moods with an emoticon, and talks.
 * Each public method checks connectivity on the calling thread and, if it is down, shows a toast
 * and calls the callback straight away. Otherwise it submits a task to the shared NormalEngine,
 * and the callback is called from inside that task. For a moment, each picture is compressed into
 * a cache file, uploaded, then registered with the image service, and the resulting ids are sent
 * with the post. Two static maps keyed by processed local path let a later attempt in the same
 * process skip uploads and registrations that already succeeded.
 */
package com.soltefen.album.View.homePage.FFriends.publishHelper;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalvetec.upload.helper.UploadCacheHelper;
import com.dalvetec.upload.helper.UploadCancelHolder;
import com.dalvetec.upload.helper.UploadFileHelper;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.Presenter.server.ServerError;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.ImageServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ExifUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.processPics.model.ProcessPicModel;
import com.soltefen.album.bean.Image;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RetrofitError;

public class FFPublishHelper {

    /**
     * The upload key is stored only when non-empty, so a failed upload is retried next time. A hit
     * skips both compression and upload. The entry is removed when the server rejects image
     * creation with status 400 and code 1020, which forces a fresh upload on the next try.
     */
    private static ConcurrentHashMap<String, String> uploadUrlCache = new ConcurrentHashMap<>();//key : local path,value : cdn url
    /**
     * Soft references let the GC reclaim cached images. When a reference has been cleared, the
     * image is created again, though uploadUrlCache may still spare the upload.
     */
    private static ConcurrentHashMap<String, SoftReference<Image>> uploadImageCache = new ConcurrentHashMap<>();//key : local path,value : server image

    /**
     * Returns early through dataLoadFail() when there is no network or the list is null or empty.
     * Pictures are handled one after another in list order, and the first one that fails stops the
     * rest, so no post is sent.
     */
    public static void publishMoment(final boolean isToFOF, final boolean withFF, final List<ProcessPicModel> list, final String note, final String location, final OnUploadProgressChangedListener onUploadProgressChangedListener, final DataCallback<FFShowItemModel> callback) {
        boolean netStatus = NetworkUtil.getInstance().isNetworkConn();
        if (!netStatus) {
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
            callback.dataLoadFail();
            return;
        }
        if (list == null || list.size() == 0) {
            ToastUtils.showAnyWhere(R.string.ff_public_empty);
            callback.dataLoadFail();
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean msgSuccess = true;
                final List<String> imageIds = new ArrayList<>();
                // Captured once so the progress listener below can use a fixed denominator.
                int totalImage = list.size();
                for (int i = 0; i < list.size(); i++) {
                    ProcessPicModel bean = list.get(i);
                    OnUploadProgressChangedListener tmpListener = null;
                    if (onUploadProgressChangedListener != null) {
                        // Copies the loop index into a final variable so the anonymous listener
                        // can read it.
                        final int done = i;
                        tmpListener = new OnUploadProgressChangedListener() {
                            @Override
                            public void onChange(long total, long current) {
                                // Guards against dividing by zero when the uploader reports a
                                // total of 0.
                                if (total != 0 && totalImage != 0) {
                                    // Overall progress is scaled to 0..10000. For example, with 4
                                    // pictures, picture index 1 half uploaded gives (1 + 0.5) / 4
                                    // * 10000 = 3750, which is reported as onChange(10000, 3750).
                                    float percent = (done + (float) current / total) / totalImage * 10000;
                                    LogUtils.e("nightq", total + " publishToFF 进度 = " + current);
                                    onUploadProgressChangedListener.onChange(10000, (long) percent);
                                }
                            }

                            // Per-picture upload errors are not forwarded here; a failure shows up
                            // as a null result from createImageForFF.
                            @Override
                            public void onError(Exception ex, String msg) {
                            }
                        };
                    }
                    Image serverImage = createImageForFF(bean, tmpListener);
                    if (serverImage != null) {
                        imageIds.add(serverImage.getId());
                    } else {
                        msgSuccess = false;
                        break;
                    }
                }

                if (!msgSuccess) {
                    // Connectivity is checked again after a failure only to choose which message
                    // to show; both branches fail the callback the same way.
                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.showAnyWhere(R.string.networkNotNormal);
                        callback.dataLoadFail();
                    } else {
                        ToastUtils.showAnyWhere(R.string.ff_upload_image_failed);
                        callback.dataLoadFail();
                    }
                    return;
                }
                FFShowItemModel model;
                String ids = "";
                // Joins ids with commas, so ids a, b, c become "a,b,c".
                for (int i = 0; i < imageIds.size(); i++) {
                    String id = imageIds.get(i);
                    if (!TextUtils.isEmpty(ids)) {
                        ids = ids + ",";
                    }
                    ids = ids + id;
                }
                try {
                    // If the location equals one of the three placeholder resource strings, it is
                    // sent as null so placeholder text is not posted as a place.
                    String passLocation = StringUtils.getStringFromRes(R.string.locationFail).equals(location) || StringUtils.getStringFromRes(R.string.currentLocation).equals(location) || StringUtils.getStringFromRes(R.string.findLocation).equals(location) ? null : location;
                    model = FFShowServiceFactory.publishMoment(isToFOF, withFF, ids, note, passLocation);
                    callback.dataLoadSuccess(model);
                } catch (Exception e) {
                    callback.dataLoadFail(e);
                }
            }
        });
    }

    /**
     * Only connectivity is checked before submitting; the emoticon and note go to the server
     * unchanged.
     */
    public static void publishMood(final boolean isToFOF, final boolean withFF,final String emoticon, final String note, final DataCallback<FFShowItemModel> callback) {
        boolean netStatus = NetworkUtil.getInstance().isNetworkConn();
        if (!netStatus) {
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
            callback.dataLoadFail();
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FFShowItemModel model;
                try {
                    model = FFShowServiceFactory.publishMood(isToFOF, withFF, emoticon, note);
                    callback.dataLoadSuccess(model);
                } catch (Exception e) {
                    callback.dataLoadFail(e);
                }
            }
        });
    }

    public static void publishTalk(final boolean isToFOF, final boolean withFF,final String title,final String picturePath,final String groupid, final Integer peopleLimit, final DataCallback<FFShowItemModel> callback) {
        boolean netStatus = NetworkUtil.getInstance().isNetworkConn();
        if (!netStatus) {
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
            callback.dataLoadFail();
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FFShowItemModel model;
                try {
                    // A people limit below 1 is sent as null. The unboxing happens inside the try,
                    // so a null peopleLimit reaches the callback as dataLoadFail(e).
                    model = FFShowServiceFactory.publishTalk(isToFOF, withFF,title,picturePath,groupid, peopleLimit.intValue()<1?null:peopleLimit);
                    callback.dataLoadSuccess(model);
                } catch (Exception e) {
                    callback.dataLoadFail(e);
                }
            }
        });
    }

    /**
     * Returns the server image for one picture, or null on any failure. It checks the soft cache
     * first, then uploads the file, then registers it and caches the result.
     */
    private static Image createImageForFF(ProcessPicModel processPicModel, OnUploadProgressChangedListener onUploadProgressChangedListener) {
        Image serverImage = null;
        String localPath = processPicModel.getProcessedPath();
        SimpleLocalImageBean localImage = processPicModel.getImageBean();
        SoftReference<Image> imageSoftReference = uploadImageCache.get(localPath);
        if (imageSoftReference != null) {
            serverImage = imageSoftReference.get();
            if (serverImage != null) {
                return serverImage;
            }
        }

        // An empty key means the upload failed; the caller then aborts the whole publish.
        String uploadKey = uploadImageToCDN(localPath, onUploadProgressChangedListener);
        if (TextUtils.isEmpty(uploadKey)) {//上传图片失败
            LogUtils.e("nightq", "createImageForFF  uploadImageToCDN = " + localPath);
            return null;
        }
        // Stays 0 if the EXIF data cannot be read, so width and height are then used as stored.
        int degree = 0;
        try {
            degree = ExifUtils.getExifOrientation(localPath);
        } catch (Exception ignored) {
        }
        try {
            // Missing dimensions are taken first from the media database by id. If that gives
            // nothing, only the file's bounds are decoded, which reads the size without loading
            // pixels.
            if (localImage.width == 0 || localImage.height == 0) {
                SimpleLocalImageBean tmpLocalImage = MediaDBDataLoader.getInstance().getLocalImageBeanById(localImage.id);
                if (tmpLocalImage != null) {
                    localImage = tmpLocalImage;
                } else {
                    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                    bfOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localPath, bfOptions);
                    localImage.width = bfOptions.outWidth;
                    localImage.height = bfOptions.outHeight;
                }
            }
            // Orientation values 0, 1 and 3 keep the stored width and height; any other value
            // swaps them. For example, value 6 with a stored 4000x3000 image is sent as 3000 wide
            // and 4000 high.
            int imageWidth = degree == 1 || degree == 0 || degree == 3 ? localImage.width : localImage.height;
            int imageHeight = degree == 1 || degree == 0 || degree == 3 ? localImage.height : localImage.width;
            // Each creation uses a new random UUID, the MD5 of the processed file, and dateTaken
            // turned into a string.
            serverImage = ImageServiceFactory.createImage(UUID.randomUUID().toString(), "picture", uploadKey,  imageWidth,  imageHeight, null, null, FileUtils.computeMd5Hash(processPicModel.getProcessedPath()), null, String.valueOf(localImage.dateTaken));
        } catch (Exception e) {
            // Only a Retrofit error with HTTP 400 and server code 1020 clears the cached upload
            // key. Any other exception leaves serverImage null, so null is still returned, but the
            // key is kept for reuse on a retry.
            if (e instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) e;
                ServerError error = THServerLoader.getServerError(retrofitError);
                if (error != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 400 && error.code == 1020) {
                    uploadUrlCache.remove(localPath);
                    return null;
                }

            }
        }

        if (serverImage == null) {
            return null;
        }
        LogUtils.i("nightq create image success", " image = " + serverImage.toString());
        // The image is written to the local database before it goes into the soft cache.
        ImageFactory.getInstance().addServerImageToDB(serverImage);
        uploadImageCache.put(localPath, new SoftReference<>(serverImage));
        return serverImage;
    }

    /**
     * Returns the cached key when present, so a repeated picture is not compressed or uploaded
     * again.
     */
    private static String uploadImageToCDN(String localPath, OnUploadProgressChangedListener onUploadProgressChangedListener) {
        String uploadUrl = uploadUrlCache.get(localPath);
        if (!TextUtils.isEmpty(uploadUrl)) {
            return uploadUrl;
        }
        // May return the original path if no cache file could be produced.
        String picturePath = processPicture(localPath);
        // A new UploadCancelHolder is made for each call, so nothing in this class can cancel the
        // upload.
        uploadUrl = UploadFileHelper.uploadFileDirect(picturePath, null, "picture", null, false, null, 100, 0, null, new UploadCancelHolder(), onUploadProgressChangedListener);
        try {
            // The temporary cache file is removed whether or not the upload succeeded; the
            // original picture is never deleted.
            if (!picturePath.equals(localPath)) {
                new File(picturePath).delete();
            }
        } catch (Exception ignore) {

        }
        if (!TextUtils.isEmpty(uploadUrl)) {
            uploadUrlCache.put(localPath, uploadUrl);
        }
        return uploadUrl;
    }

    /**
     * The extension comes from the MIME type, so "image/png" gives ".png". Any non-image type
     * keeps ".jpg".
     */
    private static String processPicture(String resLocalPath) {
        String mime = FileUtils.getMimeType(resLocalPath);
        String extend = ".jpg";
        if (mime.startsWith("image/")) {
            String end = mime.substring(6);
            extend = "." + end;
        }

        String returnName = UploadCacheHelper.getInstance().createUploadCacheFile(resLocalPath, extend);
        // Writes a smaller copy of the picture into the upload cache file and returns its path, or
        // an empty value if that fails.
        String result = PhotoUtils.pressPhotoToSmaller(resLocalPath, returnName, 1280, 85);

        // If compression fails, the original is copied into the cache file instead. If the copy
        // also fails, the original path itself is returned, which the caller recognizes and does
        // not delete.
        if (TextUtils.isEmpty(result)) {
            result = null;
            try {
                FileUtils.copyFile(resLocalPath, returnName);
                result = returnName;
            } catch (Exception e) {
            }
        }
        return !TextUtils.isEmpty(result) ? result : resLocalPath;
    }
}
