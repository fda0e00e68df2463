/*
 * Shared integer and string constants for the camera code: capture modes, flash mode sets, video
 * recording states, camera facing and media types.
 */
package com.soltefen.album.Camera;

import android.hardware.Camera;

/**
 * 相机所参照的一些常量
 */
public class THCameraConstants {

    /**
     * 摄像机类型 拍照
     */
    public static final int CAMERA_TYPE_PHOTO = 1;
    /**
     * 摄像机类型 摄像
     */
    public static final int CAMERA_TYPE_VIDEO = 2;

    public static final String SAVE_FILE_DIR_NAME = "SoltefenAlbum";

    /**
     * Each combined flash set equals the OR of the single modes it names: AUTO_AND_ON is 1|2 = 3,
     * ON_AND_OFF is 2|4 = 6, and FULL is 1|2|4 = 7.
     */
    public static final int FLASH_FULL = 7;
    public static final int FLASH_AUTO_AND_ON = 3;
    public static final int FLASH_AUTO_AND_OFF = 5;
    public static final int FLASH_TORCH_AND_OFF = 8;
    public static final int FLASH_ONLY_ON = 2;
    public static final int FLASH_ONLY_AUTO = 1;
    public static final int FLASH_ON_AND_OFF = 6;
    public static final int FLASH_ONLY_OFF = 4;
    public static final int FLASH_NULL = 0;


    /**
     * Each state is one more than the one before it, giving values 0 to 3 in declaration order.
     */
    public static final int VIDEO_STATE_IDLE = 0;
    public static final int VIDEO_STATE_PREPARE = VIDEO_STATE_IDLE + 1;
    public static final int VIDEO_STATE_RECORDING = VIDEO_STATE_PREPARE + 1;
    public static final int VIDEO_STATE_ERROR = VIDEO_STATE_RECORDING + 1;

    /**
     * These are taken from the platform CameraInfo values, so they match its facing field.
     */
    public static final int CAMERA_BACK_FACING = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FRONT_FACING = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
}
