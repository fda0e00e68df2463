package com.soltefen.album.View.processPics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.View.processPics.FilterAndPendant.ProcessPicControlBar;
import com.soltefen.album.View.processPics.model.BubbleModel;
import com.soltefen.album.View.processPics.model.FilterPicResult;
import com.soltefen.album.View.processPics.model.PendantModel;
import com.soltefen.album.View.processPics.model.ProcessPicModel;
import com.soltefen.album.View.processPics.utils.ProcessPicFileUtil;

import java.util.List;

/**
 * ProcessPicsActivity的图片处理：在后台加载、加滤镜、旋转翻转、拼图，生成最终的图片
 */
public class ProcessPicsActivityHelper extends BaseUIHelper<ProcessPicsActivity> {

    // 拼图的宽
    private static final int COMPOSE_WIDTH = 720;

    public ProcessPicsActivityHelper(ProcessPicsActivity activity) {
        super(activity);
    }

    public void showPhotoProcessLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    public void hidePhotoProcessLoading() {
        setLoadingVisibility(View.GONE);
    }

    private void setLoadingVisibility(final int visibility) {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProcessPicsActivity ui = getUI();
                if (ui != null && ui.progressBar != null) {
                    ui.progressBar.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * 按屏幕大小加载图片，不能在UI线程调用
     */
    private Bitmap decode(String path) {
        return MyImageLoader.loadScreenBitmapFromUrl(SoltefenApplication.getInstance(),
                DeviceUtils.screenWPixels, DeviceUtils.screenHPixels, path);
    }

    /**
     * 加载图片，有滤镜时加上滤镜
     */
    public void loadPicture(final ProcessPicModel model) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Bitmap cut = decode(model.getCutedPath());
                showFiltered(model, cut);
            }
        });
    }

    /**
     * 按model当前的滤镜处理cut
     */
    public void filterPicture(final ProcessPicModel model, final Bitmap cut) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                showFiltered(model, cut);
            }
        });
    }

    private void showFiltered(ProcessPicModel model, Bitmap cut) {
        Bitmap shown = cut;
        if (cut != null && model.getFilterId() >= 0) {
            String validPath = model.getValidFilteredTmpFileOnUI();
            if (TextUtils.equals(validPath, model.getCutedPath())) {
                model.setFilterdPath(null);
            } else if (validPath != null) {
                shown = decode(validPath);
                model.setFilterdPath(validPath);
            } else {
                FilterPicResult result = model.generateFilteredFileOnBackground(cut, model.getFilterId(), model.getProcesFilterTmpPath(), true);
                if (result != null) {
                    shown = result.bitmap;
                    model.setFilterdPath(result.path);
                }
            }
        }
        ProcessPicsActivity ui = getUI();
        if (ui != null) {
            ui.onPictureShown(model, cut, shown);
        }
    }

    /**
     * 旋转90度或翻转，结果作为裁剪后的图片（滤镜随之取消）
     */
    public void transformPicture(final ProcessPicModel model, final Bitmap cut, final ProcessPicControlBar.ProcessAction action) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Matrix matrix = new Matrix();
                switch (action) {
                    case Rotate:
                        matrix.postRotate(90);
                        break;
                    case TurnRL:
                        matrix.postScale(-1, 1);
                        break;
                    case TurnUD:
                        matrix.postScale(1, -1);
                        break;
                }
                Bitmap result = Bitmap.createBitmap(cut, 0, 0, cut.getWidth(), cut.getHeight(), matrix, true);
                String path = ProcessPicFileUtil.getInstance().createCacheFile("cut_" + model.getCutedPathMd5() + "_" + System.currentTimeMillis());
                if (PhotoUtils.saveBitmapToFile(result, path)) {
                    model.setCutedPath(path);
                    ProcessPicsActivity ui = getUI();
                    if (ui != null) {
                        ui.onPictureTransformed(model, result);
                    }
                } else {
                    hidePhotoProcessLoading();
                }
            }
        });
    }

    /**
     * 把图片、边框和挂件画成一张图并保存
     *
     * @param square 是否裁成中间的正方形
     * @return 保存的路径，没有要画的东西时为null
     */
    private String renderResult(ProcessPicModel model, boolean square) {
        boolean hasPendants = model.layerManager.getSum() > 0;
        if (!hasPendants && model.border == null && !square) {
            return null;
        }
        Bitmap base = decode(model.getProcessedPath());
        if (base == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(base, 0, 0, paint);
        if (model.border != null) {
            Bitmap border = model.border.getBitmap(SoltefenApplication.getInstance(), true);
            if (border != null) {
                canvas.drawBitmap(border, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
            }
        }
        float scale = model.mPosScaModel.getScaleTo(result.getWidth());
        if (hasPendants && scale > 0) {
            model.pendantManager.drawAllPendantToCanvas(canvas, model.layerManager, -1, true, true, scale);
        }
        if (square) {
            int side = Math.min(result.getWidth(), result.getHeight());
            result = Bitmap.createBitmap(result, (result.getWidth() - side) / 2, (result.getHeight() - side) / 2, side, side);
        }
        result.setHasAlpha(false);
        String path = ProcessPicFileUtil.getInstance().createCacheFile("result_" + model.getCutedPathMd5() + "_" + System.currentTimeMillis());
        return PhotoUtils.saveBitmapToFile(result, path) ? path : null;
    }

    /**
     * 发布用的图片大小按处理后的文件
     */
    private void updateImageSize(ProcessPicModel model) {
        String path = model.getProcessedPath();
        if (!TextUtils.equals(path, model.getOriginPath())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                model.getImageBean().width = options.outWidth;
                model.getImageBean().height = options.outHeight;
            }
        }
    }

    /**
     * 生成每张图片的最终结果，上传用过的气泡，然后去发布
     *
     * @param squareModel 要裁成正方形的图片，没有时为null
     */
    public void saveResults(final List<ProcessPicModel> models, final ProcessPicModel squareModel) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                for (ProcessPicModel model : models) {
                    String path = renderResult(model, model == squareModel);
                    if (path != null) {
                        model.setFilterdPath(path);
                    }
                    updateImageSize(model);
                    for (PendantModel pendant : model.getPendantModels()) {
                        if (pendant instanceof BubbleModel) {
                            PendantServiceFactory.createBubbleToServer(((BubbleModel) pendant).bubble);
                        }
                    }
                }
                ProcessPicsActivity ui = getUI();
                if (ui != null) {
                    ui.toPostActivity();
                }
            }
        });
    }

    /**
     * 把多张图片（各自的处理结果）从上到下拼成一张
     */
    public void composePictures(final List<ProcessPicModel> models) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Bitmap[] parts = new Bitmap[models.size()];
                int height = 0;
                for (int i = 0; i < parts.length; i++) {
                    ProcessPicModel model = models.get(i);
                    String path = renderResult(model, false);
                    Bitmap bmp = decode(path != null ? path : model.getProcessedPath());
                    if (bmp != null) {
                        parts[i] = bmp;
                        height += Math.round(bmp.getHeight() * (COMPOSE_WIDTH / (float) bmp.getWidth()));
                    }
                }
                ProcessPicModel composed = null;
                if (height > 0) {
                    Bitmap result = Bitmap.createBitmap(COMPOSE_WIDTH, height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    int top = 0;
                    for (Bitmap part : parts) {
                        if (part != null) {
                            int partHeight = Math.round(part.getHeight() * (COMPOSE_WIDTH / (float) part.getWidth()));
                            canvas.drawBitmap(part, null, new Rect(0, top, COMPOSE_WIDTH, top + partHeight), paint);
                            top += partHeight;
                        }
                    }
                    String path = ProcessPicFileUtil.getInstance().createCacheFile("compose_" + System.currentTimeMillis());
                    if (PhotoUtils.saveBitmapToFile(result, path)) {
                        SimpleLocalImageBean bean = new SimpleLocalImageBean();
                        bean.path = path;
                        bean.width = result.getWidth();
                        bean.height = result.getHeight();
                        bean.dateTaken = models.get(0).getImageBean().dateTaken;
                        composed = new ProcessPicModel();
                        composed.setImageBean(bean);
                    }
                }
                ProcessPicsActivity ui = getUI();
                if (ui != null) {
                    ui.onPicturesComposed(composed);
                }
            }
        });
    }

    @Override
    public void destory() {
    }
}
