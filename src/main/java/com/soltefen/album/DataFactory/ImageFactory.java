/*
 * Turns local media descriptions and server records into Image rows held through ImageDaoHelper,
 * and answers lookups and upload-state updates on those rows. addImage builds a candidate image
 * and, under a per-data lock, looks for an existing image with the same checksum, length and type,
 * first among server records and then among local ones. It inserts the candidate only when neither
 * search finds a match. The upload setters each write one or two fields for an image id.
 * getAllNeedShowImages draws its images from MomentFactory's moments rather than from this helper.
 */
package com.soltefen.album.DataFactory;

import android.text.TextUtils;

import com.dalvetec.sync.DataSyncLock;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Model.EventBus.CreateImageEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Presenter.database.syncdata.ImageDaoHelper;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.LocalImage;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageFactory extends DataBaseFactory {
    /**
     * Separator placed between the earlier failure reason and the newest error text in
     * setUploadErrorInfoForToImageDB, so the stored reason grows as a chain of entries.
     */
    public static final String FAILURE_REASON_SPLIT = " *upload*resaon*: ";
    private static ImageFactory instance;

    private ImageFactory() {
        thDaoHelper = ImageDaoHelper.getInstance();
    }

    public static ImageFactory getInstance() {
        if (instance == null) {
            instance = new ImageFactory();
        }
        return instance;
    }

    /**
     * Goes through the two-argument overload, which passes type "picture", so the copied size,
     * checksum and dimensions always land on the picture fields.
     */
    public static Image createSimpleImage(LocalImage msg) {
        Image image = createSimpleImage(msg.getPath(), msg.getTaken_at_gmt());
        image.setPicture_file_size(msg.getFile_size());
        image.setChecksum(msg.getCheck_sum());
        image.setPicture_width(msg.getMedia_width());
        image.setPicture_height(msg.getMedia_height());

        return image;
    }

    public static Image createSimpleImage(String filePath, long taken_at_gmt) {
        return createSimpleImage(filePath, taken_at_gmt, "picture");
    }

    public static Image createSimpleImage(String filePath, long taken_at_gmt,
            String type) {
        // id and client_id get the same random UUID, so a new record can be looked up by either
        // field.
        String client_id = UUID.randomUUID().toString();
        Image image = new Image();
        image.setId(client_id);
        image.setClient_id(client_id);
        image.setIs_local(true);
        image.setUpload_state(StateFactory.ImageUploadState.NewImage.toString());
        // Integer division by 1000 drops the remainder, e.g. 1500000000123 is stored as
        // 1500000000.
        image.setTaken_at_gmt(taken_at_gmt / 1000);

        if (ImageOptions.isPicture(type)) {
            image.setPicture_local_path(filePath);
            image.setType("picture");
            image.setUpload_group("picture");
        } else {
            image.setVideo_local_path(filePath);
            image.setType("video");
            image.setUpload_group("video");
        }
        return image;
    }

    // 创建一个图片数据
    private Image createImage(String url, long length, int width, int height,
            long date, String md5Hash, Date accoutDate, String type) {
        // Both branches store width and height in the picture_width and picture_height fields;
        // only the file size goes to a video-specific field.
        String client_id = UUID.randomUUID().toString();
        Image image = new Image();
        image.setId(client_id);
        image.setClient_id(client_id);
        image.setIs_local(true);
        image.setUpload_state(StateFactory.ImageUploadState.NewImage.toString());
        image.setChecksum(md5Hash);
        image.setTaken_at_gmt(date / 1000);
        image.setCreated_at(accoutDate);
        image.setUpdate_at(accoutDate);

        if (ImageOptions.isPicture(type)) {
            image.setPicture_local_path(url);
            image.setType("picture");
            image.setUpload_group("picture");
            image.setPicture_file_size(length);
            image.setPicture_width(width);
            image.setPicture_height(height);
        } else {
            image.setVideo_local_path(url);
            image.setType("video");
            image.setUpload_group("video");
            image.setVideo_file_size(length);
            image.setPicture_width(width);
            image.setPicture_height(height);
        }
        return image;
    }

    // 添加一个图片，要判断这个图片是否存在；如果存在就返回存在的那个图片，不存在就创建
    public synchronized Image addImage(HomepageImageBean image) {
        // Returns null in three cases: the bean is null, PhotoUtils yields no options, or the
        // insert reports Failure.
        if (image == null) {
            return null;
        }

        ImageOptions imageOptions = PhotoUtils.getImageOptions(image);
        if (imageOptions == null) {
            return null;
        }

        Image findImage = null;
        Image resultImage = null;

        // One Date instance serves as both created_at and update_at.
        Date accoutDate = new Date();
        findImage = createImage(imageOptions.url, imageOptions.length,
            imageOptions.width, imageOptions.height, imageOptions.taken_at_gmt,
            imageOptions.md5Hash, accoutDate, image.getMedia_type());

        // The lock object comes from DataSyncLock for the freshly built candidate. The method is
        // already synchronized on this factory, and the per-data lock also excludes other code
        // that takes the same DataSyncLock for this data.
        AtomicInteger lock = DataSyncLock.getDataLockForData(findImage);
        synchronized (lock) {
            // isFindLocal false searches server records first; the local search runs only if none
            // match. The result is the first match the helper returns.
            final Image findServerImage = getOneSameImage(imageOptions.md5Hash,
                imageOptions.length, image.getMedia_type(), false);
            if (findServerImage != null) {
                resultImage = findServerImage;
            } else {
                final Image findLocalDBImage = getOneSameImage(imageOptions.md5Hash,
                    imageOptions.length, image.getMedia_type(), true);
                if (findLocalDBImage != null) {
                    resultImage = findLocalDBImage;
                } else {
                    ResultFactory.DataBaseResult result = ImageDaoHelper.getInstance().addData(
                        findImage);
                    // Any result other than Failure counts as stored, and CreateImageEvent is
                    // posted only on this new-insert path, never when an existing image is
                    // returned.
                    if (result != ResultFactory.DataBaseResult.Failure) {
                        resultImage = findImage;
                        EventBus.getDefault().post(new CreateImageEvent(resultImage));
                    }
                }
            }
        }
        // Released after the synchronized block has exited, on every path through it.
        DataSyncLock.releaseDataLockForData(findImage, lock);

        return resultImage;
    }

    public List<Image> getAllLocalImages() {
        return ImageDaoHelper.getInstance().getAllLocalImages();
    }

    public boolean setPictureToImageDB(Image image) {
        return ImageDaoHelper.getInstance().setPictureToImageDB(
            image.getPicture(), image.getVideo(), image.getId());
    }

    public boolean setUploadKeyForToImageDB(Image image) {
        return ImageDaoHelper.getInstance().setUploadKeyForToImageDB(
            image.getUpload_key_for(), image.getId());
    }

    public boolean setUploadErrorInfoForToImageDB(Image image, String upload_state,
            String errorStr) {
        // A stored reason longer than 256 characters is cleared before the new entry is appended,
        // which keeps the field from growing without bound. TextUtils.isEmpty treats null as
        // empty, so a null reason skips the length check.
        if (!TextUtils.isEmpty(image.getUpload_failure_reason())
                && image.getUpload_failure_reason().length() > 256) {
            image.setUpload_failure_reason("");
        }
        String upload_failure_reason = image.getUpload_failure_reason()
                + FAILURE_REASON_SPLIT + errorStr;
        // A paused upload state is stored as NewImage; any other state is written as given.
        return ImageDaoHelper.getInstance().setUploadErrorInfoForToImageDB(
            image.getId(),
            StateFactory.isUploadPaused(upload_state) ? StateFactory.ImageUploadState.NewImage.toString()
                    : upload_state, upload_failure_reason);
    }

    public boolean setUploadStateToImageDB(Image image, String state) {
        return ImageDaoHelper.getInstance().setUploadStateToImageDB(image.getId(),
            state);
    }

    public void setLocalToNewImageDatas() {
        ImageDaoHelper.getInstance().setLocalToNewImageDatas();
    }

    public Image getOneSameImage(String chckSum, long length, String type, boolean isFindLocal) {
        List<Image> list = ImageDaoHelper.getInstance().getSameImages(chckSum,
            length, type, isFindLocal);
        if (list != null && list.size() > 0) {
            // The loop returns on its first pass, so the result is the first element of the
            // helper's list.
            for (Image image : list) {
                return image;
            }
        }
        return null;
    }

    public List<String> getSameImageIds(String chckSum, long length, String type,
            boolean isLocal) {
        List<Image> list = ImageDaoHelper.getInstance().getSameImages(chckSum,
            length, type, isLocal);
        // Yields an empty list, never null, when no image matches.
        List<String> ids = new ArrayList<String>();
        if (list != null && list.size() > 0) {
            for (Image image : list) {
                ids.add(image.getId());
            }
        }
        return ids;
    }

    public synchronized Image addServerImageToDB(Image image) {
        Image findImage = null;

        // The existing row is looked up by client_id only so that a fresh UUID is assigned when no
        // row is found and client_id is empty. The image is then added whether or not a match was
        // found, and the caller's own object is returned.
        findImage = (Image) getDataByPrimaryKey(image.getClient_id());
        if (findImage == null && TextUtils.isEmpty(image.getClient_id())) {
            image.setClient_id(UUID.randomUUID().toString());
        }

        ImageDaoHelper.getInstance().addData(image);

        return image;
    }

    public Image getImageByClientId(String client_id) {
        return ImageDaoHelper.getInstance().getImageByClientId(client_id);
    }

    // 为了显示所有拥有Moment的图片
    public List<Image> getAllNeedShowImages() {
        List<Moment> moments = MomentFactory.getInstance().getMyAllMoments(false);
        List<Image> images = null;
        if (moments == null || moments.size() == 0) {
            images = new ArrayList<Image>();
        } else {
            // Keying by image id drops duplicates when several moments share an image; the later
            // moment's Image object replaces the earlier one.
            HashMap<String, Image> imagesMap = new HashMap<String, Image>();
            for (Moment moment : moments) {
                Image image = moment.getImage();
                if (image != null) {
                    imagesMap.put(image.getId(), image);
                }
            }
            images = new ArrayList<Image>();
            images.addAll(imagesMap.values());
            // Sorts newest first by comparing rhs to lhs on taken_at_gmt.
            Collections.sort(images, new Comparator<Image>() {
                @Override
                public int compare(Image lhs, Image rhs) {
                    return (int) (rhs.getTaken_at_gmt() - lhs.getTaken_at_gmt());
                }
            });
        }
        return images;
    }
}
