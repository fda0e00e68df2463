/*
 * Runs the camera screen. It picks a photo or video camera object, attaches it to the preview
 * TextureView, and reacts to the camera's callbacks to size the preview, refresh the flash and
 * switch buttons, and store each taken photo. Button clicks, pinch zoom and tap-to-focus all go to
 * the current camera in thCamera, which every handler shares. Setup starts in initData after the
 * views are bound, and the camera starts once the surface texture is ready. The camera is released
 * on pause, reinitialised on the next resume and destroyed with the fragment. A finished photo is
 * saved into savePhotoFolder on a background thread, announced on the event bus and queued for
 * upload.
 */
package com.soltefen.album.Camera;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.torletor.SocialDataFactory;
import com.dalvetec.upload.executor.UploadService;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.camera_fragment)
public class THCameraFragment extends BaseV4Fragment implements THCamera.THCameraStateListener, View.OnTouchListener, VideoCamera.VideoRecordListener, THUtils.SwitchFolderDialogClickListener {
    @ViewById
    TextureView textureView;
    /**
     * Current camera, replaced by switchCameraType and read by every click, touch and lifecycle
     * handler, so initData must set it before any of them run.
     */
    THCamera thCamera;
    /**
     * Preview view size in pixels, filled in once layout has measured textureView; both stay 0
     * until that callback runs, and both are used for tap-to-focus and when reattaching a camera
     * to the existing surface.
     */
    int textureVH;
    int textureVW;
    /**
     * Set in onPause so onResume knows to call init again; the very first resume leaves startup to
     * the surface texture listener.
     */
    boolean isPaused;
    // 1 = photo, 2 = video
    int mCameraType = 1;
    @ViewById
    ImageView cameraFocusIV;
    /**
     * Focus indicator image; half its width is handed to PhotoCamera together with the focus view.
     */
    Bitmap focusBmp;
    @ViewById
    ImageView gridBtn;
    @ViewById
    ImageView galleryBtnIV;
    @ViewById
    PacAvatarView galleryBtn;
    @ViewById
    ImageView swtichBtn;
    @ViewById
    ImageView takeBtn;
    @ViewById
    ImageView flashBtn;
    @ViewById(R.id.camera_gridVS)
    ViewStub gridVS;

    @ViewById
    View takeShow;
    /**
     * Reused for the fade-out of the shutter flash, so the fade speeds up toward its end.
     */
    AccelerateInterpolator accInter = new AccelerateInterpolator();

    String fileSavePath;
    MultiGestureDetector mMultiGestureDetector;

    /**
     * When non-null, each saved photo is also sent to this community as a moment.
     */
    Community sendToCommunity;
    /**
     * Target folder for saved photos; onTakePhotoDone does nothing while it is null, and
     * thumbnails are decoded only when it is the root folder.
     */
    Folder savePhotoFolder;
    /**
     * Grid overlay, null until showGrid first inflates gridVS.
     */
    CameraGridLineView gridFL;
    boolean isShowGrid;
    /**
     * Number of photo saves running on the background engine; raised at the start of each save job
     * and lowered before the upload service is started.
     */
    private int isSaveingCount = 0;

