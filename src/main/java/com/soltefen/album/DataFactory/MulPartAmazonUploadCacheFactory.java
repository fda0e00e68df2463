/*
 * Single instance that forwards reads, updates and deletes of multipart Amazon upload cache
 * entries, looked up by a string key, to its DAO helper. The constructor also sets that helper as
 * the inherited thDaoHelper.
 */
package com.soltefen.album.DataFactory;

import com.dalvetec.upload.models.UploadTokenFile;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.syncdata.uploadprogress.MulPartAmazonUploadCacheDaoHelper;
import com.soltefen.album.bean.MulPartAmazonUploadCache;

import java.util.List;

public class MulPartAmazonUploadCacheFactory extends DataBaseFactory {

	private static MulPartAmazonUploadCacheFactory instance = null;
	
	public static MulPartAmazonUploadCacheFactory getInstance() {
		if (instance == null) instance = new MulPartAmazonUploadCacheFactory();
		return instance;
	}

	private MulPartAmazonUploadCacheFactory() {
		super();
		thDaoHelper = MulPartAmazonUploadCacheDaoHelper.getInstance();
	}
	
	/**
	 * Passes the helper's boolean result back unchanged; how from narrows the delete is decided
	 * inside the helper.
	 */
	public boolean deleteAmazonUploadCache(String key, int from){
		return MulPartAmazonUploadCacheDaoHelper.getInstance().deleteAmazonUploadCache(key, from);
	}
	
	/**
	 * Returns a list rather than a single entry, so one key can yield several cache entries.
	 */
	public List<MulPartAmazonUploadCache> getAmazonUploadCache(String key){
		return MulPartAmazonUploadCacheDaoHelper.getInstance().getAmazonUploadCache(key);
	}
	
	/**
	 * Passes the upload id, value, offset, part number, ETag and token file straight through, with
	 * no checks here.
	 */
	public boolean updateAmazonUploadCache(String key, String uploadId, long value, long offset,
			int partNumber, String eTag, UploadTokenFile uploadTokenFile){
		return MulPartAmazonUploadCacheDaoHelper.getInstance().updateAmazonUploadCache(key, 
				uploadId, value, offset, partNumber,  eTag, uploadTokenFile);
	}
}
