/*
 * Builds a custom action bar from the th_actionbar layout. AndroidAnnotations binds its child
 * views to the @ViewById fields and routes taps to the @Click methods, which forward a LEFT_BTN,
 * RIGHT_BTN, SELECT_BTN or TITLE_BTN code to the single OnTHActionBarClickListener. Setters switch
 * the left and right slots between an icon, a text menu or a progress bar, show badges, swap the
 * title between text, an image and a select strip, and color or fade only the background layer.
 * showOrHideSearchView slides a search field open across the bar and closes it again, reporting
 * typed text and expand state through searchListener.
 */
package com.soltefen.album.View.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacProgressBar;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.th_actionbar)
public class THActionBar extends RelativeLayout {

    /**
     * Codes passed to onTHActionBarClicked; the left icon and left menu share LEFT_BTN, and the
     * right icon and right menu share RIGHT_BTN.
     */
    public static final int LEFT_BTN = 0;
    public static final int RIGHT_BTN = 1;
    public static final int SELECT_BTN = 2;
    public static final int TITLE_BTN = 3;

    /**
     * Separate background layer, so setBackgroundColor and setBackgroundAlpha can paint or fade it
     * without touching the buttons and title drawn above it.
     */
    @ViewById(R.id.th_actionbar_bg)
    protected View bgView;

    @ViewById(R.id.th_actionbar_titleIV)
    protected ImageView titleIV;

    @ViewById(R.id.th_actionbar_title)
    protected TextView titleTV;

    @ViewById(R.id.th_actionbar_leftMenu)
    protected TextView leftMenuBtn;

    @ViewById(R.id.th_actionbar_leftIcon)
    protected PressImageView leftIconBtn;

    @ViewById(R.id.th_actionbar_rightIcon)
    protected PressImageView rightIconBtn;

    @ViewById(R.id.th_actionbar_rightMenu)
    protected TextView rightMenuBtn;

    @ViewById(R.id.th_actionbar_unRedNumTV)
    protected TextView unRedNumTV;

    /**
     * A plain View rather than a TextView, so setLeftUnRedNum can only show or hide it and never
     * prints a count.
     */
    @ViewById(R.id.th_actionbar_leftUnRedNumTV)
    protected View leftUnRedNumTV;

    @ViewById(R.id.th_actionbar_rightPB)
    protected PacProgressBar rightPB;

    @ViewById(R.id.th_actionbar_divider)
    protected View divider;

    @ViewById(R.id.th_actionbar_selectLL)
    protected RelativeLayout selectLL;

    @ViewById(R.id.th_actionbar_selectTitle)
    protected TextView selectTitle;

    protected int titleColor;

    /**
     * 搜索框
     */
    @ViewById(R.id.th_actionbar_et_clear)
    protected ImageView searchClearBtn;

    @ViewById(R.id.th_actionbar_et)
    protected EditText searchET;


    protected OnTHActionBarClickListener clickListener;

