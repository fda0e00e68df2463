package com.soltefen.album.View.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 提示对话框：标题、内容和一排按钮。
 * 按钮从右往左依次是 btns[0]、btns[1]…，回调的 btnIndex 是按钮从左往右的位置，
 * 所以两个按钮 {确定, 取消} 时确定在右边，点击回调 1。
 */
public class InfoBlurDialog extends BaseBlurDialog implements View.OnClickListener {

    private String title;
    private String content;
    private String[] btns;
    private Integer rightBtnColor;
    private Object[] tag;
    private OnInfoDialogBtnClickListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBtns(String[] btns) {
        this.btns = btns;
    }

    public void setRightBtnColor(int color) {
        this.rightBtnColor = color;
    }

    public void setTag(Object... tag) {
        this.tag = tag;
    }

    public void setListener(OnInfoDialogBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int setContentLayout() {
        return R.layout.info_blur_dialog;
    }

    @Override
    public void initView(View v) {
        TextView titleTV = (TextView) v.findViewById(R.id.info_dialog_titleTV);
        TextView contentTV = (TextView) v.findViewById(R.id.info_dialog_contentTV);
        LinearLayout btnLL = (LinearLayout) v.findViewById(R.id.info_dialog_btnLL);

        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(content)) {
            contentTV.setVisibility(View.GONE);
        } else {
            contentTV.setText(content);
            contentTV.setVisibility(View.VISIBLE);
        }

        btnLL.removeAllViews();
        int count = btns == null ? 0 : btns.length;
        for (int i = 0; i < count; i++) {
            TextView btn = new TextView(v.getContext());
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(16);
            btn.setText(btns[count - 1 - i]);
            btn.setTextColor(ResourceUtils.getAppMainColor());
            if (i == count - 1 && count > 1 && rightBtnColor != null) {
                btn.setTextColor(rightBtnColor);
            }
            btn.setTag(i);
            btn.setOnClickListener(this);
            btnLL.addView(btn, new LinearLayout.LayoutParams(0, DeviceUtils.dpToPx(50), 1));
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (listener != null) {
            listener.onInfoDialogBtnClick(index, tag);
        }
        dismiss();
    }

    public interface OnInfoDialogBtnClickListener {
        void onInfoDialogBtnClick(int btnIndex, Object[] tag);
    }
}
