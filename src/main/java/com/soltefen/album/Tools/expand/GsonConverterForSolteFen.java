package com.soltefen.album.Tools.expand;

import com.google.gson.Gson;

import retrofit.converter.GsonConverter;

/**
 * app 的 Retrofit 转换器，使用配置好的 Gson（下划线字段名、时间戳日期）
 */
public class GsonConverterForSolteFen extends GsonConverter {

    public GsonConverterForSolteFen(Gson gson) {
        super(gson);
    }
}
