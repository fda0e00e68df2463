/*
 * Event carrying one created Image, which is null by default.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.Image;

public class CreateImageEvent {

	public Image image = null;

	public CreateImageEvent(Image image) {
		this.image = image;
	}

}
