package com.soltefen.album.Tools.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用带 span 的参数（如可点击的用户名）格式化字符串资源
 */
public class ClickSpanUtil {

    /**
     * %1$s、%2$s ... 或按顺序的 %s
     */
    private static final Pattern FORMAT_ARG = Pattern.compile("%(?:(\\d+)\\$)?s");

    /**
     * 参数表：第 i 个参数对应 %i$s（从 1 开始）
     */
    public static SparseArray<CharSequence> generateFormatArg(CharSequence... args) {
        SparseArray<CharSequence> formatArgs = new SparseArray<CharSequence>();
        for (int i = 0; i < args.length; i++) {
            formatArgs.put(i + 1, args[i]);
        }
        return formatArgs;
    }

    /**
     * 把 format 里的占位符换成参数（保留参数自带的 span）
     *
     * @param textStyle 不为空时用于格式串本身的文字
     */
    public static SpannableStringBuilder formatSpanString(String format, SparseArray<CharSequence> formatArgs, CharacterStyle textStyle) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (format == null) {
            return ssb;
        }
        Matcher m = FORMAT_ARG.matcher(format);
        int last = 0;
        int nextIndex = 1;
        while (m.find()) {
            appendText(ssb, format.substring(last, m.start()), textStyle);
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) : nextIndex++;
            CharSequence arg = formatArgs != null ? formatArgs.get(index) : null;
            if (arg != null) {
                ssb.append(arg);
            }
            last = m.end();
        }
        appendText(ssb, format.substring(last), textStyle);
        return ssb;
    }

    private static void appendText(SpannableStringBuilder ssb, String text, CharacterStyle textStyle) {
        if (text.isEmpty()) {
            return;
        }
        int start = ssb.length();
        ssb.append(text);
        if (textStyle != null) {
            ssb.setSpan(CharacterStyle.wrap(textStyle), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
