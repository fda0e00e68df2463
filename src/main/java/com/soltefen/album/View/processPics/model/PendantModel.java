/*
 * Base for an overlay image that can be placed, dragged, scaled, rotated and mirrored on a canvas,
 * with control buttons around it and hit tests for them. Position x,y and the bitmap size define
 * an unrotated box (the *O corners); rotateFrame resizes it about its centre by scale and turns it
 * by rotate to give the visible corners, and refreshCtlBtnPosition pushes those outward by a
 * padding to place the border and four buttons. A move method must run before drawing, since it
 * first sets the centre and corners. getMatrix builds the matching bitmap transform; subclasses
 * supply the bitmap, drawing and cloning.
 */
package com.soltefen.album.View.processPics.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.processPics.pendantUtil.BitmapManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantUtil;
import com.soltefen.album.View.processPics.pendantUtil.THRect;

public abstract class PendantModel {
    /**
     * Gap between the visible corners and the border and buttons, measured per axis; along the
     * diagonal it becomes this times √2.
     */
    public static final int paddingWidth = DeviceUtils.dpToPx(10);
    /**
     * Button hit radius shared by every instance; drawCtlBtn overwrites it on each call.
     */
    public static int CTAL_AREA = 25;
    private static final float FOR_TURN_ROTATE = 0.05f;

    public PendantManager pendantManager;
    
    public float rotate;
    /**
     * Top-left of the unscaled, unrotated bitmap box; scale and rotation act about that box's
     * centre.
     */
    public int x;
    public int y;
    
    /**
     * Drag start position; null whenever no drag is in progress.
     */
    public Integer moveOldX;
    public Integer moveOldY;
    
    public boolean turnRight = false;
    public boolean turnDown = false;
    
    public float scale = 1f;
    
    public THRect pendant;
    
    public Point ltPaddingPoint = new Point();
    public Point lbPaddingPoint = new Point();
    public Point rtPaddingPoint = new Point();
    public Point rbPaddingPoint = new Point();
    
    public Point ltPoint = new Point();
    public Point lbPoint = new Point();
    public Point rtPoint = new Point();
    public Point rbPoint = new Point();
    
    /**
     * Unscaled, unrotated box corners from which rotateFrame derives the visible lt/lb/rt/rb
     * corners.
     */
    public Point ltPointO = new Point();
    public Point lbPointO = new Point();
    public Point rtPointO = new Point();
    public Point rbPointO = new Point();
    
    public Point cententPoint = new Point();
    
    public Point ctlBtnPoint = new Point();
    public Point turnUpBtnPoint = new Point();
    public Point turnLeftBtnPoint = new Point();
    public Point delBtnPoint = new Point();
    
    public boolean hasLoadedImage = false;

    public PendantModel(PendantManager pendantManagerIn) {
        pendant = new THRect(ltPoint, lbPoint, rtPoint, rbPoint);
        pendantManager = pendantManagerIn;
    }
    
    /**
     * Copies only the manager, scale, rotate and position; flips, corners and hasLoadedImage start
     * fresh, so the frame must be rebuilt by a move method.
     */
    public PendantModel(PendantModel other) {
        pendant = new THRect(ltPoint, lbPoint, rtPoint, rbPoint);
        pendantManager = other.pendantManager;

        scale = other.scale;
        rotate = other.rotate;

        x = other.x;
        y = other.y;
    }

    public THRect getRect() {
        return pendant;
    }
    
    /**
     * Translate to x,y, then scale about the centre with a negative factor for each flip, then
     * rotate about the centre. Calling it can change rotate through forTurnRotate.
     */
    public Matrix getMatrix() {
        Matrix m = new Matrix();
        
        forTurnRotate();
        m.postTranslate(x, y);
        m.postScale((turnRight?-1:1)*getScale(),(turnDown?-1:1)*getScale(),cententPoint.x,cententPoint.y);
        m.postRotate(getRotate(),cententPoint.x,cententPoint.y);
        
        return m;
    }

