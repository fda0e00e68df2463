/*
 * Holds a quadrilateral as four corner points and tests whether a coordinate lies inside it, with
 * deep copying through the copy constructor and clone.
 */
package com.soltefen.album.View.photoDetail.pendantUtil;

import android.graphics.Point;

public class THRect {

    public Point ltPoint = new Point();
    public Point lbPoint = new Point();
    public Point rtPoint = new Point();
    public Point rbPoint = new Point();
    
    public THRect() {
        
    }

    /**
     * Stores the given Point references, so later changes to those Points move this rectangle's
     * corners too.
     */
    public THRect(Point ltPoint, Point lbPoint, Point rtPoint, Point rbPoint) {
        this.ltPoint = ltPoint;
        this.lbPoint = lbPoint;
        this.rtPoint = rtPoint;
        this.rbPoint = rbPoint;
    }
    
    /**
     * Copies coordinates into this object's own Points, so a clone shares no Point with its
     * source.
     */
    public THRect(THRect r) {
        this.ltPoint.set(r.ltPoint.x, r.ltPoint.y);
        this.lbPoint.set(r.lbPoint.x, r.lbPoint.y);
        this.rtPoint.set(r.rtPoint.x, r.rtPoint.y);
        this.rbPoint.set(r.rbPoint.x, r.rbPoint.y);
    }

    public THRect clone() {
        THRect r = new THRect(this);
        return r;
    }

    public boolean isInArea(float x, float y) {
        int nCross = 0;
        // Corners ordered to walk the outline without crossing diagonals.
        Point[] pt4 = new Point[] { ltPoint, rtPoint, rbPoint, lbPoint };  
        int length = pt4.length;
        for (int i = 0; i < length; i++) {  
            Point p1 = pt4[i];
            Point p2 = pt4[(i + 1) % length];  
            // Skipping horizontal edges also avoids dividing by zero below.
            if (p1.y == p2.y)  
                continue;  
            if (y < Math.min(p1.y, p2.y))  
                continue;  
            if (y > Math.max(p1.y, p2.y))  
                continue;  
            double px = (double) (y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;  
            // Counts only crossings to the right; for square (0,0)-(10,10) and point (5,5), just
            // the edge at x=10 counts.
            if (px > x)  
                nCross++;
        }
        // Odd crossing count means inside.
        return (nCross % 2 == 1);
    }

}
