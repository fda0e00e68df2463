/*
 * Shows a photo from a file path for cropping and returns the result as a cached image file. Once
 * the views are bound the path extra is checked, the action bar and a screen-wide square image
 * view are set up, and the photo is decoded on a background engine thread. There the EXIF
 * orientation is read, the decode is subsampled toward screen size, and the bitmap is rotated and
 * shrunk before being shown on the UI thread. Done produces either a crop from the clip view or a
 * snapshot of the full image view, writes it to a cache file and returns its path under the
 * "bitmap" extra. mBmp is shared between the loader thread, the UI and onDestroy, which recycles
 * it.
 */
package com.soltefen.album.View.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.clip_square_activity)
public class ClipSquareActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById
    THActionBar actionBar;
    @ViewById(R.id.clipSquare_clipView)
    ClipSquareImageView clipSquareImageView;
    @ViewById(R.id.clipSquare_IV)
    ImageView fullImageView;

    /**
     * The source file path; an empty or missing value closes the screen at start.
     */
    @Extra("path")
    String clipPhotoSrcPath;
    @Extra
    String actionBarTitle;
    /**
     * 0 selects a round crop frame and any other value a rectangle.
     */
    @Extra
    int shapeType;

    Bitmap mBmp;
    /**
     * When true, the done button snapshots fullImageView instead of clipping the crop view.
     */
    boolean isFullPhotoMode = false;

    @AfterViews
    protected void initActivityBaseView() {
        setPrimaryDarkColor(getResources().getColor(R.color.bg_black));

        if (TextUtils.isEmpty(clipPhotoSrcPath)) {
            ToastUtils.showAnyWhere("文件取不到");
            finish();
        } else {
            clipSquareImageView.setShape(shapeType == 0 ? ClipSquareImageView.SHAPE.ROUND : ClipSquareImageView.SHAPE.REGTANGLE);


            if (!TextUtils.isEmpty(actionBarTitle)) {
                actionBar.setTitle(actionBarTitle);
            } else {
                actionBar.setTitle(R.string.title_clip_profile_pic);
            }
            actionBar.setLeftIconSrc(R.drawable.btn_icon_cancel_gray);
            actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            actionBar.setOnClickListener(this);
            actionBar.setBackgroundColor(Color.BLACK);
            actionBar.hideDivider();
            actionBar.setTitleColor(ResourceUtils.getColorResource(R.color.bg_white));

            // Sets the full image view's height to the screen width, making it a screen-wide
            // square.
            ViewGroup.LayoutParams lp = fullImageView.getLayoutParams();
            lp.height = DeviceUtils.screenWPixels;
            fullImageView.setLayoutParams(lp);
            loadDataOnCreate();
        }
    }

    protected void loadDataOnCreate() {

        showDataLoadProgressDialog();
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the EXIF data cannot be read, so the photo is then shown unrotated.
                int degrees = 0;
                try {
                    ExifInterface exifInterface = new ExifInterface(clipPhotoSrcPath);
                    int grees = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    degrees = exifToDegrees(grees);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // adjust bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(clipPhotoSrcPath, options);
                int bmpOriginWidth = options.outWidth;
                int bmpOriginHeight = options.outHeight;
                // Example: a 4000x3000 photo on a 1080x1920 screen gives max(4000/1080, 3000/1920)
                // = max(3, 1) = 3. The decoder rounds sample sizes down to a power of two, so it
                // decodes at 2000x1500. Images smaller than the screen give 0, which decodes at
                // full size.
                options.inSampleSize = Math.max(bmpOriginWidth / DeviceUtils.screenWPixels, bmpOriginHeight / DeviceUtils.screenHPixels);
                options.inJustDecodeBounds = false;

                try {
                    // An OutOfMemoryError leaves mBmp null, which routes to the failure branch
                    // below.
                    mBmp = BitmapFactory.decodeFile(clipPhotoSrcPath, options);
                } catch (OutOfMemoryError e) {
                }

                if (mBmp != null && !mBmp.isRecycled()) {
                    //adjust orientation
                    if (degrees != 0.0f) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degrees);
                        Bitmap tmpBmp = mBmp;
                        int rotateWidth = tmpBmp.getWidth();
                        int rotateHeight = tmpBmp.getHeight();
                        // shrink images larger than the screen while rotating
                        int screenLongEdge = Math.max(DeviceUtils.screenHPixels, DeviceUtils.screenWPixels);
                        // Example: a 2000x1500 bitmap on a 1080x1920 screen has long edge 2000 >
                        // 1920, so scale = 0.96 and the 90-degree result is 1440x1920.
                        int imageLongEdge = Math.max(rotateWidth, rotateHeight);
                        if (imageLongEdge > screenLongEdge) {
                            float scale = (float)screenLongEdge / (float)imageLongEdge;
                            matrix.postScale(scale, scale);
                        }
                        // Rotation and scale are applied in a single copy, and the source is
                        // recycled only after the new bitmap exists.
                        mBmp = Bitmap.createBitmap(tmpBmp, 0, 0, rotateWidth, rotateHeight, matrix, true);
                        tmpBmp.recycle();
                    }
                    // View updates must happen on the UI thread, hence the hop back from the
                    // engine thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clipSquareImageView.setImageBitmap(mBmp);
                            hideProgressDialog();
                        }
                    });
                } else {
                    // On failure the dialog is hidden, a toast explains it, and the activity
                    // closes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            ToastUtils.show(StringUtils.getStringFromRes(R.string.prompt_loading_picture_failed));
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Maps only the three pure-rotation EXIF values; normal, unknown and mirrored orientations all
     * give 0, so mirrored photos are not flipped.
     */
    int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBmp may still be null here if loading failed or has not finished.
        if (mBmp != null) {
            mBmp.recycle();
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // 0 cancels with no result set; 1 builds the result on a background thread.
        switch (btn) {
            case 0:
                finish();
                break;
            case 1:

                showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap resultBmp;
                        if (isFullPhotoMode) {
                            resultBmp = ViewUtils.createViewBitmap(fullImageView);
                        } else {
                            resultBmp = clipSquareImageView.clip();
                        }
                        if (resultBmp != null && !resultBmp.isRecycled()) {
                            // The file path, not the bitmap, is handed back, so the caller reads
                            // the image from the cache file.
                            File cacheFile = FileUtils.getPhotoCacheFile();
                            FileUtils.writeBitmap(cacheFile, resultBmp);
                            Intent intent = new Intent();
                            intent.putExtra("bitmap", cacheFile.getAbsolutePath());
                            // setResult runs before finish is posted to the UI thread, so the
                            // caller receives this result.
                            setResult(RESULT_OK, intent);
                            // recycle
                            resultBmp.recycle();
                        } else {
                            // A null or recycled result is reported as cancelled.
                            setResult(RESULT_CANCELED);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                finish();
                            }
                        });
                    }

                });
                break;

        }
    }
}
