/*
 * Vibrates for 50 ms through the application's vibrator service, and does nothing when the service
 * is missing or the device has no vibrator.
 */
package com.soltefen.album.Tools.util;

import android.content.Context;
import android.os.Vibrator;

import com.soltefen.album.SoltefenApplication;

public class VibrateUtils {
    public static void shortVibrate() {
        Vibrator vibrator = (Vibrator) SoltefenApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(50);
    }
}
