/*
 * Holds the editing state of one picture: the image bean, the crop and filter results, and the
 * pendant, layer and history managers created with it. Path getters fall back in a chain from
 * filtered path to cropped path to the bean's original path, so those getters need setImageBean
 * first. Filter output lives in a cache file keyed by the cropped path's MD5 plus the filter id.
 * generateFilteredFileOnBackground produces that file, and getValidFilteredTmpFileOnUI decides
 * whether an existing one can be reused.
 */
package com.soltefen.album.View.processPics.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.processPics.filterUtil.ImageFilterManager;
import com.soltefen.album.View.processPics.pendantUtil.HistoryManager;
import com.soltefen.album.View.processPics.pendantUtil.LayerManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantManager;
import com.soltefen.album.View.processPics.utils.FilterPicUtil;
import com.soltefen.album.View.processPics.utils.ProcessPicFileUtil;

import java.io.File;
import java.util.List;

public class ProcessPicModel {

    /**
     * 表情组件model
     */
    public PendantManager pendantManager;

    /***
     * Layer Manager 负责图层更新
     */
    public LayerManager layerManager;

    public HistoryManager historyManager;

    public PendantSourceModel border;

    public PositionScaleModel mPosScaModel;

    private String cutedPath;//编辑后的图片的路径，未加滤镜

    private String filterdPath;//加了滤镜后的图片路径

    private ImageFilterManager.Model filterModel;//当前选中的滤镜对象，若裁完图后没有handle滤镜，则此项是null

    public int position;

    private SimpleLocalImageBean mImageBean;

    public ProcessPicModel(){
        pendantManager = new PendantManager();
        layerManager = new LayerManager();
        historyManager = new HistoryManager();
        mPosScaModel = new PositionScaleModel();
    }

    public SimpleLocalImageBean getImageBean() {
        return mImageBean;
    }

    public void setImageBean(SimpleLocalImageBean imageBean) {
        this.mImageBean = imageBean;
    }

    public void setCutedPath(String cutedPath) {
        // A new crop invalidates any earlier filter result, so the filtered path and the selected
        // filter are cleared together.
        this.cutedPath = cutedPath;
        setFilterdPath(null);
        filterModel = null;
    }

    /**
     * 原大图经裁剪后的路径，未裁剪时返回原图路径
     * @return
     */
    public String getCutedPath(){
        // A null or empty crop path falls back to the original. For example, before any crop
        // getProcessedPath also returns mImageBean.path.
        return !TextUtils.isEmpty(cutedPath)?cutedPath:getOriginPath();
    }

    /**
     * 原大图的路径
     * @return
     */
    public String getOriginPath(){
        return mImageBean.path;
    }

    public void setFilterdPath(String filterdPath) {
        this.filterdPath = filterdPath;
    }

    /**
     * 裁剪加滤镜后的图片，为之后的操作而做
     * @return
     */
    public String getProcessedPath(){
        return !TextUtils.isEmpty(filterdPath)?filterdPath:getCutedPath();
    }

    public String getThumbForShow(){
        return mImageBean.getSmallImagePath();
    }

    public int getFilterId(){
        // -1 means no filter has been chosen since the last crop.
        return filterModel == null?-1:filterModel.filterId;
    }

    /**
     * 当滤镜更改时调用
     * @param filterModel
     */
    public void onFilterChange(ImageFilterManager.Model filterModel) {
        this.filterModel = filterModel;
    }

    public List<PendantModel> getPendantModels() {
        return pendantManager.getAllPendants();
    }

    public String getProcesFilterTmpPath(){
        // Returns null without an image bean. With no filter or the normal filter, no new file is
        // needed and the cropped path itself is returned. Otherwise the cache key is the MD5
        // string followed by the filter id digits; filter 12, for example, appends "12".
        return mImageBean == null?null
                :(filterModel == null || filterModel.isNormal)?getCutedPath()
                :ProcessPicFileUtil.getInstance().createCacheFile(getCutedPathMd5()+filterModel.filterId);
    }

    public String getCutedPathMd5() {
        return StringUtils.generateMD5String(getCutedPath());
    }

    /**
     * 可以在后台线程中执行
     * @return 滤镜处理结果
     */
    public FilterPicResult generateFilteredFileOnBackground(Bitmap originBmp, int filterId, String filterdPicPath, boolean recycle){
        return FilterPicUtil.filterPicture(originBmp, filterId, filterdPicPath, recycle);
    }

    /**
     * UI线程中调用，获取已经过滤好的临时文件路径，不存在或已过期则为空；无滤镜时返回裁剪后的路径
     * @return
     */
    public String getValidFilteredTmpFileOnUI(){
        String result = null;
        if(mImageBean != null){
            if(filterModel == null || filterModel.isNormal){
                result = getCutedPath();
            }else{
                String processedPath = getProcesFilterTmpPath();
                File fileDest = new File(processedPath);
                // A file is reused only if it exists, is over 100 bytes, and was modified within
                // the last 300000 ms (five minutes). A file written six minutes ago fails this
                // check and is deleted, the method returns null, and the filter must be applied
                // again.
                if(fileDest.exists() && fileDest.length() > 100
                        && fileDest.lastModified() >= (System.currentTimeMillis()-300000)){
                    result = fileDest.getPath();
                }else{
                    try {
                        fileDest.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }
}
