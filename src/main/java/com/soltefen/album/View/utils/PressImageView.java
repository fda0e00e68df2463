package com.soltefen.album.View.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button: dims while it is pressed (or disabled), so a tap shows.
 */
public class PressImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(isPressed() || !isEnabled() ? (int) (255 * PRESSED_ALPHA) : 255);
    }
}
