/*
 * Draws expanding ripple rings around the centre of the image while a repeating animator runs.
 * startAnim starts an infinite linear 0-to-1 animator. Each repeat increments loopCount, and each
 * accepted update stores the fraction in animProgress, so loopCount + animProgress acts as a clock
 * measured in loops. addCircle stamps a new ring with the current clock and an alpha derived from
 * a 0-10000 level. onDraw sets each ring's radius by the time elapsed since its stamp and drops
 * rings that pass endRadius. cancelAnim stops the animator and resets the rings and counters.
 */
package com.soltefen.album.Tools.expand.recordVoice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordVoiceView extends ImageView implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener
{
    public ValueAnimator valueAnimator;
    public float animProgress;
    /**
     * Length of one loop in ms. A ring grows by distance in each loop.
     */
    public int duration = 1000;
    public int loopCount;
    public boolean isAniming = false;
    public boolean showAnim = true;
    private  long lastUpdateTime = 0;
    public int startAlpha = 45;
    public float mFactor = 1.5f;
    public List<Circle> circleList = new ArrayList<>();


    public int distance = DeviceUtils.dpToPx(25);
    public int startRadius = DeviceUtils.dpToPx(35);
    public int endRadius = DeviceUtils.dpToPx(100);
    public int strokeWidth = DeviceUtils.dpToPx(1);

    public float animTotalLoop = (float)(endRadius - startRadius)/distance;

    public RecordVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAnim(boolean showAnim)
    {
        this.showAnim = showAnim;
    }

    public void cancelAnim()
    {
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        isAniming = false;
        circleList.clear();
        loopCount = 0;
        animProgress = 0;
        lastUpdateTime = 0;
        this.invalidate();
    }

    /**
     * Does nothing while already animating. Otherwise cancelAnim first clears any leftover rings
     * and counters.
     */
    public void startAnim()
    {
        if(!isAniming)
        {
            cancelAnim();

            isAniming = true;

            valueAnimator = ValueAnimator.ofFloat(0,1);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(this);
            valueAnimator.addListener(this);
            valueAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Redraws only when more than 30 ms have passed since the last accepted update. After a
        // reset lastUpdateTime is 0, so the first update always passes.
        if(System.currentTimeMillis() - lastUpdateTime > 30) {
            animProgress = (float) animation.getAnimatedValue();
            this.invalidate();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * Advancing the loop count here keeps loopCount + animProgress continuous across restarts.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        loopCount++;
    }


    // 获取变化百分率
    public float getInterpolation(float input)
    {
        float result;
        if (mFactor == 1.0f) {
            result = (1.0f - (1.0f - input) * (1.0f - input));
        } else {
            result = (float)(1.0f - Math.pow((1.0f - input), 2 * mFactor));
        }
        return result;
    }

    public void addCircle(int alpha)
    {

        // 设置正常的透明度区间
        // 透明度的区间一般在[0-255]
        alpha = (int) (getInterpolation((alpha)/ 10000.0f) * (256 - startAlpha)) + startAlpha;

        // The ring records the current clock, so its radius starts at startRadius when it is
        // drawn.
        Circle circle = new Circle(loopCount, animProgress, Color.argb(alpha, 100, 120, 255), strokeWidth );
        circleList.add(circle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);


        if(showAnim){

            Paint paint = new Paint();

            long timeBegin = System.currentTimeMillis();

            for (int  i = 0 ; i < circleList.size() ; i++)
            {
                Circle circle = circleList.get(i);

                LogUtils.e("NIGHTQ", loopCount + " " + animProgress + " " +circle.currentLoop + " " + circle.currentProgress);

                float radius;
                // Example: clock 3.2 with a ring stamped at 1.7 gives 1.5 loops elapsed, so the
                // radius is startRadius + 1.5 * distance.
                radius = startRadius + ((loopCount + animProgress ) - (circle.currentLoop + circle.currentProgress)) * distance;

                // The ring is dropped once its outer stroke edge would pass endRadius.
                if(radius > (endRadius - circle.circleWidth/2))
                {
                    circleList.remove(i);
                }
                else
                {

                    paint.setColor(circle.circleColor);
                    paint.setStrokeWidth(circle.circleWidth);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    // Rings are centred on the canvas, not on the image bounds.
                    canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, radius, paint);
                }

            }

            long timeEnd = System.currentTimeMillis();

            LogUtils.e("nightq", "time = " + (timeEnd - timeBegin));
        }

    }
}
