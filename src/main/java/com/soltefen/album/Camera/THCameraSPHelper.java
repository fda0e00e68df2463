/*
 * Gives static access to the camera preferences: flash mode for photo and video, default camera id
 * and type, and the grid toggle. The preference object is created once with the application
 * context when the class loads. Every getter and setter reads or writes that object directly, and
 * the defaults come from THCameraSPreferences.
 */
package com.soltefen.album.Camera;

import com.soltefen.album.SoltefenApplication;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 相机设置
 */
@EBean
public class THCameraSPHelper {
    @Pref
    static THCameraSPreferences_ thCameraSP;
    static {
        thCameraSP = new THCameraSPreferences_(SoltefenApplication.getInstance());
    }



    public static String getPhotoCameraFlashType() {
        return thCameraSP.photoCameraFlashType().get();
    }

    public static void setPhotoCameraFlashType(String cameraFlashType) {
        thCameraSP.photoCameraFlashType().put(cameraFlashType);
    }

    public static String getVideoCameraFlashType() {
        return thCameraSP.videoCameraFlashType().get();
    }

    public static void setVideoCameraFlashType(String cameraFlashType) {
        thCameraSP.videoCameraFlashType().put(cameraFlashType);
    }

    public static int getDefaultCameraId() {
        return thCameraSP.cameraId().get();
    }

    public static void setCameraId(int cameraId) {
        thCameraSP.cameraId().put(cameraId);
    }

    public static int getDefaultCameraType() {
        return thCameraSP.cameraType().get();
    }

    public static void setCameraType(int cameraType) {
        thCameraSP.cameraType().put(cameraType);
    }

    /**
     * Written by the fragment whenever the grid is toggled, and read when the fragment starts.
     */
    public static void setShowPhotoGrid(boolean isShowGrid) {
        thCameraSP.showPhotoGrid().put(isShowGrid);
    }
    public static boolean isShowPhotoGrid()  {
        return thCameraSP.showPhotoGrid().get();
    }

}