    /**
     * Runs once the views are bound: tints the three toolbar icons, hooks touch handling to the
     * preview, records the preview size after layout, creates the photo camera for the default
     * mCameraType of 1, and shows or hides the grid from the stored preference.
     */
    @AfterViews
    void initData() {
        swtichBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_camera_switch_normal, R.color.phone_plus_blue));
        flashBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_camera_flash_auto, R.color.phone_plus_blue));
        gridBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_camera_grid_normal, R.color.phone_plus_blue));

        fileSavePath = THUtils.getAppCacheDirCameraPath();
        mMultiGestureDetector = new MultiGestureDetector(getActivity());
        textureView.setOnTouchListener(this);
        textureView.setLongClickable(true);
        // The size is read in the callback because getWidth and getHeight return 0 before the view
        // has been measured.
        ViewUtils.getViewWH(textureView, new ViewUtils.GetViewWHCallback() {
            @Override
            public void getViewWH(int viewWidth, int viewHeight) {
                textureVH = textureView.getHeight();
                textureVW = textureView.getWidth();
            }
        });


        // thCamera is still null here, so this only registers the camera as the surface texture
        // listener instead of starting it directly.
        switchCameraType(mCameraType);
        setSaveFilePath();

        // Calling showGrid here always inflates the grid stub, even when the stored preference
        // hides the grid.
        showGrid(THCameraSPHelper.isShowPhotoGrid());
    }

    private void setSaveFilePath() {
        if (thCamera != null) {

        }
    }

    /**
     * Both gallery views leave the screen through the activity's back handling. The shutter plays
     * the flash animation before asking the camera to take a picture, and the result arrives later
     * through onTHCameraTake or onTHCameraTakeByte.
     */
    @Click({R.id.galleryBtnIV, R.id.galleryBtn, R.id.takeBtn, R.id.swtichBtn, R.id.flashBtn, R.id.gridBtn})
    void buttonClick(View sender) {
        switch (sender.getId()) {
            case R.id.galleryBtnIV:
            case R.id.galleryBtn:
                getActivity().onBackPressed();
                break;
            case R.id.takeBtn:
                UmengCommitUtil.onEvent("takePhoto");
                showTakeAnim();
                thCamera.take();
                break;
            case R.id.swtichBtn:
                // Toggles between camera ids 0 and 1; any id other than 0 switches back to 0.
                if (thCamera.getCurrentCameraId() == 0) {
                    thCamera.setCurrentCamera(1);
                } else {
                    thCamera.setCurrentCamera(0);
                }
                break;
            case R.id.flashBtn:
                // Advances the flash mode, then redraws the icon from the mode the camera now
                // reports.
                thCamera.switchNextFlash();
                showFlashBtn(true);
                break;
            case R.id.gridBtn:
                showGrid(!isShowGrid);
                break;
        }
    }

    /**
     * Shutter feedback: takeShow fades from transparent to opaque in 50 ms, fades back out in 100
     * ms, and is then hidden, about 150 ms in total.
     */
    private void showTakeAnim() {
        takeShow.setAlpha(0);
        takeShow.setVisibility(View.VISIBLE);
        takeShow.animate().alpha(1).setDuration(50).setListener(new AnimUtil.SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                takeShow.animate()
                        .alpha(0)
                        .setDuration(100)
                        .setInterpolator(accInter)
                        .setListener(new AnimUtil.SimpleAnimatorListener() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                takeShow.clearAnimation();
                                takeShow.setVisibility(View.GONE);

                            }
                        }).start();

            }
        }).start();

    }

    /**
     * Receives the captured image bytes. A thumbnail is decoded only when the photo goes to the
     * root folder, and decoding runs on the background engine so it stays off the UI thread.
     */
    @Override
    public void onTHCameraTakeByte(final byte[] photo) {
        if (savePhotoFolder != null && savePhotoFolder.isRootFolder()) {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // decode a small thumbnail for the gallery button
                    BitmapFactory.Options bmpOption = new BitmapFactory.Options();
                    // Decodes at one eighth of each side, so a 4000x3000 photo yields a 500x375
                    // bitmap, small enough for the gallery button.
                    bmpOption.inSampleSize = 8;
                    Bitmap bmp = BitmapFactory.decodeByteArray(photo, 0, photo.length, bmpOption);
                    // A failed decode gives null, which refreshOnTakenPhoto turns into an empty
                    // gallery button.
                    refreshOnTakenPhoto(bmp);
                }
            });
        }
    }

    /**
     * Replaces the current camera with a video camera for type 2, or with a photo camera for any
     * other value, releasing the old camera first.
     */
    void switchCameraType(int newType) {
        boolean isSwitchCamera = false;
        if (thCamera != null) {
            isSwitchCamera = true;
            thCamera.releaseCameraInBackground();
        }
        if (newType == 2) {
            thCamera = VideoCamera.getInstance(getActivity());
            ((VideoCamera) thCamera).setVideoRecordListener(this);
        } else {
            thCamera = PhotoCamera.getInstance(getActivity());
            focusBmp = MyImageLoader.loadBitmapById(R.mipmap.ic_arrow);
            ((PhotoCamera) thCamera).setFocusImageView(cameraFocusIV, focusBmp.getWidth() / 2);

        }

        mCameraType = newType;
        // On a switch the surface is already available, and the TextureView will not announce it
        // again, so the new camera is started directly with the saved size; on the first call the
        // camera waits for the surface through the listener instead.
        if (isSwitchCamera) {
            thCamera.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureVW, textureVH);
        } else {
            textureView.setSurfaceTextureListener(thCamera);
        }
        // Registered last so callbacks reach this fragment for whichever camera is now current.
        thCamera.setStateListener(this);
    }

    /**
     * Runs when the camera is prepared. The flash button appears only when the camera reports more
     * than four flash types, and the switch button appears when it reports at least one supported
     * camera.
     */
    private void refreshUI() {
        if (thCamera.getSystemSupportFlashTypeCount() > 4) {
            showFlashBtn(true);
        } else {
            showFlashBtn(false);
        }
        if (thCamera.getSupportCameras() > 0) {
            showSwitchCameraBtn(true);
        } else {
            showSwitchCameraBtn(false);
        }
    }

    /**
     * When shown, the icon follows the current flash mode: auto gets the auto icon, on and torch
     * share the open icon, and anything else, including null, gets the closed icon. Hiding uses
     * INVISIBLE, so the button keeps its space in the layout.
     */
    private void showFlashBtn(boolean show) {
        if (show) {
            if (thCamera != null) {
                String type = thCamera.getFlashType();
                if (Camera.Parameters.FLASH_MODE_AUTO.equals(type)) {
                    flashBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_camera_flash_auto, R.color.phone_plus_blue));
                } else if (Camera.Parameters.FLASH_MODE_ON.equals(type) || Camera.Parameters.FLASH_MODE_TORCH.equals(type)) {
                    flashBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_camera_flash_open, R.color.phone_plus_blue));
                } else {
                    flashBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_camera_flash_close, R.color.phone_plus_blue));
                }
            }

            flashBtn.setVisibility(View.VISIBLE);
        } else {
            flashBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void showSwitchCameraBtn(boolean show) {
        if (show) {
            swtichBtn.setVisibility(View.VISIBLE);
        } else {
            swtichBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the gallery button thumbnail. The previous bitmap is recycled unless it is the same
     * object being set again; a null or already recycled bitmap clears the button but keeps the
     * old thumbnail reference.
     */
    @UiThread
    public void refreshOnTakenPhoto(final Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            if (tmpThumbBmp != null && tmpThumbBmp != bmp) {
                MyImageLoader.recycle(tmpThumbBmp);
            }
            tmpThumbBmp = bmp;
            galleryBtnIV.setImageBitmap(tmpThumbBmp);
        } else {
            galleryBtnIV.setImageBitmap(null);
        }
    }

    /**
     * Thumbnail currently shown on the gallery button, managed by refreshOnTakenPhoto.
     */
    Bitmap tmpThumbBmp = null;
    /**
     * Resizes the preview to the full screen width, with a height that keeps the preview's aspect
     * and treats the preview width as the tall side. For example, a 1920x1080 preview on a
     * 1080-pixel screen gives 1080 * 1920 / 1080 = 1920 pixels. A null size or a zero height skips
     * the resize, so the division never runs on zero.
     */
    @Override
    public void onTHCameraPrepared() {
        refreshUI();
        Camera.Size size = thCamera.getPreviewSize();
        if (size != null && size.height != 0) {
            ViewGroup.LayoutParams params = textureView.getLayoutParams();
            params.width = DeviceUtils.screenWPixels;
            params.height = (int) (((float) (DeviceUtils.screenWPixels * size.width) / size.height));
            textureView.setLayoutParams(params);
        }

    }

    @Override
    public void onTHCameraError(String errorInfo) {
        ToastUtils.show(errorInfo);
    }

    /**
     * Reports a failure whenever errorInfo is set or the path is empty. On success, non-photo
     * types only show the path, while the photo type hands the file to onTakePhotoDone with the
     * current target folder.
     */
    @Override
    public void onTHCameraTake(String path, String errorInfo, long takeAtTime) {

        if (errorInfo != null || TextUtils.isEmpty(path)) {
            ToastUtils.show("Take:" + errorInfo);
        } else {

            if (1 != mCameraType) {
                //视频、音频
                ToastUtils.show("Take:" + path);
            } else {
                //拍照
                onTakePhotoDone(path, savePhotoFolder, takeAtTime);
            }


        }
    }

    /**
     * Saves a taken photo as a moment off the UI thread; nothing happens unless both a path and a
     * folder are given.
     */
    private void onTakePhotoDone(final String sourcePath, final Folder tmp_folder, final long takeAtTime) {
        if (sourcePath == null || tmp_folder == null) {
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                isSaveingCount++;
                long takenAt = MediaDBDataLoader.getInstance().getLocalImageTakenInSystemDB(sourcePath);
                // The taken time falls back from the system media database to the camera's take
                // time, then to the current clock, each used only when the one before is below 1;
                // for example, 0 from the database and 0 from the camera yields the current time.
                if (takenAt < 1) {
                    takenAt = takeAtTime;
                }
                if (takenAt < 1) {
                    takenAt = Calendar.getInstance().getTimeInMillis();
                }

                //将新图像加入 folder
                HomepageImageBean localIB = new HomepageImageBean(ImageFactory.createSimpleImage(sourcePath, takenAt, "picture"));

                Moment moment = MomentFactory.getInstance().addMomentToFolder(localIB, tmp_folder);

                localIB.mMoment=moment;
                // Listeners on the default event bus learn of the new image with its moment
                // attached.
                EventBus.getDefault().post(new UpdateMomentEvent(localIB).isAdd(true));

                if (sendToCommunity != null) {
                    List<Moment> moments = new ArrayList<>();
                    moments.add(moment);
                    // The community send runs synchronously on this worker thread; any failure is
                    // printed and swallowed, so the counter decrement and upload start below still
                    // run.
                    try {
                        SocialDataFactory.getInstance().sendMessageSync(sendToCommunity, moments, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                isSaveingCount--;
                // The upload service is started after every save, whether or not a community was
                // set.
                UploadService.startUploadService();
            }
        });
    }

    /**
     * Goes full screen on every resume. The camera is reinitialised only after a pause, because
     * the first start comes from the surface texture.
     */
    @Override
    public void onResume() {
        super.onResume();
        UmengCommitUtil.onEvent("Camera_fragment");
        ViewUtils.toFullScreen(getActivity(), true);
        if (isPaused) {
            isPaused = false;
            thCamera.init();
        }
    }

    /**
     * Frees the camera while the fragment is not visible; onResume calls init to reopen it.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        thCamera.releaseCameraInBackground();
    }

    /**
     * The listener is cleared before the camera is destroyed, so no late callback reaches this
     * finished fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thCamera != null) {
            thCamera.setStateListener(null);
            thCamera.onDestory();
        }
    }

    /**
     * Only logs the recording state: codes 0, 2 and 3 each write a line, and any other code is
     * ignored.
     */
    @Override
    public void videoRecordState(int stateCode) {
        switch (stateCode) {
            case 0:
                LogUtils.e("H6c", "video:停止录制");
                break;
            case 2:
                LogUtils.e("H6c", "video:开始录制");
                break;
            case 3:
                LogUtils.e("H6c", "video:失败");
                break;
        }
    }

    @Override
    public void videoRecordingTime(long duration) {
        LogUtils.e("H6c", "record:" + duration);
    }

    /**
     * Gestures drive the camera only in photo mode. Returning false lets the TextureView's own
     * handling, including long click, still see every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (thCamera != null && (thCamera instanceof PhotoCamera)) {
            mMultiGestureDetector.onTouchEvent(event);
        }

        return false;

    }

    @Override
    public void onSwitchFolderByDialogSelected(Folder newTmpFolder) {

    }

    /**
     * Sets and persists the grid choice. A ViewStub can be inflated only once, so the stub is
     * inflated on the first call and later calls reuse gridFL; initView runs each time the grid is
     * shown.
     */
    private void showGrid(boolean isShow) {
        isShowGrid = isShow;
        if (gridFL == null) {
            gridVS.inflate();
            gridFL = (CameraGridLineView) getView().findViewById(R.id.camera_gridFL);
        }
        if (isShowGrid) {
            gridFL.initView();
            gridFL.setVisibility(View.VISIBLE);
        } else {
            gridFL.setVisibility(View.GONE);
        }
        THCameraSPHelper.setShowPhotoGrid(isShowGrid);

    }

    /**
     * Combines tap and pinch handling for the preview: single taps focus the photo camera, and
     * pinches step its zoom.
     */
    private class MultiGestureDetector extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private boolean mIsScrolling;
        /**
         * Scale factor of the last pinch step acted on; it is 0 between gestures, so the first
         * step of a new pinch always counts.
         */
        private float lastScaleFactor;
        private float lastScrollTouchY;
        private final ScaleGestureDetector scaleGestureDetector;
        private final GestureDetector gestureDetector;

        public MultiGestureDetector(Context context) {
            scaleGestureDetector = new ScaleGestureDetector(context, this);
            gestureDetector = new GestureDetector(context, this);
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (thCamera != null) {
                int zoomValue = thCamera.getZoomSize();
                float curScaleFactor = scaleGestureDetector.getScaleFactor();
                // Small changes are ignored so tiny updates do not each cause a zoom step. With a
                // last factor of 1.020, a factor of 1.022 is skipped, while 1.030 zooms in by one
                // level; factors below 1 zoom out by one level.
                if (Math.abs(curScaleFactor - lastScaleFactor) > 0.005) {
                    lastScaleFactor = curScaleFactor;
                    if (curScaleFactor >= 1) {//手指张开
                        thCamera.zoomIn(zoomValue + 1);
                    } else {//手指捏合
                        thCamera.zoomOut(zoomValue - 1);
                    }
                }

            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            lastScaleFactor = 0;
        }

        /**
         * Events go to the tap detector first, and the scale detector gets only those it did not
         * consume. The method always reports the event as handled, though onTouch ignores the
         * result.
         */
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (!gestureDetector.onTouchEvent(motionEvent)) {
                scaleGestureDetector.onTouchEvent(motionEvent);
            }
            return true;
        }

        /**
         * The cast holds because onTouch forwards events only while thCamera is a PhotoCamera; the
         * tap is passed on together with the stored preview size.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            ((PhotoCamera) thCamera).focusOnTouch(motionEvent, textureVW, textureVH);
            return true;
        }
    }
}
