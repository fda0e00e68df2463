package com.soltefen.album.bean;

/**
 * Amazon S3 分片上传的断点记录：key 为文件的 client id，value 为分片序号，并保存当时的上传凭证。
 */
public class MulPartAmazonUploadCache {

    private Long id;
    private String key;
    private Long value;
    private Long offset;
    private Integer part_number;
    private String e_tag;
    private String upload_id;
    private String bucket;
    private String region;
    private String pictures;
    private String videos;
    private String session_token;
    private String access_key_id;
    private String secret_access_key;
    private Long expiration;
    private Long expires_in;
    private Long token_start_time;

    public MulPartAmazonUploadCache() {
    }

    public MulPartAmazonUploadCache(Long id) {
        this.id = id;
    }

    public MulPartAmazonUploadCache(Long id, String key, Long value, Long offset, Integer part_number, String e_tag, String upload_id, String bucket, String region, String pictures, String videos, String session_token, String access_key_id, String secret_access_key, Long expiration, Long expires_in, Long token_start_time) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.offset = offset;
        this.part_number = part_number;
        this.e_tag = e_tag;
        this.upload_id = upload_id;
        this.bucket = bucket;
        this.region = region;
        this.pictures = pictures;
        this.videos = videos;
        this.session_token = session_token;
        this.access_key_id = access_key_id;
        this.secret_access_key = secret_access_key;
        this.expiration = expiration;
        this.expires_in = expires_in;
        this.token_start_time = token_start_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Integer getPart_number() {
        return part_number;
    }

    public void setPart_number(Integer part_number) {
        this.part_number = part_number;
    }

    public String getE_tag() {
        return e_tag;
    }

    public void setE_tag(String e_tag) {
        this.e_tag = e_tag;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getAccess_key_id() {
        return access_key_id;
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public String getSecret_access_key() {
        return secret_access_key;
    }

    public void setSecret_access_key(String secret_access_key) {
        this.secret_access_key = secret_access_key;
    }

    public Long getExpiration() {
        return expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(Long expires_in) {
        this.expires_in = expires_in;
    }

    public Long getToken_start_time() {
        return token_start_time;
    }

    public void setToken_start_time(Long token_start_time) {
        this.token_start_time = token_start_time;
    }
}

