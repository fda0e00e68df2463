package com.soltefen.album.Tools.expand;

/**
 * 软键盘弹出/收起的回调（BaseActivity.registerKeyboardStateListner）
 */
public interface KeyboardStateListener {

    void onKeyboardShow();

    void onKeyboardHide();
}
