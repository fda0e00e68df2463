/*
 * Converts between lists of image beans and processing models, keeping list order so one list can
 * be turned back into the other.
 */
package com.soltefen.album.View.processPics.utils;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.View.processPics.model.ProcessPicModel;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {

    /**
     * 根据图片数据，生成filterModels
     */
    public static List<ProcessPicModel> generateProcessModelsFromImageBean(List<SimpleLocalImageBean> dataList){
        List<ProcessPicModel> resultList = new ArrayList<>();
        // A null list is treated as empty and yields an empty result.
        for(int i=0; dataList != null && i< dataList.size(); i++){
            ProcessPicModel model = new ProcessPicModel();
            model.setImageBean(dataList.get(i));
            // position stores the index in the source list.
            model.position = i;
            resultList.add(model);
        }
        return resultList;
    }

    /**
     * 从filterModels取出相应的图片数据
     */
    public static List<SimpleLocalImageBean> getImageBeanFromProcessModels(List<ProcessPicModel> dataList){
        List<SimpleLocalImageBean> resultList = new ArrayList<>();
        for(int i=0; dataList != null && i< dataList.size(); i++){
            // Returns the beans in model order.
            resultList.add(dataList.get(i).getImageBean());
        }
        return resultList;
    }

}
