/*
 * Keeps a set of bitmap stickers placed over a view, each with its own position, scale and
 * rotation, and draws them. Each Model holds the unscaled, unrotated box of its bitmap and derives
 * from it a scaled and rotated frame, a pivot center and two button anchors, which the hit test,
 * matrices and drawing code read. The manager hands out increasing long ids, stores models in a
 * map under them, and tracks one focused model that the scale, rotate and draw-current calls act
 * on. updateOffset should run before addPendant, because new stickers are centered in the stored
 * view size.
 */
package com.soltefen.album.View.photoDetail.pendantUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.util.HashMap;

public class PendantManager {
    
    /**
     * Geometry of one sticker: x and y are the top-left of the unscaled bitmap in view pixels, the
     * points ending in O form that unscaled box, and the plain points are the box after scaling
     * and rotation about its center.
     */
    public class Model {

        private float scale = 1;
        private float rotate;
        public int x, y;
        /**
         * Start position of a drag that is in progress; null when no drag is running.
         */
        private Integer moveOldX, moveOldY;
        
        public Point ltPoint = new Point();
        public Point lbPoint = new Point();
        public Point rtPoint = new Point();
        public Point rbPoint = new Point();

        public Point ltPointO = new Point();
        public Point lbPointO = new Point();
        public Point rtPointO = new Point();
        public Point rbPointO = new Point();

        /**
         * rotateFrame writes new Point objects into this rect's fields on every call, so it
         * follows the current frame even though the Points it was built with get replaced.
         */
        public THRect pendant = new THRect(
                ltPoint,
                lbPoint,
                rtPoint,
                rbPoint);

        /**
         * Keeps the same O Point instances, which move and moveIn update in place.
         */
        public THRect pendantO = new THRect(
                ltPointO,
                lbPointO,
                rtPointO,
                rbPointO);

        /**
         * Center of the unscaled box, used as the pivot for both scaling and rotation.
         */
        public Point cententPoint = new Point();
        /**
         * Anchors for the edit and delete buttons at the rb and lt frame corners; only move and
         * moveIn set them, so after setRotate they stay where they were until the next move.
         */
        public Point ctlBtnPoint = new Point();
        public Point delBtnPoint = new Point();
        
        public Bitmap pendantBmp = null;
        
        
        /**
         * Sets scale so the bitmap's width is shown at 180 dp: if dpToPx(180.0) gives 540 and the
         * bitmap is 270 px wide, scale is 2. All corners stay at (0,0) until move is called.
         */
        public Model(Bitmap pendant) {
            pendantBmp = pendant;
            scale = (float) DeviceUtils.dpToPx(180.0) / pendantBmp.getWidth();
            rotate = 0;
        }
        
        /**
         * The copy refers to the same Bitmap object; move rebuilds the frame at the copied
         * position, so the copy gets its own corner points.
         */
        public Model(Model pendantModel) {
            pendantBmp = pendantModel.pendantBmp;
            scale = pendantModel.scale;
            rotate = pendantModel.rotate;
            move(pendantModel.x, pendantModel.y);
        }
        
        public Model clone() {
            Model obj = new Model(this);
            return obj;
        }

        public THRect getRect() {
            return pendant;
        }
        
        /**
         * Translates first so the bitmap's top-left lands on x, y, then scales and rotates about
         * the center. For a 100x50 bitmap at (10,20) the center is (60,45), and scale 0.5 covers
         * (35,32.5) to (85,57.5) before rotation.
         */
        public Matrix getMatrix() {
            Matrix mat = new Matrix();
            mat.postTranslate(x, y);
            mat.postScale(getScale(), getScale(), cententPoint.x, cententPoint.y);
            mat.postRotate(getRotate(), cententPoint.x, cententPoint.y);
            return mat;
        }
        
        /**
         * Same transform with every coordinate shifted by the manager's offset, for drawing onto a
         * bitmap whose origin sits at offsetX, offsetY in view coordinates.
         */
        public Matrix getMatriButOffset() {
            Matrix mat = new Matrix();
            mat.postTranslate(x - PendantManager.this.offsetX, y - PendantManager.this.offsetY);
            mat.postScale(getScale(), getScale(), cententPoint.x - PendantManager.this.offsetX, cententPoint.y - PendantManager.this.offsetY);
            mat.postRotate(getRotate(), cententPoint.x - PendantManager.this.offsetX, cententPoint.y - PendantManager.this.offsetY);
            return mat;
        }

