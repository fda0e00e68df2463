package com.soltefen.album.View.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 点赞时在赞按钮上方弹出的一排表情，回调所选表情的序号（与 likeIcons / likeNames 的顺序一致）
 */
public class LikeDialog extends PopupWindow implements View.OnClickListener {

    private LikeDialogSelectedListener listener;

    public static LikeDialog show(View anchor, LikeDialogSelectedListener listener) {
        LikeDialog dialog = new LikeDialog(anchor.getContext(), listener);
        View content = dialog.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        dialog.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        return dialog;
    }

    private LikeDialog(Context context, LikeDialogSelectedListener listener) {
        super(context);
        this.listener = listener;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DeviceUtils.dpToPx(5);
        content.setPadding(padding, padding, padding, padding);
        Integer[] icons = ResourceUtils.getResourceArray(R.array.likeIcons);
        int iconWidth = DeviceUtils.dpToPx(40);
        for (int i = 0; i < icons.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(icons[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setPadding(padding, 0, padding, 0);
            iv.setTag(i);
            iv.setOnClickListener(this);
            content.addView(iv, new LinearLayout.LayoutParams(iconWidth + padding * 2, iconWidth));
        }

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onLikeDialogSelected((Integer) v.getTag());
        }
    }

    public interface LikeDialogSelectedListener {
        void onLikeDialogSelected(int type);
    }
}
