package com.soltefen.album.Tools.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.soltefen.album.Presenter.common.GlobalSPHelper;

/**
 * 监听软键盘的弹出和收起，并记录软键盘的高度（GlobalSPHelper.getKeyboardHeight）
 */
public class KeyboardUtil {

    public interface OnKeyboardStateChangeListener {
        void OnKeyboardStateChange(boolean isOpened, int keyboardHeight);
    }

    public static void setKeyboardListerToView(final Activity activity, final View view, final OnKeyboardStateChangeListener listener) {
        if (activity == null || view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean isOpened;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                if (screenHeight <= 0) {
                    return;
                }
                int keyboardHeight = screenHeight - r.bottom;
                boolean opened = keyboardHeight > screenHeight * 0.15;
                if (opened) {
                    GlobalSPHelper.setKeyboardHeight(keyboardHeight);
                } else {
                    GlobalSPHelper.setScreenHeight(screenHeight);
                }
                if (isOpened == null || isOpened != opened) {
                    isOpened = opened;
                    if (listener != null) {
                        listener.OnKeyboardStateChange(opened, opened ? keyboardHeight : 0);
                    }
                }
            }
        });
    }
}
