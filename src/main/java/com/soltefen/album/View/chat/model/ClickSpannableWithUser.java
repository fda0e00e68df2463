/*
 * Span that draws its text in the app's main color without an underline and opens the profile of
 * the stored userId when tapped.
 */
package com.soltefen.album.View.chat.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;

public class ClickSpannableWithUser extends ClickableSpan {

    public String userId;

    public ClickSpannableWithUser(String s) {
        userId = s;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first, and the color and underline calls after it
        // override that styling.
        super.updateDrawState(ds);
        ds.setColor(ResourceUtils.getColorResource(R.color.app_main_color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

        ProfileUtil.startProfileActivity(widget.getContext(),userId);
    }
}
