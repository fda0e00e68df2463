/*
 * Stand-in for com.easemob.chatuidemo.utils.SmileUtils of the Easemob (HuanXin) chat UI demo: the 35
 * emoticons ee_1 ... ee_35. Each public field holds the text code an emoticon is sent as ("[ee_N]");
 * getSmiledText shows every code in a text as the app's drawable of the same name (ee_N, looked up by
 * name among the app's drawables and mipmaps; a code without a drawable stays text).
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spannable.Factory;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {

    public static final String ee_1 = "[ee_1]";
    public static final String ee_2 = "[ee_2]";
    public static final String ee_3 = "[ee_3]";
    public static final String ee_4 = "[ee_4]";
    public static final String ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]";
    public static final String ee_7 = "[ee_7]";
    public static final String ee_8 = "[ee_8]";
    public static final String ee_9 = "[ee_9]";
    public static final String ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]";
    public static final String ee_12 = "[ee_12]";
    public static final String ee_13 = "[ee_13]";
    public static final String ee_14 = "[ee_14]";
    public static final String ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]";
    public static final String ee_17 = "[ee_17]";
    public static final String ee_18 = "[ee_18]";
    public static final String ee_19 = "[ee_19]";
    public static final String ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]";
    public static final String ee_22 = "[ee_22]";
    public static final String ee_23 = "[ee_23]";
    public static final String ee_24 = "[ee_24]";
    public static final String ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]";
    public static final String ee_27 = "[ee_27]";
    public static final String ee_28 = "[ee_28]";
    public static final String ee_29 = "[ee_29]";
    public static final String ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]";
    public static final String ee_32 = "[ee_32]";
    public static final String ee_33 = "[ee_33]";
    public static final String ee_34 = "[ee_34]";
    public static final String ee_35 = "[ee_35]";

    private static final Pattern CODE = Pattern.compile("\\[ee_(\\d+)\\]");
    private static final Factory spannableFactory = Factory.getInstance();
    /** code -> drawable name */
    private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

    static {
        for (int i = 1; i <= 35; i++) {
            emoticons.put("[ee_" + i + "]", "ee_" + i);
        }
    }

    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }

    /** The text with every emoticon code shown as its image. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            String name = emoticons.get(matcher.group());
            if (name == null || alreadySpanned(spannable, matcher.start(), matcher.end())) {
                continue;
            }
            int id = resources.getIdentifier(name, "drawable", packageName);
            if (id == 0) {
                id = resources.getIdentifier(name, "mipmap", packageName);
            }
            if (id == 0) {
                continue;
            }
            Drawable drawable = resources.getDrawable(id);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static boolean alreadySpanned(Spannable spannable, int start, int end) {
        for (ImageSpan span : spannable.getSpans(start, end, ImageSpan.class)) {
            if (spannable.getSpanStart(span) >= start && spannable.getSpanEnd(span) <= end) {
                return true;
            }
        }
        return false;
    }
}
