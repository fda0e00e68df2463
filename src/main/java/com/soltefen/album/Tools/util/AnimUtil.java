package com.soltefen.album.Tools.util;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 常用的渐显/渐隐动画
 */
public class AnimUtil {

    private static final long DEFAULT_DURATION = 300;

    /**
     * 空实现的 AnimatorListener，只覆盖需要的回调
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public static void alphaShowView(View view) {
        alphaShowView(view, DEFAULT_DURATION, null);
    }

    public static void alphaShowView(View view, long duration) {
        alphaShowView(view, duration, null);
    }

    /**
     * 显示 view，透明度从当前（不可见时从 0）渐变到 1
     */
    public static void alphaShowView(View view, long duration, Interpolator interpolator) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).setListener(null).start();
    }

    public static void alphaHideView(View view) {
        alphaHideView(view, DEFAULT_DURATION);
    }

    /**
     * 透明度渐变到 0 后隐藏 view（GONE）
     */
    public static void alphaHideView(final View view, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setInterpolator(null).setListener(new SimpleAnimatorListener() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    view.setVisibility(View.GONE);
                }
            }
        }).start();
    }
}
