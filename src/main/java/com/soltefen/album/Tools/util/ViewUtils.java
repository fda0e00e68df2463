package com.soltefen.album.Tools.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.View.dialog.InfoBlurDialog;

public class ViewUtils {

    public interface GetViewWHCallback {
        void getViewWH(int width, int height);
    }

    public static ImageView fIV(View parent, int id) {
        return (ImageView) parent.findViewById(id);
    }

    public static TextView fTV(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /**
     * view 布局完成后回调它的宽高（已有宽高时立即回调）
     */
    public static void getViewWH(final View view, final GetViewWHCallback callback) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.getViewWH(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.getViewWH(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    /**
     * 把 view 当前的样子画成 Bitmap
     */
    public static Bitmap createViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * activity 布局的根 view（setContentView 设置的 view）
     */
    public static View getRootView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void setImageViewAlpha(ImageView imageView, float alpha) {
        imageView.setAlpha(alpha);
    }

    /**
     * 在输入框上显示错误提示
     */
    public static void showEditTextError(TextView textView, String error) {
        textView.requestFocus();
        textView.setError(error);
    }

    public static void showInfoBlurDialog(FragmentActivity activity, String title, String content, String[] btns,
                                          InfoBlurDialog.OnInfoDialogBtnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        InfoBlurDialog dialog = new InfoBlurDialog();
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setContent(content);
        dialog.setBtns(btns);
        dialog.setListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "InfoBlurDialog");
    }

    /**
     * 全屏（隐藏状态栏）或退出全屏
     */
    public static void toFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
