/*
 * Puts text on the system clipboard as plain text labelled "copy", using the application context,
 * then shows a confirmation toast.
 */
package com.soltefen.album.Tools.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.soltefen.album.SoltefenApplication;

public class ClipboardUtils {
    public static void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) SoltefenApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("copy", content));
        ToastUtils.show("已经复制到剪贴板");
    }
}
