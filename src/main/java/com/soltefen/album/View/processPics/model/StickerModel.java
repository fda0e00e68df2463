/*
 * Sticker pendant backed by a PendantSourceModel. It registers itself as the source's load
 * callback and sets its initial scale and centred position the first time a usable bitmap appears,
 * whether that bitmap exists at construction or arrives later from a background load.
 */
package com.soltefen.album.View.processPics.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.processPics.pendantUtil.PendantManager;

public class StickerModel extends PendantModel implements PendantSourceModel.OnImageLoadCallback {

    public PendantSourceModel imageModel;

    public StickerModel(PendantManager pendantManager, PendantSourceModel imageModel) {
        super(pendantManager);
        this.imageModel = imageModel;
        // mBitmap may still be null here; in that case setup waits for onImageLoaded.
        initWithBmp(imageModel.mBitmap);
        imageModel.setOnImageLoadCallback(this);
    }

    public StickerModel(StickerModel model) {
        super(model);
        this.imageModel = model.imageModel.clone();
        imageModel.setOnImageLoadCallback(this);
    }

    @Override
    public void onImageLoaded(Bitmap bmp) {
        initWithBmp(bmp);
    }

    public void initWithBmp(Bitmap bmp){
        // hasLoadedImage makes this setup run once, so a later reload does not reset scale,
        // rotation and position again.
        if(!hasLoadedImage && bmp != null && !bmp.isRecycled()){
            hasLoadedImage = true;
            // This scale makes the sticker 160 dp wide. At 3 px per dp that is 480 px, so a 240 px
            // wide bitmap gets scale 2.
            scale = ((float) DeviceUtils.dpToPx(160.0) / bmp.getWidth());
            rotate = 0;

            Point point = pendantManager.generateNewPendantPosition(
                    bmp.getWidth(), bmp.getHeight());
            moveWhenInit(bmp, point.x, point.y);
        }
    }

    public PendantModel clone(){
        return new StickerModel(this);
    }

    @Override
    public Bitmap getBitmap(boolean forceGetBmp) {
        return imageModel != null?imageModel.getBitmap(SoltefenApplication.getInstance(), forceGetBmp):null;
    }

    @Override
    public boolean draw(Canvas canvas, boolean isForShare, Bitmap bmp, float scale) {
        boolean result = false;
        if(bmp != null && !bmp.isRecycled()){
            Matrix matrix = isForShare?getMatriButOffset():getMatrix();
            // The extra scale applies after the sticker's own transform, for example 0.5 when
            // drawing into a half-size canvas.
            matrix.postScale(scale, scale);
            canvas.drawBitmap(bmp, matrix, null);
            result = true;
        }
        return result;
    }

    public void onClick(View view){
    }

    @Override
    public void recycle() {
        if(imageModel != null){
            imageModel.recycle();
        }
    }
}
