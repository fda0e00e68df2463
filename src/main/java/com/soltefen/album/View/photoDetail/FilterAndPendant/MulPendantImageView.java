package com.soltefen.album.View.photoDetail.FilterAndPendant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.View.photoDetail.pendantUtil.HistoryManager;
import com.soltefen.album.View.photoDetail.pendantUtil.LayerManager;
import com.soltefen.album.View.photoDetail.pendantUtil.PendantManager;
import com.soltefen.album.View.photoDetail.pendantUtil.THRect;

import java.util.ArrayList;

/**
 * Shows a photo scaled to fit and centered in the view. Pendant layers are baked into resultBmp,
 * and the focused pendant is drawn live on top. Touch moves, rotates, scales or deletes it, and
 * each change is recorded for undo and redo.
 */
public class MulPendantImageView extends ImageView {

    private static final boolean DEBUG = false;

    // touch radius around the delete and control buttons
    private static int DELETE_AREA = 25;
    private static int CTAL_AREA = 25;

    /**
     * the scale of photo
     */

    private float originalScale = 1;
    /**
     * the original photo, replaced only when a new photo is set
     */
    private Bitmap originalPhoto;
    /**
     * the photo size
     */
    private int photoWidth;
    private int photoHeight;
    /**
     * the frame size
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * the view size
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * the photo offset from the left top
     */
    private int offsetX;
    private int offsetY;


    /**
     * the mag layerManager to save serial affected layers
     */
    private LayerManager layerManager;
    /**
     * the mag layerManager to save operate history
     */
    private HistoryManager historyManager;


    /**
     * the step last operate
     */
    private Object lastObject;


    /**
     * current edit layer
     */
    private long editLid = -1;
    /**
     * save touch down position
     */
    private PointF mTouchDownPoint = new PointF();


    // the temp bitmap combining the photo and all layers
    private Bitmap resultBmp;


