/*
 * Holds a quadrilateral as four public corner points, tests whether a point lies inside it by ray
 * casting, and measures its top and left edges through PendantUtil.spacing.
 */
package com.soltefen.album.View.processPics.pendantUtil;

import android.graphics.Point;

/**
 * 四点矩形
 */

public class THRect {
    public Point ltPoint = new Point();
    public Point lbPoint = new Point();
    public Point rtPoint = new Point();
    public Point rbPoint = new Point();

    public THRect() {
    }

    /**
     * Keeps the given Point objects themselves, so later changes to them move this rectangle too.
     */
    public THRect(Point ltPoint, Point lbPoint, Point rtPoint, Point rbPoint) {
        this.ltPoint = ltPoint;
        this.lbPoint = lbPoint;
        this.rtPoint = rtPoint;
        this.rbPoint = rbPoint;
    }

    /**
     * Copies the coordinates into this object's own points, so the copy changes independently of
     * info; clone relies on this.
     */
    public THRect(THRect info) {
        ltPoint.set(info.ltPoint.x, info.ltPoint.y);
        lbPoint.set(info.lbPoint.x, info.lbPoint.y);
        rtPoint.set(info.rtPoint.x, info.rtPoint.y);
        rbPoint.set(info.rbPoint.x, info.rbPoint.y);
    }

    @Override
    public THRect clone() {
        return new THRect(this);
    }

    /**
     * 判断一个点是否落在四边形内（射线法，任意四边形都适用）
     *
     * @param x 点的x坐标
     * @param y 点的y坐标
     * @return true在四边形内部，false在四边形外部
     */
    public boolean isInArea(float x, float y) {
        // Corners are in perimeter order, so consecutive pairs, wrapping from lb back to lt, form
        // the four edges.
        Point[] points = {ltPoint, rtPoint, rbPoint, lbPoint};
        int nCross = 0;
        for (int i = 0; i < points.length; i++) {
            Point p1 = points[i];
            Point p2 = points[(i + 1) % points.length];
            // 求解 y 与 p1p2 的交点
            if ( p1.y == p2.y ) // p1p2 与 y 平行
                continue;
            if ( y < Math.min(p1.y, p2.y) ) // 交点在p1p2延长线上
                continue;
            if ( y > Math.max(p1.y, p2.y) ) // 交点在p1p2延长线上
                continue;
            // X where the horizontal line through y meets this edge; for square corners at 0 and
            // 10 and point (5,5), only the right edge (x=10) lies beyond x, so nCross is 1 and the
            // point counts as inside.
            double xx = (double) (y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if ( xx > x )
                nCross++; // 只统计单边交点
        }
        // 单边交点为偶数，点在多边形之外
        return (nCross % 2 == 1);
    }

    public double getWidth() {
        return PendantUtil.spacing(ltPoint, rtPoint);
    }

    public double getHeight() {
        return PendantUtil.spacing(ltPoint, lbPoint);
    }
}
