package com.dalvetec.upload.models;

import android.text.TextUtils;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.soltefen.album.Presenter.server.factory.UploadTokenServerFactory;
import com.soltefen.album.bean.MulPartAmazonUploadCache;

/**
 * The upload token the server hands out (POST /upload_tokens): a Qiniu uptoken, or temporary
 * Amazon S3 credentials with the bucket and the key prefixes for pictures and videos.
 */
public class UploadTokenFile {

    private static final String KIND_VIDEOS = "videos";

    // qiniu
    public String uptoken;

    // amazon
    public String access_key_id;
    public String secret_access_key;
    public String session_token;
    public String region;
    // the S3 address to talk to (empty: the region's own endpoint)
    public String endpoint;

    public String bucket;
    // key prefixes
    public String pictures;
    public String videos;

    // server time of expiry, in seconds
    public long expiration;
    // validity, in seconds from the moment the token was received
    public long expires_in;

    // local time the token was received, in milliseconds
    public long tokenStartTime;

    private static UploadTokenFile sUploadTokenFile;

    public static synchronized UploadTokenFile getUplaodTokenInstance() {
        if (sUploadTokenFile == null || sUploadTokenFile.isExpired()) {
            sUploadTokenFile = UploadTokenServerFactory.createUploadTokenFile();
        }
        return sUploadTokenFile;
    }

    public static synchronized void clearUploadToken() {
        sUploadTokenFile = null;
    }

    /**
     * The token a multipart amazon upload was started with, or null when it has expired.
     */
    public static UploadTokenFile getUploadTokenFromMulProCache(MulPartAmazonUploadCache cache) {
        if (cache == null) {
            return null;
        }
        UploadTokenFile tokenFile = new UploadTokenFile();
        tokenFile.bucket = cache.getBucket();
        tokenFile.region = cache.getRegion();
        tokenFile.pictures = cache.getPictures();
        tokenFile.videos = cache.getVideos();
        tokenFile.session_token = cache.getSession_token();
        tokenFile.access_key_id = cache.getAccess_key_id();
        tokenFile.secret_access_key = cache.getSecret_access_key();
        tokenFile.expiration = longValue(cache.getExpiration());
        tokenFile.expires_in = longValue(cache.getExpires_in());
        tokenFile.tokenStartTime = longValue(cache.getToken_start_time());
        if (tokenFile.isExpired()) {
            return null;
        }
        UploadTokenFile current = getUplaodTokenInstance();
        if (current != null) {
            tokenFile.endpoint = current.endpoint;
        }
        return tokenFile;
    }

    private static long longValue(Number number) {
        return number == null ? 0 : number.longValue();
    }

    public void initUploadTokenFile() {
        tokenStartTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= tokenStartTime + expires_in * 1000L;
    }

    public boolean isAmazonUpload() {
        return TextUtils.isEmpty(uptoken) && !TextUtils.isEmpty(access_key_id);
    }

    public Region getAmazonRegion() {
        return Region.getRegion(Regions.fromName(region));
    }

    public String getAmazonRegionForLog() {
        return region;
    }

    /**
     * The key a file is stored under: the prefix of its kind, the id it is uploaded for, the extension of the local file.
     */
    public String getUploadKey(String uploadKeyFor, String localPath, String kind) {
        String prefix = getPrefix(kind);
        String key = TextUtils.isEmpty(prefix) || prefix.endsWith("/") ? prefix + uploadKeyFor : prefix + "/" + uploadKeyFor;
        return key + getExtension(localPath);
    }

    public boolean isUploadKey(String kind, String key) {
        String prefix = getPrefix(kind);
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(prefix) && key.startsWith(prefix);
    }

    private String getPrefix(String kind) {
        String prefix = KIND_VIDEOS.equals(kind) ? videos : pictures;
        return prefix == null ? "" : prefix;
    }

    private static String getExtension(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return "";
        }
        int dot = localPath.lastIndexOf('.');
        if (dot < 0 || dot < localPath.lastIndexOf('/')) {
            return "";
        }
        return localPath.substring(dot).toLowerCase();
    }
}
