package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.View.homePage.list.PacHomepageItemView;

/**
 * One cell of a photo group on the album home. The photo view inside is lent from a cache shared by many
 * cells, so each cell takes it back (and shows its own photo in it) when it is shown or refreshed.
 */
public class DynamicContentLayout extends FrameLayout {

    private PacHomepageItemView itemView;
    private HomepageImageBean bean;
    private boolean isCamera;

    public DynamicContentLayout(Context context, PacHomepageItemView itemView, HomepageImageBean bean, boolean isCamera) {
        super(context);
        this.itemView = itemView;
        setData(bean, isCamera);
    }

    public void setData(HomepageImageBean bean, boolean isCamera) {
        this.bean = bean;
        this.isCamera = isCamera;
        refresh();
    }

    public HomepageImageBean getData() {
        return bean;
    }

    public void refresh() {
        if (itemView == null) {
            return;
        }
        if (itemView.getParent() != this) {
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        itemView.setCameraBtn(isCamera);
        itemView.setData(bean);
    }
}
