/*
 * Pairs one image with the feed item it belongs to; the constructor takes the item first, then the
 * image.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.bean.Image;

public class ProfilePhotoItemBean {

    public Image image;
    public FFShowItemModel model;

    public ProfilePhotoItemBean(FFShowItemModel ffShowItemModel,Image image) {
        this.model = ffShowItemModel;
        this.image=image;
    }

}
