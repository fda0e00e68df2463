/*
 * Shows one photo of a paged detail view at a position taken from arguments or saved state,
 * fetching the item from a PhotoDetailDataSource that is set through setmDataSource before
 * onCreate. The item may be an Image, User, SimpleLocalImageBean or EMMessage. A small placeholder
 * is drawn first in mLoadingIV, and the large version is loaded into the zoomable mIV only when
 * the data source reports this position as current or when initLoadBigPhoto is called. Local paths
 * go to the tiled view by URI, remote ones arrive as a Bitmap through Glide, and chat images go
 * through the Easemob callback. A long press at minimum zoom opens a menu whose save option
 * downloads or copies the original into a new photo file on a background thread.
 */
package com.soltefen.album.View.photoDetail.ffPhotoDetail;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatuidemo.utils.ImageCache;
import com.easemob.util.ImageUtils;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.detailview_fragment)
public class FFPhotoDetailFragment extends BaseV4Fragment {

    /**
     * Key used both for the argument bundle and for saved state, so a recreated fragment finds its
     * position either way.
     */
    public static final String BUNDLE_DATA_POSITION = "position";

    @ViewById(R.id.detailview_fragment_IV)
    SubsamplingScaleImageView mIV;

    @ViewById(R.id.detailview_fragment_loadingIV)
    ImageView mLoadingIV;

    @ViewById(R.id.detailview_fragment_bigPB)
    ProgressBar bigPB;

    @ViewById(R.id.detailview_fragment_PB)
    ProgressBar loadingPB;

    /**
     * Index into the data source; stays 0 when neither arguments nor saved state supply it.
     */
    int position;
    private ProgressDialog pd;

    PhotoDetailDataSource mDataSource;

    public void setmDataSource(PhotoDetailDataSource ffPhotoDetailDataSource) {
        this.mDataSource = ffPhotoDetailDataSource;
    }

    private PhotoDetailDataSource getPhotoDetailDataSource() {
        return mDataSource;
    }

    /**
     * The item at position, resolved once in onCreate; its runtime type decides every loading and
     * saving branch. Cleared in onDestroy, which makes loadServerPhotoToBigView drop any late
     * bitmap.
     */
    Object bean;

