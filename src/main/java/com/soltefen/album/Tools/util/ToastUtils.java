/*
 * Shows short toasts from any thread. Each request is posted to the UI thread through
 * SoltefenApplication.runOnUiThread. There it cancels the toast kept in a shared static field and
 * builds a new one from the pac_toast layout. String resource ids are resolved to text first, so
 * every overload ends in the same path.
 */
package com.soltefen.album.Tools.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;

/**
 *  Toast 工具类
 */
public class ToastUtils {
    /**
     * Last toast built; shared by all calls so each new toast cancels the one still showing
     * instead of queuing behind it.
     */
    static Toast result;

    /**
     * Cancels the previous toast before anything else, even when no new one can be built. Returns
     * null when the application instance is unavailable, so callers must check. The toast sits at
     * the bottom, lifted 100 dp converted to pixels for the device density.
     */
    private static Toast makeText(CharSequence text, int duration) {
        if (result != null) {
            result.cancel();
        }
        Context context = SoltefenApplication.getInstance();
        if (context != null) {
            result = new Toast(context);
            View v = ((LayoutInflater) SoltefenApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.pac_toast, null);
            TextView toastTxt = (TextView) v.findViewById(R.id.pac_toast_txt);
            toastTxt.setText(text);

            result.setView(v);
            result.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(100.0));
            result.setDuration(duration);
            return result;
        } else
            return null;
    }

    /**
     * 显示一个短时间的Toast
     *
     * @param content 显示内容
     */
    public static void show(String content) {
        showAnyWhere(content);
    }

    /**
     * 显示一个短时间的Toast
     *
     * @param resId Toast 内容
     */
    public static void show(int resId) {
        showAnyWhere(resId);
    }

    /**
     * 在任意线程显示一个短时间的Toast
     *
     * @param content Toast 内容
     */
    public static void showAnyWhere(final String content) {
        // Building and showing a toast must happen on the UI thread, so the work is posted there
        // whatever thread called.
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = makeText(content, Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.show();
                }
            }
        });
    }

    /**
     * 在任意线程显示一个短时间的Toast
     *
     * @param content Toast 内容的字符串资源 id
     */
    public static void showAnyWhere(int content) {
        showAnyWhere(StringUtils.getStringFromRes(content));
    }
}
