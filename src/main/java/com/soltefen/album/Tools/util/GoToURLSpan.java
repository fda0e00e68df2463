package com.soltefen.album.Tools.util;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 点击后用浏览器打开网址的 span
 */
public class GoToURLSpan extends ClickableSpan {

    private final String url;

    public GoToURLSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        String target = url.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? url : "http://" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        widget.getContext().startActivity(intent);
    }

    /**
     * 显示文字，其中的网址可以点击
     */
    public static void setWebClickableText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText(text);
            return;
        }
        SpannableString ss = new SpannableString(text);
        Matcher m = Patterns.WEB_URL.matcher(text);
        boolean hasUrl = false;
        while (m.find()) {
            ss.setSpan(new GoToURLSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasUrl = true;
        }
        textView.setText(ss);
        if (hasUrl) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
