/*
 * Looks up and edits Image rows through a lazily created single helper bound to the shared
 * session's dao. getSameImages finds duplicates by size and checksum. The set methods load a row
 * by primary key, change fields and write it back with dao.update, and the list methods select
 * images by Is_local and Upload_state. setLocalToNewImageDatas moves failed or paused uploads back
 * to NewImage, so getAllLocalImages can pick local ones up again.
 */
package com.soltefen.album.Presenter.database.syncdata;

import android.text.TextUtils;

import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Tools.util.StateFactory.ImageUploadState;
import com.soltefen.album.bean.Image;
import com.soltefen.album.data.database.dao.ImageDao.Properties;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ImageDaoHelper extends THDaoHelper<Image> {

	private static ImageDaoHelper instance;

	private ImageDaoHelper() {
		super();
		
		try {
			dao = THDatabaseLoader.getDaoSession().getImageDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static ImageDaoHelper getInstance() {
		if (instance == null) {
			instance = new ImageDaoHelper();
		}
		
		return instance;
	}
	
	/***
	 * Finds images of the given kind with the same file size and checksum.
	 * Returns null when the dao is missing, the hash is null or the size is 0.
	 */
	public List<Image> getSameImages(String hash, long fileSize, String type, boolean isLocal) {
		if (dao == null || hash == null || fileSize == 0)
			return null;

		QueryBuilder<Image> qb = dao.queryBuilder();
		// Pictures compare Picture_file_size and also accept rows with a null Type; videos compare
		// Video_file_size and require Type video. Either checksum field may match, so a hash equal
		// to a row's Thumbnail_checksum counts.
		if (ImageOptions.isPicture(type)) {
			qb.where(
					qb.and(
							Properties.Picture_file_size.eq(fileSize), 
							qb.or(
									Properties.Checksum.eq(hash), 
									Properties.Thumbnail_checksum.eq(hash)
							),
							qb.or(
									Properties.Type.eq("picture"),
									Properties.Type.isNull()
							),
							Properties.Is_local.eq(isLocal)
					)
			);
		} else {
			qb.where(
					qb.and(
							Properties.Video_file_size.eq(fileSize), 
							qb.or(
									Properties.Checksum.eq(hash), 
									Properties.Thumbnail_checksum.eq(hash)
							),
							Properties.Type.eq("video"),
							Properties.Is_local.eq(isLocal)
					)
			);
		}

		Query<Image> query = qb.build();
		return query != null ? query.list() : null;
	}

	public boolean setPictureToImageDB(String picLocalPath, String filePath, String imageId) {
		if (dao == null || imageId == null)
			return false;

		boolean isSuccess = false;
		Image imageInfo = getDataByPrimaryKey(imageId);
		// Like the other set methods, an unknown id returns false without writing.
		if (imageInfo != null) {
			imageInfo.setPicture(picLocalPath);
			// Both paths are overwritten, so a null argument clears that column.
			imageInfo.setVideo(filePath);
			dao.update(imageInfo);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	public boolean setUploadKeyForToImageDB(String uploadKeyFor, String imageInfoId) {
		if (dao == null || imageInfoId == null)
			return false;
		
		boolean isSuccess = false;
		Image imageInfo = getDataByPrimaryKey(imageInfoId);
		if (imageInfo != null) {
			imageInfo.setUpload_key_for(uploadKeyFor);
			dao.update(imageInfo);
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean setUploadErrorInfoForToImageDB(String imageInfoId, String state, String errorInfo) {
		// An empty error text is rejected, but state is stored as given, even null.
		if (dao == null || imageInfoId == null || TextUtils.isEmpty(errorInfo))
			return false;

		boolean isSuccess = false;
		Image imageInfo = getDataByPrimaryKey(imageInfoId);
		if (imageInfo != null) {
			imageInfo.setUpload_failure_reason(errorInfo);
			imageInfo.setUpload_state(state);
			dao.update(imageInfo);
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean setUploadStateToImageDB(String imageInfoId, String state) {
		// An empty state is rejected, so this method cannot clear the upload state.
		if (dao == null || imageInfoId == null || TextUtils.isEmpty(state))
			return false;

		boolean isSuccess = false;
		Image imageInfo = getDataByPrimaryKey(imageInfoId);
		if (imageInfo != null) {
			imageInfo.setUpload_state(state);
			dao.update(imageInfo);
			isSuccess = true;
		}
		return isSuccess;
	}

	public List<Image> getAllLocalImages() {
		List<Image> localImages = null;
		if (dao == null)
			return localImages;

		QueryBuilder<Image> qb = dao.queryBuilder();
		// Failed uploads are excluded until setLocalToNewImageDatas resets them to NewImage.
		qb.where(
				qb.and(
						Properties.Is_local.eq(true),
						qb.or(
								Properties.Upload_state.eq(ImageUploadState.NewImage),
								Properties.Upload_state.eq(ImageUploadState.UploadPause)
						)
				)
		);

		Query<Image> query = qb.build();
		if (query != null)
			localImages = query.list();

		return localImages;
	}

	/**
	 * Synchronized on the helper, so two resets cannot interleave their reads and writes.
	 */
	public synchronized void setLocalToNewImageDatas() {
		if (dao == null)
			return;
		
		List<Image> imageInfoList = null;
		QueryBuilder<Image> qb = dao.queryBuilder();
		// Failed and paused images are selected whether local or not; each is reset to NewImage
		// and saved one at a time.
		qb.where(
				qb.or(
						Properties.Upload_state.eq(ImageUploadState.UploadFailed.toString()), 
						Properties.Upload_state.eq(ImageUploadState.UploadPause.toString())
				)
		);
		
		imageInfoList = qb.build().list();
		if (imageInfoList != null) {
			for (Image imageInfo : imageInfoList) {
				imageInfo.setUpload_state(ImageUploadState.NewImage.toString());
				addData(imageInfo);
			}
		}
	}
	
	public Image getImageByClientId(String clientId) {
		List<Image> ims = getDatasWhere(Properties.Client_id.eq(clientId));
		// If several rows share the client id, the first one is returned.
		if (ims!= null && ims.size() > 0) {
			return ims.get(0);
		}
		return null;
	}
}
