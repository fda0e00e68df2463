package com.soltefen.album.Camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

/**
 * The in-app camera's parameters: the largest preview up to full HD, a JPEG picture of the preview's shape,
 * continuous (or touch) focus, the chosen flash mode when the camera has it, quality and rotation.
 */
public class THCameraSettingHelper {

    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int JPEG_QUALITY = 90;

    public static void setPreviewSize(Camera.Parameters p) {
        Camera.Size best = null;
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width <= MAX_PREVIEW_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            p.setPreviewSize(best.width, best.height);
        }
    }

    public static void setPictureFormat(Camera.Parameters p) {
        p.setPictureFormat(ImageFormat.JPEG);
    }

    /** the largest picture with the preview's aspect ratio (the largest of all if none has it) */
    public static void setPictureSize(Camera.Parameters p) {
        List<Camera.Size> sizes = p.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        Camera.Size preview = p.getPreviewSize();
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            boolean sameRatio = preview != null && Math.abs((float) size.width / size.height - (float) preview.width / preview.height) < 0.05f;
            if (sameRatio && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        Camera.Size chosen = best != null ? best : largest;
        p.setPictureSize(chosen.width, chosen.height);
    }

    public static void setFocusMode(Camera.Parameters p) {
        List<String> modes = p.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    public static void setFlashMode(Camera.Parameters p, String flashMode) {
        List<String> modes = p.getSupportedFlashModes();
        if (flashMode != null && modes != null && modes.contains(flashMode)) {
            p.setFlashMode(flashMode);
        }
    }

    public static void setJpegQuality(Camera.Parameters p) {
        p.setJpegQuality(JPEG_QUALITY);
    }

    public static void setRotation(Camera.Parameters p, int degree) {
        p.setRotation(degree);
    }
}
