/*
 * A round PacFAB button with a text label beside it. The label text, icon, background color and
 * button size come from XML attributes, which are read before the layout is inflated. init makes
 * the button square at that size, centers a 24 dp label on it vertically, and tints the label's
 * background with the button's default color. expand animates the label in or hides it.
 * PacMainMenu calls expand when it opens or closes.
 */
package com.soltefen.album.Tools.expand;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ViewUtils;

public class PacSubMenu extends RelativeLayout {

    private PacFAB btn;
    private TextView tv;

    private ColorStateList btnBgColor;
    private String tvStr;
    private int btnSrc;
    private float btnWidth;

    public PacSubMenu(Context context) {
        super(context);
        init(context);
    }

    public PacSubMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styleable indexes are 0 for the label text, 1 for the icon resource, 2 for the
        // background color list and 3 for the button size.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.PacSubMenu);
        setBtnBgColor(tArray.getColorStateList(2));
        // Returns -1 when no icon attribute is set.
        setBtnSrc(tArray.getResourceId(1, -1));
        // Returns 0 when no size is set, which gives a zero-size button.
        setBtnWidth(tArray.getDimension(3, 0));
        tvStr = tArray.getString(0);
        tArray.recycle();

        // Must run after the attributes are read, because init applies the fields they set.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pac_sub_menu, this, true);
        tv = ViewUtils.fTV(this, R.id.sub_menu_tv);
        btn = (PacFAB) findViewById(R.id.sub_menu_btn);
        btn.setBtnBGColor(btnBgColor);
        btn.setBtnSrc(btnSrc);
        RelativeLayout.LayoutParams lp = (LayoutParams) btn.getLayoutParams();
        // Width and height both come from btnWidth, which keeps the button square; the float is
        // truncated to whole pixels.
        lp.width = (int) btnWidth;
        lp.height = (int) btnWidth;
        btn.setLayoutParams(lp);

        RelativeLayout.LayoutParams tvlp = (LayoutParams) tv.getLayoutParams();
        // Centers a 24 dp label on the button: a 48 dp button gives (48 - 24) / 2 = 12 dp of top
        // margin.
        tvlp.topMargin = (int) ((btnWidth - DeviceUtils.dpToPx(24)) / 2f);
        tv.setLayoutParams(tvlp);
        tv.setText(tvStr);
        // The label background is the arc drawable recolored to the button's default color for
        // both of its states.
        tv.setBackgroundDrawable(PhotoUtils.changeDrawableColor(
                ResourceUtils.getDrawable(R.drawable.arc_blue),
                PhotoUtils.createColorStateList(btnBgColor.getDefaultColor(), btnBgColor.getDefaultColor())));
    }

    public void setBtnBgColor(ColorStateList csl) {
        this.btnBgColor = csl;
    }

    public void setBtnSrc(int src) {
        this.btnSrc = src;
    }

    public void setBtnWidth(float width) {
        this.btnWidth = width;
    }

    /**
     * Tracks the label state so that repeated calls with the same value do nothing.
     */
    private boolean isExpand;

    public void expand(boolean expand) {
        if(isExpand!=expand){
            isExpand = expand;
            tv.animate().cancel();
            if (expand) {
                // The label starts 55 dp to the right, at 80% width and transparent, then grows
                // back over 300 ms.
                tv.setTranslationX(DeviceUtils.dpToPx(55));
                tv.setScaleX(.8f);
                tv.setAlpha(0f);
                tv.setVisibility(View.VISIBLE);
                tv.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .translationX(0)
                        .setListener(new AnimUtil.SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                tv.clearAnimation();
                            }
                        })
                        .setDuration(300)
                        .start();
            } else {
                // Collapse hides the label at once with no animation; INVISIBLE keeps its layout
                // space.
                tv.setVisibility(View.INVISIBLE);
            }
        }


    }

}
