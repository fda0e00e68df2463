/*
 * Lets the user crop a photo file, passed in as an extra, to one of five aspect ratios, then saves
 * the crop and returns its path. init wires the views and starts a background decode in loadBmp,
 * which hands the bitmap to setBmp on the UI thread; it then preselects the third button. The
 * current choice is kept in selectedIndex, and the chosen ratio is pushed to the image view
 * through setBorderWeight. isProcessing guards done so that only one clip-and-save job is
 * submitted at a time.
 */
package com.soltefen.album.View.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.cut_photo_activity)
public class CutPhotoActivity extends BaseActivity implements View.OnClickListener, THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.cut_photo_AB)
    THActionBar actionBar;
    @ViewById(R.id.cut_photo_IV)
    ClipSquareImageView iv;

    /**
     * The three arrays are parallel: slot i of each holds the same button, its icon and its label,
     * and selectedItem relies on this.
     */
    LinearLayout[] btns = new LinearLayout[5];
    View[] icons = new View[5];
    TextView[] texts = new TextView[5];

    @Extra
    String photoPath;

    /**
     * -1 means nothing is selected yet; selectedItem ignores negative indexes, so the first
     * clickItem call only highlights.
     */
    private int selectedIndex = -1;

    @AfterViews
    void init() {
        // An empty or null path ends the activity before any view lookups, so the arrays stay
        // filled with nulls in that case.
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.show(R.string.noData);
            finish();
        } else {
            btns[0] = (LinearLayout) findViewById(R.id.cut_photo_btn1);
            btns[1] = (LinearLayout) findViewById(R.id.cut_photo_btn2);
            btns[2] = (LinearLayout) findViewById(R.id.cut_photo_btn3);
            btns[3] = (LinearLayout) findViewById(R.id.cut_photo_btn4);
            btns[4] = (LinearLayout) findViewById(R.id.cut_photo_btn5);

            icons[0] = findViewById(R.id.cut_photo_icon1);
            icons[1] = findViewById(R.id.cut_photo_icon2);
            icons[2] = findViewById(R.id.cut_photo_icon3);
            icons[3] = findViewById(R.id.cut_photo_icon4);
            icons[4] = findViewById(R.id.cut_photo_icon5);

            texts[0] = (TextView) findViewById(R.id.cut_photo_text1);
            texts[1] = (TextView) findViewById(R.id.cut_photo_text2);
            texts[2] = (TextView) findViewById(R.id.cut_photo_text3);
            texts[3] = (TextView) findViewById(R.id.cut_photo_text4);
            texts[4] = (TextView) findViewById(R.id.cut_photo_text5);


            actionBar.setTitle(R.string.cutPhoto);

            actionBar.hideDivider();
            actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_cancle_gary_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            actionBar.setTHActionClickListneer(this);

            // loadBmp runs in the background, so the bitmap may arrive after the default ratio
            // below has already been applied.
            this.loadBmp(photoPath);


            for (LinearLayout ll : btns) {
                ll.setOnClickListener(this);
            }

            // Paints every icon in the unselected gray state before one of them is highlighted.
            for (View v : icons) {
                v.setBackgroundDrawable(PhotoUtils.changeDrawableColorRes(R.drawable.btn_transparent_appmaincolor_normal, R.color.txt_hintGray));
            }

            // This goes through onClick to clickItem(2), which selects the 1:1 ratio because index
            // 2 has no case in selectedItem's switch.
            btns[2].performClick();

        }
    }


    @Background
    void loadBmp(String bmpPath) {
        BitmapFactory.Options bmpOption = new BitmapFactory.Options();
        bmpOption.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bmpPath, bmpOption);
        // The first pass only reads dimensions, and the sample size is the integer ratio of the
        // image's shorter side to the screen's shorter side. For example, a 3000x4000 image on a
        // 1080x1920 screen gives 3000/1080 = 2, so it decodes at half size. A smaller image gives
        // 0, which BitmapFactory treats as 1.
        bmpOption.inSampleSize = Math.min(bmpOption.outHeight, bmpOption.outWidth) / Math.min(DeviceUtils.screenHPixels, DeviceUtils.screenWPixels);
        bmpOption.inJustDecodeBounds = false;
        setBmp(BitmapFactory.decodeFile(bmpPath, bmpOption));
    }

    @UiThread
    void setBmp(Bitmap bmp) {
        // A null result means decoding failed; the user sees a message and the activity closes.
        if (bmp == null) {
            ToastUtils.show(R.string.noData);
            finish();
            return;
        }
        LogUtils.e("B:" + bmp.getWidth() + "=" + bmp.getHeight());
        iv.setImageBitmap(bmp);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cut_photo_btn1:
                clickItem(0);
                break;

            case R.id.cut_photo_btn2:
                clickItem(1);
                break;
            case R.id.cut_photo_btn3:
                clickItem(2);
                break;
            case R.id.cut_photo_btn4:
                clickItem(3);
                break;
            case R.id.cut_photo_btn5:
                clickItem(4);
                break;
        }

    }

    /**
     * Tapping the button that is already selected does nothing; otherwise the old one is turned
     * gray before the new one is highlighted and its ratio applied.
     */
    private void clickItem(int position) {
        if (selectedIndex != position) {
            selectedItem(selectedIndex, false);
            selectedIndex = position;
            selectedItem(selectedIndex, true);
        }
    }


    private void selectedItem(int index, boolean selected) {
        if (index >= 0) {
            if (selected) {
                icons[index].setBackgroundResource(R.drawable.btn_transparent_appmaincolor);
                texts[index].setTextColor(ResourceUtils.getColorResource(R.color.btn_main_color));

                // The 1:1 defaults cover index 2, which the switch leaves out.
                int widthWeight = 1;
                int heightWeight = 1;

                // From the first button to the fifth, indexes map to width:height ratios 9:16,
                // 3:4, 1:1, 4:3 and 16:9.
                switch (index) {
                    case 0:
                        widthWeight = 9;
                        heightWeight = 16;
                        break;
                    case 1:
                        widthWeight = 3;
                        heightWeight = 4;
                        break;

                    case 3:
                        widthWeight = 4;
                        heightWeight = 3;
                        break;
                    case 4:
                        widthWeight = 16;
                        heightWeight = 9;
                        break;
                }

                iv.setBorderWeight(widthWeight, heightWeight);

            } else {
                icons[index].setBackgroundDrawable(PhotoUtils.changeDrawableColorRes(R.drawable.btn_transparent_appmaincolor_normal, R.color.txt_hintGray));
                texts[index].setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
            }
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // 0 is the left (cancel) icon and 1 is the right (done) icon, matching the icons set in
        // init.
        if (btn == 0) {
            onBackPressed();
        } else if (btn == 1) {
            done();
        }
    }

    /**
     * Set before the job is submitted and cleared only when clipping yields no usable bitmap.
     * After a save, whether it succeeded or not, the activity finishes instead, so repeated taps
     * on done are ignored.
     */
    private boolean isProcessing = false;

    private void done() {
        if (!isProcessing) {
            isProcessing = true;
            showDataLoadProgressDialog();
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The clip and the save both run inside the job submitted to NormalEngine.
                    Bitmap bitmap = iv.clip();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        File photoFile = new File(photoPath);
                        // The name joins the source file name with the current time in
                        // milliseconds, so repeated cuts of the same photo get different paths.
                        String resultPath = THUtils.getProcessTmpDirPath() + "/CUT_"+photoFile.getName()+"_"+System.currentTimeMillis();

                        boolean flag = PhotoUtils.saveBitmapToFile(bitmap, resultPath);
                        // On success the caller gets the path in the "resultPath" extra with
                        // RESULT_OK; a failed save gives RESULT_CANCELED. In both cases the
                        // activity then finishes.
                        if (flag) {
                            bitmap.recycle();
                            Intent intent = new Intent();
                            intent.putExtra("resultPath", resultPath);
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        CutPhotoActivity.this.finish();
                    } else {
                        // Without a bitmap, the guard is reset and the dialog hidden so the user
                        // can tap done again.
                        isProcessing = false;
                        hideProgressDialog();
                    }
                }
            });
        }
    }
}
