package com.soltefen.album.Tools.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的显示：中文系统用 年/月/日，其它语言用当地的写法
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * 日期转成 yyyyMMdd 形式的整数，如 20160305
     */
    public static int getDayAsReadableInt(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 年月日
     */
    public static String getFormatDate(long timeInMillis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * 月-日 时:分
     */
    public static String getFormatDateByMDHM(long timeInMillis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * 距现在的时间：刚刚、几分钟前、几小时前、几天前，一周以前显示日期
     */
    public static String getDistanceNowTime(long timeInMillis) {
        long distance = System.currentTimeMillis() - timeInMillis;
        boolean zh = isChinese();
        if (distance < MINUTE) {
            return zh ? "刚刚" : "just now";
        } else if (distance < HOUR) {
            long n = distance / MINUTE;
            return zh ? n + "分钟前" : n + (n == 1 ? " minute ago" : " minutes ago");
        } else if (distance < DAY) {
            long n = distance / HOUR;
            return zh ? n + "小时前" : n + (n == 1 ? " hour ago" : " hours ago");
        } else if (distance < 7 * DAY) {
            long n = distance / DAY;
            return zh ? n + "天前" : n + (n == 1 ? " day ago" : " days ago");
        }
        return getFormatDate(timeInMillis);
    }

    public static String getInternationYearStr(int year) {
        return isChinese() ? year + "年" : String.valueOf(year);
    }

    /**
     * @param month 1-12
     */
    public static String getInternationMonthStr(int month) {
        if (isChinese()) {
            return month + "月";
        }
        String[] months = DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths();
        return month >= 1 && month <= 12 ? months[month - 1] : String.valueOf(month);
    }

    public static String getInternationDayStr(int day) {
        return isChinese() ? day + "日" : String.valueOf(day);
    }
}
