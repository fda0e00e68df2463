/*
 * Event carrying the file path of a sticker to upload.
 */
package com.soltefen.album.Model.EventBus;

/**
 * 上传制作好的贴纸
 *
 */
public class PendantUploadEvent {

	public String stickerPath;
	
	public PendantUploadEvent(String sPath) {
		stickerPath = sPath;
	}
}
