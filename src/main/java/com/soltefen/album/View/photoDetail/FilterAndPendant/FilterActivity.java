/*
 * Lets the user edit one bitmap in a MulPendantImageView driven by a FilterAndPendantBar, then
 * saves the result as a new photo. The bitmap and its taken time come from a sticky ToFilterEvent
 * that must be posted before this activity starts; without it, or with a recycled bitmap, the
 * activity finishes at once. On confirm, a background task renders the result, writes it as a JPEG
 * with EXIF data, registers it with the gallery and waits for the media database. It then adds the
 * new image to the root folder's moments, posts AddFilterEvent and UpdateMomentEvent, and finishes
 * on the UI thread.
 */
package com.soltefen.album.View.photoDetail.FilterAndPendant;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.AddFilterEvent;
import com.soltefen.album.Model.EventBus.ToFilterEvent;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.database.localdata.MediaDBDataLoader;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ExifUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LocalImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.filter_activity)
public class FilterActivity extends BaseActivity implements
        MulPendantImageView.DeletePendantListener,
        THActionBar.OnTHActionBarClickListener,
        InfoBlurDialog.OnInfoDialogBtnClickListener {
    @ViewById
    FilterAndPendantBar filterAndPendantBar;
    @ViewById(R.id.filter_activityIV)
    MulPendantImageView filterIV;
    @ViewById(R.id.filter_activityAB)
    THActionBar actionBar;
    @ViewById(R.id.filterAndPendant_PB)
    ProgressBar progressBar;
    /**
     * Source bitmap handed over through ToFilterEvent; it must not be recycled when init runs.
     */
    Bitmap mFitBmp;
    /**
     * Taken time of the source photo, written into the saved file's EXIF date.
     */
    long photoTaken;
    /**
     * Intent extra, true unless the caller passes false; false swaps the entry animation for a
     * slow slide transition on open, back and finish.
     */
    @Extra
    boolean hasAnim = true;
    /**
     * Created on the first delete request and reused after that.
     */
    InfoBlurDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every exit path below repeats this same check, so opening and closing use matching
        // transitions.
        if (!hasAnim) {
            overridePendingTransition(R.anim.slide_in_show_slow, R.anim.slide_out_hide_slow);
        }
    }

    @AfterViews
    void init() {
        ToFilterEvent contentBean = EventBus.getDefault().getStickyEvent(ToFilterEvent.class);
        if (contentBean != null) {
            mFitBmp = contentBean.fitBmp;
            photoTaken = contentBean.photoTaken;
            // The sticky event is removed after its values are copied, so a later lookup does not
            // hand the same bitmap to another screen.
            contentBean.clear();
            EventBus.getDefault().removeStickyEvent(ToFilterEvent.class);
            if (mFitBmp != null && !mFitBmp.isRecycled()) {
                actionBar.setTitle("");
                actionBar.setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_black));
                actionBar.hideDivider();
                actionBar.setLeftIconSrc(R.drawable.btn_icon_cancel_white);
                actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
                actionBar.setOnClickListener(this);
                filterIV.setDeletePendantListener(this);
                filterAndPendantBar.setFAPImageView(filterIV, progressBar);
                initData();
            } else {
                finishIt();
            }
        } else {
            finishIt();
        }
    }

    private void initData() {
        filterAndPendantBar.setOrginPhoto(mFitBmp);
        // The image gets the full screen width and the height left after 228dp and the status bar;
        // on a 1920px screen where 228dp is 684px and the status bar is 72px, that is 1164px.
        filterIV.setOriginalPhoto(mFitBmp, DeviceUtils.screenWPixels, DeviceUtils.screenHPixels - DeviceUtils.dpToPx(228) - DeviceUtils.statusBarHeight, true);
        if (hasAnim) {
            // The image starts invisible, 160dp lower and turned 10 degrees, then eases back to
            // its resting place over 800 ms.
            filterIV.setAlpha(0);
            filterIV.setTranslationY(DeviceUtils.dpToPx(160));
            filterIV.setRotation(10);
            filterIV.animate().alpha(1).translationY(0).rotation(0).setDuration(800).start();
        }
    }

    @Override
    public void onInfoDialogBtnClick(int btnIndex, Object[] objects) {
        // Only button index 1 removes the current layer; any other index just closes the dialog
        // with no change.
        if (btnIndex == 1) {
            filterIV.deleteLayer();
        }
    }

    @Override
    public void onDeletePendant() {
        if (deleteDialog == null) {
            deleteDialog = new InfoBlurDialog();
            deleteDialog.setContent(StringUtils.getStringFromRes(R.string.deletePendant));
            deleteDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done), StringUtils.getStringFromRes(R.string.cancel)});
            deleteDialog.setListener(this);
        }
        deleteDialog.show(getSupportFragmentManager(), "deletePendantFragment");
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Index 0 goes back without saving; index 1 saves.
        switch (btn) {
            case 0:
                this.onBackPressed();
                break;
            case 1:
                UmengCommitUtil.onEvent("toFilter");
                showDataLoadProgressDialog();
                // The render and file work run on the NormalEngine pool so the UI thread is not
                // blocked while the progress dialog shows.
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bmp = filterIV.getResult();
                        if (bmp != null && !bmp.isRecycled()) {
                            File pictureFile = FileUtils.getFilterCacheFile();
                            String filePath = pictureFile.getAbsolutePath();
                            // The EXIF edits below need the JPEG to exist on disk first, so the
                            // write comes before them.
                            FileUtils.writeBitmapJPEG(pictureFile, bmp);
                            try {
                                ExifInterface newExif = new ExifInterface(filePath);
                                // Adds a fixed UserComment tag to the saved file; if this fails
                                // with an IOException, the error is only logged and the save still
                                // goes on.
                                newExif.setAttribute("UserComment", "H3c");
                                newExif.saveAttributes();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // If writing the EXIF date fails, the file's modified time is used
                            // instead as the image's taken time.
                            long takenAt = photoTaken;
                            boolean saveDateSuccess = ExifUtils.saveExifDate(takenAt, pictureFile.getAbsolutePath());
                            PhotoUtils.updateGallery(pictureFile.getAbsolutePath());
                            // wait (ten seconds at most) until the media database knows the new file
                            LocalImage test = null;
                            for (int wait = 0; test == null && wait < 5; wait++) {
                                test = MediaDBDataLoader.scannerLocalImageByPath(filePath);
                                if (test == null) {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!saveDateSuccess) {
                                takenAt = pictureFile.lastModified();
                            }
                            // The bean is built after the database wait, so the new moment points
                            // at a file the media store already knows; after five failed scans it
                            // is built anyway.
                            HomepageImageBean localIB = new HomepageImageBean(ImageFactory.createSimpleImage(filePath, takenAt, "picture"));

                            Folder toFolder = FoldersDataFactory.getRootFolder();
                            // The new image is always added to the root folder, whatever folder
                            // the source photo came from.
                            MomentFactory.getInstance().addMomentToFolder(localIB, toFolder);
                            EventBus.getDefault().post(new AddFilterEvent(localIB));
                            EventBus.getDefault().post(new UpdateMomentEvent(localIB).isAdd(true));
                            processDone();
                            hideProgressDialog();
                        }
                    }
                });
                break;
        }
    }

    /**
     * UiThread lets the background save task finish the activity without touching views from its
     * own thread.
     */
    @UiThread
    void processDone() {
        finishIt();
    }

    @Override
    protected void onDestroy() {
        filterIV.destroyDrawingCache();
        // The bar is null-checked here, so destroy still works if the views were never bound.
        if (filterAndPendantBar != null) {
            filterAndPendantBar.recycler();
            filterAndPendantBar.removeAllViews();
            filterAndPendantBar.destroyDrawingCache();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!hasAnim) {
            overridePendingTransition(R.anim.slide_in_show_slow, R.anim.slide_out_hide_slow);
        }
    }

    /**
     * Used by init on bad input and by processDone after saving; UiThread keeps finish on the main
     * thread for both callers.
     */
    @UiThread
    public void finishIt() {
        finish();
        if (!hasAnim) {
            overridePendingTransition(R.anim.slide_in_show_slow, R.anim.slide_out_hide_slow);
        }
    }
}
