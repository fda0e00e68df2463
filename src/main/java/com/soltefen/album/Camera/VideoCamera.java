package com.soltefen.album.Camera;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.soltefen.album.Tools.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The in-app camera recording video: {@link #take()} starts recording and, called again, stops it; the
 * listener hears the recording state (THCameraConstants.VIDEO_STATE_*) and, each second, the time recorded.
 * The flash is a torch that is on or off.
 */
public class VideoCamera extends THCamera {

    private static final String TAG = "VideoCamera";

    public interface VideoRecordListener {
        void videoRecordState(int stateCode);

        void videoRecordingTime(long duration);
    }

    private static VideoCamera instance;

    private VideoRecordListener videoRecordListener;
    private MediaRecorder mediaRecorder;
    private File videoFile;
    private long recordStartTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null) {
                if (videoRecordListener != null) {
                    videoRecordListener.videoRecordingTime(System.currentTimeMillis() - recordStartTime);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private VideoCamera(Activity activity) {
        super(activity);
        mFlashMode = THCameraSPHelper.getVideoCameraFlashType();
    }

    public static VideoCamera getInstance(Activity activity) {
        if (instance == null) {
            instance = new VideoCamera(activity);
        }
        mActivity = activity;
        return instance;
    }

    public void setVideoRecordListener(VideoRecordListener listener) {
        videoRecordListener = listener;
    }

    private void notifyState(int state) {
        if (videoRecordListener != null) {
            videoRecordListener.videoRecordState(state);
        }
    }

    @Override
    public void take() {
        super.take();
        if (mediaRecorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        if (mCamera == null) {
            notifyState(THCameraConstants.VIDEO_STATE_ERROR);
            return;
        }
        notifyState(THCameraConstants.VIDEO_STATE_PREPARE);
        videoFile = getOutputMediaFile(THCameraConstants.MEDIA_TYPE_VIDEO);
        try {
            mCamera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(mCamera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(mCurrentCameraId, CamcorderProfile.QUALITY_HIGH));
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setOrientationHint(mCurrentCameraId == THCameraConstants.CAMERA_FRONT_FACING ? 270 : 90);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            notifyState(THCameraConstants.VIDEO_STATE_RECORDING);
            handler.postDelayed(tickRunnable, 1000);
        } catch (Exception e) {
            LogUtils.e(TAG, "startRecording error:" + e.getMessage());
            releaseRecorder();
            notifyState(THCameraConstants.VIDEO_STATE_ERROR);
        }
    }

    private void stopRecording() {
        String path = videoFile != null ? videoFile.getAbsolutePath() : null;
        String error = null;
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            error = e.getMessage();
        }
        releaseRecorder();
        notifyState(error == null ? THCameraConstants.VIDEO_STATE_IDLE : THCameraConstants.VIDEO_STATE_ERROR);
        if (stateListener != null) {
            stateListener.onTHCameraTake(error == null ? path : null, error, recordStartTime);
        }
    }

    private void releaseRecorder() {
        handler.removeCallbacks(tickRunnable);
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (Exception e) {
                LogUtils.e(TAG, "camera lock error:" + e.getMessage());
            }
        }
    }

    @Override
    public void releaseCameraInBackground() {
        if (mediaRecorder != null) {
            stopRecording();
        }
        super.releaseCameraInBackground();
    }

    @Override
    String switchNextFlash() {
        List<String> modes = mParameters != null ? mParameters.getSupportedFlashModes() : null;
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return mFlashMode;
        }
        mFlashMode = Camera.Parameters.FLASH_MODE_TORCH.equals(mFlashMode) ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        THCameraSPHelper.setVideoCameraFlashType(mFlashMode);
        try {
            THCameraSettingHelper.setFlashMode(mParameters, mFlashMode);
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            LogUtils.e(TAG, "switchNextFlash error:" + e.getMessage());
        }
        return mFlashMode;
    }

    @Override
    int getSystemSupportFlashTypeCount() {
        return PhotoCamera.flashTypes(mParameters);
    }

    @Override
    void cameraOrientationChanged(int orientation) {
        mScreenExifOrientation = PhotoCamera.exifOrientation(orientation);
    }

    @Override
    void saveToFile(byte[] data, File file) {
        if (data == null || file == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "saveToFile error:" + e.getMessage());
        }
    }
}
