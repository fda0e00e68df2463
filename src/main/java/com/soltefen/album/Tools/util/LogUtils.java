/*
 * Wraps android.util.Log behind one compile-time switch, mDebug. While mDebug is false, every
 * logging method returns without formatting or logging anything. With the switch on, the varargs
 * methods build the text with String.format before logging. The error methods and the two-argument
 * info method also forward their text to LogForServer for remote reporting.
 */
package com.soltefen.album.Tools.util;

import android.util.Log;

/**
 * 日志类，通过这里的开关控制日志显示
 *
 */
public class LogUtils {
    private static final boolean mDebug = false;

    /**
     * Returns the class's simple name for use as a tag, e.g. "LogUtils" for LogUtils.class.
     */
    public static String logTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void v(String tag, String format, Object... args) {
        if (mDebug) {
            Log.v(tag, String.format(format, args));
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (mDebug) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (mDebug) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (mDebug) {
            Log.w(tag, String.format(format, args));
        }
    }

    public static void e(String... message) {
        if (mDebug) {

        }
    }

    public static void e(String tag, String format, Object... args) {
        if (mDebug) {
            Log.e(tag, String.format(format, args));
        }
    }

    /**
     * Sends the full stack trace text to the server rather than msg, so the remote record keeps
     * the exception's call chain.
     */
    public static void e(String tag,String msg, Throwable tr) {
        if (mDebug) {
            Log.e(tag, msg, tr);
            String errorMsg = android.util.Log.getStackTraceString(tr);
            LogForServer.e(tag, errorMsg);
        }
    }

    /**
     * Unlike the varargs info overload, this one also reports to LogForServer, which records it as
     * an error entry.
     */
    public static void i(String tag,String format) {
        if (mDebug) {
            Log.i(tag, String.format(format));
            LogForServer.e(tag, String.format(format));
        }
    }

    public static void d(String tag,String format) {
        if (mDebug) {
            Log.d(tag, String.format(format));
        }
    }

    public static void e(String tag,String format) {
        if (mDebug) {
            Log.e(tag, String.format(format));
            LogForServer.e(tag, String.format(format));
        }
    }

}
