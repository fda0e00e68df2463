/*
 * Runs a short picture-picking flow and reports the chosen or cropped image path back to the
 * caller through setResult. Once the extras are injected, initView starts the gallery picker, the
 * camera or the crop screen, depending on fromWhere. onActivityResult is entered once for the pick
 * and, when cropping, a second time for the crop, and each pass submits its work to NormalEngine.
 * The caller gets one of three results: RESULT_OK with an "output" path after cropping, code 405
 * with "resultPhotoPath" when directReturn skips cropping, or RESULT_CANCELED.
 */
package com.soltefen.album.View.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.View.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity
public class GetAvatarActivity extends BaseActivity {

    /**
     * fromWhere is read under CONTENT_TYPE. It stays at 0, which is FROM_GALLERY, when the caller
     * leaves that extra out, because the field is never given another starting value.
     */
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final int FROM_GALLERY = 0;
    public static final int FROM_CAMERA = 1;

    public static final String CONTENT_PTAH = "CONTENT_PTAH";
    public static final String CUT_SHAPE = "CUT_SHAPE";//0圆型 1矩型

    /**
     * Serves both as a fromWhere value that jumps straight to cropping and as the request code for
     * the crop screen, so onActivityResult can tell a crop result from a pick result.
     */
    public static final int CROP_PHOTO_SQUARE = 888;
    public static final int SHAPE_ROUND = 0;
    public static final int SHAPE_REGTANGLE = 1;

    //调用界面指定
    @Extra
    String photoPath;//返回照片路径
    @Extra(CONTENT_TYPE)
    int fromWhere;//from photo or camera
    @Extra(CONTENT_PTAH)
    String getContentPath;//data path
    @Extra
    boolean directReturn;//直接返回图片路径  不进行裁剪
    /**
     * Stays -1 when the caller leaves out CUT_SHAPE, and then clipPhoto passes no shapeType at
     * all.
     */
    @Extra(CUT_SHAPE) int cutShape = -1;
    @Extra
    String actionBarTitle;

    //全局变量
    String cropResultPath;


    /**
     * Runs after the intent extras are injected. A fromWhere other than the three handled values
     * starts nothing and leaves the activity open with no result.
     */
    @AfterExtras
    void initView() {
        switch (fromWhere) {
            case FROM_GALLERY:
                selectFromGallery();
                break;
            case FROM_CAMERA:
                selectFromCamera();
                break;

            case CROP_PHOTO_SQUARE:
                clipPhoto();
                break;
        }
    }

    void selectFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The gallery and the camera both use request code 404, so onActivityResult does not
            // check it and branches on fromWhere instead.
            startActivityForResult(intent, 404);
        } catch (Exception e) {
            LogUtils.e("从Gallery中选图失败");
            // If the picker cannot be started, the activity ends with no result set, which the
            // caller receives as RESULT_CANCELED.
            finish();
        }
    }

    void selectFromCamera() {
        try {
            Intent newIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //用于保存调用相机拍照后所生成的文件
            Uri uri = Uri.fromFile(FileUtils.getTmpPhotoCacheFile());
            // The camera writes the shot into the temp cache file instead of returning it in the
            // intent, so the result handler checks that file rather than reading data.
            newIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(newIntent, 404);
        } catch (Exception e) {
            LogUtils.e("拍照选图失败");
            finish();
        }
    }

    void clipPhoto() {
        try {
            Intent intent = new Intent(this, ClipSquareActivity_.class);
            // The crop screen gets the source path under "path", and its answer comes back to the
            // CROP_PHOTO_SQUARE branch of onActivityResult.
            intent.putExtra("path", getContentPath);
            intent.putExtra("actionBarTitle",actionBarTitle);
            if (cutShape >= 0)
                intent.putExtra("shapeType", cutShape);
            startActivityForResult(intent, CROP_PHOTO_SQUARE);
        } catch (Exception e) {
            LogUtils.e("切图失败");
            finish();
        }
    }

    @UiThread
    void hideLoadingDialog() {
        hideProgressDialog();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any non-OK result from the picker, the camera or the crop screen ends this activity
        // without setting a result.
        if (resultCode == RESULT_OK) {
            // This is checked before fromWhere, so a crop result lands here whether the flow began
            // from the gallery, the camera or a direct crop request.
            if (CROP_PHOTO_SQUARE == requestCode) {
                //返回剪切结果
                showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        cropResultPath = data.getStringExtra("bitmap");
                        // An OK result with an empty "bitmap" path is passed on to the caller as
                        // RESULT_CANCELED.
                        if (!TextUtils.isEmpty(cropResultPath)) {
                            //正常返回
                            Intent intent = new Intent();
                            intent.putExtra("output", cropResultPath);
                            setResult(RESULT_OK, intent);
                        } else {
                            //有可能会在剪切界面点击了返回按钮
                            setResult(RESULT_CANCELED);
                        }
                        hideLoadingDialog();
                    }
                });
            } else {

                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // fromWhere tells which picker answered, because both used request code
                        // 404; for FROM_GALLERY the content Uri is turned into a file path.
                        if (fromWhere == GetAvatarActivity.FROM_GALLERY) {
                            Uri selectedImageURI = data.getData();
                            getContentPath = FileUtils.getRealPathFromURI(selectedImageURI);
                        } else if (fromWhere == GetAvatarActivity.FROM_CAMERA) {
                            File file = FileUtils.getTmpPhotoCacheFile();
                            // A missing or zero-length file means the camera wrote no photo, so
                            // getContentPath is cleared and the flow ends below as cancelled.
                            if (file.exists() && file.length() > 0) {
                                getContentPath = FileUtils.getPhotoCacheFilePath();
                            } else {
                                getContentPath = null;
                            }
                        }

                        if (!TextUtils.isEmpty(getContentPath)) {
                            // When directReturn is false, the picked path goes to clipPhoto, and
                            // this activity waits for the crop result in a second onActivityResult
                            // call.
                            if (directReturn) {
                                showDataLoadProgressDialog();
                                //copy
                                NormalEngine.getInstance().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        File cacheFile;
                                        // With no photoPath extra, the copy goes to the cache file
                                        // from FileUtils; otherwise it goes to the path the caller
                                        // gave.
                                        if (TextUtils.isEmpty(photoPath)) {
                                            cacheFile = FileUtils.getPhotoCacheFile();
                                        } else {
                                            cacheFile = new File(photoPath);
                                        }
                                        try {
                                            FileUtils.copyFile(getContentPath, cacheFile.getAbsolutePath());
                                            PhotoUtils.updateGallery(cacheFile.getAbsolutePath());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("resultPhotoPath", cacheFile.getAbsolutePath());
                                        // 405 is the result code the caller sees for an uncropped
                                        // pick, with the copied file's absolute path under
                                        // "resultPhotoPath".
                                        setResult(405, intent);
                                        finish();
                                    }
                                });
                            } else {
                                //进行剪切
                                clipPhoto();
                            }
                        } else {
                            //可能选择了取消
                            setResult(RESULT_CANCELED);
                            hideLoadingDialog();
                        }
                    }
                });


            }
        } else {
            finish();
        }
    }
}
