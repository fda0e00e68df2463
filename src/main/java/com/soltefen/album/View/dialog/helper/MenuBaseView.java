/*
 * Inflates one icon-and-text row into itself and binds it to a MenuBaseItem in setContent, which
 * also stores the item and its position as view tags for click handlers to read.
 */
package com.soltefen.album.View.dialog.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.utils.PressImageView;

/**
 * 一个可以点击的图标文字框
 */

public class MenuBaseView extends LinearLayout {

    public PressImageView imageView;
    public TextView textView;
    public MenuBaseItem data;

    public MenuBaseView(Context context) {
        super(context);
        init(context);
    }

    public MenuBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.menu_base_item, this, true);
        textView = (TextView) findViewById(R.id.textView);
        imageView = (PressImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps on the image to this view, so one click listener set on the whole
                // row handles both the icon and the text.
                MenuBaseView.this.performClick();
            }
        });
        textView.setSingleLine();
        textView.setTextColor(ResourceUtils.getColorResource(R.color.bg_black));
        textView.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setContent(int position, final MenuBaseItem item) {
        data = item;
        // An iconId of 0 hides the image with GONE so the text takes its space; the else branch
        // restores visibility when the same view is later bound to an item that has an icon.
        if (item.iconId == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(item.iconId);
            imageView.setVisibility(VISIBLE);
        }
        textView.setText(item.title);

        setTag(R.id.item_view_tag, item);
        setTag(R.id.item_view_tag_position, position);
    }
}
