/*
 * Drives the dashboard overlay of the photo detail screen: a gallery of the activity's photos with
 * a control bar, drag-up-to-delete, a caption editor, a first-run guide and animations that share
 * one floating ImageView. initView binds the views once. initData then shows the overlay, sets up
 * the control bar and gallery, plays the zoom-in and registers for EventBus events, and
 * closeDashboard undoes this with the zoom-out. The floating image animIV is reused by the enter,
 * exit, filter, delete and folder animations, and each puts it back to a GALLERY_PHOTO_WIDTH
 * square at the default position when it ends. Slow work such as saving captions, downloading
 * originals and starting sync runs on NormalEngine, and results are posted back to the UI thread.
 */
package com.soltefen.album.View.photoDetail.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.FFSelectedPhotosEvent;
import com.soltefen.album.Model.EventBus.UpdateFolderPropertyEvent;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimTranslationUtil;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.manager.PostWhiteActivity_;
import com.soltefen.album.View.photoDetail.DetailViewActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Listens to both the control bar and the delete dialog, so the button indices that reach
 * onPacDashboardControlBarClick and onInfoDialogBtnClick are read here. The host activity, reached
 * through getUI(), owns the photo list, the current index and the current bean; this helper reads
 * them and calls back into the activity.
 */
public class DashboardHelper extends BaseUIHelper<DetailViewActivity> implements PacDashboardControlBar.PacDashboardControlBarListener, InfoBlurDialog.OnInfoDialogBtnClickListener {

    /**
     * Bound to the looper of the thread that constructs the helper, as the no-argument Handler
     * constructor does; destory sets it to null, after which initGalleryData sends nothing.
     */
    ThisHandler thisHandler = new ThisHandler();
    private static final int ENTER_ANIM_DURATION = 300;
    /**
     * Side of the square gallery photo: the smaller of the screen height less 210 dp and the
     * screen width, minus 20 dp of margin. On a 1080 by 1920 screen with 3 pixels per dp: min(1920
     * - 630, 1080) - 60 = 1020.
     */
    private static final int GALLERY_PHOTO_WIDTH = Math.min(DeviceUtils.screenHPixels - DeviceUtils.dpToPx(210), DeviceUtils.screenWPixels) - DeviceUtils.dpToPx(20);
    /**
     * Left edge that centres the square horizontally; with the numbers above, (1080 - 1020) / 2 =
     * 30.
     */
    private static final int ANIM_IV_DEFAULT_X = (DeviceUtils.screenWPixels - GALLERY_PHOTO_WIDTH)/2;
    private static final int ANIM_IV_DEFAULT_Y = DeviceUtils.dpToPx(10);
    /**
     * 235 dp plus the status bar height. The filter zoom scales the photo to fill the screen
     * height below this value, and animToGroup starts from a square half this size. With a 75 px
     * status bar at 3 px per dp: 705 + 75 = 780.
     */
    private static final int GALLERY_PHOTO_TO_HEIGHT = DeviceUtils.dpToPx(235) + DeviceUtils.statusBarHeight;

    /**
     * The view references stay null until initView runs; isInited tests rootRL to detect this.
     */
    RelativeLayout rootRL;
    PacDashboardGallery pacGallery;
    PacDashboardControlBar pacControlBar;
    RecyclerView foldersRV;
    TextView removeBtn;
    ImageView animIV;
    View blackView;
    ViewStub captionVS;
    ViewStub guideVS;
    LinearLayout shareFoFBtn;

    public DashboardHelper(DetailViewActivity detailViewActivity) {
        super(detailViewActivity);
    }

    @Override
    public void destory() {
        // Clearing the handler makes initGalleryData skip its message send. The bitmap reference
        // and the image on animIV are released.
        thisHandler = null;
        if (mFitBmp != null && mFitBmp.get() != null) {
        }
        mFitBmp = null;
        animIV.setImageBitmap(null);
    }

    public boolean isInited() {
        return rootRL != null;
    }

    /**
     * Fraction of GALLERY_PHOTO_WIDTH that animToGroup shrinks the flying photo to: 1020 * 0.2 =
     * 204 pixels with the example numbers.
     */
    final float scaleValue = 0.2f;


