/*
 * Creates, configures and shows an InfoBlurDialog in one call, colors its right button from
 * R.color.phone_plus_red, and returns the dialog so the caller can keep a reference.
 */
package com.soltefen.album.View.dialog.helper;

import android.support.v4.app.FragmentActivity;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;

/**
 * Dialog工具类
 */
public class DialogUtil {
    public static InfoBlurDialog showInfoDialog(FragmentActivity activity, String title, String desc, String[] btns,
                                                InfoBlurDialog.OnInfoDialogBtnClickListener listener, Object... tags) {
        InfoBlurDialog infoBlurDialog = new InfoBlurDialog();
        infoBlurDialog.setTag(tags);
        infoBlurDialog.setTitle(title);
        infoBlurDialog.setContent(desc);
        infoBlurDialog.setBtns(btns);
        infoBlurDialog.setRightBtnColor(ResourceUtils.getColorResource(R.color.phone_plus_red));
        infoBlurDialog.setListener(listener);
        // The title doubles as the fragment tag in the support fragment manager; the varargs tags
        // reach the dialog as one array.
        infoBlurDialog.show(activity.getSupportFragmentManager(), title);
        return infoBlurDialog;
    }
}
