package com.soltefen.album.View.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BlurDrawer.Blur;
import com.soltefen.album.Tools.expand.BlurDrawer.BlurUtil;

/**
 * 全屏对话框的基类：背景是当前界面的模糊截图，内容由子类的布局决定。
 * 点击内容以外的地方关闭对话框（可取消时）。
 */
public abstract class BaseBlurDialog extends DialogFragment {

    private static final int BLUR_RADIUS = 10;
    private static final int BLUR_DOWN_SAMPLING = 3;

    /**
     * @return 内容布局，根 view 的 layout_gravity 决定它在屏幕上的位置
     */
    public abstract int setContentLayout();

    /**
     * @param v 内容布局的根 view
     */
    public abstract void initView(View v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_blur_dialog, container, false);
        ImageView bgIV = (ImageView) root.findViewById(R.id.base_blur_dialog_bgIV);
        Bitmap blurBmp = createBlurBackground();
        if (blurBmp != null) {
            bgIV.setImageBitmap(blurBmp);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable()) {
                    dismiss();
                }
            }
        });

        View contentView = inflater.inflate(setContentLayout(), root, false);
        // 点击内容本身不关闭对话框
        contentView.setClickable(true);
        root.addView(contentView);
        initView(contentView);
        return root;
    }

    /**
     * 截取当前界面（缩小后）并模糊，作为对话框的背景
     */
    private Bitmap createBlurBackground() {
        Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() <= 0 || screen.getHeight() <= 0) {
            return null;
        }
        Bitmap small = BlurUtil.drawViewToBitmap(screen, screen.getWidth(), screen.getHeight(), BLUR_DOWN_SAMPLING);
        Bitmap blur = Blur.apply(activity, small, BLUR_RADIUS);
        small.recycle();
        return blur;
    }
}
