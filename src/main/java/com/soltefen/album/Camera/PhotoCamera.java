package com.soltefen.album.Camera;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-app camera taking photos: a tap focuses on the touched spot (showing the focus image there),
 * the flash cycles through the modes the camera has, a picture is saved as a JPEG carrying the screen
 * orientation and the place it was taken.
 */
public class PhotoCamera extends THCamera {

    private static final String TAG = "PhotoCamera";
    private static final int FOCUS_AREA_HALF = 100;
    private static final String[] FLASH_ORDER = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};

    private static PhotoCamera instance;

    private ImageView focusImageView;
    private int focusImageHalf;

    private PhotoCamera(Activity activity) {
        super(activity);
        mFlashMode = THCameraSPHelper.getPhotoCameraFlashType();
    }

    public static PhotoCamera getInstance(Activity activity) {
        if (instance == null) {
            instance = new PhotoCamera(activity);
        }
        mActivity = activity;
        return instance;
    }

    public void setFocusImageView(ImageView focusImageView, int focusImageHalf) {
        this.focusImageView = focusImageView;
        this.focusImageHalf = focusImageHalf;
    }

    /** focuses on the touched spot of a preview of viewW x viewH pixels */
    public void focusOnTouch(MotionEvent event, int viewW, int viewH) {
        if (mCamera == null || mParameters == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        showFocusImage(event.getX(), event.getY());
        try {
            if (mParameters.getMaxNumFocusAreas() > 0) {
                // camera coordinates run from -1000 to 1000 across the preview
                int x = (int) (event.getX() / viewW * 2000 - 1000);
                int y = (int) (event.getY() / viewH * 2000 - 1000);
                Rect area = new Rect(clamp(x - FOCUS_AREA_HALF), clamp(y - FOCUS_AREA_HALF), clamp(x + FOCUS_AREA_HALF), clamp(y + FOCUS_AREA_HALF));
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(area, 1000));
                mParameters.setFocusAreas(areas);
                if (mParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                mCamera.setParameters(mParameters);
            }
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (focusImageView != null) {
                        focusImageView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "focusOnTouch error:" + e.getMessage());
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    private void showFocusImage(float x, float y) {
        if (focusImageView == null) {
            return;
        }
        if (focusImageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) focusImageView.getLayoutParams();
            lp.leftMargin = (int) x - focusImageHalf;
            lp.topMargin = (int) y - focusImageHalf;
            focusImageView.setLayoutParams(lp);
        } else {
            focusImageView.setX(x - focusImageHalf);
            focusImageView.setY(y - focusImageHalf);
        }
        focusImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void take() {
        super.take();
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    if (stateListener != null) {
                        stateListener.onTHCameraTakeByte(data);
                    }
                    saveToFile(data, getOutputMediaFile(THCameraConstants.MEDIA_TYPE_IMAGE));
                    try {
                        camera.startPreview();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "restart preview error:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            notifyTaken(null, e.getMessage(), 0);
        }
    }

    @Override
    String switchNextFlash() {
        List<String> modes = mParameters != null ? mParameters.getSupportedFlashModes() : null;
        if (modes == null || modes.isEmpty()) {
            return mFlashMode;
        }
        int index = 0;
        for (int i = 0; i < FLASH_ORDER.length; i++) {
            if (FLASH_ORDER[i].equals(mFlashMode)) {
                index = i;
            }
        }
        for (int step = 1; step <= FLASH_ORDER.length; step++) {
            String next = FLASH_ORDER[(index + step) % FLASH_ORDER.length];
            if (modes.contains(next)) {
                mFlashMode = next;
                break;
            }
        }
        THCameraSPHelper.setPhotoCameraFlashType(mFlashMode);
        try {
            THCameraSettingHelper.setFlashMode(mParameters, mFlashMode);
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            LogUtils.e(TAG, "switchNextFlash error:" + e.getMessage());
        }
        return mFlashMode;
    }

    /** the flash modes the camera has, as the THCameraConstants.FLASH_* bits (auto 1, on 2, off 4, torch 8) */
    @Override
    int getSystemSupportFlashTypeCount() {
        return flashTypes(mParameters);
    }

    static int flashTypes(Camera.Parameters parameters) {
        List<String> modes = parameters != null ? parameters.getSupportedFlashModes() : null;
        int types = THCameraConstants.FLASH_NULL;
        if (modes != null) {
            if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                types |= THCameraConstants.FLASH_ONLY_AUTO;
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                types |= THCameraConstants.FLASH_ONLY_ON;
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                types |= THCameraConstants.FLASH_ONLY_OFF;
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                types |= 8;
            }
        }
        return types;
    }

    @Override
    void cameraOrientationChanged(int orientation) {
        mScreenExifOrientation = exifOrientation(orientation);
    }

    /** the EXIF orientation of a picture taken with the device turned by {@code orientation} degrees */
    static int exifOrientation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        int rounded = ((orientation + 45) / 90 * 90) % 360;
        switch (rounded) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_270;
            case 270:
                return ExifInterface.ORIENTATION_NORMAL;
            default:
                return ExifInterface.ORIENTATION_ROTATE_90;
        }
    }

    @Override
    void saveToFile(final byte[] data, final File pictureFile) {
        final int orientation = takeExifOrientation;
        final double lat = gpsLat;
        final double lon = gpsLon;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (pictureFile == null || data == null) {
                    notifyTaken(null, "no storage", 0);
                    return;
                }
                long takenAt = System.currentTimeMillis();
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(data);
                    fos.close();
                    ExifInterface exif = new ExifInterface(pictureFile.getAbsolutePath());
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                    if (lat != 0 || lon != 0) {
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(lat));
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat >= 0 ? "N" : "S");
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(lon));
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon >= 0 ? "E" : "W");
                    }
                    exif.saveAttributes();
                    notifyTaken(pictureFile.getAbsolutePath(), null, takenAt);
                } catch (Exception e) {
                    LogUtils.e(TAG, "saveToFile error:" + e.getMessage());
                    notifyTaken(null, e.getMessage(), 0);
                }
            }
        });
    }

    static String toDms(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    void notifyTaken(final String path, final String error, final long takenAt) {
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onTHCameraTake(path, error, takenAt);
                }
            }
        });
    }
}
