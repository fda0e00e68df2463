/*
 * Uploads one local image as a pendant while showing progress in a dialog that neither an outside
 * touch nor back can cancel, then lets the user choose how the uploaded pendant is used.
 * setPendantPath must be called before the view is created, because initView starts the upload
 * right away and a null path dismisses the dialog. The work moves through three values of state:
 * uploading, succeeded and failed. The background job downscales large images, the Retrofit
 * callback switches to the success or failure screen, and onClick reads state to decide what each
 * button does.
 */
package com.soltefen.album.View.processPics.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.PendantUploadEvent;
import com.soltefen.album.Model.ToolUtil.PendantBean;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.dialog.BaseBlurDialog;

import de.greenrobot.event.EventBus;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PendantUploadDialog extends BaseBlurDialog implements View.OnClickListener {

    /**
     * Longest side, in pixels, above which the image is decoded at reduced scale before upload.
     */
    private static final int MAX_PENDANT_WIDTH = 1024;
    private TextView titleTV, btn1, btn2;
    private View dividerView;
    private ImageView imgIV, iconIV, iconBGIV;
    private String pendantPath, pendantId;
    private int state = 0;        //0 上传中,1 上传成功,2 上传失败

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    @Override
    public int setContentLayout() {
        return R.layout.pendant_upload_dialog;
    }

    @Override
    public void initView(View v) {
        titleTV = (TextView) v.findViewById(R.id.pendant_uploadDialog_titleTV);
        imgIV = (ImageView) v.findViewById(R.id.pendant_uploadDialog_IV);
        iconIV = (ImageView) v.findViewById(R.id.pendant_uploadDialog_iconIV);
        iconBGIV = (ImageView) v.findViewById(R.id.pendant_uploadDialog_iconBG);
        btn1 = (TextView) v.findViewById(R.id.pendant_uploadDialog_btn1);
        btn2 = (TextView) v.findViewById(R.id.pendant_uploadDialog_btn2);
        dividerView = v.findViewById(R.id.pendant_uploadDialog_divider);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        // The preview shows the original file, not the downscaled copy.
        if (!TextUtils.isEmpty(pendantPath)) {
            MyImageLoader.displayPhotoWithUrl(pendantPath, imgIV);
        }
        upload();
    }

    public void setPendantPath(String picPath) {
        this.pendantPath = picPath;
    }

    private void upload() {
        if (pendantPath == null) {
            dismiss();
        } else {
            /* UI */
            btn1.setText(R.string.uploadCancel);
            dividerView.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            titleTV.setText(StringUtils.getStringFromRes(R.string.uploadingPendant, "0%"));
            iconIV.setImageResource(R.drawable.upload_anim);
            AnimationDrawable anim = (AnimationDrawable) iconIV.getDrawable();
            anim.start();
            iconBGIV.setImageResource(R.drawable.green_badge);

            /* 压缩并上传 */
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    String filePath = pendantPath;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The first pass reads only the dimensions, without allocating pixels.
                    BitmapFactory.decodeFile(pendantPath, options);
                    if (Math.max(options.outHeight, options.outWidth) > MAX_PENDANT_WIDTH) {
                        // Example: 3000×2000 gives round(2.93) = 3, which the decoder rounds down
                        // to a power of two, so 2, yielding 1500×1000; at 1500×1000 the ratio
                        // rounds to 1, so the file is only re-encoded at full size.
                        options.inSampleSize = Math.round(Math.max(options.outHeight, options.outWidth) / (float) MAX_PENDANT_WIDTH);
                        options.inJustDecodeBounds = false;
                        Bitmap tmpBmp = null;
                        try {
                            tmpBmp = BitmapFactory.decodeFile(pendantPath, options);
                        } catch (OutOfMemoryError e) {
                            LogUtils.e("nightq", " upload pendant size = " + options.inSampleSize);
                        }
                        if (tmpBmp == null) {
                            // View changes must happen on the main thread, hence the hop from the
                            // worker.
                            SoltefenApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFail();
                                }
                            });
                            return;
                        }
                        // The same temporary file name is used each time, so each upload
                        // overwrites the previous copy.
                        File tmpFile = new File(THUtils.getAppPendantPath() + "/tmpUploadData");
                        PhotoUtils.saveBitmapToFile(tmpBmp, tmpFile.getAbsolutePath());
                        filePath = tmpFile.getAbsolutePath();
                        // Recycled after writing, since only the file is uploaded.
                        tmpBmp.recycle();
                    }
                    // Files within the limit are sent as they are; the result arrives in
                    // uploadCallback.
                    PendantServiceFactory.createPendantToServer(null, filePath, false, uploadCallback);
                }
            });
        }
    }

    private void uploadSuccess() {
        state = 1;
        titleTV.setText(R.string.uploadSuccess);
        // The badge stays as upload set it.
        iconIV.setImageResource(R.mipmap.image_upload_sticker_done);
        btn1.setText(R.string.onlyMeUse);
        dividerView.setVisibility(View.VISIBLE);
        btn2.setText(R.string.sharePendant);
        btn2.setVisibility(View.VISIBLE);
    }

    private void uploadFail() {
        state = 2;
        titleTV.setText(R.string.uploadFail);
        iconIV.setImageResource(R.mipmap.image_upload_sticker_failed);
        iconBGIV.setImageResource(R.drawable.red_badge);
        btn1.setText(R.string.cancel);
        dividerView.setVisibility(View.VISIBLE);
        btn2.setText(R.string.uploadRetry);
        btn2.setVisibility(View.VISIBLE);
    }

    private Callback<PendantBean> uploadCallback = new Callback<PendantBean>() {
        @Override
        public void success(PendantBean pendantBean, Response response) {
            // Results that arrive once the dialog is no longer resumed, for example after cancel
            // dismissed it, are dropped without touching the views.
            if (!isResumed()) return;
            // The server id is kept for the privacy change in onClick.
            pendantId = pendantBean.id;
            uploadSuccess();
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isResumed()) return;
            uploadFail();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pendant_uploadDialog_btn1:
                // After success, the first button makes the pendant private and then reports it;
                // with no id it only closes. While uploading or after failure, it cancels by
                // closing.
                switch (state) {
                    case 1:
                        if (!TextUtils.isEmpty(pendantId)) {
                            PendantServiceFactory.changePendantToPrivacy(pendantId);
                            notifyDone();
                        }
                        dismiss();
                        break;
                    default:
                        dismiss();
                        break;
                }
                break;
            case R.id.pendant_uploadDialog_btn2:
                // After success, the second button reports the pendant without the privacy change;
                // after failure, it retries; while uploading, it is hidden.
                switch (state) {
                    case 1:
                        notifyDone();
                        dismiss();
                        break;
                    case 2:
                        upload();
                        break;
                }
                break;
        }
    }

    private void notifyDone() {
        // The event carries the local file path, not the server id.
        EventBus.getDefault().post(new PendantUploadEvent(pendantPath));
    }

}
