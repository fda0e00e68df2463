/*
 * Single instance that stores, reads and deletes a cached string of multipart Qiniu upload state
 * for each file path. Every call goes to its DAO helper, which the constructor also sets as the
 * inherited thDaoHelper.
 */
package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.syncdata.uploadprogress.MulPartQiniuUploadCacheDaoHelper;

public class MulPartQiniuUploadCacheFactory extends DataBaseFactory {

	private static MulPartQiniuUploadCacheFactory instance = null;
	
	public static MulPartQiniuUploadCacheFactory getInstance() {
		if (instance == null) instance = new MulPartQiniuUploadCacheFactory();
		return instance;
	}

	private MulPartQiniuUploadCacheFactory() {
		super();
		thDaoHelper = MulPartQiniuUploadCacheDaoHelper.getInstance();
	}
	
	public boolean deleteQiniuUploadCache(String filePath){
		return MulPartQiniuUploadCacheDaoHelper.getInstance().deleteQiniuUploadCache(filePath);
	}
	
	/**
	 * Treats the cache as an opaque string that this class neither parses nor builds.
	 */
	public String getQiniuUploadCache(String filePath){
		return MulPartQiniuUploadCacheDaoHelper.getInstance().getQiniuUploadCacheString(filePath);
	}
	
	/**
	 * Unlike delete, this update returns no result to the caller.
	 */
	public void updateQiniuUploadCache(String filePath, String cache){
		MulPartQiniuUploadCacheDaoHelper.getInstance().updateQiniuUploadCache(filePath, cache);
	}
}
