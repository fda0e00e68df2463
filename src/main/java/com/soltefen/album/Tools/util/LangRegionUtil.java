package com.soltefen.album.Tools.util;

import java.util.Locale;

/**
 * 系统语言和地区
 */
public class LangRegionUtil {

    /**
     * 地区是否为中国大陆
     */
    public static boolean isMainland() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isEnglish() {
        return "en".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }
}
