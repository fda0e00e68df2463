package com.soltefen.album.bean;

/**
 * 七牛分片上传的断点记录：key 为文件路径，value 为上传进度。
 */
public class MulPartQiniuUploadCache {

    private Long id;
    private String key;
    private String value;

    public MulPartQiniuUploadCache() {
    }

    public MulPartQiniuUploadCache(Long id) {
        this.id = id;
    }

    public MulPartQiniuUploadCache(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
