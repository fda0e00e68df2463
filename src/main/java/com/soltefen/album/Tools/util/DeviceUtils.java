package com.soltefen.album.Tools.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息：屏幕尺寸、dp 换算、版本、渠道、手机号等
 */
public class DeviceUtils {

    /**
     * 屏幕宽高和状态栏高度（像素），类加载时即可用，不依赖 Application
     */
    public static int screenWPixels;
    public static int screenHPixels;
    public static int statusBarHeight;

    private static float density;

    /**
     * 常见国家/地区的电话区号，取不到时默认中国大陆
     */
    private static final String DEFAULT_PHONE_CODE = "86";
    private static final Map<String, String> PHONE_CODES = new HashMap<String, String>();

    static {
        Resources system = Resources.getSystem();
        DisplayMetrics dm = system.getDisplayMetrics();
        screenWPixels = dm.widthPixels;
        screenHPixels = dm.heightPixels;
        density = dm.density;
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        // The fallback calls dpToPx, which reads density, so density must be set first. It is used
        // only when the platform has no status_bar_height dimen.
        statusBarHeight = id > 0 ? system.getDimensionPixelSize(id) : dpToPx(25);

        PHONE_CODES.put("CN", "86");
        PHONE_CODES.put("HK", "852");
        PHONE_CODES.put("MO", "853");
        PHONE_CODES.put("TW", "886");
        PHONE_CODES.put("US", "1");
        PHONE_CODES.put("CA", "1");
        PHONE_CODES.put("GB", "44");
        PHONE_CODES.put("JP", "81");
        PHONE_CODES.put("KR", "82");
        PHONE_CODES.put("SG", "65");
        PHONE_CODES.put("AU", "61");
        PHONE_CODES.put("DE", "49");
        PHONE_CODES.put("FR", "33");
    }

    public static int dpToPx(double dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative dp. For
        // example, 25dp at density 1.5 gives 37.5 + 0.5 = 38px.
        return (int) (dp * density + 0.5);
    }

    public static int getDimension(int dimenRes) {
        return ResourceUtils.getResource().getDimensionPixelSize(dimenRes);
    }

    /**
     * 三列网格中一项的边长
     */
    public static int getHomePageItemHeight() {
        // Three columns have two gaps between them, and integer division drops the remainder. For
        // example, a 1080px screen with 10px gaps gives (1080 - 20) / 3 = 353.
        return (screenWPixels - 2 * getDimension(R.dimen.homepage_item_space)) / 3;
    }

    private static Context getContext() {
        return SoltefenApplication.getInstance();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A null result reaches callers as version name "" and version code 0.
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * 发布渠道：manifest 里的 UMENG_CHANNEL
     */
    public static String getAppChannel() {
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                if (channel != null) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * 本机的国家/地区电话区号（不带 +），按 SIM 卡国家，其次按系统地区
     */
    public static String getPhoneCode() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        // Without a SIM the country is empty, so the system locale's country is used. If that is
        // also empty or not in the table, the default "86" is returned.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The code is upper-cased with Locale.US so the lookup does not depend on the device
        // language. SIM ISO codes come in lower case.
        String code = country != null ? PHONE_CODES.get(country.toUpperCase(Locale.US)) : null;
        return code != null ? code : DEFAULT_PHONE_CODE;
    }

    /**
     * 本机号码（不带区号），取不到时为空串
     */
    public static String getPhoneNum() {
        String num = null;
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                num = tm.getLine1Number();
            }
        } catch (SecurityException e) {
            // Reading the line number can need a phone permission. Without it, the number is
            // treated as unavailable and "" is returned.
            num = null;
        }
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        // Only a leading "+" plus this device's own code is stripped. A number without "+", or
        // with another country's code, is returned unchanged.
        String prefix = "+" + getPhoneCode();
        if (num.startsWith(prefix)) {
            num = num.substring(prefix.length());
        }
        return num;
    }

    public static String getOSName() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 索尼的机型（输入法行为不同）
     */
    public static boolean isSony() {
        return "sony".equalsIgnoreCase(Build.MANUFACTURER) || "sony".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isUpAsLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
