/*
 * Event carrying the chosen local images, keyed by string; the LinkedHashMap keeps them in the
 * order they were selected.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;

import java.util.LinkedHashMap;

public class FFSelectedPhotosEvent {
	
	public LinkedHashMap<String, SimpleLocalImageBean>  selectedBeans;
	
	public FFSelectedPhotosEvent(LinkedHashMap<String, SimpleLocalImageBean> selectedImages) {
		this.selectedBeans = selectedImages;
	}
	

}
