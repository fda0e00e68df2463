/*
 * Counts down on a TextView while a verification code cannot be requested again: each tick shows
 * the seconds left in gray and makes the view unclickable, and when it finishes the view shows the
 * re-request text in blue and becomes clickable. The fragment is kept only to read colors, and the
 * timer starts through CountDownTimer's start().
 */
package com.soltefen.album.View.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;

public class TimeCount extends CountDownTimer {
    private TextView showView;
    private LoginMainFragment loginMainFragment;

    public TimeCount(LoginMainFragment loginMainFragment, long millisInFuture, long countDownInterval, TextView showView) {
        super(millisInFuture, countDownInterval);
        this.loginMainFragment = loginMainFragment;
        this.showView = showView;
    }

    @Override
    public void onFinish() {
        try {
            showView.setText(R.string.regetVerifyCode);
            showView.setTextColor(loginMainFragment.getResources().getColor(R.color.txt_blue));
            showView.setClickable(true);
        } catch (Exception e) {
            // Any failure while updating the view, such as reading resources after the fragment is
            // detached, stops the timer.
            cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Integer division truncates, so 59,400 ms left shows as 59 seconds.
            showView.setText(StringUtils.getStringFromRes(R.string.regetVerifyCodeSecond, millisUntilFinished / 1000));
            showView.setClickable(false);
            showView.setTextColor(loginMainFragment.getResources().getColor(R.color.txt_hintGray));
        } catch (Exception e) {
            cancel();
        }
    }
}
