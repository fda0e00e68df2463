package com.soltefen.album.Tools.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 位移动画
 */
public class AnimTranslationUtil {

    /**
     * translationY 从 fromY 移动到 toY
     */
    public static void translationY(View view, float fromY, float toY, long duration, AnimUtil.SimpleAnimatorListener listener) {
        start(ObjectAnimator.ofFloat(view, "translationY", fromY, toY), duration, null, listener);
    }

    /**
     * 位置 y 从 fromY 移动到 toY
     */
    public static void ObjToY(View view, float fromY, float toY, long duration, Interpolator interpolator, AnimUtil.SimpleAnimatorListener listener) {
        start(ObjectAnimator.ofFloat(view, "y", fromY, toY), duration, interpolator, listener);
    }

    private static void start(ObjectAnimator animator, long duration, Interpolator interpolator, AnimUtil.SimpleAnimatorListener listener) {
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