        /**
         * Even-odd ray test against the rotated frame: counts frame edges that a rightward
         * horizontal ray from (x, y) crosses, and an odd count means inside. Horizontal edges are
         * skipped because the ray can only run along them.
         */
        public boolean isInArea(float x, float y) {
            int nCross = 0;
            Point[] pt4 = new Point[] { ltPoint, rtPoint, rbPoint, lbPoint };  
            for (int i = 0; i < pt4.length; i++) {  
                Point p1 = pt4[i];
                Point p2 = pt4[(i + 1) % pt4.length];  
                if (p1.y == p2.y)  
                    continue;  
                if (y < Math.min(p1.y, p2.y))  
                    continue;  
                if (y > Math.max(p1.y, p2.y))  
                    continue;  
                // Edge's x at height y, found by linear interpolation between its two ends.
                double px = (double) (y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;  
                if (px > x)  
                    nCross++;
            }
            return (nCross % 2 == 1);
        }
        
        /**
         * x and y are offsets from where the drag began, not from the last call. The first call
         * records the start, later calls add the offset to that start, and a call with isEnd
         * applies the final offset and clears the start. isEnd on the very first call does
         * nothing.
         */
        public void moveIn(int x, int y, boolean isEnd) {
            if (moveOldX == null) {
                if (isEnd){
                    return;
                }
                moveOldX = this.x;
                moveOldY = this.y;
            }
            this.x = moveOldX + x;
            this.y = moveOldY + y;

            ltPointO.set(this.x, this.y);
            rtPointO.set(this.x + pendantBmp.getWidth(), this.y);
            lbPointO.set(this.x, this.y + pendantBmp.getHeight());
            rbPointO.set(this.x + pendantBmp.getWidth(), this.y + pendantBmp.getHeight());
            rotateFrame(rotate);
            ctlBtnPoint.set(rbPoint.x, rbPoint.y);
            delBtnPoint.set(ltPoint.x, ltPoint.y);
            if (isEnd) {
                moveOldX = null;
                moveOldY = null;
            }
        }

        /**
         * Absolute placement; leaves any drag start untouched.
         */
        public void move(int x, int y) {
            this.x = x;
            this.y = y;

            ltPointO.set(this.x, this.y);
            rtPointO.set(this.x + pendantBmp.getWidth(), this.y);
            lbPointO.set(this.x, this.y + pendantBmp.getHeight());
            rbPointO.set(this.x + pendantBmp.getWidth(), this.y + pendantBmp.getHeight());
            rotateFrame(rotate);
            ctlBtnPoint.set(rbPoint.x, rbPoint.y);
            delBtnPoint.set(ltPoint.x, ltPoint.y);
        }
        
        /**
         * Frame, hit test and buttons keep the old scale until the next move, moveIn or setRotate,
         * while getMatrix reads the new value at once.
         */
        public void setScale(float scale) {
            this.scale = scale;
        }
        
        public float getScale() {
            return scale;
        }
        
        public void setRotate(float rotate) {
            this.rotate = rotate;
            rotateFrame(rotate);
        }
        
        public float getRotate() {
            return rotate;
        }
        
        /**
         * jd is in degrees. Finds the center from the diagonals, insets each corner by half the
         * size change caused by scale, then rotates the four corners about the center.
         */
        public void rotateFrame(float jd){
            cententPoint = intersects(rbPointO, ltPointO, rtPointO, lbPointO);

            // The cast comes before the integer halving: width 100 and scale 0.5 give 50/2 = 25
            // inset per side, while scale 1.5 gives -50/2 = -25, pushing the corners outward.
            int xValue = (int) (pendantBmp.getWidth() - (pendantBmp.getWidth() * scale)) / 2;
            int yValue = (int) (pendantBmp.getHeight() - (pendantBmp.getHeight() * scale)) / 2;
            Point p1 = new Point(ltPointO.x + xValue, ltPointO.y + yValue);
            Point p2 = new Point(rtPointO.x - xValue, rtPointO.y + yValue);
            Point p3 = new Point(rbPointO.x - xValue, rbPointO.y - yValue);
            Point p4 = new Point(lbPointO.x + xValue, lbPointO.y - yValue);
            // Chained assignment puts the same new Point in the field and in the rect.
            pendant.ltPoint = ltPoint = roationPoint(cententPoint, p1, jd);
            pendant.lbPoint = lbPoint = roationPoint(cententPoint, p4, jd);
            pendant.rtPoint = rtPoint = roationPoint(cententPoint, p2, jd);
            pendant.rbPoint = rbPoint = roationPoint(cententPoint, p3, jd);
        }
        
        /**
         * Rotates point about center by jd degrees; the angle grows from +x toward +y, which is
         * clockwise on a y-down screen and matches Matrix.postRotate. The point argument is
         * changed into its offset from center, and when it equals the center, the center object
         * itself is returned.
         */
        private Point roationPoint(Point center, Point point, float jd) {
            point.x -= center.x;
            point.y -= center.y;
            
            double alpha = 0f;
            Point dPoint = new Point();

            double dis = Math.sqrt(point.x * point.x + point.y * point.y);
            // alpha is the offset's angle in radians, taken by quadrant from asin. Offset (0,10)
            // with jd 90 gives alpha 90°, beta 180°, and a result of (-10,0) plus the center.
            if (point.x != 0 || point.y != 0) {
                if (point.x >= 0 && point.y >= 0) {//第一象限
                    alpha = Math.asin(point.y / dis);
                } else if (point.x < 0 && point.y >= 0) {//第二象限
                    alpha = Math.asin(Math.abs(point.x) / dis) + Math.PI / 2;
                } else if (point.x < 0 && point.y < 0) {//第三象限
                    alpha = Math.asin(Math.abs(point.y) / dis) + Math.PI;
                } else if (point.x >= 0 && point.y < 0) {//第四象限
                    alpha = Math.asin(point.x / dis) + (Math.PI * 3 / 2);
                }
                
                alpha = radianToDegree(alpha);
                double beta = alpha + jd;
                beta = degreeToRadian(beta);
                dPoint.x = (int) Math.round(dis * Math.cos(beta));
                dPoint.y = (int) Math.round(dis * Math.sin(beta));
                dPoint.x += center.x;
                dPoint.y += center.y;
                return dPoint;
            } else {
                return center;
            }
        }
        
        /**
         * Intersection of line sp1-sp2 with line sp3-sp4; num/denom is the fraction along sp1 to
         * sp2. With rb (110,70), lt (10,20), rt (110,20), lb (10,70): num 5000, denom 10000,
         * giving (60,45), the box midpoint.
         */
        public Point intersects(Point sp3, Point sp4, Point sp1, Point sp2) {
             Point localPoint = new Point(0, 0);
             double num = (sp4.y - sp3.y) * (sp3.x - sp1.x) - (sp4.x - sp3.x) * (sp3.y - sp1.y);
             double denom = (sp4.y - sp3.y) * (sp2.x - sp1.x) - (sp4.x - sp3.x) * (sp2.y - sp1.y);
             // The int cast truncates toward zero.
             localPoint.x = (int) (sp1.x + (sp2.x - sp1.x) * num / denom);
             localPoint.y = (int) (sp1.y + (sp2.y - sp1.y) * num / denom);
             return localPoint;
        }
        
        private double radianToDegree(double brad) {
            return 180 * brad / Math.PI;
        }

        private double degreeToRadian(double disvalue) {
            return Math.PI * disvalue / 180;
        }
    }