	/**
	 * While flipped, a rotation of exactly 0 becomes 0.05°; once neither flip is set, a rotation
	 * of exactly 0.05 goes back to 0. Only getMatrix calls this, so getMatriButOffset uses
	 * whatever value it last left.
	 */
	private void forTurnRotate() {
	    if( turnDown || turnRight ) {
	        if(getRotate() == 0.0f ) {
	            rotate += FOR_TURN_ROTATE;
	        }
	    } else {
	        if( getRotate() == FOR_TURN_ROTATE) {
	            rotate -= FOR_TURN_ROTATE;
	        }
	    }
    }
    
    /**
     * Same transform as getMatrix, shifted by the manager's offset; it is used instead of
     * getMatrix when drawing with moved set.
     */
    public Matrix getMatriButOffset() {
        Matrix m = new Matrix();
        m.postTranslate(x - pendantManager.getOffsetX(), y
                - pendantManager.getOffsetY());
        
        m.postScale((turnRight?-1:1)*getScale(),(turnDown?-1:1)*getScale(),cententPoint.x - pendantManager.getOffsetX(),cententPoint.y - pendantManager.getOffsetY());
        m.postRotate(getRotate(), cententPoint.x - pendantManager.getOffsetX(),
                cententPoint.y - pendantManager.getOffsetY());

        return m;
    }
    
    // click in
    public boolean isClickScaleBtn(float x, float y) {
        return isClickCtlBtn(x, y, ctlBtnPoint);
    }
    
    /**
     * These tests answer false while isCtlBtnShowing is true, which is also its initial value, so
     * they can hit only after drawCtlBtns has run with moved false.
     */
    public boolean isClickTurnUpBtn(float x, float y) {
        if (isCtlBtnShowing) {
            return false;
        } else {
            return isClickCtlBtn(x, y, turnUpBtnPoint);
        }
    }
    
    public boolean isClickTurnLeftBtn(float x, float y) {
        if (isCtlBtnShowing) {
            return false;
        } else {
            return isClickCtlBtn(x, y, turnLeftBtnPoint);
        }
    }

    public boolean isClickDelBtn(float x, float y) {
        if (isCtlBtnShowing) {
            return false;
        } else {
            return isClickCtlBtn(x, y, delBtnPoint);
        }
    }

    /**
     * Circular test: with CTAL_AREA 36, a touch 30 px from the button centre hits and one 40 px
     * away misses.
     */
    protected boolean isClickCtlBtn(float x, float y, Point btnPoint) {
        return PendantUtil.spacing(x, y, btnPoint.x, btnPoint.y) <= CTAL_AREA;
    }

    // 是否在挂坠内
    public boolean isInArea(float x, float y) {
        // Casts a ray to the right across the four edges, taken in order around the frame;
        // horizontal edges are skipped, which also avoids a zero divisor. Example: frame
        // (0,0),(100,0),(100,50),(0,50) and touch (20,10): only the right edge crosses, at x=100 >
        // 20, so the single crossing means inside.
        Point[] points = { ltPoint, rtPoint, rbPoint, lbPoint };

        int nCross = 0;
        for (int ii = 0; ii < points.length; ii++) {
            Point p1 = points[ii];
            Point p2 = points[(ii + 1) % points.length];
            // 求解 y=p.y 与 p1_p2 的交点
            if (p1.y != p2.y && !(y < Math.min(p1.y, p2.y))
                    && !(y > Math.max(p1.y, p2.y))) {
                // 求交点的 X 坐标
                double nX = (double) (y - p1.y) * (double) (p2.x - p1.x)
                        / (double) (p2.y - p1.y) + p1.x;

                // 只统计射线方向
                if (nX > x) {
                    nCross++;
                }
            }
        }
        // 交点为偶数，点在多边形之外
        // 交点为奇数，点在多边形之内
        if ((nCross % 2) == 1) {
            return true;
        } else {
            return false;
        }
    }

    // move
	public void moveInWhenEdit(Bitmap pendantBmp, int x, int y, boolean bEnd) {
        // x,y are offsets from the drag start: the first non-final call records the start, so a
        // start of (100,200) with offsets (15,-5) gives (115,195). The final call applies its
        // offset and then clears the start, and a final call with no drag started does nothing.
        if (moveOldX==null) {
        	if (bEnd) {
                return;
        	} else {
	            moveOldX = this.x;
	            moveOldY = this.y;
        	}
        }

        this.x = moveOldX + x;
        this.y = moveOldY + y;
        // Order matters: the O corners first, then rotateFrame for the centre and visible corners,
        // then the button positions derived from them.
        ltPointO.set(this.x, this.y);
        rtPointO.set(this.x + pendantBmp.getWidth(), this.y);
        lbPointO.set(this.x, this.y + pendantBmp.getHeight());
        rbPointO.set(this.x + pendantBmp.getWidth(), this.y + pendantBmp.getHeight());
        rotateFrame(pendantBmp, rotate);
        refreshCtlBtnPosition();
        
        if (bEnd) {
            moveOldX = null;
            moveOldY = null;
        }
    }
    
