package com.soltefen.album.Tools.expand.Anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：向左翻出的页面照常滑走，下一页不滑动，而是从后面淡入并由小变大，
 * 看起来像从深处浮上来。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // 完全不在屏幕上
            page.setAlpha(0f);
            page.setTranslationX(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 0) {
            // 当前页向左滑出：默认的滑动
            page.setAlpha(1f);
            page.setTranslationX(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // 下一页：抵消默认的滑动，留在原处淡入放大
            float visible = 1 - position;
            page.setAlpha(visible);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * visible;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