    public THActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the super method because the overridden setBackgroundColor writes to bgView, which
        // is not bound yet during construction; color 0 makes the bar itself transparent so only
        // bgView shows a color.
        super.setBackgroundColor(0);
    }


    @Click({R.id.th_actionbar_leftIcon, R.id.th_actionbar_leftMenu})
    void leftBtnClick() {
        if (clickListener != null)
            clickListener.onTHActionBarClicked(LEFT_BTN);
    }

    @Click({R.id.th_actionbar_rightIcon, R.id.th_actionbar_rightMenu})
    void rightBtnClick() {
        if (clickListener != null)
            clickListener.onTHActionBarClicked(RIGHT_BTN);
    }

    @Click(R.id.th_actionbar_selectTV)
    void selectBtnClick() {
        if (clickListener != null)
            clickListener.onTHActionBarClicked(SELECT_BTN);
    }

    @Click(R.id.th_actionbar_selectTitle)
    void selectTitleClick() {
        if (clickListener != null)
            clickListener.onTHActionBarClicked(TITLE_BTN);
    }

    /**
     * Replaces the title text with an image; in this class only setSelectable(false) or
     * setTitleVisiable brings titleTV back.
     */
    public void showTitleIV(int drawableId) {
        titleIV.setImageResource(drawableId);
        titleIV.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.GONE);
    }

    public void setOnClickListener(OnTHActionBarClickListener listener) {
        this.clickListener = listener;
    }

    public void setTHActionClickListneer(OnTHActionBarClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setTitle(int title) {
        setTitle(StringUtils.getStringFromRes(title));
    }

    public void setTitleVisiable(int visiable) {
        titleTV.setVisibility(visiable);
    }

    /**
     * Shows the bitmap only if it is non-null and not recycled, otherwise hides the icon; the left
     * menu text is hidden in both cases, so the slot shows at most one of the two.
     */
    public void setLeftIconBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            leftIconBtn.setImageBitmap(bmp);
            leftIconBtn.setVisibility(View.VISIBLE);
        } else {
            leftIconBtn.setVisibility(View.GONE);
        }
        leftMenuBtn.setVisibility(View.GONE);
    }

    public void setLeftIconSrc(int resID) {
        // A resource id of 0 or below counts as "none" and hides the icon.
        if (resID > 0) {
            leftIconBtn.setImageResource(resID);
            leftIconBtn.setVisibility(View.VISIBLE);
        } else {
            leftIconBtn.setVisibility(View.GONE);
        }
        leftMenuBtn.setVisibility(View.GONE);
    }

    /**
     * Mirrors setLeftIconSrc: a positive string id shows the text menu and always hides the left
     * icon.
     */
    public void setLeftMenuSrc(int resID) {
        if (resID > 0) {
            leftMenuBtn.setText(resID);
            leftMenuBtn.setVisibility(View.VISIBLE);
        } else {
            leftMenuBtn.setVisibility(View.GONE);
        }
        leftIconBtn.setVisibility(View.GONE);
    }

    //leftMenu 颜色
    public void setLeftMenuColor(int color) {
        leftMenuBtn.setTextColor(color);
    }

    public void setLeftMenuSize(int size) {
        leftMenuBtn.setTextSize(size);
    }


    public PressImageView getRightIconBtn() {
        return rightIconBtn;
    }

    public void setRightIconBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            rightIconBtn.setImageBitmap(bmp);
            rightIconBtn.setVisibility(View.VISIBLE);
        } else {
            rightIconBtn.setVisibility(View.GONE);
        }
        rightMenuBtn.setVisibility(View.GONE);
    }

    public void setRightIconSrc(int resID) {
        if (resID > 0) {
            rightIconBtn.setImageResource(resID);
            rightIconBtn.setVisibility(View.VISIBLE);
        } else {
            rightIconBtn.setVisibility(View.GONE);
        }
        rightMenuBtn.setVisibility(View.GONE);
    }

    /**
     * colorRes is a color resource id resolved through ResourceUtils, unlike setRightMenuColor,
     * which takes a color value directly.
     */
    public void setRightMenuSrcAndColorRes(int strRes, int colorRes) {
        setRightMenuColor(ResourceUtils.getColorResource(colorRes));
        setRightMenuSrc(strRes);
    }

    public void setRightMenuSrc(int resID) {
        if (resID > 0) {
            rightMenuBtn.setText(resID);
            rightMenuBtn.setVisibility(View.VISIBLE);
        } else {
            rightMenuBtn.setVisibility(View.GONE);
        }
        rightIconBtn.setVisibility(View.GONE);
    }

    /**
     * The right menu and right icon are hidden even when the progress bar is being hidden, so
     * afterwards the right slot stays empty until an icon or menu setter runs.
     */
    public void setRightPBShow(boolean visiable) {
        if (visiable) {
            rightPB.setVisibility(View.VISIBLE);
        } else {
            rightPB.setVisibility(View.GONE);
        }
        rightMenuBtn.setVisibility(View.GONE);
        rightIconBtn.setVisibility(View.GONE);
    }

    public void setRightMenuColor(int color) {
        rightMenuBtn.setTextColor(color);
    }

    /**
     * Positive counts are shown as text, for example 5 becomes "5"; zero or negative hides the
     * badge.
     */
    public void setUnRedNum(int num) {
        if (num > 0) {
            unRedNumTV.setText(num + "");
            unRedNumTV.setVisibility(View.VISIBLE);
        } else {
            unRedNumTV.setVisibility(View.GONE);
        }
    }

    public void setLeftUnRedNum(int num) {
        if (num > 0) {
            leftUnRedNumTV.setVisibility(VISIBLE);
        } else {
            leftUnRedNumTV.setVisibility(GONE);
        }
    }

    /**
     * titleTV is checked for null because this can run before AndroidAnnotations has bound the
     * views; the color is kept in titleColor either way.
     */
    public void setTitleColor(int color){
        this.titleColor = color;
        if(titleTV != null){
            titleTV.setTextColor(color);
        }
    }

    /**
     * Swaps the plain title for the select strip; when turning it off, the title is made visible
     * again even if it was hidden before.
     */
    public void setSelectable(boolean isSelect, String title) {
        if (isSelect) {
            selectLL.setVisibility(View.VISIBLE);
            selectTitle.setText(title);
            titleTV.setVisibility(View.GONE);
        } else {
            selectLL.setVisibility(View.GONE);
            titleTV.setVisibility(View.VISIBLE);
        }
    }


    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    public void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Colors bgView instead of the bar's own background, which the constructor left transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        bgView.setBackgroundColor(color);
    }

    /**
     * Fades only the background layer and divider, so the title and buttons stay fully opaque, for
     * example while content scrolls under the bar.
     */
    public void setBackgroundAlpha(float alpha) {
        bgView.setAlpha(alpha);
        divider.setAlpha(alpha);
    }


    boolean isSearchViewShowing = false;
    /**
     * Set when the expand animation starts and cleared when either slide animation ends; only the
     * expand branch checks it, so a collapse request always runs.
     */
    boolean isSearchAniming;//动画过程中不做其他响应
    //显示收起搜索框
    final int searchAnimDuration = 200;
    /**
     * Computed once when the view is constructed from the screen width at that moment; for
     * example, a 1080 px screen with 75dp equal to 225 px gives 855 px.
     */
    final int searchETMaxWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(75); // 搜索框的最大宽度
    public interface OnTHActionBarClickListener {
        public void onTHActionBarClicked(int code);
    }

    public interface OnTHActionBarSearchListener {

        /**
         * @param isExpand true:搜索框展开
         *                 false:搜索框恢复
         */
        public void onTHActionBarExpand(boolean isExpand);

        /**
         * 搜索响应
         *
         * @param keyword
         */
        public void onTHActionBarSearch(String keyword);
    }

    /**
     * Public field set directly by callers; it may be null, and every callback checks for that
     * first.
     */
    public OnTHActionBarSearchListener searchListener;

    ValueAnimator searchExpandVA;
    /**
     * Driven by searchExpandVA from 0 to 1 on expand and from 1 to 0 on reverse; each frame sets
     * both alpha and width to that fraction of searchETMaxWidth, so 0.5 with an 855 px maximum
     * gives 427 px at half opacity.
     */
    ValueAnimator.AnimatorUpdateListener expandSearchETUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (float) valueAnimator.getAnimatedValue();
            searchET.setAlpha(value);
            ViewGroup.LayoutParams layoutParams = searchET.getLayoutParams();
            layoutParams.width = (int) (searchETMaxWidth * value); // (0 - 1.0)
            searchET.setLayoutParams(layoutParams);
            int visibilityParam = searchET.getVisibility();
            // A frame at 0 hides the field, and the next frame with the field hidden shows it
            // again. On expand, the field was just made visible, so the first 0 frame can hide it
            // briefly until the next frame.
            if (value == 0 && visibilityParam == View.VISIBLE) {
                searchET.setVisibility(View.GONE);
            } else if (visibilityParam == View.GONE) {
                searchET.setVisibility(View.VISIBLE);
            }
        }
    };

    public boolean isSearchViewShowing() {
        return isSearchViewShowing;
    }

    /**
     * @param isShow true:显示搜索框
     */
    public void showOrHideSearchView(boolean isShow) {
        // Runs only when the requested state differs from the current one, so repeated calls with
        // the same value do nothing.
        if(isSearchViewShowing!=isShow){
            isSearchViewShowing = isShow;
            // Lazy one-time setup on the first toggle: the animator, the field tint, the text
            // watcher and the clear button handler are created once and reused.
            if (searchExpandVA == null){
                new ValueAnimator();
                searchExpandVA = ValueAnimator.ofFloat(0, 1);
                searchExpandVA.addUpdateListener(expandSearchETUpdateListener);
                searchExpandVA.setDuration(searchAnimDuration);
                searchET.getBackground().setColorFilter(ResourceUtils.getColorResource(R.color.app_main_color),
                        PorterDuff.Mode.SRC_ATOP);
                searchET.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Every text change, including clearing, is reported as a search, so the
                        // listener receives "" when the clear button is pressed or when the field
                        // is reset on collapse.
                        String result = searchET.getText().toString();
                        if (searchListener != null) {
                            searchListener.onTHActionBarSearch(result);
                        }
                        if (result.length() > 0) {
                            searchClearBtn.setVisibility(View.VISIBLE);
                        } else {
                            searchClearBtn.setVisibility(View.GONE);
                        }
                    }
                });

                searchClearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchET.setText("");
                    }
                });
            }
            if(isSearchViewShowing){
                // Ignores a new expand while an expand is still running; the state flag above has
                // already flipped either way.
                if(!isSearchAniming){
                    isSearchAniming = true;
                    AnimUtil.alphaHideView(leftMenuBtn,searchAnimDuration);
                    AnimUtil.alphaHideView(titleTV,searchAnimDuration);
                    searchET.setAlpha(0);
                    searchET.setVisibility(View.VISIBLE);
                    // Slides the right icon left by the screen width minus 60dp, moving it from
                    // the right edge toward the left while the field grows behind it.
                    int rightUntilScreenWPixels = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(60);
                    rightIconBtn.animate().translationX(-rightUntilScreenWPixels).setDuration(searchAnimDuration).setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The expand counts as finished only here, once the icon reaches its
                            // place: focus goes to the field and the listener hears true.
                            isSearchAniming = false;
                            searchET.requestFocus();
                            rightIconBtn.clearAnimation();
                            if (searchListener != null) {
                                searchListener.onTHActionBarExpand(true);
                            }
                        }
                    }).start();
                    searchExpandVA.start();
                }
            }else{
                // Cancels any running icon slide first so the return slide starts from the icon's
                // current position even in the middle of an expand.
                rightIconBtn.animate().cancel();
                rightIconBtn.animate().translationX(0).setDuration(searchAnimDuration).setListener(new AnimUtil.SimpleAnimatorListener() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Collapse cleanup happens only after the icon is back at 0: the text is
                        // cleared, which fires the watcher, then the field loses focus, is hidden,
                        // and the listener hears false.
                        isSearchAniming = false;
                        rightIconBtn.clearAnimation();
                        searchET.setText("");
                        searchET.clearFocus();
                        searchET.setVisibility(View.GONE);
                        if (searchListener != null) {
                            searchListener.onTHActionBarExpand(false);
                        }
                    }
                }).start();
                AnimUtil.alphaShowView(leftMenuBtn,searchAnimDuration);
                AnimUtil.alphaShowView(titleTV,searchAnimDuration);
                // reverse runs the shared animator back toward 0, shrinking and fading the field
                // in step with the icon slide.
                searchExpandVA.reverse();
            }
        }
    }

    public EditText getSearchET() {
        return searchET;
    }
}
