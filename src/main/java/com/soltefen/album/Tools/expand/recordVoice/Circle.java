/*
 * Data record for one ripple ring: the loop count and progress when it was added, its colour and
 * its stroke width. RecordVoiceView reads the fields directly.
 */
package com.soltefen.album.Tools.expand.recordVoice;

public class Circle
{
    // 当前进行了完整个动画的循环次数
    int currentLoop;
    // 动画完整度百分百，1表示一个动画循环完毕
    float currentProgress;
    // 当前圆颜色
    int circleColor;
    // 圆的宽度，仅作用于描边
    int circleWidth;

    public Circle(int currentLoop, float currentProgress, int circleColor, int circleWidth)
    {
        this.currentLoop = currentLoop;
        this.currentProgress  = currentProgress;
        this.circleColor = circleColor;
        this.circleWidth = circleWidth;
    }
}
