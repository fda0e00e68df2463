package com.soltefen.album.View.processPics.model;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.View.processPics.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一次发布的一组图片，每张一个ProcessPicModel
 */
public class ProcessComposeModel {

    public List<ProcessPicModel> mPicList;

    /**
     * 单张图片（ProcessPicsActivity）还是多张一起处理（ProcessPicsComposeActivity）
     */
    public boolean isSingle;

    public ProcessComposeModel() {
    }

    public ProcessComposeModel(Map<String, SimpleLocalImageBean> selectedBeans, boolean isSingle) {
        this.isSingle = isSingle;
        mPicList = new ArrayList<>();
        if (selectedBeans != null) {
            mPicList.addAll(DataUtil.generateProcessModelsFromImageBean(new ArrayList<>(selectedBeans.values())));
        }
    }
}
