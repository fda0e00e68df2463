package com.soltefen.album.View.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.R;

/**
 * 功能引导对话框：图片、标题、说明和一个按钮，点按钮后继续原来的操作
 */
public class GuideDialog extends BaseBlurDialog implements View.OnClickListener {

    private String title;
    private String content;
    private String btnTxt;
    private int imageRes;
    private GuideDialogClickListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setListener(GuideDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int setContentLayout() {
        return R.layout.guide_dialog;
    }

    @Override
    public void initView(View v) {
        ImageView iv = (ImageView) v.findViewById(R.id.guide_dialog_IV);
        TextView titleTV = (TextView) v.findViewById(R.id.guide_dialog_titleTV);
        TextView contentTV = (TextView) v.findViewById(R.id.guide_dialog_contentTV);
        TextView btn = (TextView) v.findViewById(R.id.guide_dialog_btn);

        if (imageRes != 0) {
            iv.setImageResource(imageRes);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        }
        contentTV.setText(content);
        btn.setText(btnTxt);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onGuideDialogClick();
        }
    }

    public interface GuideDialogClickListener {
        void onGuideDialogClick();
    }
}
