/*
 * Shows stickers and speech bubbles as editable layers over a picture, with drag, pinch, rotate,
 * flip and delete controls. setProcessPicModel supplies the pendant, layer and history managers,
 * and nothing acts until it has been called. Once both the valid area and the view size are known,
 * every layer is rendered into one cached ARGB bitmap that serves as the view's image. When a
 * layer has focus, onDraw also draws that pendant live on top. Touches go through edit21: a down
 * picks a layer or a control button, moves change the focused pendant, and the up commits the
 * change to the layer and the undo history.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.processPics.ProcessPicsActivity;
import com.soltefen.album.View.processPics.manager.FontManager;
import com.soltefen.album.View.processPics.model.BubbleModel;
import com.soltefen.album.View.processPics.model.Layer;
import com.soltefen.album.View.processPics.model.PendantModel;
import com.soltefen.album.View.processPics.model.PendantSourceModel;
import com.soltefen.album.View.processPics.model.ProcessPicModel;
import com.soltefen.album.View.processPics.pendantUtil.HistoryManager;
import com.soltefen.album.View.processPics.pendantUtil.LayerManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantUtil;
import com.soltefen.album.View.processPics.pendantUtil.THRect;

import java.util.ArrayList;
import java.util.List;

public class MulPendantImageView extends ImageView {
    /**
     * Only used by isTouchABubble to show or hide the font panel; while null those calls do
     * nothing.
     */
    ProcessPicsActivity activity;

    public void setActivity(ProcessPicsActivity activity) {
        this.activity = activity;
    }

    public interface DeletePendantListener {
        void onDeletePendant();
    }

    public enum TouchMode {
        NONE, MOVE, CHANGE, MULTI_TOUCH;
    }

    private LayerManager layerManager;
    /**
     * Before-state for the next history entry: set by recordOldState and replaced after each
     * updateLayer.
     */
    private Object lastObject;
    private PendantManager mPendantManager;
    private HistoryManager historyManager;

    private DeletePendantListener deletePendantListener;

    /**
     * Set on ACTION_DOWN and ACTION_POINTER_DOWN, read by move and up events, and reset to NONE
     * after every up.
     */
    private TouchMode mTouchMode = TouchMode.NONE;
    /**
     * Anchor of the first finger; MOVE keeps it at the down point so offsets are cumulative, while
     * CHANGE resets it on every move so angles are incremental.
     */
    private PointF mTouchDownPoint = new PointF();
    private PointF mTouchDownPoint2 = new PointF();
    /**
     * Baselines captured when the second finger lands: the pendant's scale and rotation, and the
     * distance and angle between the two fingers.
     */
    private float mMultiPointInitScaleWeight = 1f;
    private float mMultiPointInitRotateWeight = 1f;
    private float mMultiPointInitScale = 1f;
    private float mMultiPointInitRotate = 1f;

    /**
     * Id of the focused layer, or -1 when nothing is focused; most edit operations require it to
     * be set.
     */
    private int editLid = -1;

    /**
     * Set by setValidArea; until both are positive, no offset update or bitmap render happens.
     */
    private float validWidth;
    private float validHeight;
    public MulPendantImageView(Context context) {
        this(context, null);
    }

    public MulPendantImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the pendant manager is tested; the code relies on setProcessPicModel assigning the
     * layer and history managers together with it.
     */
    private boolean checkInited() {
        return mPendantManager != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view size becomes known here, so offsets and the cached bitmap are recomputed.
        resetImageSize();
    }

    public PendantManager getPendantManager() {
        return mPendantManager;
    }

    public void setProcessPicModel(ProcessPicModel processPicModel) {
        mPendantManager = processPicModel.pendantManager;
        historyManager = processPicModel.historyManager;
        layerManager = processPicModel.layerManager;
    }

    public void setValidArea(float validWidth, float validHeight) {
        this.validWidth = validWidth;
        this.validHeight = validHeight;
        resetImageSize();
    }

    private void resetImageSize() {
        // Both setValidArea and onLayout call this, so whichever runs last with all sizes positive
        // does the work.
        if (!checkInited() || validWidth <= 0f || validHeight <= 0f || getImageViewWidth() <= 0 || getImageViewHeight() <= 0) return;
        mPendantManager.updateOffset(validWidth, validHeight, 1f, (int) (getImageViewWidth()), (int) (getImageViewHeight()));
        syncLoadResultBmp();
    }

    /**
     * 图层丢弃焦点
     */
    public void lostLayer() {
        // lostFocus is skipped when nothing was focused, but the bitmap is still re-rendered and
        // the font panel hidden.
        if (checkInited()) {
            if (editLid != -1) {
                mPendantManager.lostFocus();
            }
            editLid = -1;
            syncLoadResultBmp();
            isTouchABubble(null);
        }
    }


    /**
     * 给某个图层设置焦点
     */
    public void setLayer(int lid) {
        // Focus changes only if setFocus accepts the layer's object id; the layer is then raised
        // to the top and the level change is recorded for undo.
        if (checkInited() && lid != -1) {
            Layer layer = layerManager.getLayer(lid);
            int id = layer.getOid();
            if (mPendantManager.setFocus(id, mPendantManager.getCurrPendantBmp())) {
                editLid = lid;
                int lastlevel = layerManager.getLevel(editLid);
                // 设置当前图层为最上层
                int currlevel = layerManager.setLayerTop(editLid);
                historyManager.recordChangeLevel(editLid, lastlevel, currlevel);
                syncLoadResultBmp();
            }
        }
    }

    /**
     * 删除当前图层
     */
    public void deleteLayer() {
        if (checkInited() && editLid != -1) {
            // Checked before removal so the font panel is hidden when a bubble disappears.
            if(mPendantManager.getCurrPendant() instanceof BubbleModel){
                isTouchABubble(null);
            }
            // removeLayer returns the old level, recorded against -1 so the history can restore
            // the layer.
            int lastlevel = layerManager.removeLayer(editLid);
            historyManager.recordChangeLevel(editLid, lastlevel, -1);
            mPendantManager.lostFocus();
            editLid = -1;
            postInvalidate();
            if (deletePendantListener != null) {
                deletePendantListener.onDeletePendant();
            }
        }
    }

    /**
     * 更新或保存当前图层
     */
    public void updateLayer() {
        if (checkInited() && editLid != -1) {
            // Cloned before updating so the history keeps the layer as it was.
            Layer lastlayer = layerManager.getLayer(editLid).clone();
            PendantModel pendant = mPendantManager.getCurrPendant();
            if (pendant != null) {
                // The layer's rect list and bounding rect both become the pendant's current rect.
                List<THRect> rects = new ArrayList<THRect>();
                rects.add(pendant.getRect());
                layerManager.updateLayer(editLid, rects, pendant.getRect());
                PendantModel currobject = mPendantManager.getCurrPendant().clone();
                Layer currlayer = layerManager.getLayer(editLid).clone();
                historyManager.recordUpdate(layerManager, editLid, lastlayer, currlayer, lastObject, currobject);
                // The recorded state becomes the before-state for the next update.
                lastObject = currobject.clone();
            }
        }
    }


    public void recordOldState() {
        // Call after a layer gains focus, as addLayer and ACTION_DOWN do, so the snapshot holds
        // the pendant before the edit.
        if (checkInited() && editLid >= 0) {
            PendantModel pendant = mPendantManager.getCurrPendant();
            lastObject = pendant.clone();
            if (pendant instanceof BubbleModel) {
                BubblesBean b = ((BubbleModel) pendant).bubble;
                isTouchABubble(b);
            } else {
                isTouchABubble(null);
            }
            Log.i("history", "record old state");
        }
    }

    /**
     * 撤销操作
     */
    public void undo() {
        if (checkInited()) {
            // Focus is dropped after undo and redo, which also re-renders the cached bitmap.
            historyManager.undo(layerManager, mPendantManager);
            lostLayer();
        }
    }

    /**
     * 还原undo
     */
    public void redo() {
        if (checkInited()) {
            historyManager.redo(layerManager, mPendantManager);
            lostLayer();
        }
    }

    /**
     * 制造一个素材
     */
    public boolean createAndAddPendant(PendantSourceModel model) {
        if (checkInited()) {
            // A negative id means creation failed, and false is returned without adding a layer.
            int pid = mPendantManager.createStick(model);
            if (pid >= 0) {
                isTouchABubble(null);
                return addLayer(pid);
            }
        }
        return false;
    }

    /**
     * 制造一个气泡
     */
    public boolean createAndAddBubble(BubblesBean bean) {
        if (checkInited()) {
            int pid = mPendantManager.createBubble(bean);
            if (pid >= 0) {
                isTouchABubble(bean);
                return addLayer(pid);
            }
        }
        return false;
    }

    /**
     * Registers the new pendant's rect as a layer, focuses it and takes the before-snapshot for
     * the first edit.
     */
    private boolean addLayer(int pid) {
        if (mPendantManager.getPendant(pid) == null) return false;
        THRect rect = mPendantManager.getPendant(pid).getRect();
        List<THRect> rects = new ArrayList<THRect>();
        rects.add(rect);
        int lid = layerManager.addLayer(pid, rects, rect);
        setLayer(lid);
        recordOldState();
        return true;
    }

    private Bitmap resultBmp;

    /**
     * When set, onDraw tints everything outside this path and draws a faint outline along it.
     */
    public Path mPath;

    public void setPath(Path mPath){
        this.mPath = mPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(checkInited()) {
            if (canvas != null && resultBmp != null && !resultBmp.isRecycled()) {
                // An identity matrix draws the cached bitmap unscaled at the view origin.
                Matrix matrix = new Matrix();
                canvas.drawBitmap(resultBmp, matrix, null);
            }
            if (editLid != -1) {
                // The focused pendant is drawn live every frame, so gestures show without
                // re-rendering the cached bitmap.
                mPendantManager.drawCurrPendant(canvas);
            }
            if(mPath != null){
                canvas.save();
                // DIFFERENCE clips to the area outside the path; restore removes the clip before
                // the outline is stroked.
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
                canvas.drawColor(ResourceUtils.getColorResource(R.color.bg_white_95));
                canvas.restore();

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2);
                // An ARGB value of black with alpha 0x10, about 6% opacity.
                mPaint.setColor(0x10000000);
                canvas.drawPath(mPath,mPaint);
            }
        }
    }

    private void syncLoadResultBmp() {
        // When sizes are unknown, the current bitmap, which may be null, is still handed to the
        // view.
        if (getImageViewHeight() <= 0 || getImageViewWidth() <= 0 || validWidth <= 0f || validHeight <= 0f) {
            postToView();
            return;
        }
        // The bitmap is created once, at the full view size including padding; if allocation
        // throws OutOfMemoryError it stays null and the next call tries again.
        if(resultBmp == null) {
            try{
                resultBmp = Bitmap.createBitmap((int) getWidth(), (int) getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e){
            }
        }
        if(resultBmp != null) {
            Canvas canvas = new Canvas(resultBmp);
            // Clearing no flags and setting anti-alias and bitmap filtering forces smooth drawing
            // on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            // CLEAR wipes the reused bitmap to transparent before the layers are drawn again.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            mPendantManager.drawAllPendantToCanvas(canvas, layerManager, editLid, false, false);
            postToView();
        }
    }

    private void postToView() {
        setImageBitmap(resultBmp);
    }

    public void uploadBubble() {
        if (checkInited()) {
            // Runs on a background thread and loops over a copied list, so changes to the
            // manager's list during the upload do not affect the loop.
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<PendantModel> pendants = mPendantManager.getAllPendants();
                    if (pendants == null) return;
                    List<PendantModel> tmpList = new ArrayList<>(pendants);
                    for (PendantModel model : tmpList) {
                        if (model instanceof BubbleModel) {
                            PendantServiceFactory.createBubbleToServer(((BubbleModel) model).bubble);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before initialisation touches pass through; after it every touch is consumed.
        if (!checkInited()) return false;
        edit21(event);
        return true;
    }

    /**
     * A bubble shows the font panel preset to its font type; null hides the panel.
     */
    public void isTouchABubble(BubblesBean bean){
        if(checkInited() && activity != null) {
            if (bean != null) {
                activity.showFontManagerMode(true, bean.getFontType());
            } else {
                activity.showFontManagerMode(false,null);
            }
        }
    }

    public void setFont(FontManager.FontType fontType){
        if(checkInited()) {
            PendantModel pendant = mPendantManager.getCurrPendant();
            // Only bubbles carry a font; other pendants are ignored.
            if (pendant != null && pendant instanceof BubbleModel) {
                ((BubbleModel) pendant).setFont(fontType);
                postInvalidate();
            }
        }
    }

    private void edit21(MotionEvent event) {
        if (!checkInited()) return;
        // Every action uses the first pointer's coordinates; the second pointer is read only for
        // multi-touch.
        float x = event.getX(0);
        float y = event.getY(0);
        PendantModel currentPendant = mPendantManager.getCurrPendant();
        Bitmap currentBmp = mPendantManager.getCurrPendantBmp();
        // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN matches whichever finger
        // lands.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int lid = layerManager.getTouchedLid(x, y);
                // A tap on empty space with nothing focused is ignored.
                if (lid == -1 && editLid == -1) {
                    break;
                }
                // The focused pendant's buttons are tested before layer hit-testing, in this
                // order: scale, vertical flip, horizontal flip, delete, bubble edit, then the
                // body.
                if (currentPendant != null) {
                    if (currentPendant.isClickScaleBtn(x, y)) {
                        mTouchMode = TouchMode.CHANGE;
                        mTouchDownPoint.set(x, y);
                        break;
                    } else if (currentPendant.isClickTurnUpBtn(x, y)) {
                        mTouchMode = TouchMode.NONE;
                        // Only the flag flips here; the following up still calls updateLayer,
                        // which records the flip.
                        currentPendant.turnDown = !currentPendant.turnDown;
                        break;
                    } else if (currentPendant.isClickTurnLeftBtn(x, y)) {
                        mTouchMode = TouchMode.NONE;
                        currentPendant.turnRight = !currentPendant.turnRight;
                        break;
                    } else if (currentPendant.isClickDelBtn(x, y)) {
                        mTouchMode = TouchMode.NONE;
                        deleteLayer();
                        break;
                    } else if (currentPendant instanceof BubbleModel && ((BubbleModel) currentPendant).isClickEditBtn(x, y)) {
                        //editBubble
                        mTouchMode = TouchMode.NONE;
                        ((BubbleModel) currentPendant).toEditBubbleActivity(this);
                        break;
                    } else if (editLid != -1 && currentPendant.isInArea(x, y)) {
                        mTouchMode = TouchMode.MOVE;
                        mTouchDownPoint.set(x, y);
                        break;
                    }
                }
                // Tapping another layer moves the focus and snapshots it, and tapping empty space
                // drops the focus; otherwise no mode is set.
                if (lid != -1 && editLid != lid) {
                    lostLayer();
                    setLayer(lid);
                    recordOldState();
                } else if (lid == -1) {
                    lostLayer();
                }
                mTouchMode = TouchMode.NONE;
                mTouchDownPoint.set(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves need a focused pendant whose bitmap is still alive.
                if (currentPendant == null || currentBmp == null || currentBmp.isRecycled())
                    break;
                int pointCount = event.getPointerCount();
                if (pointCount > 1) {
                    mTouchMode = TouchMode.MULTI_TOUCH;
                    float newDistance = (float) PendantUtil.spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Scale changes by 0.3 times the relative change in finger distance, clamped
                    // to plus or minus 0.5 and added to the baseline: fingers going from 200 to
                    // 300 px give 0.15, so scale 1 becomes 1.15; at about 2.67 times the distance
                    // the clamp takes over.
                    float scaleWeight = (newDistance - mMultiPointInitScale) / mMultiPointInitScale * 0.3f;
                    if (scaleWeight > 0.5) {
                        scaleWeight = 0.5f;
                    } else if (scaleWeight < -0.5) {
                        scaleWeight = -0.5f;
                    }
                    currentPendant.setScale(mMultiPointInitScaleWeight + scaleWeight);
                    float currentRotate = PendantUtil.getRotate(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // The new rotation is the baseline rotation plus how far the line between the
                    // fingers has turned since the second finger landed.
                    currentPendant.setRotate(currentRotate - mMultiPointInitRotate + mMultiPointInitRotateWeight);
                    currentPendant.refreshCtlBtnPosition();
                    postInvalidate();
                    break;
                }
                // Once a pinch has started, the remaining finger does not move the pendant until
                // the gesture ends.
                if (TouchMode.MULTI_TOUCH == mTouchMode) {
                    break;
                }

                switch (mTouchMode) {
                    case NONE:
                        break;
                    case MOVE:
                        // The offset is measured from the down point and passed with false; the
                        // final move at the up passes true.
                        currentPendant.moveInWhenEdit(mPendantManager.getCurrPendantBmp(), (int) (x - mTouchDownPoint.x), (int) (y - mTouchDownPoint.y), false);
                        break;
                    case CHANGE: {
                        // Law of cosines on the triangle of A (previous touch), B (pendant centre)
                        // and C (current touch) gives the angle at the centre; values above 1 are
                        // clamped so acos cannot return NaN.
                        double lengthAB = (double) PendantUtil.spacing(mTouchDownPoint, currentPendant.cententPoint);
                        double lengthAC = (double) PendantUtil.spacing(x, y, mTouchDownPoint.x, mTouchDownPoint.y);
                        double lengthBC = (double) PendantUtil.spacing(x, y, currentPendant.cententPoint.x, currentPendant.cententPoint.y);
                        double tmpValue = (lengthAB * lengthAB + lengthBC * lengthBC - lengthAC * lengthAC) / (2 * lengthAB * lengthBC);
                        if (tmpValue > 1)
                            tmpValue = 1f;
                        // Converts to degrees, always between 0 and 180; the branches below choose
                        // the sign.
                        float newjd = (float) (Math.acos(tmpValue) / Math.PI * 180);
                        float p1x = mTouchDownPoint.x - currentPendant.cententPoint.x;
                        float p2x = x - currentPendant.cententPoint.x;
                        float p1y = mTouchDownPoint.y - currentPendant.cententPoint.y;
                        float p2y = y - currentPendant.cententPoint.y;
                        // Signs come from each point's quadrant and slope around the centre, with
                        // the zero-x cases handled first to avoid dividing by zero. For example,
                        // previous (100, 0) to current (0, 100) stays +90, while (0, 100) to (100,
                        // 0) becomes -90, so positive means clockwise on screen.
                        if (p1x == 0) {
                            if (p2x > 0 && p1y >= 0 && p2y >= 0) {
                                newjd = -newjd;
                            } else if (p2x < 0 && p1y < 0 && p2y < 0) {
                                newjd = -newjd;
                            }
                        } else if (p2x == 0) {
                            if (p1x < 0 && p1y >= 0 && p2y >= 0) {
                                newjd = -newjd;
                            } else if (p1x > 0 && p1y < 0 && p2y < 0) {
                                newjd = -newjd;
                            }
                        } else if (p1x == 0 || p2x == 0 || p1y / p1x < p2y / p2x) {
                            if (p1x < 0 && p2x > 0 && p1y >= 0 && p2y >= 0) {
                                newjd = -newjd;
                            } else if (p2x < 0 && p1x > 0 && p1y < 0 && p2y < 0) {
                                newjd = -newjd;
                            }
                        } else if (p2x < 0 && p1x > 0 && p1y >= 0 && p2y >= 0) {

                        } else if (p2x > 0 && p1x < 0 && p1y < 0 && p2y < 0) {

                        } else {
                            newjd = -newjd;
                        }
                        // Moving the anchor makes the next move measure only the new turn.
                        mTouchDownPoint.set(x, y);
                        // Scale is the finger's distance from the centre divided by half the
                        // bitmap diagonal: for a 300x400 bitmap that half is 250, so a finger 375
                        // px away gives scale 1.5.
                        float realL = (float) Math.sqrt((float) (currentBmp.getWidth() * currentBmp.getWidth() + currentBmp.getHeight() * currentBmp.getHeight())) / 2;
                        float newL = (float) Math.sqrt((x - currentPendant.cententPoint.x) * (x - currentPendant.cententPoint.x) + (y - currentPendant.cententPoint.y) * (y - currentPendant.cententPoint.y));
                        float sf = newL / realL;
                        currentPendant.setScale(sf);
                        currentPendant.setRotate(currentPendant.getRotate() + newjd);
                        currentPendant.refreshCtlBtnPosition();
                        break;
                    }
                }
                postInvalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger captures baselines; further pointers are ignored
                // until the gesture ends.
                if (TouchMode.MULTI_TOUCH == mTouchMode)
                    break;
                mTouchMode = TouchMode.MULTI_TOUCH;

                if (currentPendant != null) {
                    mMultiPointInitScaleWeight = currentPendant.getScale();
                    mMultiPointInitRotateWeight = currentPendant.getRotate();

                    // The baseline uses the first finger's stored anchor point, not its current
                    // position.
                    mTouchDownPoint2.set(event.getX(1), event.getY(1));
                    mMultiPointInitScale = (float) PendantUtil.spacing(mTouchDownPoint, mTouchDownPoint2);
                    mMultiPointInitRotate = PendantUtil.getRotate(mTouchDownPoint, mTouchDownPoint2);
                }
                break;

            case MotionEvent.ACTION_UP:
                switch (mTouchMode) {
                    case MOVE:
                        if (currentPendant != null && currentBmp != null && !currentBmp.isRecycled()) {
                            // 移动的距离太小时不移动
                            int lengthX = (int)(x - mTouchDownPoint.x);
                            int lengthY = (int)(y - mTouchDownPoint.y);
                            // A drag of at most 1 px on both axes counts as a tap and goes to the
                            // pendant's onClick.
                            if (Math.abs(lengthX) <= (int)(1 * 1) && Math.abs(lengthY) <= (int)(1 * 1)) {
                                currentPendant.onClick(this);
                            } else {
                                currentPendant.moveInWhenEdit(currentBmp, (int)(x - mTouchDownPoint.x), (int)(y - mTouchDownPoint.y), true);
                            }
                        }
                        break;
                    case MULTI_TOUCH:
                        // releasing a multi-touch gesture saves the layer like the other modes
                        break;
                    default:
                        break;
                }
                // Every up commits through updateLayer, which records history only when a layer is
                // focused.
                updateLayer();
                postInvalidate();
                mTouchMode = TouchMode.NONE;
                break;
        }
    }

    public void setDeletePendantListener(DeletePendantListener l) {
        this.deletePendantListener = l;
    }

    public void recycle() {
        // Only the reference is dropped; the next render allocates a new bitmap.
        resultBmp = null;
    }

    public float getImageViewWidth() {
        // Width inside the padding, or 0 before layout.
        return getWidth() <= 0 ? 0 : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public float getImageViewHeight() {
        return getHeight() <= 0 ? 0 : getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
