package com.soltefen.album.View.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 输入对话框：说明、输入框和一排按钮（按钮的顺序和回调序号同 InfoBlurDialog）
 */
public class InputDialog extends BaseBlurDialog implements View.OnClickListener {

    private String content;
    private String[] btns;
    private Object[] tag;
    private OnInputDialogBtnClickListener listener;
    private EditText inputET;

    public void setContent(String content) {
        this.content = content;
    }

    public void setBtns(String[] btns) {
        this.btns = btns;
    }

    public void setListener(OnInputDialogBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int setContentLayout() {
        return R.layout.input_dialog;
    }

    @Override
    public void initView(View v) {
        TextView contentTV = (TextView) v.findViewById(R.id.input_dialog_contentTV);
        inputET = (EditText) v.findViewById(R.id.input_dialog_ET);
        LinearLayout btnLL = (LinearLayout) v.findViewById(R.id.input_dialog_btnLL);

        contentTV.setText(content);
        btnLL.removeAllViews();
        int count = btns == null ? 0 : btns.length;
        for (int i = 0; i < count; i++) {
            TextView btn = new TextView(v.getContext());
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(16);
            btn.setTextColor(ResourceUtils.getAppMainColor());
            btn.setText(btns[count - 1 - i]);
            btn.setTag(i);
            btn.setOnClickListener(this);
            btnLL.addView(btn, new LinearLayout.LayoutParams(0, DeviceUtils.dpToPx(50), 1));
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        String input = inputET == null ? "" : inputET.getText().toString();
        if (listener != null) {
            listener.onInputDialogBtnClick(index, input, tag);
        }
        dismiss();
    }

    public interface OnInputDialogBtnClickListener {
        void onInputDialogBtnClick(int selectedBtnIndex, String inputedContent, Object[] tag);
    }
}
