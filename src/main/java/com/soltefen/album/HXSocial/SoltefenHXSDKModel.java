package com.soltefen.album.HXSocial;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

/**
 * 环信 helper 保存的设置：环信账号密码，免打扰的群组和用户（保存在 SharedPreferences）
 */
public class SoltefenHXSDKModel extends HXSDKModel {

    public SoltefenHXSDKModel(Context context) {
        super(context);
    }
}
