/*
 * Keeps one shared, lazily created list of homepage image beans, ordered newest first by taken
 * time. The list is loaded through DataLoader and then patched in place from EventBus events, and
 * it is reloaded when a sync completes. While a load is pending (isProcessing), newly created
 * images wait in mTmpList. They are merged on a NormalEngine worker once the load result replaces
 * mDataList. Replacing mDataList and inserting into or removing from it are done while holding the
 * shared lock.
 */
package com.soltefen.album.Presenter.uiHelper;

import com.dalvetec.sync.helper.SyncProcessListener;
import com.dalvetec.sync.helper.SyncProcessListenerHelper;
import com.soltefen.album.Model.EventBus.CreateImageEvent;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.bean.Image;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllPhotosHelper implements DataCallback<List<HomepageImageBean>>, SyncProcessListener {

    private static AllPhotosHelper instance;

    /**
     * This is a static monitor, so it is shared across instances. It guards replacing mDataList
     * and structural edits to it.
     */
    private static final byte[] lock = new byte[1];
    /**
     * True while a load is pending. It stops reloadData from starting a second load and makes
     * CreateImageEvent images go to the buffer.
     */
    private boolean isProcessing = false;

    /**
     * Becomes true once a successful load result has been applied, and stays true.
     */
    private boolean hasPreLoadData = false;

    /**
     * Null until the first load callback. On failure an empty list is substituted so that later
     * edits have a list to work on.
     */
    private List<HomepageImageBean> mDataList;
    /**
     * 当前数据正在更新，将新添加的数据加入该临时列表
     */
    private List<HomepageImageBean> mTmpList = new ArrayList<>();

    private final int RETRY_COUNT = 10;
    private int retryTimes = RETRY_COUNT;

    /**
     * The load is started before registering, so any CreateImageEvent delivered after registration
     * but during that load is buffered rather than inserted.
     */
    private AllPhotosHelper() {
        reloadData();
        EventBus.getDefault().register(this);
        SyncProcessListenerHelper.getInstance().addSyncProcessListener(this);
    }

    public void onDestory() {
        SyncProcessListenerHelper.getInstance().removeSyncProcessListener(this);
        EventBus.getDefault().unregister(this);
        // Clearing the singleton makes the next getInstance build a fresh helper, which reloads
        // and registers again.
        instance = null;
    }

    /**
     * The first call creates the helper, which starts loading immediately.
     */
    public static AllPhotosHelper getInstance() {
        if (instance == null) {
            instance = new AllPhotosHelper();
        }
        return instance;
    }

    public void reloadData() {
        // 如果数据正在更新则不做操作
        if (isProcessing == false) {
            isProcessing = true;
            DataLoader.getInstance().getAllPacPhotoDatas(this);
        }
    }

    @Override
    public void dataLoadSuccess(final List<HomepageImageBean> data, final Object... info) {

        NormalEngine.getInstance().submit(new Runnable() {
            public void run() {
                //更新完数据，更新成员变量
                synchronized (lock) {
                    mDataList = data;
                }
                // Images buffered while the load ran are merged into the new list here. Otherwise
                // they would be lost when mDataList was replaced.
                checkHasUnAddImage();
                hasPreLoadData = true;
                // Only a callback with no extra info clears the flag. When info carries values,
                // the helper stays in the loading state and keeps buffering new images.
                if (info == null || info.length < 1) {
                    isProcessing = false;
                }
            }
        });
    }

    @Override
    public void dataLoadFail(Object... info) {
        // A failed load keeps whatever list already exists. Clearing the flag lets a later
        // reloadData try again.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        isProcessing = false;
    }

    public void onEventBackgroundThread(CreateImageEvent event) {

        // When not loading, the image is inserted directly. The buffer is then drained in case
        // images were parked earlier.
        if (isProcessing == true) {//如果已在加载中，加入缓存中
            mTmpList.add(new HomepageImageBean(event.image));
        } else {
            addImageToAllPhotoList(event.image);
            checkHasUnAddImage();
        }
    }

    public void onEventBackgroundThread(final UpdateMomentEvent event) {

        // Deletes run synchronously on the event thread and updates run on a NormalEngine worker.
        // An event that is neither a delete nor an update changes nothing here.
        if (event.isDelete()) {

            deleteBean(event.newHomepageImageBean);

        } else {
            if (!event.isAdd()) {//更新数据
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // The bean is edited in a copy, and the copy is swapped in under the lock
                        // only when a client_id matches. Only the first match is replaced. With no
                        // match, the copy is discarded.
                        ArrayList<HomepageImageBean> tmp = new ArrayList<HomepageImageBean>(mDataList);
                        String newImageId = event.newHomepageImageBean.getImage().getClient_id();
                        for (int n = 0, l = tmp.size(); n < l; n++) {
                            HomepageImageBean currentBean = tmp.get(n);
                            String currentImageId = currentBean.getImage().getClient_id();
                            if (currentImageId.equals(newImageId)) {
                                tmp.set(n, event.newHomepageImageBean);
                                synchronized (lock) {
                                    mDataList = tmp;
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 按拍摄时间把image插入列表，已存在相同的则不插入
     *
     * @param image
     */
    public void addImageToAllPhotoList(Image image) {
        // For example, with taken times [300, 200, 100], inserting 250 stops at index 1 because
        // 200 < 250, giving [300, 250, 200, 100]. If no older entry is found, n ends at size and
        // the image is appended. A null image does nothing. Beans with no image are stepped over.
        if (image != null) {
            long insertImageTakenAt = image.getTaken_at_gmtInMillis();
            int n = 0;
            int l = mDataList.size();

            boolean findIt = false;
            //从列表的头部开始找
            while (n < l) {
                HomepageImageBean currentBean = mDataList.get(n);
                Image currentImage = currentBean.getImage();
                if (currentImage != null) {
                    long currentImgTakenAt = currentImage.getTaken_at_gmtInMillis();
                    //如果当前的images比插入数据的还大则找下一个
                    if (currentImgTakenAt < insertImageTakenAt) {
                        break;
                    } else if (currentImgTakenAt == insertImageTakenAt
                            && image.getChecksum() != null
                            && image.getChecksum().equals(currentImage.getChecksum())) {
                        // An entry with an equal taken time and an equal non-null checksum counts
                        // as a duplicate, so nothing is inserted.
                        findIt = true;
                        break;
                    }
                }
                n++;
            }
            if (!findIt) {
                synchronized (lock) {
                    // The flag is raised around the insertion so that CreateImageEvents arriving
                    // meanwhile are buffered.
                    isProcessing = true;
                    //如果数组中没有，则插入到第n个位置
                    mDataList.add(n, new HomepageImageBean(image));
                    isProcessing = false;
                }
            }
        }
    }

    private void checkHasUnAddImage() {
        List<HomepageImageBean> tmp = mTmpList;
        // The buffer is swapped out before draining, so images buffered during the drain land in
        // the new list. The recursion repeats until a pass leaves the buffer empty.
        mTmpList = new ArrayList<>();
        if (tmp.size() > 0) {
            for (int n = 0; n < tmp.size(); n++) {
                addImageToAllPhotoList(tmp.get(n).getImage());
            }
        }

        //如果还是有数据添加，则重新检查一次
        if (mTmpList.size() > 0) {
            checkHasUnAddImage();
        }
    }


    /**
     * 删除数据
     *
     * @param deleteBean
     */
    public void deleteBean(HomepageImageBean deleteBean) {

        isProcessing = true;
        synchronized (lock) {
            int n = 0;
            // Matching is by checksum when the deleted bean has one, otherwise by local path. Only
            // the first match is removed.
            String deleteCheckSum = deleteBean.getImage().getChecksum();
            String deletePath = deleteBean.getImage().getLocalPath();
            for (HomepageImageBean bean : mDataList) {
                String currentCheckSum = bean.getImage().getChecksum();
                if (deleteCheckSum != null) {
                    if (deleteCheckSum.equals(currentCheckSum)) {
                        mDataList.remove(n);
                        // Breaking right after remove stops the for-each iterator before its next
                        // step, which would otherwise throw ConcurrentModificationException.
                        break;
                    }
                } else {
                    String currentPath = bean.getImage().getLocalPath();
                    if (deletePath.equals(currentPath)) {
                        mDataList.remove(n);
                        break;
                    }
                }
                n++;
            }
        }
        isProcessing = false;
    }


    /**
     * Posts the failure to the UI thread. A null callback is ignored.
     */
    private void callbackFailedOnUI(final DataCallback callback, final String message) {
        if (callback != null) {
            SoltefenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dataLoadFail(message);
                }
            });
        }
    }

    /**
     * Posts the event data to the callback on the UI thread. A null callback is ignored.
     */
    private void callbackOnUI(final DataCallback callback, final DetailViewDataEvent data) {
        if (callback != null) {
            SoltefenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dataLoadSuccess(data);
                }
            });
        }
    }


    int allPhotosCount = 0;

    public int getAllPhotoCount() {
        return allPhotosCount;
    }

    @Override
    public void onSyncProgress(int updateCout) {

    }

    @Override
    public void onSyncCompleted() {
        // Reloads after a sync so the list reflects the synced data. The reload is skipped if a
        // load is already pending.
        reloadData();
    }

    @Override
    public void onSyncFailed() {

    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onSyncCompletedUpload() {

    }
}
