/*
 * Drives an android.hardware.Camera preview on a TextureView's SurfaceTexture and leaves flash
 * cycling, orientation handling and saving to subclasses. When the texture becomes available, init
 * requests a location and submits startCameraRunnable to NormalEngine. Under the instance lock,
 * that runnable releases any previous camera, enables the orientation listener, opens
 * mCurrentCameraId, sets display orientation and parameters, binds the texture and starts preview.
 * It then posts success or failure to stateListener on the UI thread. Releases go through a
 * background thread that frees the camera only if it is still the current one, and location
 * callbacks keep gpsLat/gpsLon up to date for take().
 */
package com.soltefen.album.Camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LocationUtil;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera Base Abstract Class
 */
abstract public class THCamera implements TextureView.SurfaceTextureListener, LocationUtil.LocationListener {

    private final String TAG = "THCamera";

    /**
     * 当前摄像机ID（包含前置/后置）
     * 默认后置，当前最后一次设置的摄像机ID
     *
     * @see com.soltefen.album.Camera.THCameraConstants#CAMERA_BACK_FACING
     * @see com.soltefen.album.Camera.THCameraConstants#CAMERA_FRONT_FACING
     */
    int mCurrentCameraId = THCameraSPHelper.getDefaultCameraId();
    /**
     * Android Camera 对象
     */
    Camera mCamera;
    /**
     * Android 摄像机参数类
     */
    Camera.Parameters mParameters;
    /**
     * 支持摄像机数量
     */
    int mSupportCamerasCount = 0;

    /**
     * 当前摄像机支持的闪光灯数量
     */
    int mSupportFlashType = 0;

    /**
     * 闪光灯状态
     *
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_FULL
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_ON
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_OFF
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_ON
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_AUTO
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ON_AND_OFF
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_OFF
     */
    String mFlashMode;

    /**
     * android.os 类
     * 用于方向监听
     */
    OrientationEventListener mScreenOrientationEventListener;

    /**
     * 当前屏幕方向
     */
    int mScreenExifOrientation = ExifInterface.ORIENTATION_NORMAL;
    /**
     * 拍摄时屏幕的方向
     * 拍摄时设定
     */
    int takeExifOrientation = mScreenExifOrientation;

    /**
     * 当前拍摄来源Activity
     */
    static android.app.Activity mActivity;
    /**
     * android图形处理类
     */
    SurfaceTexture mSurfaceTexture;

    /**
     * 保存的文件路径
     */
    String defaultSaveFileDir;

    /**
     * 是否支持放大
     */
    boolean mSupportZoom = false;
    /**
     * 是否支持平滑缩放
     */
    boolean mSupportSmoothZoom = false;

    /**
     * 最大缩放比例
     */
    private int maxZoom;

    /**
     * 当前纬度
     */
    double gpsLat;
    /**
     * 当前经度
     */
    double gpsLon;

    /**
     * Built once in the constructor and reused for every start, so each init, including a camera
     * switch, runs the same release-then-open sequence.
     */
    private Runnable startCameraRunnable;

    /**
     * mActivity is static, so this assignment replaces the activity seen by every instance; the
     * runnable reads it only when it runs, after the constructor has finished.
     */
    public THCamera(android.app.Activity activity) {
        defaultSaveFileDir = PhotoUtils.getSystemCameraTakePhotoFilePath();
        /**
         * 开始start camera
         */
        startCameraRunnable = new Runnable() {
            @Override
            public void run() {
                // Stays false when the texture or activity is missing, so the listener gets the
                // open-error callback instead of onTHCameraPrepared.
                boolean isOK = false;
                if (mSurfaceTexture != null && mActivity != null) {
                    // Shares the instance lock with releaseCameraDirect and the background release
                    // thread, so a release cannot run halfway through opening and configuring.
                    synchronized (THCamera.this) {
                    try {
                        // Frees the camera from an earlier start before opening; setCurrentCamera
                        // relies on this to switch from one camera to the other.
                        releaseCameraDirect();
                        startOrientationListener();
                        mCamera = Camera.open(mCurrentCameraId);
                        mCamera.setDisplayOrientation(getPreviewDegree());
                        mParameters = mCamera.getParameters();
                        // Must follow getParameters, because it edits mParameters and writes them
                        // back through mCamera, and it must come before startPreview.
                        setCustomParameters();
                        mCamera.setPreviewTexture(mSurfaceTexture);
                        mCamera.startPreview();
                        isOK = mCamera != null;

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Runs while this thread still holds the lock, so the release thread waits
                        // until the block exits and then releases only if mCamera is still the
                        // camera captured here.
                        releaseCameraInBackground();
                        LogUtils.e(TAG, "startCameraRunnable error:" + e.getLocalizedMessage());
                    }
                    }
                }
                // Posted outside the lock; the flag is cleared last, so init calls made while this
                // start was running were dropped.
                notifyCameraState(isOK);
                mCameraIsStaring = false;
            }
        };
        mActivity = activity;
    }