	public void moveWhenInit(Bitmap pendantBmp, int x, int y) {
        this.x = x;
        this.y = y;
        ltPointO.set(this.x, this.y);
        rtPointO.set(this.x + pendantBmp.getWidth(), this.y);
        lbPointO.set(this.x, this.y + pendantBmp.getHeight());
        rbPointO.set(this.x + pendantBmp.getWidth(), this.y + pendantBmp.getHeight());
        rotateFrame(pendantBmp, rotate);
        refreshCtlBtnPosition();
    }

    public void refreshCtlBtnPosition() {
        // Every corner's offset from the centre is stretched by the same factor. Example with
        // paddingWidth 20 px: dPadding ≈ 28.28; a corner at offset (60,80) from a centre at (0,0)
        // is 100 px away, so dScale ≈ 1.283 and it moves to about (76,102).
        double dPadding = Math.sqrt(paddingWidth * paddingWidth * 2);
        // 图片的定点到中心的距离
        double dCorner2CenterLenth = PendantUtil.spacing(rbPoint, cententPoint);
        // 计算缩放的比例
        double dScale = (dCorner2CenterLenth + dPadding) / dCorner2CenterLenth;

        getMoreLongPoint(cententPoint, rbPoint, rbPaddingPoint, dScale);
        getMoreLongPoint(cententPoint, rtPoint, rtPaddingPoint, dScale);
        getMoreLongPoint(cententPoint, lbPoint, lbPaddingPoint, dScale);
        getMoreLongPoint(cententPoint, ltPoint, ltPaddingPoint, dScale);

        ctlBtnPoint.set(rbPaddingPoint.x, rbPaddingPoint.y);
        turnUpBtnPoint.set(lbPaddingPoint.x, lbPaddingPoint.y);
        turnLeftBtnPoint.set(ltPaddingPoint.x, ltPaddingPoint.y);
        delBtnPoint.set(rtPaddingPoint.x, rtPaddingPoint.y);

    }
    
    /**
     * Sets resultPoint to base plus (point − base) × dRate, handling the signs per quadrant; the
     * int cast truncates toward zero.
     */
    private void getMoreLongPoint(Point base, Point point,
            Point resultPoint, double dRate) {
        if (point.x > base.x) {
            if (point.y < base.y) {
                resultPoint
                        .set((int) (base.x + Math.abs(base.x - point.x) * dRate),
                                (int) (base.y - Math.abs(base.y - point.y) * dRate));
            } else {
                resultPoint
                        .set((int) (base.x + Math.abs(base.x - point.x) * dRate),
                                (int) (base.y + Math.abs(base.y - point.y) * dRate));
            }
        } else {
            if (point.y < base.y) {
                resultPoint
                        .set((int) (base.x - Math.abs(base.x - point.x) * dRate),
                                (int) (base.y - Math.abs(base.y - point.y) * dRate));
            } else {
                resultPoint
                        .set((int) (base.x - Math.abs(base.x - point.x) * dRate),
                                (int) (base.y + Math.abs(base.y - point.y) * dRate));
            }
        }
    }

    /**
     * With moved true only the scale button is drawn, and isCtlBtnShowing also makes the other
     * click tests answer false.
     */
    public void drawCtlBtns(Canvas canvas, Paint paint, boolean moved) {
        isCtlBtnShowing = moved;

        drawScaleBtn(canvas);
        if (!isCtlBtnShowing) {
            drawTurnUpBtn(canvas);
            drawTurnLeftBtn(canvas);
            drawDelBtn(canvas);
        }

    }
    
    protected void drawScaleBtn(Canvas canvas) {
        Bitmap bitmapScaleBtn = BitmapManager.getScaleBitmap();
        drawCtlBtn(canvas, bitmapScaleBtn, ctlBtnPoint);
    }