    public void initView() {
        rootRL = (RelativeLayout) getUI().findViewById(R.id.dashboardRL);
        pacGallery = (PacDashboardGallery) getUI().findViewById(R.id.dashboard_gallery);
        pacControlBar = (PacDashboardControlBar) getUI().findViewById(R.id.dashboard_controlBar);
        foldersRV = (RecyclerView) getUI().findViewById(R.id.dashboard_folderRV);
        removeBtn = (TextView) getUI().findViewById(R.id.dashboard_removeView);
        animIV = (ImageView) getUI().findViewById(R.id.filterAnimIV);
        blackView = getUI().findViewById(R.id.dashboard_blackView);
        captionVS = (ViewStub) getUI().findViewById(R.id.dashboard_captionVS);
        guideVS = (ViewStub) getUI().findViewById(R.id.dashboard_guideVS);
        shareFoFBtn = (LinearLayout) getUI().findViewById(R.id.dashboard_share_toFOF);


        // Replaces the layout's size for animIV with the gallery square, so the drag and filter
        // animations start out matching the photo shown in the gallery.
        ViewGroup.LayoutParams lp = animIV.getLayoutParams();
        lp.width = GALLERY_PHOTO_WIDTH;
        lp.height = GALLERY_PHOTO_WIDTH;
        animIV.setLayoutParams(lp);


        shareFoFBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-entry map keyed by the current bean's id and posts it as a sticky
                // event before starting the post activity. Because the event is sticky, EventBus
                // keeps it, so that activity can still receive the selection when it registers
                // later.
                LinkedHashMap<String, SimpleLocalImageBean> dataMap = new LinkedHashMap<>();

                HomepageImageBean bean = getUI().getCurrentBean();
                SimpleLocalImageBean photo = new SimpleLocalImageBean();
                photo.path = bean.getPicture_local_path();
                photo.dateTaken = bean.getTaken_at_gmtInMillis();
                dataMap.put(bean.getId(), photo);
                EventBus.getDefault().postSticky(new FFSelectedPhotosEvent(dataMap));

                Intent intent = new Intent(getUI(), PostWhiteActivity_.class);
                intent.putExtra("showLocationView", true);
                getUI().startActivity(intent);
            }
        });
    }

    public void initData(boolean showEnterAnim) {
        initData(showEnterAnim, false);
    }

    public void initData(boolean showEnterAnim, boolean isMulitSelectMode) {
        // Does nothing until initView has bound rootRL. The control bar is set up before
        // lunchMulitSelectMode because that call refreshes its buttons. The gallery and folder
        // list start invisible; initGalleryData shows the gallery when the enter animation ends,
        // or at once when there is no animation.
        if (rootRL != null) {
            UmengCommitUtil.onEvent("EnterDashboard");
            initControlBar();
            if (showEnterAnim) {
                animIV.setVisibility(View.VISIBLE);
            } else {
                animIV.setVisibility(View.GONE);
            }
            rootRL.setVisibility(View.VISIBLE);
            pacGallery.setVisibility(View.INVISIBLE);
            foldersRV.setVisibility(View.INVISIBLE);

            // Creates a new folder adapter on each call; showGuide and the folder event handler
            // read it, so both depend on initData having run.
            mFolderAdapter = new DashboardFolderAdapter();
            pacGallery.setListener(galleryListener);
            lunchMulitSelectMode(isMulitSelectMode);
            pacGallery.init(getUI().mBeans, getUI().currentIndex, getUI().communityId, getUI().getCurrentBean().messageId);
            showEnterAnim(true, showEnterAnim);

            // The flag keeps the helper registered only once across repeated initData calls;
            // closeDashboard unregisters and clears it.
            if (!isRegisterEventBus) {
                isRegisterEventBus = true;
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Reveals the gallery once the enter animation has finished, or at once when there is none,
     * and sends message 2 to the handler unless destory has cleared it.
     */
    private void initGalleryData() {
        pacGallery.setVisibility(View.VISIBLE);

        if (thisHandler != null) {
            thisHandler.sendEmptyMessage(2);
        }

    }

    LinearLayoutManager mFolderLLM;
    DashboardFolderAdapter mFolderAdapter;

    /**
     * Makes this helper the bar's listener and sets the middle button from the current bean;
     * lunchMulitSelectMode sets the left button afterwards in initData.
     */
    private void initControlBar() {
        pacControlBar.setListener(this);
        pacControlBar.init(
                getUI(),
                this);

        HomepageImageBean cBean = getUI().getCurrentBean();
        refreshControlBarMiddleBtn(cBean);
    }

    /**
     * The left button mode follows the gallery: 1 in multi-select mode, otherwise 0.
     * onPacDashboardControlBarClick runs the filter animation only in mode 0; in other modes it
     * leaves multi-select or closes.
     */
    private void refreshControlBarLeftBtn() {
        if (pacGallery != null && pacGallery.isMulitSelectMode) {
            pacControlBar.setLeftMode(1);
        } else {
            pacControlBar.setLeftMode(0);
        }
    }

    /**
     * Chooses the middle button mode. Outside multi-select it is 0 for a photo whose moment is
     * someone else's (a click downloads the original) and 1 for the rest (a click edits the
     * caption). In multi-select it is 3 without a community id and 0 with one. A null bean leaves
     * the mode as it was.
     */
    private void refreshControlBarMiddleBtn(HomepageImageBean cBean) {
        if (cBean != null) {
            if (!pacGallery.isMulitSelectMode) {
                if (cBean.mMoment != null && !cBean.isMyMoment()) {
                    pacControlBar.setMiddleMode(0);
                } else {
                    pacControlBar.setMiddleMode(1);
                }
            } else {
                if (TextUtils.isEmpty(getUI().communityId)) {
                    pacControlBar.setMiddleMode(3);
                } else {
                    pacControlBar.setMiddleMode(0);
                }
            }
        }
    }


    RelativeLayout captionRL;
    THActionBar captionAB;
    EditText captionET;
    private String oldCaption;

    /**
     * Inflates the caption ViewStub the first time only; a non-null captionRL marks that this is
     * done, which matters because a ViewStub cannot be inflated twice.
     */
    private void initCaptionView() {
        if (captionRL == null) {
            captionVS.inflate();
            captionRL = (RelativeLayout) getUI().findViewById(R.id.dashboard_captionRL);
            captionAB = (THActionBar) getUI().findViewById(R.id.dashboard_captionAB);
            captionET = (EditText) getUI().findViewById(R.id.dashboard_captionET);

            captionAB.setTitle(R.string.modifyDesc);
            captionAB.setTitleColor(Color.WHITE);
            captionAB.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
            captionAB.hideDivider();
            captionAB.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_cancle_white_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            captionAB.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));

            captionAB.setOnClickListener(new THActionBar.OnTHActionBarClickListener() {
                @Override
                public void onTHActionBarClicked(int btn) {
                    // Button 1 saves and any other button cancels. An unchanged caption or a
                    // missing current bean closes the editor without any work.
                    if (btn == 1) {//save
                        final HomepageImageBean cBean = getUI().getCurrentBean();
                        final String newCaption = captionET.getText().toString();
                        if (cBean == null || newCaption.equals(oldCaption)) {
                            showOrHideCaptionView(false);
                            return;
                        }
                        // The caption is written on a background thread. The gallery refresh, the
                        // dialog dismissal and the closing of the editor then run on the UI
                        // thread, with null checks in case the gallery or the activity is gone by
                        // then.
                        getUI().showDataLoadProgressDialog();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                THUtils.setNewCaption(cBean, newCaption);
                                SoltefenApplication.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pacGallery != null) {
                                            pacGallery.refresh();
                                        }
                                        if (getUI() != null) {
                                            getUI().hideProgressDialog();
                                        }
                                        showOrHideCaptionView(false);
                                    }
                                });
                            }
                        });
                    } else {//cancel
                        showOrHideCaptionView(false);
                    }
                }
            });
        }
    }

    /**
     * Tracks the state asked for last, not the animation's progress, so a repeated show or hide
     * request returns at once.
     */
    private boolean isCpationViewShowing = false;

    private void showOrHideCaptionView(boolean flag) {
        if (isCpationViewShowing == flag) {
            return;
        }
        isCpationViewShowing = flag;
        initCaptionView();
        // Showing slides the panel up from one screen height below to 0, and only then focuses the
        // text and opens the keyboard. Hiding slides it back down, then clears the text, closes
        // the keyboard and sets the panel GONE.
        if (flag) {
            //init data
            final HomepageImageBean cBean = getUI().getCurrentBean();
            if (cBean != null) {
                // The current caption is kept in oldCaption so that saving can skip unchanged
                // text; the cursor is placed at its end.
                oldCaption = cBean.getCaption();
                captionET.setText(oldCaption);
                captionET.setSelection(captionET.length());
            }

            //show animation
            AnimTranslationUtil.translationY(captionRL, DeviceUtils.screenHPixels, 0, ENTER_ANIM_DURATION, new AnimUtil.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    captionRL.clearAnimation();
                    captionET.requestFocus();
                    getUI().showSoftInput(captionET);
                }
            });
        } else {
            //hide animation
            AnimTranslationUtil.translationY(captionRL, 0, DeviceUtils.screenHPixels, ENTER_ANIM_DURATION, new AnimUtil.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    captionET.setText("");
                    getUI().hideSoftInput();
                    captionRL.setVisibility(View.GONE);
                    captionRL.clearAnimation();
                }
            });
        }
    }

    /**
     * Lets the host turn off drag-to-delete; when it is false, the gallery drag callback ignores
     * every event.
     */
    boolean canDragDelete = true;

    public void setCanDragToDelete(boolean flag) {
        canDragDelete = flag;
    }

    /**
     * Shows the gallery photo again, which was hidden when the drag started, and puts animIV back,
     * hidden, at its default position.
     */
    private void dragCancel() {
        pacGallery.showCurrentFragment();
        animIV.setVisibility(View.GONE);
        animIV.setX(ANIM_IV_DEFAULT_X);
        animIV.setY(ANIM_IV_DEFAULT_Y);
    }

    /**
     * Flies the dragged photo up to y = -GALLERY_PHOTO_WIDTH, a full photo height above the top
     * edge, in 100 ms, then resets animIV and deletes the current bean.
     */
    private void animToDelete() {
        float fromX = animIV.getX();
        float fromY = animIV.getY();
        float toY = -GALLERY_PHOTO_WIDTH;

        AnimTranslationUtil.ObjToY(animIV, fromY, toY, 100, new AccelerateInterpolator(), new AnimUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animIV.setVisibility(View.GONE);
                animIV.setX(ANIM_IV_DEFAULT_X);
                animIV.setY(ANIM_IV_DEFAULT_Y);

                deleteMoment(getUI().getCurrentBean());
            }
        });

    }

    boolean isRegisterEventBus = false;

    /**
     * Switches the gallery's selection mode and refreshes both buttons, since their modes depend
     * on it; does nothing before initView.
     */
    public void lunchMulitSelectMode(boolean flag) {
        if (pacGallery != null) {
            pacGallery.setMulitSelectMode(flag);
            refreshControlBarLeftBtn();
            refreshControlBarMiddleBtn(getUI().getCurrentBean());
        }
    }

    public void closeDashboard() {
        // While the caption editor is visible, closing only hides the editor. Otherwise the helper
        // leaves EventBus, the activity's pager returns to the current index and the zoom-out
        // runs, animated unless the activity opened straight into the dashboard.
        if (captionRL != null && captionRL.getVisibility() == View.VISIBLE) {
            showOrHideCaptionView(false);
        } else {
            EventBus.getDefault().unregister(this);
            getUI().switchViewPager(getUI().currentIndex);
            if (guideRoot != null) {
                guideRoot.setVisibility(View.GONE);
            }
            showEnterAnim(false, !getUI().isDirectToDashboard);
            isRegisterEventBus = false;

            //UMeng Commit
            UmengCommitUtil.onEvent("ExitDashboard");
        }
    }

    public void preLoadFilterPhoto(HomepageImageBean bean) {
        // Loads the small-size photo of bean into animIV through Glide, so the flying image
        // already shows it when the next animation starts.
        MyImageLoader.displayPhotoWithGlide(getUI(),bean,animIV,R.color.transparent, THImageLoaderHelper.PHOTO_SIZE_SMALL);
    }

    @Override
    public void onPacDashboardControlBarClick(int index) {
        switch (index) {
            case 0: {//Filter
                // In left mode 0 the zoom animation and the load of the big photo start together.
                // The animation's end checks mFitBmp, so if the load has not finished within the
                // 600 ms animation, the photo animates back instead of opening the filter screen.
                if (pacControlBar.leftMode == 0) {
                    showToFilterAnim(animIV);
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            if (getUI().getCurrentBean() != null) {
                                Bitmap bmp = MyImageLoader.loadBitmapFromUrl(getUI(), getUI().getCurrentBean().getPhotoUrl(THImageLoaderHelper.PHOTO_SIZE_BIG));
                                mFitBmp = new SoftReference<>(bmp);
                            }
                        }
                    });
                } else {
                    // In other left modes the button closes the activity when it opened straight
                    // into the dashboard, and otherwise leaves multi-select mode.
                    if (getUI().isDirectToDashboard) {
                        getUI().onBackPressed();
                    } else {
                        lunchMulitSelectMode(false);
                    }
                }
            }
            break;
            case 1: {//Caption
                // Middle mode 1 opens the caption editor; mode 0 saves the original photo.
                if (pacControlBar.middleMode == 1) {
                    showOrHideCaptionView(true);
                } else if (pacControlBar.middleMode == 0) {
                    // The original is downloaded to a new photo file on a background thread. On
                    // success the file is added to the system gallery and to the root folder as a
                    // new moment, which is announced with an UpdateMomentEvent. An error while
                    // adding the moment is only printed, and the save is still reported as done
                    // with the file path.
                    getUI().showDataLoadProgressDialog();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            HomepageImageBean bean = getUI().getCurrentBean();
                            File toFile = FileUtils.createAPhotoFile(null);
                            String localPath = toFile.getAbsolutePath();
                            boolean flag = FileUtils.downloadFile(bean.getImage().getOriginalPicture(), localPath);
                            if (!flag) {
                                getUI().hideProgressDialog();
                                ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.saveFail));
                            } else {
                                PhotoUtils.updateGallery(localPath);
                                try {
                                    HomepageImageBean localIB = new HomepageImageBean(ImageFactory.createSimpleImage(localPath, bean.getTaken_at_gmtInMillis(), "picture"));
                                    Moment moment = MomentFactory.getInstance().addMomentToFolder(localIB, FoldersDataFactory.getRootFolder());
                                    localIB.mMoment = moment;
                                    EventBus.getDefault().post(new UpdateMomentEvent(localIB).isAdd(true));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                getUI().hideProgressDialog();
                                ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.saveDone, toFile.getAbsolutePath()));
                            }
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    InfoBlurDialog mDeleteInfoDialog;

    /**
     * Creates the dialog once and reuses it. The dragged bean is stored as the dialog tag;
     * onInfoDialogBtnClick reads it back to choose between the drag animation and the path that
     * ends multi-select mode.
     */
    public void showDeleteDialog(int deleteSize, HomepageImageBean dragToRemoveBean) {
        if (mDeleteInfoDialog == null) {
            mDeleteInfoDialog = new InfoBlurDialog();
            mDeleteInfoDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done), StringUtils.getStringFromRes(R.string.cancel)});
            mDeleteInfoDialog.setListener(this);
        }
        if (dragToRemoveBean != null && dragToRemoveBean.mMoment == null) {
            mDeleteInfoDialog.setContent(StringUtils.getStringFromRes(R.string.confirmDeleteMoment, deleteSize));
        } else {
            mDeleteInfoDialog.setContent(StringUtils.getStringFromRes(R.string.confirmDeleteMoment, deleteSize));
        }
        if (dragToRemoveBean != null) {
            mDeleteInfoDialog.setTag(dragToRemoveBean);
        }
        mDeleteInfoDialog.show(getUI().getSupportFragmentManager(), "dashboard_deleteDialog");
    }

    @Override
    public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
        final HomepageImageBean dragToRemoveBean;
        if (tag != null) {
            dragToRemoveBean = (HomepageImageBean) tag[0];
        } else {
            dragToRemoveBean = null;
        }
        if (btnIndex == 1) {//delete
            if (dragToRemoveBean != null) {
                animToDelete();
            } else {
                deleteMoment(null);
            }
        } else {//cancel
            if (dragToRemoveBean != null) {
                dragCancel();
            }
        }

        isDeleteing = 0;
    }

    /**
     * With a bean, only starts the sync service. Without one, it shows the progress dialog with a
     * short sleep before and after starting sync. Then, on the UI thread, it either closes the
     * activity, when the activity opened straight into the dashboard, or leaves multi-select mode.
     */
    private void deleteMoment(final HomepageImageBean dragToRemoveBean) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (dragToRemoveBean != null) {
                    Collection<HomepageImageBean> beans = new ArrayList<HomepageImageBean>();
                    beans.add(dragToRemoveBean);
                    SyncProcessService.startSyncService();
                } else {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (getUI() != null) {
                        getUI().showDataLoadProgressDialog();
                    }
                    SyncProcessService.startSyncService();

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (getUI().isDirectToDashboard) {
                        getUI().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getUI().hideProgressDialog();
                                getUI().onBackPressed();
                            }
                        });

                    } else {
                        getUI().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lunchMulitSelectMode(false);
                                getUI().hideProgressDialog();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The gallery data is reset before the buttons are refreshed, because both refreshes read the
     * gallery's mode and the activity's current bean.
     */
    public void resetAll(List<HomepageImageBean> newBeans, int currentIndex) {
        resetPacGallery(newBeans, currentIndex);

        refreshControlBarLeftBtn();

        HomepageImageBean bean = getUI().getCurrentBean();
        refreshControlBarMiddleBtn(bean);
    }

    public void resetPacGallery(List<HomepageImageBean> newBeans, int currentIndex) {
        // The message id comes from the activity's current bean rather than from newBeans.
        // showCurrentFragment makes the photo visible again if an animation had hidden it.
        pacGallery.resetData(newBeans, currentIndex, getUI().communityId, getUI().getCurrentBean().messageId);
        pacGallery.showCurrentFragment();
    }

    /**
     * Filled by the background load in onPacDashboardControlBarClick. The soft reference lets the
     * bitmap be reclaimed under memory pressure, and showToFilterAnim then treats it like a load
     * that has not finished.
     */
    SoftReference<Bitmap> mFitBmp;
    /**
     * The single running enter, exit or folder animation. Each new start cancels the previous one
     * and removes its listeners, so two never drive animIV at once.
     */
    ValueAnimator va;
    AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();

    private void showToFilterAnim(ImageView filterAnimIV) {
        filterAnimIV.setX(ANIM_IV_DEFAULT_X);
        filterAnimIV.setVisibility(View.VISIBLE);
        float toXScale = (float) DeviceUtils.screenWPixels / GALLERY_PHOTO_WIDTH;
        // Both axes scale by toYScale, so the square grows evenly until its height fills the space
        // below GALLERY_PHOTO_TO_HEIGHT: (1920 - 780) / 1020 ≈ 1.12 with the example numbers.
        float toYScale = (float) (DeviceUtils.screenHPixels - GALLERY_PHOTO_TO_HEIGHT) / GALLERY_PHOTO_WIDTH;

        // With the pivot on the top edge, 100 dp in from the left, the top stays anchored while
        // the photo slides down to 65 dp and the black cover fades in over it.
        filterAnimIV.setPivotY(0);
        filterAnimIV.setPivotX(DeviceUtils.dpToPx(100));

        blackView.setAlpha(0);
        blackView.setVisibility(View.VISIBLE);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(filterAnimIV, "translationY", ANIM_IV_DEFAULT_Y, DeviceUtils.dpToPx(65));
        ObjectAnimator a2 = ObjectAnimator.ofFloat(filterAnimIV, "scaleX", 1f, toYScale);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(filterAnimIV, "scaleY", 1f, toYScale);
        ObjectAnimator a4 = ObjectAnimator.ofFloat(blackView, "alpha", 0f, 1f);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(a1).with(a2).with(a3).with(a4);
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mFitBmp != null && mFitBmp.get() != null && !mFitBmp.get().isRecycled() && getUI().getCurrentBean() != null) {
                    getUI().mUIHelper.toFilterActivity();
                } else {
                    animBackFilter();
                }
                animatorSet.removeAllListeners();
            }
        });
        // Hides the gallery's own photo for the duration, so only the animated copy is visible.
        pacGallery.hideCurrentFragment();
        animatorSet.start();
    }

    /**
     * Reverses showToFilterAnim in 400 ms: back to scale 1 at the default Y while the black cover
     * fades out, then the gallery photo is shown and the cover and animIV are hidden. It starts
     * from the fixed end values of the filter zoom, not from the current position or scale.
     */
    public void animBackFilter() {
        float toXScale = (float) DeviceUtils.screenWPixels / GALLERY_PHOTO_WIDTH;
        float toYScale = (float) (DeviceUtils.screenHPixels - GALLERY_PHOTO_TO_HEIGHT) / GALLERY_PHOTO_WIDTH;

        ObjectAnimator a1 = ObjectAnimator.ofFloat(animIV, "translationY", DeviceUtils.dpToPx(65), ANIM_IV_DEFAULT_Y);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(animIV, "scaleX", toYScale, 1f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(animIV, "scaleY", toYScale, 1f);
        ObjectAnimator a4 = ObjectAnimator.ofFloat(blackView, "alpha", 1f, 0f);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(a1).with(a2).with(a3).with(a4);
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                pacGallery.showCurrentFragment();
                blackView.setVisibility(View.GONE);
                animIV.setVisibility(View.GONE);
                animatorSet.removeAllListeners();
            }
        });
        animatorSet.start();
    }

    /**
     * Runs after filtering. An empty list ends the dashboard: the activity is marked as opened
     * straight into it before going back. Otherwise the index is clamped (5 with 3 photos becomes
     * 2), the current photo is preloaded into animIV and the gallery is rebuilt.
     */
    public void processFilterDone() {
        if (getUI() != null) {
            int currentIndex = getUI().currentIndex;
            List<HomepageImageBean> newBeans = getUI().mBeans;
            if (newBeans.size() == 0) {
                getUI().isDirectToDashboard = true;
                getUI().onBackPressed();
            } else {
                if (currentIndex >= newBeans.size()) {
                    currentIndex = newBeans.size() - 1;
                }

                HomepageImageBean currentBean = getUI().getCurrentBean();

                //preload filter done photo
                preLoadFilterPhoto(currentBean);

                resetPacGallery(newBeans, currentIndex);
            }
        }
    }

    private void animToFolder(int toX, int toY) {
        animToGroup(toX, toY, null);
    }

    /**
     * Over 500 ms, shrinks a copy of the photo from a square of GALLERY_PHOTO_TO_HEIGHT / 2
     * centred near the top to a square of scaleValue times the photo width at (toX + 3 dp, toY + 3
     * dp). It then restores animIV and runs communityRunnable if one was given. With the example
     * numbers it goes from 390 px at (345, 135) down to 204 px.
     */
    private void animToGroup(int toX, int toY, final Runnable communityRunnable) {
        int toW = (int) (GALLERY_PHOTO_WIDTH * scaleValue);
        int toH = (int) (GALLERY_PHOTO_WIDTH * scaleValue);

        int fromW = GALLERY_PHOTO_TO_HEIGHT / 2;
        int fromH = GALLERY_PHOTO_TO_HEIGHT / 2;

        int fromX = (DeviceUtils.screenWPixels - fromW) / 2;
        int fromY = (DeviceUtils.dpToPx(220) - fromH) / 2;

        animIV.setX(fromX);
        animIV.setY(fromY);
        animIV.setVisibility(View.VISIBLE);
        if (va != null) {
            va.cancel();
            va.removeAllListeners();
        }
        va = new ValueAnimator();

        // The animated fraction is the interpolated one, and the anticipate interpolator first
        // dips below 0, so the photo grows and backs away slightly before flying to the target.
        va = ValueAnimator.ofFloat(0, 1);

        final int finalFromW = fromW;
        final int finalFromH = fromH;
        final int finalFromX = fromX;
        final int finalFromY = fromY;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = animation.getAnimatedFraction();
                float tmpToX = (finalFromX + (toX + DeviceUtils.dpToPx(3) - finalFromX) * animValue);
                float tmpToY = (finalFromY + (toY + DeviceUtils.dpToPx(3) - finalFromY) * animValue);
                int tmpW = (int) (finalFromW - (finalFromW - toW) * animValue);
                int tmpH = (int) (finalFromH - (finalFromH - toH) * animValue);
                animIV.setX(tmpToX);
                animIV.setY(tmpToY);
                ViewGroup.LayoutParams lp = animIV.getLayoutParams();
                lp.width = tmpW;
                lp.height = tmpH;
                animIV.setLayoutParams(lp);
                animIV.setY(tmpToY);
                animIV.setY(tmpToY);
                // The last frame, where the fraction is exactly 1, puts animIV back to its default
                // square, position and hidden state for the next animation.
                if (animValue == 1) {
                    animIV.clearAnimation();
                    lp.width = GALLERY_PHOTO_WIDTH;
                    lp.height = GALLERY_PHOTO_WIDTH;
                    animIV.setLayoutParams(lp);
                    animIV.setX(ANIM_IV_DEFAULT_X);
                    animIV.setY(ANIM_IV_DEFAULT_Y);
                    animIV.setVisibility(View.GONE);
                    if (communityRunnable != null) {
                        communityRunnable.run();
                    }
                }
            }
        });

        va.setDuration(500);
        va.setInterpolator(anticipateInterpolator);
        va.start();
    }

    boolean enterAniming = false;
    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * flag chooses entering (true) or leaving; animFlag chooses animated or instant. Calls made
     * while enterAniming is true are ignored.
     */
    public void showEnterAnim(boolean flag, boolean animFlag) {
        if (enterAniming) {
            return;
        }
        if (flag) {
            if (!animFlag) {
                initGalleryData();
            } else {
                // Entering starts animIV full screen at (0, 0) and shrinks it over 300 ms toward
                // the gallery slot, then shows the gallery and resets animIV. With the example
                // numbers it ends at x = (1080 - 1020 + 60) / 2 = 60, y = 30, 960 by 1020 pixels,
                // just before the reset to the 1020 square at (30, 30).
                animIV.setPivotY(0);
                animIV.setPivotX(DeviceUtils.dpToPx(100));

                ViewGroup.LayoutParams lp = animIV.getLayoutParams();
                lp.width = DeviceUtils.screenWPixels;
                lp.height = DeviceUtils.screenHPixels;
                animIV.setLayoutParams(lp);

                int toX = (DeviceUtils.screenWPixels - GALLERY_PHOTO_WIDTH + DeviceUtils.dpToPx(20)) / 2;
                int toY = ANIM_IV_DEFAULT_Y;

                animIV.setX(0);
                animIV.setY(0);
                animIV.setVisibility(View.VISIBLE);
                if (va != null) {
                    va.cancel();
                    va.removeAllListeners();
                }
                va = ValueAnimator.ofFloat(0, 1);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animValue = animation.getAnimatedFraction();
                        float tmpToX = toX * animValue;
                        float tmpToY = toY * animValue;

                        float tmpToW = DeviceUtils.screenWPixels - ((DeviceUtils.screenWPixels - GALLERY_PHOTO_WIDTH + DeviceUtils.dpToPx(20)) * animValue);
                        float tmpToH = DeviceUtils.screenHPixels - ((DeviceUtils.screenHPixels - GALLERY_PHOTO_WIDTH) * animValue);

                        animIV.setX(tmpToX);
                        animIV.setY(tmpToY);
                        ViewGroup.LayoutParams lp = animIV.getLayoutParams();
                        lp.width = (int) tmpToW;
                        lp.height = (int) tmpToH;
                        animIV.setLayoutParams(lp);
                        if (animValue == 1) {
                            initGalleryData();
                            animIV.clearAnimation();
                            lp.width = GALLERY_PHOTO_WIDTH;
                            lp.height = GALLERY_PHOTO_WIDTH;
                            animIV.setLayoutParams(lp);
                            animIV.setX(ANIM_IV_DEFAULT_X);
                            animIV.setY(ANIM_IV_DEFAULT_Y);
                            animIV.setVisibility(View.GONE);
                            va.removeAllUpdateListeners();
                            enterAniming = false;
                        }
                    }
                });

                va.setDuration(ENTER_ANIM_DURATION);
                va.setInterpolator(accelerateInterpolator);
                va.start();
            }
        } else {
            if (!animFlag) {
                rootRL.setVisibility(View.GONE);
            } else {
                // Leaving grows animIV from its current position and size to full screen at (0,
                // 0). It hides the gallery photo on the first frame, so only the copy is seen, and
                // hides the whole dashboard on the last frame.
                animIV.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = animIV.getLayoutParams();
                final float fromX = animIV.getX();
                final float fromY = animIV.getY();
                final float fromW = lp.width;
                final float fromH = lp.height;

                final float toW = DeviceUtils.screenWPixels;
                final float toH = DeviceUtils.screenHPixels;
                if (va != null) {
                    va.cancel();
                    va.removeAllListeners();
                }
                va = ValueAnimator.ofFloat(0, 1);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animValue = animation.getAnimatedFraction();
                        if (animValue == 0) {
                            pacGallery.hideCurrentFragment();
                        }
                        float tmpToX = fromX * (1 - animValue);
                        float tmpToY = fromY * (1 - animValue);
                        float tmpToW = fromW + (toW - fromW) * animValue;
                        float tmpToH = fromH + (toH - fromH) * animValue;

                        animIV.setX(tmpToX);
                        animIV.setY(tmpToY);
                        ViewGroup.LayoutParams lp = animIV.getLayoutParams();
                        lp.width = (int) tmpToW;
                        lp.height = (int) tmpToH;
                        animIV.setLayoutParams(lp);
                        if (animValue == 1) {
                            rootRL.setVisibility(View.GONE);
                            animIV.clearAnimation();
                            lp.width = GALLERY_PHOTO_WIDTH;
                            lp.height = GALLERY_PHOTO_WIDTH;
                            animIV.setLayoutParams(lp);
                            animIV.setX(ANIM_IV_DEFAULT_X);
                            animIV.setY(ANIM_IV_DEFAULT_Y);
                            va.removeAllUpdateListeners();
                            enterAniming = false;
                        }
                    }
                });

                va.setDuration(ENTER_ANIM_DURATION);
                va.setInterpolator(accelerateInterpolator);
                va.start();
            }
        }
    }

    /**
     * Time of the last cancelled drag, used to ignore the click that ends a drag: a click passes
     * only when it comes more than 1500 ms later. Long.MAX_VALUE, set while the delete dialog is
     * open, makes the difference negative and blocks clicks; 0 lets every click through.
     */
    private long isDeleteing = 0l;

    private PacDashboardGallery.PacDashboardGalleryListener galleryListener = new PacDashboardGallery.PacDashboardGalleryListener() {
        // With the example numbers this is 315 - 1020 = -705 px. animIV starts at y = 30, so it
        // must be dragged up by more than 735 px before a release asks to delete.
        private final int deleteZoneSize = DeviceUtils.dpToPx(105) - GALLERY_PHOTO_WIDTH;

        @Override
        public void onPacDashboardGalleryMulitSelected(int position, boolean isSelected) {
            refreshControlBarLeftBtn();
        }

        @Override
        public void onPacDashboardGalleryItemDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (canDragDelete) {
                switch (e2.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        // removeBtn's visibility doubles as the drag-started flag. The first move
                        // hides the gallery photo and shows animIV at the default Y; later moves
                        // offset it by the finger's vertical travel since e1. The delete button
                        // turns fully opaque while the photo is inside the zone.
                        if (removeBtn.getVisibility() != View.VISIBLE) {
                            //show animIV
                            pacGallery.hideCurrentFragment();
                            removeBtn.setVisibility(View.VISIBLE);
                            animIV.setY(ANIM_IV_DEFAULT_Y);
                            animIV.setVisibility(View.VISIBLE);
                        } else {
                            animIV.setY(ANIM_IV_DEFAULT_Y + (e2.getY() - e1.getY()));
                        }
                        if (animIV.getY() < deleteZoneSize) {
                            removeBtn.setAlpha(1f);
                        } else {
                            removeBtn.setAlpha(0.5f);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // On the dialog path isDeleteing stays at Long.MAX_VALUE until a dialog
                        // button resets it. A release outside the zone restores the photo and
                        // records the time.
                        isDeleteing = Long.MAX_VALUE;
                        removeBtn.setVisibility(View.GONE);
                        if (animIV.getY() < deleteZoneSize) {
                            showDeleteDialog(1, getUI().getCurrentBean());
                        } else {
                            dragCancel();
                            isDeleteing = System.currentTimeMillis();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onPacDashboardGalleryItemSwitch(int position) {
            // The activity moves its current index first, because the middle button mode is read
            // from the new current bean.
            getUI().dashboardSwitch(position);
            refreshControlBarMiddleBtn(getUI().getCurrentBean());
        }

        @Override
        public void onPacDashboardGalleryItemClick() {
            // Closes the activity only when the click comes more than 1500 ms after the last
            // cancelled drag.
            if (System.currentTimeMillis() - isDeleteing > 1500l) {
                getUI().onBackPressed();
            }
        }
    };

    class ThisHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    }

    FrameLayout guideRoot;
    //bg
    LinearLayout guideBG1, guideBG2, guideBG3;
    ImageView guideTipsIV;
    TextView guideTipsTV;
    int showGuideCount = 0;
    /**
     * 0, 1 or 2 for the guide page shown; the guide's click listener reads it to decide whether to
     * advance or close.
     */
    int guidePageIndex = 0;

    /**
     * Builds and shows the guide at most once per helper, and only while the preference says it
     * has not been seen. The first page depends on state: more than one folder item starts at page
     * index 0, otherwise middle mode 1 starts on the caption page, otherwise the guide stays
     * hidden without the preference being set. Must run after initData, which creates
     * mFolderAdapter.
     */
    public void showGuide() {
        showGuideCount++;
        if (!GlobalSPHelper.isShowedDashboardGuide() && showGuideCount >= 1 && guideRoot == null) {

            guideVS.inflate();
            guideRoot = (FrameLayout) getUI().findViewById(R.id.guide_dashboardRoot);
            guideBG1 = (LinearLayout) getUI().findViewById(R.id.guide_dashboard_bg1);
            guideBG2 = (LinearLayout) getUI().findViewById(R.id.guide_dashboard_bg2);
            guideBG3 = (LinearLayout) getUI().findViewById(R.id.guide_dashboard_bg3);
            guideTipsIV = (ImageView) getUI().findViewById(R.id.guide_tipsIV);
            guideTipsTV = (TextView) getUI().findViewById(R.id.guide_tipsTV);

            if (mFolderAdapter.getItemCount() > 1) {
                guideJumpToPage1();
            } else if (pacControlBar.middleMode == 1) {
                guideJumpToPage3();
            } else {
                guideRoot.setVisibility(View.GONE);
            }

            guideRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks step through the pages. Index 0 jumps to the caption page, and index
                    // 1 cross-fades to it when middle mode is 1. On the last page a click stores
                    // the preference and hides the guide so it does not appear again.
                    if (guidePageIndex == 0) {
                        guideJumpToPage3();
                    } else if (guidePageIndex == 1) {
                        //show page3

                        if (pacControlBar.middleMode == 1) {
                            guidePageIndex = 2;
                            AnimUtil.alphaHideView(guideBG2, 300);
                            AnimUtil.alphaShowView(guideBG3, 400);

                            guideTipsTV.animate().setListener(new AnimUtil.SimpleAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    guideTipsTV.setText(R.string.dashboard_guide3);
                                }
                            }).translationX(DeviceUtils.dpToPx(150)).translationY(DeviceUtils.dpToPx(295)).setDuration(400).start();


                            guideTipsIV.animate().translationX(DeviceUtils.dpToPx(199)).translationY(DeviceUtils.dpToPx(247)).setDuration(400).start();
                        } else {
                            GlobalSPHelper.setShowedDashboardGuide(true);
                            guideRoot.setVisibility(View.GONE);
                        }
                    } else {//hide
                        GlobalSPHelper.setShowedDashboardGuide(true);
                        guideRoot.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    //跳转第一页
    private void guideJumpToPage1() {
        // Places the tip arrow and text at fixed dp positions for the first page, leaving the
        // backgrounds as the inflated layout has them.
        guidePageIndex = 0;
        guideTipsIV.setX(DeviceUtils.dpToPx(43));
        guideTipsIV.setY(DeviceUtils.dpToPx(312));
        guideTipsTV.setX(DeviceUtils.dpToPx(10));
        guideTipsTV.setY(DeviceUtils.dpToPx(358));
        guideTipsTV.setText(R.string.dashboard_guide1);
    }

    //跳转第二页
    private void guideJumpToPage2() {
        // Same placement for the second page, which swaps the first background for the second.
        guidePageIndex = 1;

        guideBG1.setVisibility(View.GONE);
        guideBG2.setVisibility(View.VISIBLE);
        guideTipsIV.setX(DeviceUtils.dpToPx(230));
        guideTipsIV.setY(DeviceUtils.dpToPx(370));
        guideTipsTV.setX(DeviceUtils.dpToPx(40));
        guideTipsTV.setY(DeviceUtils.dpToPx(420));
        guideTipsTV.setText(R.string.dashboard_guide2);
    }

    private void guideJumpToPage3() {
        // Final page; index 2 makes the next guide click store the preference and hide the guide.
        guidePageIndex = 2;
        guideBG1.setVisibility(View.GONE);
        guideBG3.setVisibility(View.VISIBLE);
        guideTipsIV.setX(DeviceUtils.dpToPx(199));
        guideTipsIV.setY(DeviceUtils.dpToPx(247));
        guideTipsTV.setX(DeviceUtils.dpToPx(150));
        guideTipsTV.setY(DeviceUtils.dpToPx(295));
        guideTipsTV.setText(R.string.dashboard_guide3);
    }

    /** A folder created or changed from the dashboard (FolderManage, GeneralEdit, FolderGuide post it): its folder list shows it. */
    public void onEventMainThread(UpdateFolderPropertyEvent event) {
        // EventBus calls this on the main thread while the dashboard is registered; redrawing the
        // folder list shows the changed folder.
        mFolderAdapter.notifyDataSetChanged();
    }

    public boolean dashboardIsShowing() {
        // Requires initView, since rootRL is read without a null check.
        return rootRL.getVisibility() == View.VISIBLE;
    }

    public Collection<HomepageImageBean> getSelectedBeans() {
        // Holds only the current bean, whatever the gallery's selection mode.
        List<HomepageImageBean> selectedBeans = new ArrayList<HomepageImageBean>();
        selectedBeans.add(getUI().getCurrentBean());
        return selectedBeans;
    }
}