    /**
     * Four fixed 50-pixel offsets: right, up, left and down.
     */
    private static final Point[] dPos = new Point[4];
    /**
     * Static, so the count carries across calls and drives the alternating placement in
     * addPendant.
     */
    private static int randomPosition = 0;
    private HashMap<Long, Model> pendants = new HashMap<Long, Model>();
    private Model currPendant = null;
    /**
     * Next id to hand out; clear resets it to 0.
     */
    private long pidNumber = 0;
    private int viewWidth, viewHeight;

    private BitmapManager bitmapManager = new BitmapManager();
    private static PendantManager pManager;

    public int offsetX, offsetY;
    public float originalScale;

    static {
        dPos[0] = new Point(50, 0);
        dPos[1] = new Point(0, -50);
        dPos[2] = new Point(-50, 0);
        dPos[3] = new Point(0, 50);
    }

    /**
     * Creates the shared instance lazily on first call.
     */
    public static PendantManager getInstance() {
        if (null == pManager) {
            pManager = new PendantManager();
        }
        return pManager;
    }

    public void updateOffset(int x, int y, float scale, int width, int height) {
        offsetX = x;
        offsetY = y;
        originalScale = scale;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Euclidean distance, e.g. (0,0) and (3,4) give 5.
     */
    public static double spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    public Integer[] getAllPendantRes() {
        return ResourceUtils.getResourceArray(R.array.pendantIcons);
    }

    /**
     * Returns the new id and focuses the sticker, or -1 for a null bitmap.
     */
    public long addPendant(Bitmap bit) {
        if (bit == null) {
            return -1;
        }
        Model pendant = new Model(bit);

        // Centers the unscaled box, which also keeps the scaled sticker centered because scaling
        // pivots on the center. The 30 dp nudge flips sign on x every call and on y only when the
        // count mod 3 is 1, so counts 0 to 5 give (+,+), (-,-), (+,+), (-,+), (+,-), (-,+) before
        // repeating.
        float x = (viewWidth - bit.getWidth()) / 2.0f + (int) (DeviceUtils.dpToPx(30.0) * Math.pow(-1, randomPosition % 2));
        float y = (viewHeight - bit.getHeight()) / 2.0f + (int) (DeviceUtils.dpToPx(30.0) * Math.pow(-1, randomPosition % 3));
        randomPosition++;
        
        pendant.move((int)x,(int) y);

        pendants.put(pidNumber, pendant);
        setFocus(pidNumber);
        pidNumber++;
        return pidNumber - 1;
    }

    /**
     * Duplicates the focused sticker with the same position, scale, rotation and bitmap, then
     * focuses the copy; -1 when nothing has focus.
     */
    public long addCurrPendant() {
        if (currPendant == null) {
            return -1;
        }
        Model pendant = currPendant.clone();

        pendants.put(pidNumber, pendant);
        setFocus(pidNumber);
        pidNumber++;
        return pidNumber - 1;
    }

    /**
     * Replaces the model stored under index; currPendant is not updated, so a focused model that
     * was replaced stays focused.
     */
    public void subPendant(long index, Model vo) {
        pendants.remove(index);
        pendants.put(index, vo);
    }

    public void lostFocus() {
        currPendant = null;
    }

    /**
     * An unknown index returns false and leaves the current focus as it was.
     */
    public boolean setFocus(long index) {
        Model pendant = (Model) pendants.get(index);
        if (pendant == null) {
            return false;
        }
        currPendant = pendant;
        return true;
    }

    public void scalePendant(float scale) {
        if (currPendant != null) {
            currPendant.setScale(scale);
        }
    }

    public void rotatePendant(float rotate) {
        if (currPendant != null) {
            currPendant.setRotate(rotate);
        }
    }

    /**
     * -1 signals that nothing has focus.
     */
    public float getScale() {
        return (currPendant == null) ? -1 : currPendant.getScale();
    }

    public float getRotate() {
        return (currPendant == null) ? -1 : currPendant.getRotate();
    }

    public Model getPendant(long index) {
        return pendants.get(index);
    }

    public Model getCurrPendant() {
        return currPendant;
    }

    public Bitmap getCurrPendantBmp(){
        return currPendant == null ? null :currPendant.pendantBmp;
    }

    /**
     * Draws a stored sticker into the given bitmap through a new Canvas, which needs a mutable
     * bitmap; a null bitmap or an unknown index draws nothing.
     */
    public void drawPendant(Bitmap bit, long index, boolean offset) {
        if (bit != null) {
            Model pendant = pendants.get(index);
            if (pendant != null) {
                Canvas c = new Canvas(bit);
                c.drawBitmap(pendant.pendantBmp, offset ? pendant.getMatriButOffset() : pendant.getMatrix(), null);
            }
        }
    }
    
    public void drawCurrPendant(Canvas canvas) {
        if (null == canvas || null == currPendant) {
            return;
        }
        Paint mPaint = new Paint();

        // Skips a recycled bitmap, which Canvas refuses to draw.
        if (null == currPendant 
                || null == currPendant.pendantBmp 
                || currPendant.pendantBmp.isRecycled()) {
            return;
        }
        canvas.drawBitmap(currPendant.pendantBmp,currPendant.getMatrix(), null);

        // 画出边框
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        // The later setColor wins, so the frame is white.
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(currPendant.ltPoint.x, currPendant.ltPoint.y, currPendant.lbPoint.x, currPendant.lbPoint.y, mPaint);
        canvas.drawLine(currPendant.ltPoint.x, currPendant.ltPoint.y, currPendant.rtPoint.x, currPendant.rtPoint.y, mPaint);
        canvas.drawLine(currPendant.rbPoint.x, currPendant.rbPoint.y, currPendant.rtPoint.x, currPendant.rtPoint.y, mPaint);
        canvas.drawLine(currPendant.rbPoint.x, currPendant.rbPoint.y, currPendant.lbPoint.x, currPendant.lbPoint.y, mPaint);

        // 画出弧度调整按钮
        Bitmap bitArc = BitmapManager.getEditBitmap();
        Bitmap btnDelArc = BitmapManager.getDeleteBitmap();

        int xRight = bitArc.getWidth() / 2;
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        // Centers the icon on the rb corner by shifting half its width on both axes.
        canvas.drawBitmap(bitArc, currPendant.ctlBtnPoint.x - xRight, currPendant.ctlBtnPoint.y - xRight, mPaint);

        // 画出删除按钮
        int xxRight = btnDelArc.getWidth() / 2;
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(btnDelArc, currPendant.delBtnPoint.x - xxRight, currPendant.delBtnPoint.y - xxRight, mPaint);
    }
    
    /**
     * Drops focus before recycling so the focused reference does not point at a recycled bitmap.
     * The isRecycled check means a bitmap shared by copies is recycled only once.
     */
    public void clear() {
        lostFocus();
        for(Model pendant : pendants.values()) {
            if (pendant.pendantBmp != null && !pendant.pendantBmp.isRecycled()) {
                pendant.pendantBmp.recycle();
            }
        }
        pendants.clear();        
        pidNumber = 0;
    }
    public void recycleAll() {
        clear();
        bitmapManager.recycleAll();
    }

}
