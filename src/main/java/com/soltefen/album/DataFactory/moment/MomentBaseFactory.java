/*
 * Creates, edits and merges Moment records, each tying an image to a list of folder ids, on top of
 * the delegating base factory. Local edits set the fields, mark the moment dirty and save it
 * through the inherited addData. Server copies are merged by comparing usn values. Most changes
 * first get a per-record AtomicInteger from DataSyncLock, do their work while synchronized on it,
 * and release it after the block ends. Queries go straight to the MomentDaoHelper singleton, and
 * adding or removing an image from a folder is passed on to the MomentFactory singleton.
 */
package com.soltefen.album.DataFactory.moment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvetec.sync.DataSyncLock;
import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.ToolUtil.ImageOptions;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.syncdata.MomentDaoHelper;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.Moment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MomentBaseFactory extends DataBaseFactory {

    /**
     * Passes the same random UUID as both of the first two constructor arguments. The remaining
     * fixed values give every new moment the same starting flags and counters.
     */
    private Moment createMoment(String linked_folder_id, List<String> folder_ids_str, String caption, String image_id, String source_id, String parent_id, long taken_at_gmt, Date createTime, boolean contain_local_image, String userId, String ownerId, boolean canEdit) {
        String momentId = UUID.randomUUID().toString();
        String folder_ids_str_list_json = null;
        // A null folder list stays null rather than becoming an empty JSON array.
        if (folder_ids_str != null) {
            folder_ids_str_list_json = new Gson().toJson(folder_ids_str);
        }
        return new Moment(momentId, momentId, parent_id, folder_ids_str_list_json, userId, ownerId, caption, image_id, source_id, 0L, 0, taken_at_gmt, createTime, createTime, linked_folder_id, true, contain_local_image, true, true, false, canEdit);
    }

    /**
     * Copies the caption, image, source, parent and taken time from srcMoment into a new moment
     * owned by the current user. It returns null if srcMoment is null or the save reports Failure.
     * A null contain_local_image on the source counts as false.
     */
    public Moment addMomentToMyFolder(Moment srcMoment, List<String> folder_ids_str) {
        Moment currentMoment = null;
        if (srcMoment != null) {
            currentMoment = createMoment(null,
                    folder_ids_str,
                    srcMoment.getCaption(),
                    srcMoment.getImage_id(),
                    srcMoment.getSourceId(),
                    srcMoment.getParent_id(),
                    srcMoment.getTaken_at_gmt(),
                    new Date(),
                    srcMoment.getContain_local_image() != null && srcMoment.getContain_local_image(),
                    GlobalVariables.getUser().getId(),
                    GlobalVariables.getUser().getId(),
                    true);
            if (addData(currentMoment) == ResultFactory.DataBaseResult.Failure) {
                currentMoment = null;
            }
        }
        return currentMoment;
    }

    /**
     * Any save result other than Failure counts as success. The returned moment is then read back
     * from storage, first by primary key and then by client id, so the caller gets the stored
     * record rather than tempMoment.
     */
    public Moment addLocalImageToMyFolder(Image image, List<String> folderIds) {
        Moment moment = null;
        if (image != null) {
            Moment tempMoment = createMoment(null,
                    folderIds,
                    null,
                    image.getId(),
                    null,
                    null,
                    image.getTaken_at_gmt(),
                    new Date(),
                    image.getIs_local(),
                    GlobalVariables.getUser().getId(),
                    GlobalVariables.getUser().getId(),
                    true);
            if (addData(tempMoment) == ResultFactory.DataBaseResult.Failure) {
                moment = null;
            } else {
                moment = getDataByPrimaryKey(tempMoment.getId());
                if (moment == null) {
                    moment = getMomentByClientId(tempMoment.getClient_id());
                }
            }
        }
        return moment;
    }

    /**
     * Unlike addMomentToMyFolder, the parent is the source moment's own id, not its parent. The
     * owner comes from ownerId, while the user is still the current user.
     */
    public Moment addMomentToLinkedFolder(Moment srcMoment, List<String> folderIds, String ownerId) {
        Moment currentMoment = null;
        if (srcMoment != null) {
            currentMoment = createMoment(null,
                    folderIds,
                    srcMoment.getCaption(),
                    srcMoment.getImage_id(),
                    srcMoment.getSourceId(),
                    srcMoment.getId(),
                    srcMoment.getTaken_at_gmt(),
                    new Date(),
                    srcMoment.getContain_local_image() != null && srcMoment.getContain_local_image(),
                    GlobalVariables.getUser().getId(),
                    ownerId,
                    true);
            if (addData(currentMoment) == ResultFactory.DataBaseResult.Failure) {
                currentMoment = null;
            }
        }
        return currentMoment;
    }

    /**
     * The helper's result is copied into a new list, so a null result becomes an empty list and
     * the method never returns null.
     */
    public List<Moment> getAllTrashMoments() {
        List<Moment> myMoments = new ArrayList<>();
        List<Moment> localMoments = MomentDaoHelper.getInstance().getAllTrashMoments();
        if (localMoments != null) {
            myMoments.addAll(localMoments);
        }
        return myMoments;
    }

    /**
     * Returns an empty list without querying when the current user id is null or empty.
     * containTrash is passed to the helper unchanged.
     */
    public List<Moment> getMyAllMoments(boolean containTrash) {
        List<Moment> myMoments = new ArrayList<>();
        if (TextUtils.isEmpty(GlobalVariables.getUser().getId())) {
            return myMoments;
        }
        List<Moment> localMoments = MomentDaoHelper.getInstance().getMyAllMoments(containTrash);
        if (localMoments != null) {
            myMoments.addAll(localMoments);
        }
        return myMoments;
    }

    /**
     * The key is passed through unchanged, and a null result becomes an empty list.
     */
    public List<Moment> searchMomentsByKey(String key) {
        List<Moment> myMoments = new ArrayList<>();
        List<Moment> localMoments = MomentDaoHelper.getInstance().searchMomentByKey(key);
        if (localMoments != null) {
            myMoments.addAll(localMoments);
        }
        return myMoments;
    }

    /**
     * Returns the helper's list as it is, so the result may be null.
     */
    public List<Moment> getMomentsByImageId(String key) {
        return MomentDaoHelper.getInstance().getMomentByImageId(key);
    }

    /**
     * Returns element 0, which is the newest only if the helper orders moments newest first. It
     * returns null for a null or empty list.
     */
    public Moment getNewestMomentByImageId(String id) {
        List<Moment> moments = getMomentsByImageId(id);
        if (moments != null && moments.size() > 0) {
            return moments.get(0);
        }
        return null;
    }

    /**
     * Each moment is locked, changed and saved on its own, so a failure part way leaves the
     * earlier moments already changed. The same list, possibly null, is returned with the new
     * captions set.
     */
    public List<Moment> updateMomentsCaptionByImageId(String imageId, String caption) {
        List<Moment> moments = getMomentsByImageId(imageId);
        if (moments != null && moments.size() > 0) {
            for (Moment moment : moments) {
                AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
                synchronized (dataThreadLock) {
                    moment.setCaption(caption);
                    moment.setDirty(true);
                    addData(moment);
                }
                DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
            }
        }
        return moments;
    }

    /**
     * Returns the moment created or changed, or null if both inputs are not given or nothing
     * matched. In the add path a new moment is built from the wrapper when the image has no
     * moments yet. Otherwise the new moment is linked from an existing one.
     */
    public Moment processImageToFolder(HomepageImageBean tbImageWrapper, Folder folder, boolean addToFolder) {
        Moment currentMoment = null;
        if (tbImageWrapper != null && folder != null) {
            List<Moment> momentList = getMomentsByImageId(tbImageWrapper.getImage().getId());
            if (addToFolder) {
                if (momentList == null || momentList.size() == 0) {
                    currentMoment = MomentFactory.getInstance().addMomentToFolder(tbImageWrapper, folder);
                } else {
                    // For a shared folder the first moment of the image is always the source of
                    // the link.
                    if (folder.getShared()) {
                        //添加到共享
                        currentMoment = MomentFactory.getInstance().addMomentToFolder(momentList.get(0), null, folder);
                    } else {
                        //已经在相册里面，需要连接一个本人的moment
                        for (Moment moment : momentList) {
                            // The loop has no break, so every moment that is mine and not my
                            // shared one gets linked, and currentMoment ends up holding the last
                            // link. For example, two such moments make two calls.
                            if (moment.isMyMoment() && !moment.checkIsMyShared()) {
                                currentMoment = MomentFactory.getInstance().addMomentToFolder(moment, null, folder);
                            }
                        }
                        // If none of the image's moments qualified, the first moment is used as
                        // the source.
                        if(currentMoment==null) {
                            currentMoment = MomentFactory.getInstance().addMomentToFolder(momentList.get(0), null, folder);
                        }
                    }
                }
            } else {
                // In the remove path only moments that list this folder are changed. In a shared
                // folder such a moment is deleted with isMyDelete false. In my own folder only the
                // folder id is removed from it. In a folder that is neither, the moment is left
                // alone.
                if (momentList != null && momentList.size() != 0) {
                    for (Moment moment : momentList) {
                        if (moment.belongFolder(folder.getId())) {
                            if (folder.getShared()) {
                                MomentFactory.getInstance().deleteMoment(moment, false);
                                currentMoment = moment;
                            } else if (folder.isMyFolder()) {
                                MomentFactory.getInstance().deleteFolderFromMomentsToDB(moment, folder.getId());
                                currentMoment = moment;
                            }
                        }
                    }
                    // The sync service starts whenever the image had moments, even if none of them
                    // belonged to the folder.
                    SyncProcessService.startSyncService();
                }
            }
        }
        return currentMoment;
    }

    public List<Moment> getMomentByImageId(List<String> imageIds) {
        return MomentDaoHelper.getInstance().getMomentByImageId(imageIds);
    }

    public List<Moment> getMomentByIds(List<String> ids) {
        return MomentDaoHelper.getInstance().getMomentByIds(ids);
    }

    /**
     * A null or empty list does nothing. Each moment is merged on its own with its own lock.
     */
    public void addServerSyncMomentsToDB(List<Moment> momentList) {
        if (momentList != null && momentList.size() > 0) {
            for (Moment moment : momentList) {
                addServerSyncMomentToDB(moment);
            }
        }
    }

    /**
     * The local copy is kept when the server usn is not null and is not greater than the local
     * usn. Otherwise the server copy is written, so the dirty flag does not change the outcome.
     * For example, with local usn 7, a server usn of 7 keeps the local copy, while 8 or null
     * writes the server copy.
     */
    public Moment addServerSyncMomentToDB(Moment moment) {
        Moment resultMoment;
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
        synchronized (dataThreadLock) {
            Moment oldMoment = getDataByPrimaryKey(moment.getId());
            if (oldMoment != null) {
                if (oldMoment.getDirty() && moment.getUsn() != null && oldMoment.getUsn() >= moment.getUsn()) {//服务器数据小于等于本地数据，并且本地的数据改动过了
                    resultMoment = oldMoment;
                } else if (oldMoment.getDirty()) {
                    addServerMomentToDB(moment);
                    resultMoment = moment;
                } else {
                    if (moment.getUsn() != null && oldMoment.getUsn() >= moment.getUsn()) {//服务器数据小于等于本地数据
                        resultMoment = oldMoment;
                    } else {
                        addServerMomentToDB(moment);
                        resultMoment = moment;
                    }
                }
            } else {
                addServerMomentToDB(moment);
                resultMoment = moment;
            }
            // Any image attached to the server moment is always stored, even when the local moment
            // was kept.
            if (moment.getImage() != null) {
                ImageFactory.getInstance().addServerImageToDB(moment.getImage());
            }
        }
        DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
        return resultMoment;
    }

    /**
     * A moment that is not active is deleted from storage by id instead of saved, so a server-side
     * removal reaches the local data.
     */
    private void addServerMomentToDB(Moment moment) {
        if (moment.getActive()) {
            MomentDaoHelper.getInstance().addData(moment);
        } else {
            MomentDaoHelper.getInstance().deleteDataByPrimaryKey(moment.getId());
        }
    }

    /**
     * Points moments that use the local folder's client id at the server folder's id. Exceptions
     * from the helper reach the caller.
     */
    public void updateLocalMomentToServerFolder(Folder localFolder, Folder serverFolder) throws Exception {
        MomentDaoHelper.getInstance().updateLocalMomentToServerFolder(localFolder.getClient_id(), serverFolder.getId());
    }

    /**
     * The lock is taken on the server image. Moments are first pointed from the local image's
     * client id to the server image id, and then the local image record is deleted. If the first
     * step throws, the deletion is skipped and the error is only logged.
     */
    public void updateLocalImageToServerForMoment(String localImageClientId, Image serverImage) {
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(serverImage);
        synchronized (dataThreadLock) {
            try {
                MomentDaoHelper.getInstance().updateLocalImageIdToServerForMoment(localImageClientId, serverImage.getId());
                ImageFactory.getInstance().deleteDataByPrimaryKey(localImageClientId);
            } catch (Exception e) {
                LogUtils.e("nightq updateLocalImageIdToServerForMoment", "Exception = " + e.getMessage());
            }
        }
        DataSyncLock.releaseDataLockForData(serverImage, dataThreadLock);
    }

    public List<Moment> getAllNeedSendChangeMoment() {
        return MomentDaoHelper.getInstance().getAllNeedSendChangeMoment();
    }

    public List<Moment> getAllNeedSendChangeLinkedMoment(Folder sharedFolderByOther) {
        return MomentDaoHelper.getInstance().getAllNeedSendChangeLinkedMoment(sharedFolderByOther);
    }

    /**
     * A query exception is swallowed and null is returned, so callers cannot tell a failure from a
     * null result.
     */
    public List<Moment> getMomentsInFolder(String folderId) {
        List<Moment> list = null;
        try {
            list = MomentDaoHelper.getInstance().getMomentsInFolder(folderId);
        } catch (Exception e) {
            // 查询失败时返回null
        }
        return list;
    }

    /**
     * Returns element 0 of the folder's list, or null when the list is null or empty.
     */
    public Moment getRecentMomentInFolder(String folderId) {
        List<Moment> list = getMomentsInFolder(folderId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 更新相册中的临时图片，关联到服务器图片上，避免临时图片被覆盖为空
     *
     * @return true对应的moment存在并且更新成功
     */
    public boolean setTargetImageToLocalMoment(Image serverImage) {
        // Returns false for a null image, for an image that is not local, or after local moments
        // were pointed at the server id. It returns true when there was nothing to change or a
        // matching local image already exists.
        boolean momentExist = false;
        if (serverImage == null)
            return momentExist;
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(serverImage);
        synchronized (dataThreadLock) {//考虑local image 切换到目标image时数据库的关系维护
            if (serverImage.getIs_local()) {//本地图片需要判断，相册里是否需要更新图片
                // The lookup here passes false as its last flag, while the id lookups below pass
                // true.
                Image image = ImageFactory.getInstance().getOneSameImage(serverImage.getChecksum(), ImageOptions.getSize(serverImage), serverImage.getType(), false);
                // Finding a matching image moves the related moments to the server image, and true
                // is returned.
                if (image != null) {//本地有相同的图片，更新当前目标moment数据
                    updateMomentToReadySync(serverImage);
                    momentExist = true;
                } else {//本地没有相同的图片
                    List<String> imageIds = ImageFactory.getInstance().getSameImageIds(serverImage.getChecksum(), ImageOptions.getSize(serverImage), serverImage.getType(), true);
                    // Goes on only when there are several matching ids, or a single one that is
                    // the server id. With ids ["a"] and server id "S", the else branch returns
                    // true and changes nothing.
                    if (imageIds != null && imageIds.size() != 0 && (imageIds.size() != 1 || imageIds.get(0).equalsIgnoreCase(serverImage.getId()))) {//需要变更的资源存在
                        if (imageIds.size() != 1) {//需要变更的资源不是新的资源，把相册里面的指向该destImageId
                            boolean findInList = false;
                            // This is only a membership test for the server id. Case is ignored,
                            // and the loop keeps going after a match.
                            for (String id : imageIds) {
                                if (serverImage.getId().equalsIgnoreCase(id)) {
                                    findInList = true;
                                }
                            }
                            //刷新所有的相关相册图片
                            if (findInList) {//新的资源在列表里面
                                // Every moment using any of the matching ids is pointed at the
                                // server id. For example, ids ["a","S"] move the moments of "a" to
                                // "S" and return false. If no moments are found, true is returned
                                // instead.
                                List<Moment> moments = getMomentByImageId(imageIds);
                                if (moments == null || moments.size() == 0) {
                                    momentExist = true;
                                } else {
                                    for (Moment moment : moments) {
                                        // Moments already on the server id are skipped, so they
                                        // are not saved again.
                                        if (!moment.getImage_id().equalsIgnoreCase(serverImage.getId())) {
                                            moment.setImage_id(serverImage.getId());
                                            addData(moment);
                                        }
                                    }
                                }
                            } else {
                                momentExist = true;
                            }
                        } else {//如果需要变更为一样的资源，不进行任何操作，已经设置好了干净的状态
                            // A single matching id equal to the server id means the moments
                            // already point at it, so nothing is written.
                            momentExist = false;
                        }
                    } else {//如果需要变更的资源不存在，更新当前目标moment数据
                        momentExist = true;
                    }
                }
            } else {//已经存在完整资源的图片，判断当前一样的图片是否存在
                // The helper's result is ignored, so this branch always returns false.
                updateMomentToReadySync(serverImage);
            }
        }
        DataSyncLock.releaseDataLockForData(serverImage, dataThreadLock);
        return momentExist;
    }

    /**
     * 根据数据库相同的图片，刷新相关的moments
     */
    private boolean updateMomentToReadySync(Image serverImage) {
        //先查询是否存在相同的资源
        List<String> imageIds = ImageFactory.getInstance().getSameImageIds(serverImage.getChecksum(), ImageOptions.getSize(serverImage), serverImage.getType(), true);
        // Finds every stored image with the same checksum, size and type. Each moment using one of
        // them is pointed at the server image and marked as no longer holding a local image. The
        // method returns true whatever it finds.
        if (imageIds != null && imageIds.size() != 0) {
            //刷新所有的相关相册图片
            List<Moment> moments = getMomentByImageId(imageIds);
            if (moments != null && moments.size() != 0) {
                for (Moment moment : moments) {
                    moment.setImage_id(serverImage.getId());
                    moment.setContain_local_image(false);
                    addData(moment);
                }
            }
        }
        return true;
    }

    /**
     * The delete is done by the helper while the moment's lock is held, and isMyDelete is passed
     * through. The helper's result is returned after the lock is released.
     */
    public ResultFactory.DataBaseResult deleteMoment(Moment moment, boolean isMyDelete) {
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
        ResultFactory.DataBaseResult result;
        synchronized (dataThreadLock) {
            result = MomentDaoHelper.getInstance().deleteMoment(moment, isMyDelete);
        }
        DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
        return result;
    }

    /**
     * Works like deleteMoment: the helper restores the moment while it is locked.
     */
    public ResultFactory.DataBaseResult recoverMoment(Moment moment) {
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
        ResultFactory.DataBaseResult result;
        synchronized (dataThreadLock) {
            result = MomentDaoHelper.getInstance().recoverMoment(moment);
        }
        DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
        return result;
    }

    /**
     * Deletes each moment the helper marks as needing clearing, one primary-key delete at a time,
     * without taking the moment locks.
     */
    public void deleteAllNeedClearServerDatas() {
        List<Moment> momentList = MomentDaoHelper.getInstance().getAllNeedClearServerDatas();
        if (momentList != null && momentList.size() > 0) {
            for (int i = 0; i < momentList.size(); i++) {
                deleteDataByPrimaryKey(momentList.get(i).getId());
            }
        }
    }

    /**
     * Removing a folder id that is not in the list changes nothing. The moment is still marked
     * dirty and saved again, and the same instance is returned.
     */
    public Moment deleteFolderFromMomentsToDB(Moment moment, String folderId) {
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
        synchronized (dataThreadLock) {
            List<String> folderIds = moment.getFolderIds();
            folderIds.remove(folderId);
            moment.setFolderIds(folderIds);
            moment.setDirty(true);
            addData(moment);
        }
        DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
        return moment;
    }

    /**
     * The folder list is replaced as a whole, not merged. A null caption keeps the current one,
     * but the moment is always marked dirty and saved.
     */
    public Moment updateMomentsToDB(Moment moment, List<String> folderIds, String caption) {
        AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
        synchronized (dataThreadLock) {
            moment.setFolderIds(folderIds);
            if (caption != null) {
                moment.setCaption(caption);
            }
            moment.setDirty(true);
            addData(moment);
        }
        DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
        return moment;
    }

    public Moment getMomentByClientId(String clientId) {
        return MomentDaoHelper.getInstance().getMomentByClientId(clientId);
    }

    /**
     * Returns the helper's list as it is; no null check is done here.
     */
    public  List<Moment> getMomentBySourceId(String sourceId){
        return MomentDaoHelper.getInstance().getMomentBySourceId(sourceId);
    }


    /**
     * A failed query leaves everything as it was. For each moment in the folder, my own moment
     * only loses this folder id, while a moment owned by someone else is deleted from local
     * storage.
     */
    public void deleteMomentsInFolder(Folder folder) {
        List<Moment> list = null;
        try {
            list = MomentDaoHelper.getInstance().getMomentsInFolder(folder.getId());
        } catch (Exception e) {
            // 查询失败时不删除
        }
        if (list != null) {
            String folderId = folder.getId();
            for (int i = 0; i < list.size(); i++) {
                Moment moment = list.get(i);
                AtomicInteger dataThreadLock = DataSyncLock.getDataLockForData(moment);
                synchronized (dataThreadLock) {
                    if (moment.isMyMoment()) {
                        MomentFactory.getInstance().deleteFolderFromMomentsToDB(moment, folderId);
                    } else {
                        deleteDataByPrimaryKey(moment.getId());
                    }
                }
                DataSyncLock.releaseDataLockForData(moment, dataThreadLock);
            }
        }
    }
}
