/*
 * Wraps a list of LikesMeModel entries. The constructor keeps the given list reference itself, not
 * a copy.
 */
package com.soltefen.album.Model.ToolUtil;

import com.soltefen.album.Model.SocialData.LikesMeModel;

import java.util.List;

public class LikesMeCacheModel {
    public List<LikesMeModel> dataList;

    public LikesMeCacheModel(List<LikesMeModel> cache) {
        this.dataList = cache;
    }
}
