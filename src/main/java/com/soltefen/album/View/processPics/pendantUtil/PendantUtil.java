package com.soltefen.album.View.processPics.pendantUtil;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * 挂件计算工具：两点距离、两点连线的角度
 */
public class PendantUtil {

    public static double spacing(PointF p1, PointF p2) {
        return spacing(p1.x, p1.y, p2.x, p2.y);
    }

    public static double spacing(PointF p1, Point p2) {
        return spacing(p1.x, p1.y, p2.x, p2.y);
    }

    public static double spacing(Point p1, Point p2) {
        return spacing(p1.x, p1.y, p2.x, p2.y);
    }

    public static double spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 两点连线与x轴的角度（度）
     */
    public static float getRotate(PointF p1, PointF p2) {
        return getRotate(p1.x, p1.y, p2.x, p2.y);
    }

    public static float getRotate(float x1, float y1, float x2, float y2) {
        double radians = Math.atan2(y2 - y1, x2 - x1);
        return (float) Math.toDegrees(radians);
    }
}
