package com.soltefen.album.bean;

import java.io.Serializable;

/**
 * entity class for local_images table in the database.
 */
public class Local_Image implements Serializable {

    /**
     * Database value for local_image's primary index.
     */
    private Long id;
    /**
     * Database value for local_image's local file path.
     */
    private String path;
    /**
     * Database value for local_image's check sum value.
     */
    private String check_sum;
    /**
     * Database value for local_image's file size.
     */
    private Long file_size;
    /**
     * Database value for local_image's last_time of modify.
     */
    private Long last_modify_time;
    /**
     * Database value for local_image's type.
     * @see com.soltefen.album.Model.ToolUtil.ImageOptions
     */
    private String type;
    /**
     * Database value for local_image's device orientation.
     */
    private Integer orientation;
    /**
     * Database value for local_image's thumbnail local path.
     */
    private String thumb_path;
    /**
     * Database value for local_image's media width
     */
    private Integer media_width;
    /**
     * Database value for local_image's media height.
     */
    private Integer media_height;
    /**
     * Database value for local_image's video duration.
     */
    private Integer video_duration;
    /**
     * Database value for local_image's location info.
     * eg：XXX;34.3432,43.3454453
     */
    private String location;
    /**
     * Database value for local_image's taken time.
     */
    private Long taken_at_gmt;

    public Local_Image() {
    }

    public Local_Image(Long id) {
        this.id = id;
    }

    public Local_Image(Long id, String path, String check_sum, Long file_size, Long last_modify_time, String type, Integer orientation, String thumb_path, Integer media_width, Integer media_height, Integer video_duration, String location, Long taken_at_gmt) {
        this.id = id;
        this.path = path;
        this.check_sum = check_sum;
        this.file_size = file_size;
        this.last_modify_time = last_modify_time;
        this.type = type;
        this.orientation = orientation;
        this.thumb_path = thumb_path;
        this.media_width = media_width;
        this.media_height = media_height;
        this.video_duration = video_duration;
        this.location = location;
        this.taken_at_gmt = taken_at_gmt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long value) {
        this.id = value;
    }


    public String getPath() {
        return path;
    }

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


    public String getThumb_path() {
        return thumb_path;
    }

    public void setThumb_path(String value) {
        this.thumb_path = value;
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


    public Long getTaken_at_gmt() {
        return taken_at_gmt;
    }

    public void setTaken_at_gmt(Long value) {
        this.taken_at_gmt = value;
    }

}
