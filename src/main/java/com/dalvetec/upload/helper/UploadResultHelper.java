/*
 * Turns the outcome of one image upload into database, moment and progress updates. The Uploader
 * passed in supplies the current UploadImageProgress, whose Image is read on every call. On a
 * failure, or when the server-side image can't be created, notifyImageUploadFailureResult logs the
 * failure with UploadGroupProgressController, marks the image as finished and asks for a
 * re-upload. On success, a server Image is created from the local one's size, media and checksum
 * fields, stored, linked into moments and reported as UploadSuccess.
 */
package com.dalvetec.upload.helper;

import android.text.TextUtils;

import com.dalvetec.upload.executor.Uploader;
import com.dalvetec.upload.progress.controller.UploadGroupProgressController;
import com.dalvetec.upload.progress.models.UploadImageProgress;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Presenter.server.ServerError;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.ImageServiceFactory;
import com.soltefen.album.Tools.util.ExifUtils;
import com.soltefen.album.Tools.util.IntegerUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StateFactory.ImageUploadState;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.bean.Image;

import retrofit.RetrofitError;

public class UploadResultHelper {
    private Uploader mUploader;

    public UploadResultHelper(Uploader uploader) {
        this.mUploader = uploader;
    }

    /**
     * Order matters: the failure reason is recorded first, then the image is counted as finished
     * under the given state, and only then is reUpload asked to act on that same state and
     * progress. The method is synchronized, so two failure reports on one helper never interleave
     * these three steps.
     */
    public synchronized void notifyImageUploadFailureResult(String imageUploadState, String failureReason) {
        UploadImageProgress uploadImageProgress = mUploader.getUploadImageProgress();
        UploadGroupProgressController.getInstance().addUploadImageFailureInfo(uploadImageProgress.imageUploadStatus, imageUploadState, failureReason);
        LogUtils.e("uploaddev notifyImageUploadFailureResult", "statusForLocal = " + imageUploadState + "imageUploadStatus state = " + uploadImageProgress.imageUploadStatus.getUpload_state());

        UploadGroupProgressController.getInstance().addUploadedImage(uploadImageProgress, imageUploadState);

        UploadGroupProgressController.getInstance().reUpload(imageUploadState, mUploader.getUploadImageProgress());
    }

    public void notifyImageUploadSuccessResult() {
        Image uploadImage = mUploader.getUploadImageProgress().imageUploadStatus;
        String uploadUrl = uploadImage.getPicture();

        // A non-positive size or an empty remote picture URL means the upload produced nothing
        // usable, so it is reported as UploadFailed without calling the server.
        if (ImageOptions.getSize(uploadImage) <= 0 || TextUtils.isEmpty(uploadUrl)) {
            notifyImageUploadFailureResult(ImageUploadState.UploadFailed.toString(), "Failure for picture upload");
        } else {
            //如果success，将remote image在服务器上创建，开始create image
            ToastUtils.showAnyWhere("uploaddev 上传完成后准备创建image");
            if (uploadImage instanceof Image) {
                Image serverImage = null;
                Image localImage = (Image) uploadImage;
                int height;
                int width;
                // If reading EXIF throws, orientation stays 0.
                int orientation = 0;
                try {
                    orientation = ExifUtils.getExifOrientation(localImage.getLocalPath());
                } catch (Exception e) {
                }
                try {
                    // EXIF values 1 and 3 keep the stored width and height; any other value,
                    // including the fallback 0, swaps them. For example, orientation 6 with a
                    // stored 4000 wide by 3000 high sends width 3000 and height 4000.
                    if (orientation != 1 && orientation != 3) {
                        width = IntegerUtil.getValue(localImage.getPicture_height());
                        height = IntegerUtil.getValue(localImage.getPicture_width());
                    } else {
                        width = IntegerUtil.getValue(localImage.getPicture_width());
                        height = IntegerUtil.getValue(localImage.getPicture_height());
                    }
                    // Empty video and a null or non-positive duration are sent as null rather than
                    // as empty or zero values.
                    serverImage = ImageServiceFactory.createImage(
                            uploadImage.getClient_id(),
                            uploadImage.getType(),
                            uploadImage.getPicture(),
                            width,
                            height,
                            TextUtils.isEmpty(localImage.getVideo()) ? null : localImage.getVideo(),
                            localImage.getVideo_duration() != null && localImage.getVideo_duration() > 0 ? String.valueOf(localImage.getVideo_duration()) : null,
                            localImage.getChecksum(),
                            localImage.getThumbnail_checksum(),
                            String.valueOf(localImage.getTaken_at_gmt()));
                    // If the server's image has no client id, the local one is copied in so the
                    // stored server image still carries the local image's id.
                    if (TextUtils.isEmpty(serverImage.getClient_id())) {
                        serverImage.setClient_id(uploadImage.getClient_id());
                    }
                } catch (Exception e) {
                    if (e instanceof RetrofitError) {
                        RetrofitError retrofitError = (RetrofitError) e;
                        ServerError errorData = THServerLoader.getServerError(retrofitError);
                        // Only an HTTP 400 whose parsed server error code is 1020 clears the local
                        // picture and video URLs and writes the image back to the database. Any
                        // other exception only leaves serverImage null.
                        if (errorData != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 400) {
                            if (errorData.code == 1020) {
                                uploadImage.setPicture("");
                                uploadImage.setVideo("");
                                ImageFactory.getInstance().setPictureToImageDB(uploadImage);
                            }
                        }
                    }
                }

                // serverImage is null whenever createImage threw, so every creation error ends in
                // UploadFailed here.
                if (serverImage == null) {
                    notifyImageUploadFailureResult(ImageUploadState.UploadFailed.toString(), "Failure for image create");
                } else {
                    LogUtils.i("uploaddev create image success", " image = " + serverImage.toString());
                    // The server image is stored and swapped into moments by the local client id
                    // before the image is counted as UploadSuccess.
                    ImageFactory.getInstance().addServerImageToDB(serverImage);
                    MomentFactory.getInstance().updateLocalImageToServerForMoment(uploadImage.getClient_id(), serverImage);
                    checkSameServerImageWhenFinish(serverImage);

                    UploadImageProgress uploadImageProgress = mUploader.getUploadImageProgress();
                    UploadGroupProgressController.getInstance().addUploadedImage(uploadImageProgress, ImageUploadState.UploadSuccess.toString());
                }
            } else {
                LogUtils.e("uploaddev", "出现异常。。。。");
                notifyImageUploadFailureResult(ImageUploadState.UploadFailed.toString(), "Failure for image create");
            }
        }
    }

    /**
     * A null image is ignored.
     */
    public void checkSameServerImageWhenFinish(Image uploadImage) {
        if (uploadImage != null) {
            MomentFactory.getInstance().setTargetImageToLocalMoment(uploadImage);
        }
    }

    /**
     * Returns true for null; otherwise returns whatever setTargetImageToLocalMoment reports for
     * that image.
     */
    public static boolean checkSameServerImageWhenAddQueue(Image uploadImage) {
        if (uploadImage == null) {
            return true;
        } else {
            return MomentFactory.getInstance().setTargetImageToLocalMoment(uploadImage);
        }
    }
}
