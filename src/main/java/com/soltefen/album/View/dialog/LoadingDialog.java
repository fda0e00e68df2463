package com.soltefen.album.View.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.album.R;

/**
 * 加载中的对话框：转圈和一行可选的文字
 */
public class LoadingDialog extends DialogFragment {

    public static final int STATE_DISMISSED = 0;

    public LoadingDialogListener listener;

    private String content;
    private TextView contentTV;

    public void setContent(String content) {
        this.content = content;
        showContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.loading_dialog, container, false);
        contentTV = (TextView) v.findViewById(R.id.loading_dialog_TV);
        showContent();
        return v;
    }

    private void showContent() {
        if (contentTV != null) {
            if (TextUtils.isEmpty(content)) {
                contentTV.setVisibility(View.GONE);
            } else {
                contentTV.setText(content);
                contentTV.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.loadingDialogState(STATE_DISMISSED);
        }
    }

    public interface LoadingDialogListener {
        void loadingDialogState(int state);
    }
}