    protected void drawTurnUpBtn(Canvas canvas) {
        Bitmap bitmapTurnUpBtn = BitmapManager.getTurnUpBmp();
        drawCtlBtn(canvas, bitmapTurnUpBtn, turnUpBtnPoint);
    }
    
    protected void drawTurnLeftBtn(Canvas canvas) {
        Bitmap bitmapTurnLeftBtn = BitmapManager.getTurnLeftBmp();
        drawCtlBtn(canvas, bitmapTurnLeftBtn, turnLeftBtnPoint);
    }

    protected void drawDelBtn(Canvas canvas) {
        Bitmap bitmapDelBtn = BitmapManager.getDeleteBitmap();
        drawCtlBtn(canvas, bitmapDelBtn, delBtnPoint);
    }

    /**
     * Centres the bitmap on the point using its width for both axes, so buttons are expected to be
     * square. It also resets the shared hit radius: a 48 px wide button gives CTAL_AREA 36.
     */
    protected void drawCtlBtn(Canvas canvas, Bitmap btnBmp, Point ctlBtnPoint) {
        int x = btnBmp.getWidth() / 2;
        CTAL_AREA = (int) (x * 1.5f);
        canvas.drawBitmap(btnBmp, ctlBtnPoint.x - x, ctlBtnPoint.y - x, null);
    }
    
    public void drawBorder(Canvas canvas, Paint paint) {
        // Leaves the caller's paint with this stroke width, style and colour after returning.
        paint.setStrokeWidth(3); // 描边宽度
        paint.setStyle(Paint.Style.STROKE); // 空心效果
        paint.setColor(Color.WHITE);
        
        canvas.drawLine(ltPaddingPoint.x, ltPaddingPoint.y, lbPaddingPoint.x,
                lbPaddingPoint.y, paint);
        canvas.drawLine(ltPaddingPoint.x, ltPaddingPoint.y, rtPaddingPoint.x,
                rtPaddingPoint.y, paint);
        canvas.drawLine(rbPaddingPoint.x, rbPaddingPoint.y, rtPaddingPoint.x,
                rtPaddingPoint.y, paint);
        canvas.drawLine(rbPaddingPoint.x, rbPaddingPoint.y, lbPaddingPoint.x,
                lbPaddingPoint.y, paint);
    }


    // 旋转和缩放过程中的坐标计算
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    public float getScale() {
        return scale;
    }
    
    /**
     * Rebuilds the frame at once from the subclass bitmap, which must be non-null; setScale has no
     * such step, so the corners follow a scale change only at the next rotateFrame.
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;

        rotateFrame(getBitmap(false), rotate);
    }

    public float getRotate() {
        return rotate;
    }
    
    protected boolean isCtlBtnShowing = true;
    
    /**
     * 经过挂件中心旋转
     * 
     * @param pendantBmp
     *            挂件图片，用来计算挂件角点位移的
     * @param degree
     *            旋转角度
     */
    private void rotateFrame(Bitmap pendantBmp, float degree) {
        // 获取中心点
        cententPoint = intersects(rbPointO, ltPointO, rtPointO, lbPointO);

        // The centre is where the O box's diagonals cross. Each offset is half the size the scale
        // removes: width 200 at scale 0.8 gives (200 − 160)/2 = 20 px trimmed from each side, and
        // a scale above 1 gives a negative offset that enlarges the box.
        int tmp_w = pendantBmp.getWidth();
        int tmp_h = pendantBmp.getHeight();

        int xOffset = (int) (tmp_w - (tmp_w * scale)) / 2;
        int yOffset = (int) (tmp_h - (tmp_h * scale)) / 2;

        Point tmp_p1 = new Point(ltPointO.x + xOffset, ltPointO.y + yOffset);
        Point tmp_p2 = new Point(rtPointO.x - xOffset, rtPointO.y + yOffset);
        Point tmp_p3 = new Point(rbPointO.x - xOffset, rbPointO.y - yOffset);
        Point tmp_p4 = new Point(lbPointO.x + xOffset, lbPointO.y - yOffset);

        // New Point objects replace the corners, so any reference taken to an old corner no longer
        // follows the frame.
        pendant.ltPoint = ltPoint = roationPoint(cententPoint, tmp_p1,
                degree);
        pendant.lbPoint = lbPoint = roationPoint(cententPoint, tmp_p4,
                degree);
        pendant.rtPoint = rtPoint = roationPoint(cententPoint, tmp_p2,
                degree);
        pendant.rbPoint = rbPoint = roationPoint(cententPoint, tmp_p3,
                degree);
    }

