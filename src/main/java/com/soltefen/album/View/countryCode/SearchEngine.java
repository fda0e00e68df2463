package com.soltefen.album.View.countryCode;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.album.Tools.threadPool.NormalEngine;

import java.util.HashMap;
import java.util.List;

/**
 * 国家列表的数据和搜索：prepare 在后台读出按首字母分组的国家和区号
 */
public class SearchEngine {

    private static HashMap<String, List<String[]>> groupedCountries;

    public static void prepare(final Context context, final Runnable afterPrepare) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                getGroupedCountries(context);
                if (afterPrepare != null) {
                    afterPrepare.run();
                }
            }
        });
    }

    public static synchronized HashMap<String, List<String[]>> getGroupedCountries(Context context) {
        if (groupedCountries == null) {
            groupedCountries = CountryUtils.getGroupedCountryListFromJson(context);
        }
        return groupedCountries;
    }

    /**
     * country[0] 国家名，country[1] 区号（不带 +）；token 为小写
     */
    public static boolean match(String[] country, String token) {
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        String code = token.startsWith("+") ? token.substring(1) : token;
        return country[0].toLowerCase().contains(token)
                || (!TextUtils.isEmpty(code) && country[1].startsWith(code));
    }
}
