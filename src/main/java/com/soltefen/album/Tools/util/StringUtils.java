package com.soltefen.album.Tools.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public static String getStringFromRes(int stringRes, Object... formatArgs) {
        if (formatArgs == null || formatArgs.length == 0) {
            return ResourceUtils.getResource().getString(stringRes);
        }
        return ResourceUtils.getResource().getString(stringRes, formatArgs);
    }

    public static String getQuantityStringFromRes(int pluralsRes, int quantity, Object... formatArgs) {
        return ResourceUtils.getResource().getQuantityString(pluralsRes, quantity, formatArgs);
    }

    /**
     * 用一个 "/" 连接两段 url
     */
    public static String joinUrl(String base, String path) {
        if (TextUtils.isEmpty(base)) {
            return path;
        }
        if (TextUtils.isEmpty(path)) {
            return base;
        }
        boolean baseEnd = base.endsWith("/");
        boolean pathStart = path.startsWith("/");
        if (baseEnd && pathStart) {
            return base + path.substring(1);
        } else if (baseEnd || pathStart) {
            return base + path;
        }
        return base + "/" + path;
    }

    /**
     * 字符串的 MD5（32 位小写十六进制）
     */
    public static String generateMD5String(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHexString(md.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * 是否为中文姓名（至少两个汉字）
     */
    public static boolean isChineseName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("^[\\u4e00-\\u9fa5]{2,}$");
    }

    /**
     * 是否为大陆手机号
     */
    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否带有协议头（http://、file:// 等），否则视为本地路径
     */
    public static boolean isUrlString(String str) {
        return !TextUtils.isEmpty(str) && str.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }

    /**
     * 是否只有英文字母
     */
    public static boolean onlyChar(String str) {
        return !TextUtils.isEmpty(str) && str.matches("^[a-zA-Z]+$");
    }

    /**
     * 是否只有汉字、英文字母、数字和下划线
     */
    public static boolean onlyCharAndNum_(String str) {
        return !TextUtils.isEmpty(str) && str.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]+$");
    }
}