    /**
     * 像素点围绕中心点旋转后新的位置点
     * 
     * @param point
     *            中心点
     * @param pSrc
     *            需要评估的点
     * @param degree
     *            度数
     * @return 旋转后的点
     */
    private Point roationPoint(Point point, Point pSrc, float degree) {
        // 将中心点坐标设置为原点
        pSrc.x -= point.x;
        pSrc.y -= point.y;
        // pSrc has just been shifted in place to be relative to the centre, so it must be a
        // throwaway point. Angles run from +x toward +y, and because screen y points down a
        // positive degree turns clockwise, as Matrix.postRotate does: (0,10) at 90° becomes
        // (−10,0).
        double angle = 0;
        Point pRet = new Point();
        // 判断两个点距离
        double x = pSrc.x * pSrc.x;
        double y = pSrc.y * pSrc.y;
        double dSrc = Math.sqrt(x + y);
        if (pSrc.x != 0 || pSrc.y != 0) {
            // 按象限计算该点的角度
            if (pSrc.x >= 0 && pSrc.y >= 0) {
                // 第一象限
                angle = Math.asin(pSrc.y / dSrc);
            } else if (pSrc.x < 0 && pSrc.y >= 0) {
                // 第二象限
                angle = 0.5 * Math.PI
                        + Math.asin(Math.abs(pSrc.x) / dSrc);
            } else if (pSrc.x < 0 && pSrc.y < 0) {
                // 第三象限
                angle = Math.PI
                        + Math.asin(Math.abs(pSrc.y) / dSrc);
            } else if (pSrc.x >= 0 && pSrc.y < 0) {
                // 第四象限
                angle = 1.5 * Math.PI
                        + Math.asin(Math.abs(pSrc.x) / dSrc);
            }
            // 角度弧度换算
            angle = radianToDegree(angle) + degree;
            angle = degreeToRadian(angle);
            pRet.x = (int) Math.round(dSrc * Math.cos(angle));
            pRet.y = (int) Math.round(dSrc * Math.sin(angle));
            // 重新设置位置
            pRet.x += point.x;
            pRet.y += point.y;
        } else {
            // 与中心点重合的点
            pRet = point;
        }

        // A point lying on the centre returns the centre object itself, not a copy.
        return pRet;
    }

    /**
     * Intersection of line p11–p12 with line p21–p22 in parametric form; parallel lines give a
     * zero denominator. Example with the diagonals of box (0,0)–(100,50): numerator 5000 and
     * denominator 10000 give the halfway point of rt–lb, (50,25).
     */
    public Point intersects(Point p11, Point p12, Point p21, Point p22) {
        // 计算两条线段的交点
        Point localPoint = new Point(0, 0);

        double numerator = (p12.y - p11.y) * (p11.x - p21.x) - (p12.x - p11.x) * (p11.y - p21.y);
        double denominator = (p12.y - p11.y) * (p22.x - p21.x) - (p12.x - p11.x) * (p22.y - p21.y);
        localPoint.x = (int)(p21.x + (p22.x - p21.x) * numerator / denominator);
        localPoint.y = (int)(p21.y + (p22.y - p21.y) * numerator / denominator);
        
        return localPoint;
    }

    // 角度弧度换算
    private double radianToDegree(double radian) {
        return radian / Math.PI * 180.0;
    }

    private double degreeToRadian(double degree) {
        return degree / 180.0 * Math.PI;
    }
    
    
    // 子类特殊实现
    public abstract Bitmap getBitmap(boolean bMinSize);
    
    public abstract boolean draw(Canvas canvas, boolean moved, Bitmap bmp, float scale);

    public boolean draw(Canvas canvas, boolean moved, Bitmap bmp ) {
    	return draw( canvas,  moved,  bmp, 1f );
    }

    public abstract void recycle();
    
    public abstract void onClick(View clickView);
    
    public abstract PendantModel clone();
    
}