    /**
     * Hides the small spinner once the thumbnail finishes, on success and on failure alike; the
     * null checks avoid touching a view that is not bound.
     */
    ImageLoadListener thumbImageLoadingListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap bitmap, String uri) {
            if (FFPhotoDetailFragment.this.loadingPB != null) {
                FFPhotoDetailFragment.this.loadingPB.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(Exception e, Object... params) {
            if (FFPhotoDetailFragment.this.loadingPB != null) {
                FFPhotoDetailFragment.this.loadingPB.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over saved state; when both exist the saved value is ignored.
        if (getArguments() != null) {
            position = getArguments().getInt(BUNDLE_DATA_POSITION);
        } else if (savedInstanceState != null) {
            position = savedInstanceState.getInt(BUNDLE_DATA_POSITION);
        }

        // The bounds check keeps bean null for an out-of-range index, e.g. position 5 with a data
        // size of 5, and initData then skips all loading.
        if (getPhotoDetailDataSource() != null && position >= 0 && position < getPhotoDetailDataSource().getDataSize()) {
            bean = getPhotoDetailDataSource().getData(position);
        }
    }

    /**
     * Small-size source for the placeholder. Gives null for User and EMMessage beans, which makes
     * initData hide mLoadingIV, except that chat thumbnails are drawn by a separate path there.
     */
    private String getThumbnailUrl() {
        String localPath= null;
        if (bean instanceof Image) {
            Image image = (Image) bean;
            localPath = image.getPicture(THImageLoaderHelper.PHOTO_SIZE_SMALL);
        } else if (bean instanceof SimpleLocalImageBean) {
            localPath = ((SimpleLocalImageBean) bean).getSmallImagePath();
        } else if (bean instanceof EMMessage) {
        }
        return localPath;
    }

    /**
     * Full-size source: the local path for local Images and the big remote size otherwise.
     * SimpleLocalImageBean reuses its small path, and EMMessage gives null because loadBitPhoto
     * handles messages before calling this.
     */
    private String getPhotoUrl() {
        String localPath= null;
        if (bean instanceof User) {
            User user = (User) bean;
            localPath = user.getProfile_picture();
        } else if (bean instanceof Image) {
            Image image = (Image) bean;
            if (image.isLocal()) {
                localPath = image.getLocalPath();
            } else {
                localPath = image.getPicture(THImageLoaderHelper.PHOTO_SIZE_BIG);
            }
        } else if (bean instanceof SimpleLocalImageBean) {
            localPath = ((SimpleLocalImageBean) bean).getSmallImagePath();
        } else if (bean instanceof EMMessage) {
        }
        return localPath;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; bean is looked up again from the data source in the next
        // onCreate.
        outState.putInt(BUNDLE_DATA_POSITION, position);
    }

    /**
     * Runs after view injection. Sets zoom limits, shows the small spinner and placeholder, and
     * starts the big load only for the current page; other pages wait for initLoadBigPhoto.
     */
    @AfterViews
    public void initData() {
        if (bean != null) {
            // set max zoom to 4 times...
            mIV.setMaxScale(4);
            mIV.setQuickScaleEnabled(true);

            loadingPB.setVisibility(View.VISIBLE);

            if (bean instanceof EMMessage) {
                mLoadingIV.setVisibility(View.VISIBLE);
                com.easemob.chatuidemo.utils.ImageUtils.showMsgToThumbImageView(mLoadingIV, (EMMessage)bean, false, null);
            } else {
                String url = getThumbnailUrl();
                if (url != null) {
                    mLoadingIV.setVisibility(View.VISIBLE);
                    MyImageLoader.displayPhotoWithGlide(getView().getContext(), url, mLoadingIV, R.color.bg_black, thumbImageLoadingListener);
                } else {
                    mLoadingIV.setVisibility(View.GONE);
                }
            }


            if (mDataSource.getCurrentItem() == position) {
                initLoadBigPhoto();
            }

        }
        // Tints the large spinner's drawable with the given colour using MULTIPLY; this runs even
        // when bean is null.
        bigPB.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Guards against starting the big load twice; each failure path resets it to false so a later
     * initLoadBigPhoto call retries.
     */
    boolean isInitLoadedBigPhoto = false;

    /**
     * Entry point for the host to start the big load once this page becomes current. Does nothing
     * before views are injected (mIV null) or after a load has begun.
     */
    public void initLoadBigPhoto() {
        if (mIV != null && !isInitLoadedBigPhoto) {
            isInitLoadedBigPhoto = true;
            // mIV stays hidden until an image is set, so the placeholder remains visible.
            mIV.setVisibility(View.GONE);
            loadBitPhoto();
        }
    }

    /**
     * Dispatches by source: chat messages go to loadMessagePicture, and non-empty paths not
     * starting with "http" are read from disk by URI. Everything else, null or empty included,
     * goes to Glide, which reports back to imageLoadingListener.
     */
    private void loadBitPhoto() {
        if (bean == null) {
            isInitLoadedBigPhoto = false;
        } else {
            bigPB.setVisibility(View.VISIBLE);

            if (bean instanceof EMMessage) {
                loadMessagePicture();
                return;
            }

            String imageUrl = getPhotoUrl();
            // A path such as "/sdcard/a.jpg" is shown from disk, while any http or https address
            // falls to the Glide branch.
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
                loadLocalPhotoToBigView(imageUrl);
            } else {
                MyImageLoader.displayPhotoWithGlide(getActivity(), imageUrl, imageLoadingListener);
            }
        }
    }

    /**
     * Resolves a chat image to a local file. Received messages still in progress get no path. For
     * other received messages, and for sent ones whose local file is missing,
     * isDownloadedJustForUrl is consulted with callback, and the origin path is used when it
     * returns true. An existing file is shown at once, and otherwise a spinner dialog appears that
     * callback updates and dismisses.
     */
    public void loadMessagePicture() {
        EMMessage message = (EMMessage)bean;
        ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        // Set before any load because callback decodes, caches and copies from localFilePath, and
        // its onError deletes that file.
        localFilePath = com.easemob.chatuidemo.utils.ImageUtils.getOriginPathForUrl(imgBody);

        String imagePath = null;
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.status == EMMessage.Status.INPROGRESS) {
            } else {
                if(com.easemob.chatuidemo.utils.ImageUtils.isDownloadedJustForUrl(false, imgBody, callback)){
                    imagePath = com.easemob.chatuidemo.utils.ImageUtils.getOriginPathForUrl(imgBody);
                }
            }
        } else {
            imagePath = imgBody.getLocalUrl();
            if (imagePath == null || !new File(imagePath).exists()) {
                if(com.easemob.chatuidemo.utils.ImageUtils.isDownloadedJustForUrl(false, imgBody, callback)){
                    imagePath = com.easemob.chatuidemo.utils.ImageUtils.getOriginPathForUrl(imgBody);
                }
            }
        }

        if (imagePath != null && new File(imagePath).exists()) {
            localFilePath = imagePath;
            // Marks the file ready so a save chosen from the menu can copy it at once instead of
            // waiting for callback.
            isDownloaded = true;
            loadLocalPhotoToBigView(imagePath);
        } else {
            String str1 = getResources().getString(R.string.loading);
            pd = new ProgressDialog(this.getActivity());
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(str1);
            pd.show();

        }
    }

    /**
     * Shows a file by URI in the tiled view with EXIF orientation applied. The small spinner stays
     * visible until bigPhotoLoadingListener reports the image loaded.
     */
    private void loadLocalPhotoToBigView(String imageUrl) {

        if (bigPB != null) {
            bigPB.setVisibility(View.GONE);
        }
        if (mLoadingIV != null) {
            mLoadingIV.setVisibility(View.GONE);
        }

        if (loadingPB != null) {
            loadingPB.setVisibility(View.VISIBLE);
        }
        // Orientation and listener are set before setImage so they apply to this load.
        mIV.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        mIV.setOnImageEventListener(bigPhotoLoadingListener);
        mIV.setImage(ImageSource.uri(imageUrl));
        mIV.setVisibility(View.VISIBLE);
        mLoadingIV.setVisibility(View.GONE);
    }

    /**
     * Hides the small spinner when the tiled view finishes loading; other events keep the default
     * listener's behaviour.
     */
    private SubsamplingScaleImageView.OnImageEventListener bigPhotoLoadingListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoaded() {
            super.onImageLoaded();
            if (FFPhotoDetailFragment.this.loadingPB != null) {
                FFPhotoDetailFragment.this.loadingPB.setVisibility(View.GONE);
            }
        }
    };

    /**
     * AndroidAnnotations runs this on the UI thread, so loader callbacks may call it from any
     * thread. A null or recycled bitmap clears the load flag and shows an error toast; a valid one
     * is shown only while bean is still set.
     */
    @UiThread
    void loadServerPhotoToBigView(Bitmap bitmap) {

        if (bigPB != null) {
            bigPB.setVisibility(View.GONE);
        }
        if (mLoadingIV != null) {
            mLoadingIV.setVisibility(View.GONE);
        }

        if (loadingPB != null) {
            loadingPB.setVisibility(View.GONE);
        }

        if (mIV != null) {
            if (bitmap == null || bitmap.isRecycled()) {
                isInitLoadedBigPhoto = false;
                ToastUtils.show(R.string.loadError_NoData);
            } else {
                if (bean != null) {
                    mIV.setMinimumTileDpi(100);
                    mIV.setImage(ImageSource.bitmap(bitmap));
                    mIV.setVisibility(View.VISIBLE);
                    mLoadingIV.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Taps on either the big image or the placeholder are forwarded to the data source together
     * with the big view.
     */
    @Click({R.id.detailview_fragment_IV, R.id.detailview_fragment_loadingIV})
    public void clickPhoto() {
        mDataSource.clickPhoto(mIV);
    }

    /**
     * Only Image and chat beans offer saving. The menu opens only at a scale of 0 or the minimum
     * scale, so a long press while zoomed in does nothing.
     */
    @LongClick({R.id.detailview_fragment_IV, R.id.detailview_fragment_loadingIV})
    public void longClickPhoto() {
        if (!(bean instanceof Image) && !(bean instanceof EMMessage)) {
            return;
        }

        if (mIV.getScale() == 0 || mIV.getScale() == mIV.getMinScale()) {
            // 展示一个菜单
            List<MenuBaseItem> items = new ArrayList<>();
            items.add(new MenuBaseItem(R.string.savePhoto,R.string.savePhoto,R.mipmap.image_control_download,null));
            items.add(new MenuBaseItem(R.string.report,R.string.report,R.mipmap.image_control_report,null));

            // Builds the listener on the first long press; later presses reuse it.
            initMoreClickEvent();
            MenuBaseFragment.showMenuDailog(items, getActivity().getSupportFragmentManager(), menuSelectedListener);
        }
    }

    MenuBaseFragment.OnSelectedListener menuSelectedListener;

    private void initMoreClickEvent() {
        if (menuSelectedListener == null) {
            menuSelectedListener = new MenuBaseFragment.OnSelectedListener() {
                @Override
                public void onSelected(int index, MenuBaseItem item) {

                    // Every choice requires network connectivity, even copying a chat file that is
                    // already downloaded.
                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.show(R.string.networkError);
                        return;
                    }

                    // Only the save item is handled; choosing report matches no case and does
                    // nothing.
                    switch (item.id) {
                        case R.string.savePhoto:
                            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).showDataLoadProgressDialog(StringUtils.getStringFromRes(R.string.downloading));
                            }
                            // For chat images needSaveToAlbum is set first. If the file is already
                            // downloaded it is copied now; otherwise callback's onSuccess performs
                            // the copy later.
                            if (bean instanceof EMMessage ) {
                                needSaveToAlbum = true;
                                if (FFPhotoDetailFragment.this.isDownloaded) {
                                    FFPhotoDetailFragment.this.saveChatPictureToAlbum();
                                }
                            } else if (bean instanceof Image) {
                                saveImageToAlbum();
                            }

                            break;
                    }
                }
            };
        }

    }

    /**
     * AndroidAnnotations runs this on a background thread. It downloads the original picture URL
     * into a new photo file and reports the result through saveFile.
     */
    @Background
    public void saveImageToAlbum() {
        File f = FileUtils.createAPhotoFile(null);
        String filePath = f.getAbsolutePath();
        boolean isSuccess = FileUtils.downloadFile(((Image)bean).getOriginalPicture(), filePath);

        saveFile(isSuccess, filePath);
    }

    /**
     * Copies the downloaded chat file into a new photo file off the UI thread. needSaveToAlbum is
     * cleared first so callback does not save a second time, and any copy exception counts as
     * failure.
     */
    @Background
    public void saveChatPictureToAlbum() {
        needSaveToAlbum = false;
        File f = FileUtils.createAPhotoFile(null);
        String filePath =f.getAbsolutePath();
        boolean success = false;
        try {
            FileUtils.copyFile(localFilePath, filePath);
            success = true;
        } catch (Exception e) {
        }

        saveFile(success, filePath);
    }

    /**
     * On success registers the file with the gallery and shows its path, otherwise a failure
     * toast; both cases hide the progress dialog opened from the menu. Callers run on background
     * threads, so showAnyWhere is used.
     */
    public void saveFile(boolean isSuccess, String filePath) {
        if (isSuccess) {
            PhotoUtils.updateGallery(filePath);
            ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.saveDone, filePath));
        } else {
            ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.saveFail));
        }
        hideProgressDialog();
    }

    /**
     * Last bitmap decoded from a chat file, written on a pool thread and read on the UI thread.
     */
    private Bitmap bitmap;
    /**
     * True once the chat image exists locally; the save menu checks it to copy at once.
     */
    private boolean isDownloaded;
    /**
     * Path of the chat image's original file, shared by the loader, callback and the album copy.
     */
    private String localFilePath;

    /**
     * Receives the Glide result for remote photos and is also called by callback for chat images.
     * A failure clears the load flag and goes through loadServerPhotoToBigView(null) to show the
     * error.
     */
    ImageLoadListener imageLoadingListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap loadedImage, String uri) {
            loadServerPhotoToBigView(loadedImage);
        }

        @Override
        public void onFailed(Exception e, Object... params) {
            isInitLoadedBigPhoto = false;
            loadServerPhotoToBigView(null);
        }
    };

    /**
     * Download callback for chat images. onSuccess decodes localFilePath on the NormalEngine pool,
     * then on the UI thread shows it, caches it under its path, marks it downloaded, runs any
     * pending save and dismisses the dialog. onError deletes the file at localFilePath and reports
     * failure, and onProgress writes the percentage into the dialog.
     */
    EMCallBack callback = new EMCallBack() {
        @Override
        public void onSuccess() {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Decoded with the screen width and height in pixels as the target size.
                    bitmap = ImageUtils.decodeScaleImage(localFilePath, DeviceUtils.screenWPixels, DeviceUtils.screenHPixels);
                    SoltefenApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                imageLoadingListener.onFailed(null);
                            } else {
                                imageLoadingListener.onSuccess(bitmap, null);
                                ImageCache.getInstance().put(localFilePath, bitmap);
                                isDownloaded = true;
                                // Finishes a save requested from the menu before the download
                                // completed.
                                if (needSaveToAlbum) {
                                    saveChatPictureToAlbum();
                                }
                            }
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onError(int error, String msg) {
            File file = new File(localFilePath);
            if (file != null && file.exists() && file.isFile())
                file.delete();
            SoltefenApplication.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    pd.dismiss();
                    imageLoadingListener.onFailed(null);
                }
            });

            ToastUtils.showAnyWhere(R.string.loadError_NoData);
        }

        @Override
        public void onProgress(final int progress, String status) {
            SoltefenApplication.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A progress of 42, for example, shows "42%".
                    pd.setMessage(progress + "%");
                }
            });
        }
    };
    /**
     * Set when a save is requested for a chat image and cleared by saveChatPictureToAlbum, so
     * callback knows whether a save is pending.
     */
    private boolean needSaveToAlbum = false;

    @Override
    public void onDestroy() {
        // Frees the view's drawing cache and drops bean so late loader callbacks no longer set an
        // image.
        if (mIV != null) {
            mIV.destroyDrawingCache();
        }
        bean = null;
        super.onDestroy();
    }

    /**
     * Implemented by the host: item count, lookup by index, which page is current, and handling
     * taps on the photo.
     */
    public interface PhotoDetailDataSource {
        void clickPhoto(SubsamplingScaleImageView imageView);
        int getDataSize();
        int getCurrentItem();
        Object getData(int position);
    }
}
