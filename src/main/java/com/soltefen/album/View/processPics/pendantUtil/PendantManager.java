/*
 * Keeps the ordered list of pendants (stickers and bubbles), the one that has focus, and the
 * geometry of the editing view. The create methods append a model, focus it and return its list
 * index as the pid. Layers in a LayerManager point back to these pids through getOid, and
 * drawAllPendantToCanvas walks the layers in order to draw each pendant. updateOffset must be
 * called with the view size before pendants are placed or composited, because positions and the
 * output bitmap size come from viewWidth and viewHeight.
 */
package com.soltefen.album.View.processPics.pendantUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.support.annotation.Nullable;

import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.processPics.model.BubbleModel;
import com.soltefen.album.View.processPics.model.Layer;
import com.soltefen.album.View.processPics.model.PendantCurrentModel;
import com.soltefen.album.View.processPics.model.PendantModel;
import com.soltefen.album.View.processPics.model.PendantSourceModel;
import com.soltefen.album.View.processPics.model.StickerModel;

import java.util.List;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * 管理表情层,Bubble + Sticker
 */
public class PendantManager {

    //界面上当前表情选项
    @NotNull
    private PendantCurrentModel current;

    //表情选项
    private List<PendantModel> pendants;

    public float validW;
    public float validH;
    public float originalScale;
    public int randomPosition = 0;
    public int viewWidth;
    public int viewHeight;

