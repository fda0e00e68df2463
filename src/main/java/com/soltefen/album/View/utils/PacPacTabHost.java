package com.soltefen.album.View.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;

/**
 * The album home's top bar: three tabs (folders drawer, home, groups drawer), each a third of the screen
 * wide, with an indicator under the current one. The indicator follows the pager and the drawers through
 * {@link #setIndicationX(float)}; a tap on a tab goes to the {@link OnPacPacTabHostClickListener}.
 */
public class PacPacTabHost extends FrameLayout implements View.OnClickListener {

    public interface OnPacPacTabHostClickListener {
        void onPacPacTabHostClick(int index);
    }

    private static final int[] TAB_ICONS = {R.mipmap.icon_add_album, R.mipmap.image_control_home, R.mipmap.image_add_group};

    private OnPacPacTabHostClickListener listener;
    private ImageView[] tabs = new ImageView[TAB_ICONS.length];
    private View indicator;
    private View background;
    private int currentIndex = 1;

    public PacPacTabHost(Context context) {
        this(context, null);
    }

    public PacPacTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new View(context);
        background.setBackgroundColor(getResources().getColor(R.color.bg_white));
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < TAB_ICONS.length; i++) {
            ImageView tab = new ImageView(context);
            tab.setImageResource(TAB_ICONS[i]);
            tab.setScaleType(ImageView.ScaleType.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs[i] = tab;
            row.addView(tab, new LinearLayout.LayoutParams(Constants.TAB_INDICATOR_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new View(context);
        indicator.setBackgroundColor(Color.BLACK);
        addView(indicator, new LayoutParams(Constants.TAB_INDICATOR_WIDTH, DeviceUtils.dpToPx(2), Gravity.BOTTOM));
        setCurrentIndex(currentIndex);
    }

    public void setOnPacPacTabHostClickListener(OnPacPacTabHostClickListener listener) {
        this.listener = listener;
    }

    /** x of the indicator, 0 under the first tab to 2 * TAB_INDICATOR_WIDTH under the last */
    public void setIndicationX(float x) {
        indicator.setTranslationX(x);
        int index = Math.round(x / Math.max(1, Constants.TAB_INDICATOR_WIDTH));
        showSelected(Math.max(0, Math.min(TAB_ICONS.length - 1, index)));
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        indicator.setTranslationX(index * Constants.TAB_INDICATOR_WIDTH);
        showSelected(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void showSelected(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setAlpha(i == index ? 1f : 0.4f);
        }
    }

    /** alpha of the bar's background, 0..255 */
    public void setAlpha(int alpha) {
        background.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPacPacTabHostClick((Integer) v.getTag());
        }
    }
}