    public MulPendantImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate();
    }

    public MulPendantImageView(Context context) {
        this(context, null);
    }

    private void initiate() {
        // init variables
        initLayerManager();
        initHistoryManager();

        // The fields are static, so this sets the button radius to 40dp for every instance,
        // replacing the initial 25.
        DELETE_AREA = CTAL_AREA = DeviceUtils.dpToPx(40);
    }

    /**
     * set new original photo
     *
     * @param photo      new original photo
     * @param viewW      the view width
     * @param viewH      the view height
     * @param newPicture clear all layers and history when true
     */
    public void setOriginalPhoto(Bitmap photo, int viewW, int viewH, boolean newPicture) {
        if (photo == null) {//null ,do nothing
            return;
        }

        originalPhoto = photo;
        photoWidth = originalPhoto.getWidth();
        photoHeight = originalPhoto.getHeight();

        // center photo
        viewWidth = viewW;
        viewHeight = viewH;
        // The view is wider than the photo in aspect, so height limits the fit. Example: a
        // 1080x1920 view and a 4000x3000 photo take the else branch: scale 0.27, frame 1080x810,
        // offsetY (1920-810)/2 = 555.
        if ((float) viewWidth / viewHeight > (float) photoWidth / photoHeight) {// scale depend on photo height
            originalScale = (float) viewHeight / (float) photoHeight;
            frameWidth = (int) (originalScale * photoWidth);
            frameHeight = viewHeight;
            offsetX = (viewWidth - frameWidth) / 2;
            offsetY = 0;

        } else {
            originalScale = (float) viewWidth / (float) photoWidth;
            frameWidth = viewWidth;
            frameHeight = (int) (originalScale * photoHeight);
            offsetX = 0;
            offsetY = (viewHeight - frameHeight) / 2;
        }
        //update empty bitmap size and offset
        PendantManager.getInstance().updateOffset(offsetX, offsetY, originalScale, viewWidth, viewHeight);

        // Offsets are updated first, so the cleared state uses the new frame geometry.
        if (newPicture) {
            clearAll();
        }

        update();
    }

    /**
     * init the mag layerManager
     */
    private void initLayerManager() {
        layerManager = new LayerManager();
    }

    /**
     * init the mag history
     */
    private void initHistoryManager() {
        historyManager = new HistoryManager(layerManager, PendantManager.getInstance());
        lastObject = null;
    }

    /**
     * lost current layer,set to null
     */
    public void lostLayer() {
        if (editLid != -1) {
            PendantManager.getInstance().lostFocus();
        }
        editLid = -1;

        update();
    }

    /**
     * get layer,set it the focus
     *
     * @param lid layer id
     */
    public void setLayer(long lid) {
        if (lid == -1) {
            return;
        }
        LayerManager.Layer layer = layerManager.getLayer(lid);
        long id = layer.getOid();
        // If focus fails, editLid and the layer order stay unchanged.
        if (!PendantManager.getInstance().setFocus(id)) {
            return;
        }
        editLid = lid;

        int lastlevel = layerManager.getLevel(editLid);//record level
        // The level is read before moving the layer to the top, so history can put it back at its
        // old position.
        int currlevel = layerManager.setLayerTop(editLid);//move to top
        // Focusing a layer always records a level change, even when it was already on top.
        historyManager.recordChangeLevel(editLid, lastlevel, currlevel);
        recordOldState();
        update();

    }

    /**
     * delete current layer
     */
    public void deleteLayer() {
        if (editLid != -1) {//has choose layer
            int lastlevel = layerManager.removeLayer(editLid);//remove from manager
            // A new level of -1 marks the layer as removed in history.
            historyManager.recordChangeLevel(editLid, lastlevel, -1);//just record level -1
            editLid = -1;//set null
            postInvalidate();//redraw
        }
    }

    /**
     * update current layer,
     * <p/>
     * 1,update layer
     * 2,record update
     */
    public void updateLayer() {
        if (editLid != -1) {
            // The clone is taken before updateLayer changes the layer, so history keeps the prior
            // state.
            LayerManager.Layer lastlayer = layerManager.getLayer(editLid).clone();//save old layer
            // update layer
            PendantManager.Model pendant = PendantManager.getInstance().getCurrPendant();
            if (pendant != null) {
                ArrayList<THRect> rects = new ArrayList<THRect>();
                rects.add(pendant.getRect());
                layerManager.updateLayer(editLid, rects, pendant.getRect());
                // save record later
                PendantManager.Model currobject = PendantManager.getInstance().getCurrPendant().clone();// save
                LayerManager.Layer currlayer = layerManager.getLayer(editLid).clone();
                historyManager.recordUpdate(editLid, lastlayer, currlayer, lastObject, currobject);
                // This pendant copy becomes the baseline for the next recorded update.
                lastObject = currobject;

                Log.i("history", "update layer");
            }
        }
    }

    /**
     * save the old state for later record
     */
    public void recordOldState() {
        if (editLid >= 0) {
            PendantManager.Model pendant = PendantManager.getInstance().getCurrPendant();
            lastObject = pendant.clone();
            Log.i("history", "record old state");
        }
    }

    /**
     * undo operate
     */

    public void undo() {
        historyManager.undo();
        // Undo and redo change layers behind the focused pendant. Dropping focus re-renders
        // everything from the restored state.
        lostLayer();
    }

    /**
     * redo operate
     */
    public void redo() {
        historyManager.redo();
        lostLayer();
    }

    // ---------------------------other in interface------------------------------------

    public void addPendant(Bitmap bmp) {
        long pid = PendantManager.getInstance().addPendant(bmp);
        if (pid >= 0) {//there is something to add
            PendantManager.Model pendant = PendantManager.getInstance().getPendant(pid);
            THRect rect = pendant.getRect();
            if (rect != null) {
                ArrayList<THRect> rects = new ArrayList<THRect>();
                rects.add(rect);
                // add layer to manager
                long lid = layerManager.addLayer(pid, rects, rect);
                // set layer the top
                setLayer(lid);
            }
        }
    }


    /**
     * Add Curr Pendant<br>
     * 1,add pendant to manager<br>
     * 2,add layer to manager<br>
     * 3,set layer the top<br>
     */
    @Deprecated
    public void addCurrPendant() {

        long pid = PendantManager.getInstance().addCurrPendant();
        if (pid >= 0) {//there is something to add
            PendantManager.Model pendant = PendantManager.getInstance().getPendant(pid);
            THRect rect = pendant.getRect();
            if (rect != null) {
                ArrayList<THRect> rects = new ArrayList<THRect>();
                rects.add(rect);
                // add layer to manager
                long lid = layerManager.addLayer(pid, rects, rect);
                // set layer the top
                setLayer(lid);
            }
        }
    }

    public void scalePendant(int scale) {
        PendantManager.getInstance().scalePendant(scale);
        postInvalidate();
    }

    public void rotatePendant(int scale) {
        PendantManager.getInstance().rotatePendant(scale);
        postInvalidate();
    }

    public int getPendantScale() {
        // Truncated to whole units.
        return (int) PendantManager.getInstance().getScale();
    }

    public int getPendantRotate() {
        return (int) PendantManager.getInstance().getRotate();
    }

    public Bitmap getCurrPendantBmp() {
        return PendantManager.getInstance().getCurrPendantBmp();
    }

    private Handler parentHandler;

    public void setParentHandler(Handler handler) {
        parentHandler = handler;
    }

    // ------------------Draw resultBmp and current pendant--------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null && resultBmp != null && !resultBmp.isRecycled()) {

            Matrix matrix = new Matrix();
            // resultBmp has the frame size, so it is shifted by the centering offset computed in
            // setOriginalPhoto.
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(resultBmp, matrix, null);
        }
        if (editLid != -1) {//has choose layer,draw current pendant
            PendantManager.getInstance().drawCurrPendant(canvas);
        }
    }

    /**
     * render the original photo with all layers except the one in edit
     */
    public void update() {
        // Bitmap.createBitmap throws on a zero width or height. Before a photo is set, this branch
        // clears the image instead.
        if (frameHeight > 0 && frameWidth > 0 && photoWidth > 0 && photoHeight > 0) {//keep bitmap size not zero
            Matrix matrix = new Matrix();
            //generate a new photo to add layers
            Bitmap mphoto = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            matrix.postScale(originalScale, originalScale);
            Canvas canvas = new Canvas(mphoto);
            canvas.drawBitmap(originalPhoto, matrix, null);
            // add layerManager
            if (layerManager != null) {
                int sum = layerManager.getSum();

                // the layer in edit is on top and drawn separately
                if (editLid != -1) {
                    // setLayer moves the layer in edit to the top, so dropping the last index
                    // leaves it out of resultBmp. onDraw then draws it live with drawCurrPendant,
                    // so dragging it never needs a full re-render.
                    sum--;
                }
                for (int i = 0; i < sum; i++) {
                    long lid = layerManager.getLid(i);
                    LayerManager.Layer layer = layerManager.getLayer(lid);
                    PendantManager.getInstance().drawPendant(mphoto, layer.getOid(), true);
                }
            }
            //recycle the last result bitmap
            if (resultBmp != null && !resultBmp.isRecycled()) {
                resultBmp.recycle();
            }
            //replace with new bitmap
            resultBmp = mphoto;
            //refresh image
            setImageBitmap(resultBmp);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * get the final result
     *
     * @return bitmap with all layers
     */
    public Bitmap getResult() {

        // Unlike update, this includes the layer in edit. The result has the frame size, not the
        // photo's own size. It is a new bitmap on each call, or null before a photo is set.
        Bitmap mphoto;
        if (frameHeight > 0 && frameWidth > 0 && photoWidth > 0 && photoHeight > 0) {//keep bitmap size not zero
            Matrix matrix = new Matrix();
            //generate a new photo to add layers
            mphoto = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            matrix.postScale(originalScale, originalScale);
            Canvas canvas = new Canvas(mphoto);
            canvas.drawBitmap(originalPhoto, matrix, null);
            // add layerManager
            if (layerManager != null) {
                int sum = layerManager.getSum();
                for (int i = 0; i < sum; i++) {
                    long lid = layerManager.getLid(i);
                    LayerManager.Layer layer = layerManager.getLayer(lid);
                    PendantManager.getInstance().drawPendant(mphoto, layer.getOid(), true);
                }
            }
        } else {
            mphoto = null;
        }
        return mphoto;
    }

    // ----------------edit21--------------------

    /**
     * touch operation on the current pendant
     */

    public enum TouchMode {
        /**
         * NONE ignores drags. MOVE drags the pendant body. CHANGE rotates and scales from the
         * control button.
         */
        NONE, MOVE, CHANGE
    }


    private TouchMode mTouchMode = TouchMode.NONE;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        edit21(event);
        // Returning true for every event keeps ACTION_MOVE and ACTION_UP coming after ACTION_DOWN.
        return true;
    }


    private void edit21(MotionEvent event) {

        // current touched position
        float x = event.getX();
        float y = event.getY();

        PendantManager.Model pendant = PendantManager.getInstance().getCurrPendant();

        // Masking strips the pointer index. Secondary pointer actions match no case and are
        // ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // -1 means no layer lies under the touch.
                long lid = layerManager.getTouchedLid(x, y);
                if (lid == -1 && editLid == -1) {
                    // nothing touched and no layer in edit, do nothing
                    break;
                } else {
                    // other situation,the pendant has choose or no choose
                    // just some operate
                    double spaceCtal =
                            PendantManager.spacing(x, y, pendant.ctlBtnPoint.x, pendant.ctlBtnPoint.y);
                    double spaceDelete =
                            PendantManager.spacing(x, y, pendant.delBtnPoint.x, pendant.delBtnPoint.y);

                    // The control button is tested before the delete button and the body. Where
                    // their touch areas overlap, rotate and scale wins.
                    if (editLid != -1 &&// has choose
                            spaceCtal <= CTAL_AREA) {// judge which pendant to change
                        // operate
                        mTouchMode = TouchMode.CHANGE;

                    } else if (editLid != -1 && spaceDelete <= DELETE_AREA) {
                        // delete choose pendant
                        mTouchMode = TouchMode.NONE;

                        if (deletePendantListener != null) {
                            deletePendantListener.onDeletePendant();
                        }

                        LogUtils.e("DELETE>>>>");
                        // Breaking here skips saving the down point, and mode NONE makes the
                        // following MOVE and UP events leave the pendant in place.
                        break;

                    } else if (editLid != -1 && pendant.isInArea(x, y)) {// this
                        // pendant
                        // touched
                        mTouchMode = TouchMode.MOVE;
                    } else {
                        // judge which layer touched
                        if (lid != -1 && editLid != lid) {
                            // The old focus is dropped before the touched layer takes focus and
                            // moves to the top.
                            lostLayer();
                            setLayer(lid);
                            recordOldState();// save old ,for history
                        }

                        mTouchMode = TouchMode.NONE;

                    }

                }

                // save TOUCH_DONW state
                mTouchDownPoint.set(x, y);

                break;

            case MotionEvent.ACTION_UP:// finish the move and record the update

                switch (mTouchMode) {
                    case MOVE:
                        // The final offset from the down point is applied with true. Move events
                        // pass false for the same offset.
                        pendant.moveIn((int) (x - mTouchDownPoint.x), (int) (y - mTouchDownPoint.y), true);
                        break;
                }
                // Runs in every mode, so an up with a layer in edit records an update even when
                // nothing moved.
                updateLayer();// save curr .and later can undo

                postInvalidate();

                break;
            case MotionEvent.ACTION_MOVE:// move, or rotate and scale by the control button
                if (pendant != null) {
                    switch (mTouchMode) {
                        case MOVE:// touch move ，relative to the touch down position
                            pendant.moveIn((int) (x - mTouchDownPoint.x), (int) (y - mTouchDownPoint.y), false);
                            break;
                        case CHANGE:

                            double spaceDownToCenter = PendantManager
                                    .spacing(mTouchDownPoint.x, mTouchDownPoint.y, pendant.cententPoint.x, pendant.cententPoint.y);
                            double spaceMoveToDown =
                                    PendantManager.spacing(x, y, mTouchDownPoint.x, mTouchDownPoint.y);
                            double spaceMoveToCenter =
                                    PendantManager.spacing(x, y, pendant.cententPoint.x, pendant.cententPoint.y);
                            // 计算扭转
                            double cosB = (spaceDownToCenter * spaceDownToCenter + spaceMoveToCenter * spaceMoveToCenter - spaceMoveToDown
                                    * spaceMoveToDown)
                                    / (2 * spaceDownToCenter * spaceMoveToCenter);
                            // Rounding can push cosB slightly above 1, and Math.acos would then
                            // return NaN, which would carry into the rotation.
                            if (cosB > 1) {
                                cosB = 1;
                            }
                            // The law of cosines gives the unsigned angle at the center between
                            // the down point and the current touch, from 0 to 180 degrees.
                            // Example: down at (100,0) and now at (0,100) relative to the center
                            // gives sides 100, 100 and about 141.4, so cosB =
                            // (10000+10000-20000)/20000 = 0, which is 90 degrees. The branches
                            // below decide the sign.
                            float newjd = (float) (Math.acos(cosB) / Math.PI * 180);

                            // judje clockwork
                            float p1x = mTouchDownPoint.x - pendant.cententPoint.x;// down
                            // x
                            float p2x = x - pendant.cententPoint.x; // cur x
                            float p1y = mTouchDownPoint.y - pendant.cententPoint.y;// down
                            // y
                            float p2y = y - pendant.cententPoint.y; // cur

                            // y

                            // clockkwork or antiClockwork
                            if (p1x == 0) {
                                // The down point is level with the center horizontally, so it has
                                // no slope. The direction is taken from the side of the current
                                // point and the y signs.
                                if (p2x > 0) {
                                    // 2，3角
                                    if (p1y >= 0 && p2y >= 0) {// 3
                                        // Clock
                                        newjd = -newjd;
                                    }
                                } else if (p2x < 0) {
                                    // 1，4角
                                    if (p1y < 0 && p2y < 0) {// 1
                                        // Clock
                                        newjd = -newjd;
                                    }
                                }

                            } else if (p2x == 0) {
                                // down xy
                                if (p1x < 0) { // 1，4角
                                    if (p1y >= 0 && p2y >= 0) {// 4
                                        // clock
                                        newjd = -newjd;
                                    }
                                } else if (p1x > 0) {
                                    // 2，3角
                                    if (p1y < 0 && p2y < 0) {// 2
                                        // Clock
                                        newjd = -newjd;
                                    }
                                }

                            } else {// normal
                                // Slopes are compared only here, where both x offsets are nonzero.
                                // The branches above handle a zero x offset, so this never divides
                                // by zero.
                                if (p1x != 0 && p2x != 0 && p1y / p1x < p2y / p2x) {

                                    if (p1x < 0 && p2x > 0) { // 2，3角
                                        if (p1y >= 0 && p2y >= 0) {// 3
                                            newjd = -newjd;
                                        }
                                    } else if (p2x < 0 && p1x > 0) {// 1，4角
                                        if (p1y < 0 && p2y < 0) {// 1
                                            newjd = -newjd;
                                        }
                                    }
                                } else if (!(p2x < 0 && p1x > 0 && p1y >= 0 && p2y >= 0)
                                        && !(p2x > 0 && p1x < 0 && p1y < 0 && p2y < 0)) {
                                    newjd = -newjd;
                                }
                            }

                            // The down point moves with each event, so every ACTION_MOVE adds only
                            // the angle since the previous event. MOVE mode instead keeps the
                            // original down point and passes the total offset.
                            mTouchDownPoint.set(x, y);
                            pendant.setRotate(pendant.getRotate() + newjd);
                            // scale by the distance from the center relative to half the bitmap diagonal
                            float realL =
                                    (float) Math.sqrt((float) (pendant.pendantBmp.getWidth()
                                            * pendant.pendantBmp.getWidth() + pendant.pendantBmp
                                            .getHeight()
                                            * pendant.pendantBmp.getHeight()))
                                            / 2;
                            float newL =
                                    (float) Math.sqrt((x - pendant.cententPoint.x)
                                            * (x - pendant.cententPoint.x)
                                            + (y - pendant.cententPoint.y)
                                            * (y - pendant.cententPoint.y));
                            // Scale is absolute, not incremental. It is the finger's distance from
                            // the center over half the bitmap diagonal. Example: a 300x400 bitmap
                            // has a 500 diagonal, so realL is 250, and a finger 500 px from the
                            // center gives scale 2.
                            float sf = newL / realL;
                            pendant.setScale(sf);

                            // 控制修改
                            pendant.ctlBtnPoint.set(pendant.rbPoint.x, pendant.rbPoint.y);
                            // delete reset
                            pendant.delBtnPoint.set(pendant.ltPoint.x, pendant.ltPoint.y);
                            break;
                    }

                    postInvalidate();

                }

                break;
        }
    }


    // ---------------------recycle---------

    public void clearAll() {
        // Focus is released before the pendants it refers to are cleared.
        lostLayer();
        layerManager.clear();
        PendantManager.getInstance().clear();
        historyManager.clear();
        editLid = -1;
        update();
    }

    public void recycleAll() {
        if (resultBmp != null && !resultBmp.isRecycled()) {
            resultBmp.recycle();
        }

        originalPhoto = null;
        PendantManager.getInstance().recycleAll();

    }

    // ---------------------inter class DeletePendantListener-----------------
    public interface DeletePendantListener {
        void onDeletePendant();
    }

    public void setDeletePendantListener(DeletePendantListener l) {
        deletePendantListener = l;
    }

    private DeletePendantListener deletePendantListener;
}
