package com.soltefen.album.Tools.util;

/**
 * 两个颜色之间的渐变，分为 steps 步
 */
public class ColorGradient {

    private final int fromColor;
    private final int toColor;
    private final int steps;

    public ColorGradient(int fromColor, int toColor, int steps) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.steps = steps;
    }

    /**
     * 第 step 步的颜色（0 为起始色，steps 为结束色）
     */
    public int getColor(int step) {
        float f = steps <= 0 ? 1 : Math.max(0, Math.min(steps, step)) / (float) steps;
        int a = mix(fromColor >>> 24, toColor >>> 24, f);
        int r = mix((fromColor >> 16) & 0xFF, (toColor >> 16) & 0xFF, f);
        int g = mix((fromColor >> 8) & 0xFF, (toColor >> 8) & 0xFF, f);
        int b = mix(fromColor & 0xFF, toColor & 0xFF, f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
