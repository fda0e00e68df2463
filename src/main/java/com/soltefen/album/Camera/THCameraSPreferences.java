/*
 * Declares the camera preference keys and their defaults: auto flash for photos, flash off for
 * video, camera id 0 and camera type 1.
 */
package com.soltefen.album.Camera;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface THCameraSPreferences {
    @DefaultString("auto")
    String photoCameraFlashType();
    @DefaultString("off")
    String videoCameraFlashType();

    @DefaultInt(0)
    int cameraId();

    @DefaultInt(1)
    int cameraType();

    /**
     * No default is declared here, so the grid follows the library's default for booleans until it
     * is first set.
     */
    boolean showPhotoGrid();
}
