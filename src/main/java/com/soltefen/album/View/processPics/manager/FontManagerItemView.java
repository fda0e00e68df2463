/*
 * A font picker button that shows a font icon, a border view and a download marker. The icon
 * resource comes from the layout attribute, falling back to image_font_sans2, and init maps it
 * through FontManager.getFontTypeByRes to learn from the local file whether to show the marker.
 * setDownloaded draws the unselected look: gray icon, divide-colored border, and the marker only
 * when the file is missing. setSelected(true) draws the main-color look with no marker, and
 * setSelected(false) restores the unselected look from the stored flag.
 */
package com.soltefen.album.View.processPics.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ViewUtils;

public class FontManagerItemView extends RelativeLayout {
    private ImageView fontIV;
    private View boundV;
    private ImageView iconIV;
    private int fontRes;
    private boolean isDownloaded = true;
    private boolean isSelected = false;

    public FontManagerItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads the attribute, at index 0 of the styleable. The Context-only
     * constructor keeps fontRes at 0, which getFontTypeByRes maps to SYSTEM, so that view counts
     * as downloaded.
     */
    public FontManagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontManagerItemView);
        fontRes = a.getResourceId(0,R.mipmap.image_font_sans2);
        a.recycle();
        init(context);
    }

    /**
     * Must run after fontRes is set, because setDownloaded tints fontRes and looks up its font.
     */
    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.font_manager_item_view, this);
        fontIV = ViewUtils.fIV(this, R.id.font_manager_item_iconTV);
        boundV = findViewById(R.id.font_manager_item_boundV);
        iconIV = ViewUtils.fIV(this, R.id.font_manager_item_uploadIV);
        setDownloaded(FontManager.isFontDownloaded(FontManager.getFontTypeByRes(fontRes)));
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        fontIV.setImageBitmap(PhotoUtils.changeBitmapColorRes(fontRes, R.color.txt_hintGray));
        if(isDownloaded)
            iconIV.setVisibility(GONE);
        else
            iconIV.setVisibility(VISIBLE);
        boundV.setBackgroundDrawable(PhotoUtils.changeDrawableColorRes(R.drawable.btn_transparent_appmaincolor, R.color.divide));
    }

    /**
     * Selection overrides the download marker. Deselecting redraws through setDownloaded with the
     * saved flag, so the marker comes back for fonts that are not downloaded.
     */
    @Override
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
        if(isSelected)
        {
            fontIV.setImageBitmap(PhotoUtils.changeBitmapColorRes(fontRes, R.color.app_main_color));
            iconIV.setVisibility(GONE);
            boundV.setBackgroundResource(R.drawable.btn_transparent_appmaincolor);
        }
        else
            setDownloaded(isDownloaded);
    }
}
