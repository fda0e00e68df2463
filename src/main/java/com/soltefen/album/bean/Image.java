package com.soltefen.album.bean;

import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * entity class for Images table in the database.
 */
public class Image implements Serializable {

    /**
     * Database value for image's id.
     */
    private String id;

    /**
     * Database value for image's client id.
     */
    private String client_id;

    /**
     * Database value for image's type.
     * such as : video, picture.
     */
    private String type;

    /**
     * Database value for image's local mark.
     */
    private Boolean is_local;

    /**
     * Database value for image's user id.
     */
    private String user_id;

    /**
     * Database value for image's upload_state.
     */
    private String upload_state;

    /**
     * Database value for image's upload size.
     */
    private Integer uploaded_size;

    /**
     * Database value for the reason of upload failure.
     */
    private String upload_failure_reason;

    /**
     * Database value for image's upload group.
     */
    private String upload_group;

    /**
     * Database value for image's upload for.
     */
    private String upload_key_for;

    /**
     * Database value for image's service on the server side.
     */
    private String service;

    /**
     * Database value for image's the picture path of the server side.
     */
    private String picture;

    /**
     * Database value for image's the picture path of the local.
     */
    private String picture_local_path;

    /**
     * Database value for image's the video path of the server side.
     */
    private String video;

    /**
     * Database value for image's the video path of the local.
     */
    private String video_local_path;

    /**
     * Database value for image's checksum.
     */
    private String checksum;

    /**
     * Database value for image's thumbnail checksum.
     */
    private String thumbnail_checksum;

    /**
     * Database value for image's picture file size.
     */
    private Long picture_file_size;

    /**
     * Database value for image's video file size.
     */
    private Long video_file_size;

    /**
     * Database value for image's picture width.
     */
    private Integer picture_width;

    /**
     * Database value for image's picture height.
     */
    private Integer picture_height;

    /**
     * Database value for image's video duration.
     */
    private Integer video_duration;

    /**
     * Database value for image's video width.
     */
    private Integer video_width;

    /**
     * Database value for image's video height.
     */
    private Integer video_height;

    /**
     * Database value for image's location.
     */
    private String location;

    /**
     * Database value for image's taken time.
     */
    private Long taken_at_gmt;

    /**
     * Database value for images parent id.
     */
    private String parent_id;
    private Date created_at;
    private Date update_at;

    public Image() {
    }

    public Image(String id) {
        this.id = id;
    }

