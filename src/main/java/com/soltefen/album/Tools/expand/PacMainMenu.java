/*
 * A menu overlay starts hidden and holds three sub menus (talk, emotions, photos). expand(true)
 * shows it and slides the sub menus up from the bottom one by one, and each sub menu opens its own
 * label once its slide ends. expand(false) hides every label and the overlay at once, with no
 * animation. Any click on a sub menu or on the overlay itself passes the clicked view's id to the
 * listener and then collapses the menu. isExpand reads the overlay's visibility.
 */
package com.soltefen.album.Tools.expand;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;

public class PacMainMenu extends RelativeLayout implements View.OnClickListener {

    private PacSubMenu talkMenu;
    private PacSubMenu emotionsMenu;
    private PacSubMenu photosMenu;

    public PacMainMenu(Context context) {
        super(context);
        init(context);
    }

    public PacMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Starts GONE, so isExpand() returns false until expand(true) is called.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.pac_main_menu, this, true);
        talkMenu = (PacSubMenu) findViewById(R.id.main_menu_talk);
        emotionsMenu = (PacSubMenu) findViewById(R.id.main_menu_emotions);
        photosMenu = (PacSubMenu) findViewById(R.id.main_menu_photos);
        talkMenu.setOnClickListener(this);
        emotionsMenu.setOnClickListener(this);
        photosMenu.setOnClickListener(this);
        // Taps on the overlay outside the sub menus also reach onClick, so they collapse the menu
        // and report this view's own id.
        setOnClickListener(this);
    }

    /**
     * Sets the bottom margin of the lowest sub menu, moving the menu stack up or down.
     *
     * @param map bottom margin in pixels
     */
    public void setBottomMargin(int map) {
        if (photosMenu != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photosMenu.getLayoutParams();
            lp.bottomMargin = map;
            photosMenu.setLayoutParams(lp);
        }
    }

    public void expand(boolean expand) {
        if (expand) {
            setVisibility(VISIBLE);
            // Staggered from the bottom up: photos starts at once, emotions after 150 ms and talk
            // after 300 ms, each sliding for 150 ms.
            animExpand(photosMenu, 0);
            animExpand(emotionsMenu, 150);
            animExpand(talkMenu, 300);
        } else {
            photosMenu.expand(false);
            emotionsMenu.expand(false);
            talkMenu.expand(false);
            setVisibility(GONE);
        }
    }

    public boolean isExpand() {
        // Only GONE counts as collapsed; VISIBLE or INVISIBLE both return true.
        return getVisibility() != GONE;
    }

    private void animExpand(PacSubMenu view, int startDelay) {
        view.animate().cancel();
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        // Each sub menu starts 65 dp below its resting place and fully transparent, then animates
        // back to translation 0 and alpha 1.
        view.setTranslationY(DeviceUtils.dpToPx(65));
        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(150)
                .setInterpolator(interpolator)
                .setStartDelay(startDelay)
                .setListener(new AnimUtil.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.clearAnimation();
                        // Only after the slide ends does the sub menu's label animate in through
                        // PacSubMenu.expand(true).
                        view.expand(true);
                    }
                })
                .start();
    }
    /**
     * The overshoot makes each sub menu move briefly past its resting place before it settles.
     */
    OvershootInterpolator interpolator = new OvershootInterpolator();

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.onPacMainMenuListener(v.getId());
        }
        // The menu collapses on every click, whether or not a listener is set.
        expand(false);
    }
    private PacMainMenuListener listener;
    public void setPacMainMenuListener(PacMainMenuListener l){
        listener = l;
    }

    public interface PacMainMenuListener {
        void onPacMainMenuListener(int viewId);
    }
}
