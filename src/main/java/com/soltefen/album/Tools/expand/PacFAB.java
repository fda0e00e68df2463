package com.soltefen.album.Tools.expand;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 圆形的浮动按钮（加号），展开时图标旋转成叉号
 */
public class PacFAB extends ImageView {

    private static final float EXPAND_ROTATION = 45f;
    private static final int ANIM_DURATION = 200;

    private boolean isExpand = false;

    public PacFAB(Context context) {
        super(context);
        init();
    }

    public PacFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER);
        if (getBackground() == null) {
            setBtnBGColor(ColorStateList.valueOf(ResourceUtils.getAppMainColor()));
        }
    }

    /**
     * 按钮的圆形背景颜色
     */
    public void setBtnBGColor(ColorStateList csl) {
        if (csl == null) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(csl);
        setBackgroundDrawable(bg);
    }

    /**
     * 按钮的图标
     */
    public void setBtnSrc(int src) {
        if (src > 0) {
            setImageResource(src);
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 展开（旋转成叉号）或收起（转回加号）
     */
    public void animRotation(boolean expand) {
        isExpand = expand;
        // 用单独的动画，不占用 animate()（隐藏/显示按钮的平移动画带有自己的监听）
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "rotation", getRotation(), expand ? EXPAND_ROTATION : 0f);
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }

    public void close() {
        animRotation(false);
    }
}