    public Image(String id, String client_id, String type, Boolean is_local, String user_id, String upload_state, Integer uploaded_size, String upload_failure_reason, String upload_group, String upload_key_for, String service, String picture, String picture_local_path, String video, String video_local_path, String checksum, String thumbnail_checksum, Long picture_file_size, Long video_file_size, Integer picture_width, Integer picture_height, Integer video_duration, Integer video_width, Integer video_height, String location, Long taken_at_gmt, String parent_id, Date created_at, Date update_at) {
        this.id = id;
        this.client_id = client_id;
        this.type = type;
        this.is_local = is_local;
        this.user_id = user_id;
        this.upload_state = upload_state;
        this.uploaded_size = uploaded_size;
        this.upload_failure_reason = upload_failure_reason;
        this.upload_group = upload_group;
        this.upload_key_for = upload_key_for;
        this.service = service;
        this.picture = picture;
        this.picture_local_path = picture_local_path;
        this.video = video;
        this.video_local_path = video_local_path;
        this.checksum = checksum;
        this.thumbnail_checksum = thumbnail_checksum;
        this.picture_file_size = picture_file_size;
        this.video_file_size = video_file_size;
        this.picture_width = picture_width;
        this.picture_height = picture_height;
        this.video_duration = video_duration;
        this.video_width = video_width;
        this.video_height = video_height;
        this.location = location;
        this.taken_at_gmt = taken_at_gmt;
        this.parent_id = parent_id;
        this.created_at = created_at;
        this.update_at = update_at;
    }


    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }


    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }


    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }


    public Boolean getIs_local() {
        return is_local;
    }

    public void setIs_local(Boolean value) {
        this.is_local = value;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String value) {
        this.user_id = value;
    }


    public String getUpload_state() {
        return upload_state;
    }

    public void setUpload_state(String value) {
        this.upload_state = value;
    }


    public Integer getUploaded_size() {
        return uploaded_size;
    }

    public void setUploaded_size(Integer value) {
        this.uploaded_size = value;
    }


    public String getUpload_failure_reason() {
        return upload_failure_reason;
    }

    public void setUpload_failure_reason(String value) {
        this.upload_failure_reason = value;
    }


    public String getUpload_group() {
        return upload_group;
    }

    public void setUpload_group(String value) {
        this.upload_group = value;
    }


    public String getUpload_key_for() {
        return upload_key_for;
    }

    public void setUpload_key_for(String value) {
        this.upload_key_for = value;
    }


    public String getService() {
        return service;
    }

    public void setService(String value) {
        this.service = value;
    }


    public String getPicture() {
        return picture;
    }

    public void setPicture(String value) {
        this.picture = value;
    }


    public String getPicture_local_path() {
        return picture_local_path;
    }

    public void setPicture_local_path(String value) {
        this.picture_local_path = value;
    }


    public String getVideo() {
        return video;
    }

    public void setVideo(String value) {
        this.video = value;
    }


    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String value) {
        this.video_local_path = value;
    }


    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String value) {
        this.checksum = value;
    }


    public String getThumbnail_checksum() {
        return thumbnail_checksum;
    }

    public void setThumbnail_checksum(String value) {
        this.thumbnail_checksum = value;
    }


    public Long getPicture_file_size() {
        return picture_file_size;
    }

    public void setPicture_file_size(Long value) {
        this.picture_file_size = value;
    }


    public Long getVideo_file_size() {
        return video_file_size;
    }

    public void setVideo_file_size(Long value) {
        this.video_file_size = value;
    }


    public Integer getPicture_width() {
        return picture_width;
    }

    public void setPicture_width(Integer value) {
        this.picture_width = value;
    }


    public Integer getPicture_height() {
        return picture_height;
    }

    public void setPicture_height(Integer value) {
        this.picture_height = value;
    }


    public Integer getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(Integer value) {
        this.video_duration = value;
    }


    public Integer getVideo_width() {
        return video_width;
    }

    public void setVideo_width(Integer value) {
        this.video_width = value;
    }


    public Integer getVideo_height() {
        return video_height;
    }

    public void setVideo_height(Integer value) {
        this.video_height = value;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String locationEntity) {
        this.location = locationEntity;
    }


    public Long getTaken_at_gmt() {
        return taken_at_gmt;
    }

    public void setTaken_at_gmt(Long value) {
        this.taken_at_gmt = value;
    }


    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String value) {
        this.parent_id = value;
    }


    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date value) {
        this.created_at = value;
    }


    public Date getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Date value) {
        this.update_at = value;
    }


    public void initFromServer() {
        is_local = false;
    }

    public String getLocalPath() {
        if (ImageOptions.isPicture(type))
            return picture_local_path;
        else
            return video_local_path;
    }

    public String getPicture(int size) {
        return THImageLoaderHelper.getPicture(getService(), getPicture(), size);
    }

    public String getLargePicture() {
        return getPicture(THImageLoaderHelper.PHOTO_SIZE_BIG);
    }

    public String getSmallPicture() {
        return getPicture(THImageLoaderHelper.PHOTO_SIZE_SMALL);
    }

    public String getOriginalPicture() {
        return THImageLoaderHelper.getPicture(getService(), getPicture());
    }

    public Long getTaken_at_gmtInMillis() {
        if (this.taken_at_gmt == null) {
            return Long.MAX_VALUE;
        } else {
            return this.taken_at_gmt * 1000;
        }
    }

    public boolean isLocal() {
        return is_local != null ? is_local : false;
    }
}
