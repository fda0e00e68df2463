package com.soltefen.album.View.dialog;

import android.view.View;
import android.widget.NumberPicker;

import com.soltefen.album.R;

/**
 * 从一组文字中选一项的对话框，点确定后回调所选的序号
 */
public class NumberPickerDialog extends BaseBlurDialog implements View.OnClickListener {

    private String[] values;
    private int current;
    private NumberPickerListener listener;
    private NumberPicker picker;

    public void setPicker(String[] values, int current) {
        this.values = values;
        this.current = current;
    }

    public void setListener(NumberPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int setContentLayout() {
        return R.layout.number_picker_dialog;
    }

    @Override
    public void initView(View v) {
        picker = (NumberPicker) v.findViewById(R.id.number_picker_dialog_NP);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (values != null && values.length > 0) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            picker.setValue(Math.max(0, Math.min(current, values.length - 1)));
        }
        picker.setWrapSelectorWheel(false);
        v.findViewById(R.id.number_picker_dialog_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && values != null && values.length > 0) {
            listener.onNumberPickerSelected(picker.getValue());
        }
        dismiss();
    }

    public interface NumberPickerListener {
        void onNumberPickerSelected(int index);
    }
}
