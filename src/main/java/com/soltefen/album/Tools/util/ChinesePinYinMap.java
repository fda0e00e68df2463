package com.soltefen.album.Tools.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 汉字转拼音（用于排序、分组和搜索），转换过的字缓存在表里；非汉字原样保留
 */
public class ChinesePinYinMap {

    private static final Map<Character, String> PINYIN_MAP = new HashMap<Character, String>();
    private static Transliterator transliterator;

    private static synchronized String getPinyin(char c) {
        String pinyin = PINYIN_MAP.get(c);
        if (pinyin == null) {
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
                }
                pinyin = transliterator.transliterate(String.valueOf(c)).trim();
                if (pinyin.isEmpty()) {
                    pinyin = String.valueOf(c);
                }
            } else {
                pinyin = String.valueOf(c);
            }
            PINYIN_MAP.put(c, pinyin);
        }
        return pinyin;
    }

    /**
     * 第 index 个字的拼音首字母（非汉字为该字符本身）；没有这个字时为 "#"
     */
    public static String getFirstCh(String str, int index) {
        if (TextUtils.isEmpty(str) || index < 0 || index >= str.length()) {
            return "#";
        }
        return getPinyin(str.charAt(index)).substring(0, 1);
    }

    /**
     * 全拼，如 "张三" -> "zhangsan"
     */
    public static String getFullPinyin(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(getPinyin(str.charAt(i)));
        }
        return sb.toString().toLowerCase(Locale.US);
    }

    /**
     * 每个字的首字母，如 "张三" -> "zs"
     */
    public static String getFirstPinyin(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(getPinyin(str.charAt(i)).charAt(0));
        }
        return sb.toString().toLowerCase(Locale.US);
    }
}