    /**
     * Set by init on the caller's thread and cleared at the end of startCameraRunnable; while it
     * is true, further init calls do nothing.
     */
    boolean mCameraIsStaring = false;

    /**
     * Only one start runs at a time: for example, setCurrentCamera called while the first start is
     * still running stores the new id but does not reopen the camera.
     */
    public void init() {
        if (!mCameraIsStaring) {
            mCameraIsStaring = true;
            // Registers this object as the location listener, so the result lands in gpsLat/gpsLon
            // through the callbacks below.
            LocationUtil.getInstance().getLocation(this);
            NormalEngine.getInstance().submit(startCameraRunnable);
        }
    }


    /**
     * Captures the camera under the lock, and the thread releases it only if mCamera is still that
     * same object. A camera opened by a newer start in the meantime is therefore left running. If
     * nothing was open, the thread does nothing. The orientation listener is disabled at once on
     * the caller's thread.
     */
    public void releaseCameraInBackground() {
        final Camera camera;
        synchronized (this) {
            camera = mCamera;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (THCamera.this) {
                    if (mCamera == camera) {
                        releaseCameraDirect();
                    }
                }
            }
        }).start();
        if (mScreenOrientationEventListener != null) {
            mScreenOrientationEventListener.disable();
        }
    }


    /**
     * Clears the preview callback before stopping and releasing; setting mCamera to null makes
     * repeated calls harmless.
     */
    private synchronized void releaseCameraDirect() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Stored before init because startCameraRunnable opens nothing without a texture.
        mSurfaceTexture = surfaceTexture;
        init();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView it may release the SurfaceTexture itself after this
        // callback.
        releaseCameraInBackground();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Created lazily once and re-enabled on every start; raw degree readings go to the subclass
     * through cameraOrientationChanged. onDestory nulls it, so the next start builds a new one
     * against the current mActivity.
     */
    private void startOrientationListener() {
        if (mScreenOrientationEventListener == null) {
            mScreenOrientationEventListener = new OrientationEventListener(mActivity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    cameraOrientationChanged(orientation);
                }
            };
        }
        if (mScreenOrientationEventListener != null) {
            mScreenOrientationEventListener.enable();
        }
    }


    //设置摄像机预览的角度
    private int getPreviewDegree() {
        // Maps display rotation to camera degrees with a fixed table that does not read camera
        // info, so both cameras get the same value. For example, ROTATION_0 gives 90 and
        // ROTATION_270 gives 180. The same value is also passed as the picture rotation in
        // setCustomParameters.
        if (mActivity == null) {
            return 0;
        }
        int degree = 0;
        // 获得手机的方向
        int rotation = mActivity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
            default:
                break;
        }

        return degree;

    }


    /**
     * 获取当前设备支持摄像机数
     *
     * @return 支持数量
     */
    public int getSupportCameras() {
        // Counts are queried only once a camera is open and no count is cached yet, so this
        // returns 0 before the first successful start.
        if (mCamera != null && mSupportCamerasCount < 1) {
            mSupportCamerasCount = Camera.getNumberOfCameras();
        }
        return mSupportCamerasCount;
    }

    /**
     * 获得当前设置的摄像机ID
     *
     * @return 摄像机ID 包含前置/后置
     * @see com.soltefen.album.Camera.THCameraConstants#CAMERA_BACK_FACING
     * @see com.soltefen.album.Camera.THCameraConstants#CAMERA_FRONT_FACING
     */
    public int getCurrentCameraId() {
        return mCurrentCameraId;
    }

    /**
     * 设置当前摄像机ID
     *
     * @param cameraId 摄像机ID 包含前置/后置
     * @see com.soltefen.album.Camera.THCameraConstants#CAMERA_BACK_FACING
     * @see com.soltefen.album.Camera.THCameraConstants#CAMERA_FRONT_FACING
     */
    public void setCurrentCamera(int cameraId) {
        // The id is stored before init so the runnable opens the new camera, and it is persisted
        // even when init drops the call.
        mCurrentCameraId = cameraId;
        init();
        THCameraSPHelper.setCameraId(mCurrentCameraId);
    }


    /**
     * Does nothing until a start has read mParameters. Flash mode is applied only when the
     * subclass reports at least one flash type. A rejected setParameters is logged and not
     * rethrown, so the start sequence goes on to bind the texture and start preview.
     */
    public void setCustomParameters() {
        if (mParameters != null) {
            THCameraSettingHelper.setPreviewSize(mParameters);

            THCameraSettingHelper.setPictureFormat(mParameters);

            THCameraSettingHelper.setPictureSize(mParameters);

            THCameraSettingHelper.setFocusMode(mParameters);

            /**
             * 设置闪光灯状态
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_FULL
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_ON
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_OFF
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_ON
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_AUTO
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ON_AND_OFF
             * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_OFF
             */
            mSupportFlashType = getSystemSupportFlashTypeCount();
            if (mSupportFlashType > 0) {
                THCameraSettingHelper.setFlashMode(mParameters, mFlashMode);
            }


            THCameraSettingHelper.setJpegQuality(mParameters);

            THCameraSettingHelper.setRotation(mParameters, getPreviewDegree());
            try {
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "Camera setParameters error:" + e.getMessage());
            }
        }
    }

    /**
     * 拍照
     */
    public void take() {
        // Freezes the orientation at the moment of the shot into takeExifOrientation, so later
        // rotation does not change it, and asks for a fresh location fix.
        takeExifOrientation = mScreenExifOrientation;
        LocationUtil.getInstance().getLocation(this);
    }

    /**
     * 当前屏幕方向
     *
     * @return ExifInterface Orientation value
     */
    public int getScreenExifOrientation() {
        return mScreenExifOrientation;
    }


    public void setSaveFileDir(String dirPath) {
        defaultSaveFileDir = dirPath;
    }

    /**
     * Type codes accepted by getOutputMediaFile; any other value yields null.
     */
    static private final int THCAMARA_MEDIA_TYPE_IMAGE = 1;
    static private final int THCAMARA_MEDIA_TYPE_VIDEO = 2;

    /**
     * Create a File for saving an image or video
     */
    public File getOutputMediaFile(int type) {
        // Only when the SDCard is mounted
        File mediaFile = null;
        // Returns null when external storage is not mounted, the directory cannot be created or
        // the type is unknown. Names are IMG_ or VID_ plus a yyyyMMdd_HHmmss stamp, so two files
        // of the same type in one second get the same path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File mediaStorageDir = new File(defaultSaveFileDir);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    LogUtils.d(TAG, "failed to create directory");
                    return null;
                }
            }
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == THCAMARA_MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "IMG_" + timeStamp + ".jpg");
            } else if (type == THCAMARA_MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "VID_" + timeStamp + ".mp4");
            } else {
                return null;
            }
        }

        return mediaFile;
    }

    /**
     * 切换闪光灯到下一状态
     *
     * @return 当前闪光灯ID
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_FULL
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_ON
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_OFF
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_ON
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_AUTO
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ON_AND_OFF
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_OFF
     */
    abstract String switchNextFlash();

    /**
     * 获取当前闪光灯状态
     *
     * @return current Flash ID
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_FULL
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_ON
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_AUTO_AND_OFF
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_ON
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_AUTO
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ON_AND_OFF
     * @see com.soltefen.album.Camera.THCameraConstants#FLASH_ONLY_OFF
     */
    public String getFlashType() {
        return mFlashMode;
    }


    /**
     * 获得当前拍摄经纬度回调
     *
     * @param country
     * @param caption
     * @param city
     * @param zone
     * @param street
     * @param address
     * @param gpsLat
     * @param gpsLng
     */
    @Override
    public void getLocationCaptionAndCityComplete(String country, String caption, String city, String zone, String street, String address, double gpsLat, double gpsLng) {
        // Overwrites the coordinates on each successful lookup, for example after every take().
        this.gpsLat = gpsLat;
        this.gpsLon = gpsLng;
    }

    @Override
    public void getLocationCaptionAndCityError(String errorReason) {
        // Resets to 0,0 so a failed lookup does not leave coordinates from an earlier fix.
        this.gpsLat = 0;
        this.gpsLon = 0;
    }


    /**
     * Only a true result is cached: while support is false, each call asks mParameters again, and
     * before the first start it returns false.
     */
    public boolean isSupportZoom() {
        if (mParameters != null && !mSupportZoom) {
            mSupportZoom = mParameters.isZoomSupported();
        }
        return mSupportZoom;
    }


    public boolean isSupportSmoothZoom() {
        if (mParameters != null && !mSupportSmoothZoom) {
            mSupportSmoothZoom = mParameters.isSmoothZoomSupported();
        }
        return mSupportSmoothZoom;
    }

    /**
     * Cached once it is at least 1; it returns 0 when zoom is unsupported or parameters are not
     * read yet.
     */
    public int getMaxZoom() {
        if (isSupportZoom() && maxZoom < 1) {
            maxZoom = mParameters.getMaxZoom();
        }
        return maxZoom;
    }

    /**
     * 获取当前缩放比例
     *
     * @return
     */
    public int getZoomSize() {
        // Reads the zoom stored in mParameters, which zoomIn and zoomOut keep in step with what
        // they write to the camera.
        if (isSupportZoom()) {
            return mParameters.getZoom();
        } else {
            return 0;
        }
    }

    /**
     * 设置摄像机放大，每次递增5
     */
    public void zoomIn() {
        zoomIn(null);
    }

    /**
     * 设置摄像机缩放倍数
     *
     * @param zoomSize
     */
    public void zoomIn(Integer zoomSize) {
        // Without zoomSize the zoom grows by 5. For example, with a max of 30 and a current value
        // of 28, it becomes 33 and is clamped to 30. An explicit size replaces the value and is
        // capped at the max only. When the current value already equals the max, the call returns
        // without change whatever zoomSize is, and camera errors are only logged.
        boolean supportZoom = isSupportZoom();
        try {
            if (supportZoom) {
                //如果支持放大
                int MAX = getMaxZoom();
                if (MAX != 0) {
                    //如果有最大比例
                    int zoomValue = mParameters.getZoom();
                    if (zoomValue != MAX) {
                        //当前比例没有超过最大比例，则继续放大
                        if (zoomSize == null) {
                            zoomValue += 5;
                        } else {
                            zoomValue = zoomSize;
                        }
                        if (zoomValue > MAX) {
                            zoomValue = MAX;
                        }
                        mParameters.setZoom(zoomValue);
                        mCamera.setParameters(mParameters);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Camera zoomIn error:" + e.getMessage());
        }

    }

    /**
     * 缩小，每次递减5
     */
    public void zoomOut() {
        zoomOut(null);
    }

    /**
     * 按逻辑缩小缩放比例
     *
     * @param zoomSize
     */
    public void zoomOut(Integer zoomSize) {
        // Without zoomSize the zoom shrinks by 5. For example, a current value of 3 becomes -2 and
        // is clamped to 0. An explicit size is clamped only below, at 0. When the zoom is already
        // 0, nothing changes.
        boolean supportZoom = isSupportZoom();
        try {
            if (supportZoom) {
                //如果支持缩小
                int zoomValue = mParameters.getZoom();
                if (zoomValue != 0) {
                    //当前比例大于0 继续缩小
                    if (zoomSize == null) {
                        zoomValue -= 5;
                    } else {
                        zoomValue = zoomSize;
                    }
                    if (zoomValue < 0) {
                        zoomValue = 0;
                    }
                    mParameters.setZoom(zoomValue);
                    mCamera.setParameters(mParameters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Camera zoomOut error:" + e.getMessage());
        }
    }

    /**
     * Its result decides in setCustomParameters whether mFlashMode is applied; 0 skips flash
     * setup.
     */
    abstract int getSystemSupportFlashTypeCount();

    /**
     * Receives the raw OrientationEventListener degrees; mScreenExifOrientation is left for the
     * subclass to update.
     */
    abstract void cameraOrientationChanged(int orientation);


    /**
     * 摄像机对象大小
     *
     * @return
     */
    public Camera.Size getPreviewSize() {
        // Null until a start has read parameters; the value comes from the cached mParameters.
        return mParameters != null ? mParameters.getPreviewSize() : null;
    }

    public Camera.Size getPictureSize() {
        return mParameters != null ? mParameters.getPictureSize() : null;
    }


    /**
     * destory outside
     */
    public void onDestory() {
        // Texture, listener and the static activity are cleared first, so an in-flight start finds
        // them null: it skips opening and does not post a notification. The listener is nulled
        // after the release has disabled it.
        mSurfaceTexture = null;
        stateListener = null;
        mActivity = null;

        releaseCameraInBackground();
        mScreenOrientationEventListener = null;
    }

    public interface THCameraStateListener {

        void onTHCameraPrepared();

        void onTHCameraTake(String filePath, String fileName, long photoTakenTime);

        void onTHCameraTakeByte(byte[] data);

        void onTHCameraError(String errorMessage);
    }


    /**
     * A single shared instance: isOK is overwritten before each post, so two quick notifications
     * can both deliver the later value.
     */
    private class NotifyCameraStateRunnable implements Runnable {
        boolean isOK;

        @Override
        public void run() {
            if (stateListener != null) {
                if (isOK) {
                    stateListener.onTHCameraPrepared();
                } else {
                    stateListener.onTHCameraError(StringUtils.getStringFromRes(R.string.camera_open_error));
                }
            }
        }
    }

    private NotifyCameraStateRunnable notifyCameraStateRunnable = new NotifyCameraStateRunnable();

    /**
     * Nothing is posted once the activity has been cleared, for example after onDestory.
     */
    public void notifyCameraState(boolean isOK) {
        if (mActivity != null) {
            notifyCameraStateRunnable.isOK = isOK;
            mActivity.runOnUiThread(notifyCameraStateRunnable);
        }

    }


    THCameraStateListener stateListener;

    public void setStateListener(THCameraStateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Left to subclasses; getOutputMediaFile supplies paths of the form they receive here.
     */
    abstract void saveToFile(final byte[] data, File pictureFile);
}