    public PendantManager() {
        pendants = new Vector<PendantModel>();
        current = new PendantCurrentModel();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void updateOffset(float validW, float validH,
                             float originalScale, int viewwidth, int viewheight) {
        this.validW = validW;
        this.validH = validH;
        this.originalScale = originalScale;
        this.viewWidth = viewwidth;
        this.viewHeight = viewheight;
    }

    public int getOffsetX() {
        // The cast binds before the division, so the difference is truncated and then
        // integer-divided. For example, viewWidth 1080 and validW 900.5 give 179 / 2 = 89.
        return (int) (viewWidth - validW) / 2;
    }

    public int getOffsetY() {
        return (int) (viewHeight - validH) / 2;
    }

    /**
     * 在stickManager中增加一个新的StickModel并将当前Pendant指向该model。
     *
     * @param imageModel 要添加的贴纸来源
     * @return >=0表示创建成功, 值为pid
     * -1表示创建失败
     */
    public int createStick(PendantSourceModel imageModel) {
        if (imageModel == null) {
            return -1;//表示创建失败
        }
        return addPendantAndSetCurrent(new StickerModel(this, imageModel));
    }

    /**
     * 在stickManager中增加一个新的BubbleModel并将当前Pendant指向该model。
     *
     * @param bubble 要添加的气泡
     * @return >=0表示创建成功, 为pid
     * -1表示创建失败
     */
    public int createBubble(BubblesBean bubble) {

        if (bubble == null) {
            return -1;//表示创建失败
        }
        return addPendantAndSetCurrent(new BubbleModel(this, bubble));
    }

    public Point generateNewPendantPosition(int width, int height) {
        // Centres the pendant in the view: a 400x300 bitmap in a 1080x1920 view is placed at (340,
        // 810). The result is negative when the bitmap is larger than the view. randomPosition
        // only counts calls and does not change the point.
        Point result = new Point();
        float x = (viewWidth - width) / 2.0f;
        float y = (viewHeight - height) / 2.0f;
        randomPosition++;
        result.set((int) x, (int) y);
        return result;
    }

    /**
     * 在stickManager中增加新的PendantModel并指向该model。
     *
     * @param pendantModel 要添加的PendantModel对象
     * @return >=0表示创建成功, 为pid
     * -1表示创建失败
     */
    private int addPendantAndSetCurrent(PendantModel pendantModel) {
        if (pendantModel == null) {
            return -1;//表示创建失败
        }
        // The pid is the index in this list; for example, the third pendant added returns 2.
        pendants.add(pendantModel);

        /**设置焦点**/
        setFocus(pendantModel);

        /**返回pid**/
        return pendants.size() - 1;
    }

    /**
     * 在pid对应的pendant中修改新的pendantModel
     *
     * @param pid
     * @param pendantModel
     */
    public void subPendant(int pid, PendantModel pendantModel) {
        // Replaces the model at an existing index. Vector.set throws for a pid outside 0..size-1,
        // so the pid must come from an earlier create call.
        pendants.set(pid, pendantModel);
    }


    /**
     * ********************* 前台状态设定 **********************
     */
    /**
     * 清除当前焦点
     */
    public void lostFocus() {
        setCurrentPendantModel(null);
    }

    /**
     * 设置前台焦点
     */
    public boolean setFocus(int pid, @Nullable Bitmap bmp) {
        // An out-of-range pid throws from Vector.get; false is returned only when the slot holds
        // null.
        PendantModel pendantModel = pendants.get(pid);

        if (pendantModel == null) {
            return false;
        }
        setCurrentPendantModel(pendantModel);

        return true;
    }

    public void setFocus(PendantModel pendantModel) {
        setCurrentPendantModel(pendantModel);
    }

    /**
     * ********************* 操作函数 **********************
     */
    /**
     * 对当前聚焦的Sticker进行变换
     */
    public void scalePendant(float scale) {
        // Scaling is skipped until the focused pendant's bitmap is available. For a sticker, this
        // lookup may itself start a background load.
        if (getCurrPendant() == null || getCurrPendantBmp() == null)
            return;
        getCurrPendant().setScale(scale);
    }

    /**
     * 对当前聚焦的Sticker进行变换
     */
    public void rotatePendant(float degree) {
        if (getCurrPendant() == null)
            return;
        getCurrPendant().setRotate(degree);
    }

    /**
     * 获取表情缩放值
     */
    public float getScale() {
        // -1 signals that no pendant has focus, for both scale and rotation.
        return getCurrPendant() == null ? -1 : getCurrPendant().getScale();
    }

    /**
     * 获取表情角度
     */
    public float getRotate() {
        return getCurrPendant() == null ? -1 : getCurrPendant().getRotate();
    }

    /**
     * ********************* 获取函数 **********************
     */
    public PendantModel getPendant(int pid) {
        return pendants.get(pid);
    }

    public List<PendantModel> getAllPendants() {
        // The live list is returned, so changes made by callers affect this manager directly.
        return pendants;
    }

    public PendantModel getCurrPendant() {
        return current.pendantModel;
    }

    public Bitmap getCurrPendantBmp() {
        return getCurrPendantBmp(false);
    }

    public Bitmap getCurrPendantBmp(boolean forceGetBmp) {
        return getCurrPendant() != null?getCurrPendant().getBitmap(forceGetBmp):null;
    }

    /**
     * 添加完某个表情后，将当前表情指针指向这个新的表情
     *
     * @param pendantModel
     */
    public void setCurrentPendantModel(PendantModel pendantModel) {
        current.pendantModel = pendantModel;
    }

    /***
     * 将某one Pendant画在 已有的 canvas 上。
     *
     * @param canvas 画布
     * @param pid    画布上要添加时表情所在的编号
     * @return 是否添加成功
     */
    private boolean drawPendant(Canvas canvas, int pid, final boolean isForShare, final boolean isSync, float scale) {
        boolean temp;
        PendantModel one = pendants.get(pid);
        if (one == null) {
            temp = false;
        } else {
            // isSync is passed on to getBitmap; when it is false, a missing bitmap is not waited
            // for.
            temp = one.draw(canvas, isForShare, one.getBitmap(isSync), scale);
        }
        // Without isSync, a failed draw does not count as failure, so preview drawing continues
        // with the remaining pendants. Only synchronous draws report the real result.
        return isSync ? temp : true;
    }

    /***
     * 在canvas上画好焦点上的前景
     *
     * @param canvas 画布
     */
    public void drawCurrPendant(Canvas canvas) {
        if (canvas == null || getCurrPendant() == null)
            return;
        PendantModel currentOne = getCurrPendant();
        // Non-forcing lookup, so the bitmap may still be null while it loads in the background.
        Bitmap bitmap = getCurrPendantBmp();
        currentOne.draw(canvas, false, bitmap);
        currentOne.drawBorder(canvas, mPaint);
        // The control buttons use the small layout only when the pendant is under 40 dp in both
        // width and height.
        boolean isSmall = currentOne.pendant.getWidth() < DeviceUtils.dpToPx(40.0) &&
                currentOne.pendant.getHeight() < DeviceUtils.dpToPx(40.0);
        currentOne.drawCtlBtns(canvas, mPaint, isSmall);
    }

    Paint mPaint;

    public void clear() {
        // Focus is cleared first; then the list is dropped, so this manager cannot add or draw
        // pendants afterwards.
        lostFocus();
        pendants = null;
    }

    public boolean drawAllPendantToCanvas(Canvas canvas, LayerManager layerManager,
                                          int editLid, boolean isForShare, boolean isSync){
        return drawAllPendantToCanvas(canvas, layerManager, editLid, isForShare, isSync, 1);
    }

    /**
     * 在canvas上按图层顺序画出所有表情
     *
     * @param canvas 画布
     */
    public boolean drawAllPendantToCanvas(Canvas canvas, LayerManager layerManager,
                                          int editLid, boolean isForShare, final boolean isSync, float scale) {
        boolean result = true;
        if (canvas != null && layerManager != null) {
            int layerNums = layerManager.getSum();
            // 正在编辑时不画最后一个图层
            if (editLid != -1) {
                layerNums -= 1;
            }
            for (int i = 0; i < layerNums; ++i) {
                int lid = layerManager.getLid(i);
                Layer layer = layerManager.getLayer(lid);
                result &= drawPendant(canvas, layer.getOid(), isForShare, isSync, scale);
                // Stops at the first failed pendant and returns false; the canvas keeps whatever
                // was already drawn on it.
                if(!result){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取所有表情合成的Bitmap，绘制失败时返回null
     */
    public Bitmap getAllPendantBmp(LayerManager layerManager, float scale) {

        // The output is view-sized. Bitmap.createBitmap throws if viewWidth or viewHeight is still
        // 0, so updateOffset must have run first.
        Bitmap mphoto = Bitmap.createBitmap(viewWidth,
                viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mphoto);

        // Enables anti-aliasing and bitmap filtering for every draw on this canvas, which smooths
        // scaled and rotated pendants.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // With editLid -1 and isSync true, every layer is drawn and bitmaps load on this thread.
        // Any pendant whose draw returns false makes the whole result null.
        boolean result = drawAllPendantToCanvas(canvas, layerManager, -1, false, true, scale);

        return result?mphoto:null;
    }
}
