/*
 * Holds the stored metadata for one local photo or video file: path, checksum, size, modification
 * time, media type, orientation, dimensions, video duration, location, thumbnail path and taken
 * time. It is a plain Serializable bean. Callers fill it through one of the three constructors or
 * through the setters. No accessor checks or converts values, and every field uses a boxed type,
 * so any of them can be null.
 */
package com.soltefen.album.bean;

import java.io.Serializable;

/**
 * local media data entity.
 * media data: just photo or video at now.
 */
public class LocalImage implements Serializable {

    /**
     * Local image file path.
     */
    private String path;

    /**
     * check sum of the file.
     */
    private String check_sum;

    /**
     * file size.
     */
    private Long file_size;

    /**
     * local image last modify time.
     */
    private Long last_modify_time;

    /**
     * type : video, photo eg.
     */
    private String type;

    /**
     * image orientation.
     */
    private Integer orientation;

    /**
     * local image width.
     */
    private Integer media_width;

    /**
     * local image height.
     */
    private Integer media_height;

    /**
     * if type == picture, video duration ==null.
     */
    private Integer video_duration;

    /**
     * location to express:locName;lon;lat.
     * eg:上海市;9.787231;24.3423
     */
    private String location;


    /**
     * Path of the thumbnail image for this file; it is null unless the full constructor or
     * setThumbnail_path supplies it.
     */
    private String thumbnail_path;

    /**
     * gmt time when local media's taken time.
     */
    private Long taken_at_gmt;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public LocalImage() {
    }

    /**
     * Sets only the file path; all other metadata stays null until a setter runs.
     */
    public LocalImage(String path) {
        this.path = path;
    }

    /**
     * Arguments follow the field declaration order, so swapping two Long or Integer arguments
     * still compiles but stores the values in the wrong fields.
     */
    public LocalImage(String path, String check_sum, Long file_size, Long last_modify_time, String type, Integer orientation, Integer media_width, Integer media_height, Integer video_duration, String location, String thumbnail_path, Long taken_at_gmt) {
        this.path = path;
        this.check_sum = check_sum;
        this.file_size = file_size;
        this.last_modify_time = last_modify_time;
        this.type = type;
        this.orientation = orientation;
        this.media_width = media_width;
        this.media_height = media_height;
        this.video_duration = video_duration;
        this.location = location;
        this.thumbnail_path = thumbnail_path;
        this.taken_at_gmt = taken_at_gmt;
    }

    public String getPath() {
        return path;
    }

    /**
     * Setters store the value as given, with no validation or normalisation.
     */
    public void setPath(String value) {
        this.path = value;
    }


    public String getCheck_sum() {
        return check_sum;
    }

    public void setCheck_sum(String value) {
        this.check_sum = value;
    }


    public Long getFile_size() {
        return file_size;
    }

    public void setFile_size(Long value) {
        this.file_size = value;
    }


    public Long getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(Long value) {
        this.last_modify_time = value;
    }


    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }


    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer value) {
        this.orientation = value;
    }


    public Integer getMedia_width() {
        return media_width;
    }

    public void setMedia_width(Integer value) {
        this.media_width = value;
    }


    public Integer getMedia_height() {
        return media_height;
    }

    public void setMedia_height(Integer value) {
        this.media_height = value;
    }


    /**
     * Returns null for photos and for any video whose duration was never set.
     */
    public Integer getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(Integer value) {
        this.video_duration = value;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String value) {
        this.thumbnail_path = value;
    }


    /**
     * Taken time in GMT, kept apart from last_modify_time, which records the file's modification
     * time.
     */
    public Long getTaken_at_gmt() {
        return taken_at_gmt;
    }

    public void setTaken_at_gmt(Long value) {
        this.taken_at_gmt = value;
    }

}
