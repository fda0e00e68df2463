/*
 * Shows one chat image full screen, reading its path and optional secret from saved state or from
 * the host activity's intent. A local file with no secret is displayed directly. Otherwise the
 * image is downloaded through the chat manager, with the secret sent as a "share-secret" header,
 * then scaled to the screen and cached. A long press offers a save action that copies the local
 * file into a new photo file on a background thread. If the download is still running, the request
 * is kept in needSaveToAlbum and carried out when the download succeeds. A tap finishes the
 * activity.
 */
package com.soltefen.album.View.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.utils.ImageCache;
import com.easemob.chatuidemo.utils.ImageUtils;
import com.easemob.util.EMLog;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.chat_show_image_fragment)
public class ShowBigImageFragment extends BaseV4Fragment {

    /**
     * These keys are shared by the intent extras and the saved-state bundle, so a recreated
     * fragment reads back the same values it was started with.
     */
    public static final String IMAGE_PATH = "path";
    public static final String IMAGE_SECRET = "secret";
    private ProgressDialog pd;

    /**
     * The file the image is shown from and that a save copies: either path itself or the download
     * target given by ImageUtils.getImagePath.
     */
    private String localFilePath;
    private Bitmap bitmap;
    /**
     * Becomes true once localFilePath holds a shown image; a save request runs at once only when
     * this is set.
     */
    private boolean isDownloaded;
    private String path;
    private String secret;
    /**
     * Remembers a save asked for before the download finished; the success handler checks it, and
     * savePictureToAlbum clears it.
     */
    private boolean needSaveToAlbum = false;

    @ViewById(R.id.imageView)
    public ImageView imageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent; onSaveInstanceState always writes the path key, so
        // after recreation this branch is taken even when path was null.
        if(savedInstanceState!=null && savedInstanceState.containsKey(IMAGE_PATH)){
            path = savedInstanceState.getString(IMAGE_PATH);
            secret = savedInstanceState.getString(IMAGE_SECRET);
        }else if (getActivity().getIntent()!=null&&getActivity().getIntent().hasExtra(IMAGE_PATH)){
            path = getActivity().getIntent().getStringExtra(IMAGE_PATH);
            secret = getActivity().getIntent().getStringExtra(IMAGE_SECRET);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGE_PATH,path);
        outState.putString(IMAGE_SECRET,secret);
    }

    @AfterViews
    public void  afterViews(){

        // Example: path "/sdcard/a.jpg" with an empty secret and an existing file is shown with
        // Glide; the same path with a secret goes to the download branch instead.
        if (TextUtils.isEmpty(secret)&&!TextUtils.isEmpty(path)&&new File(path).exists()){
            MyImageLoader.displayPhotoWithGlide(getActivity(), path, imageView,null);
            localFilePath = path;
            isDownloaded = true;
        }else if (!TextUtils.isEmpty(path)) {
            Map<String,String> maps = new HashMap<>();
            // The header map stays empty when there is no secret, so the download is sent without
            // extra headers.
            if (!TextUtils.isEmpty(secret)) {
                maps.put("share-secret",secret);
            }
            downloadImage(path,maps);
        }else {
            // Reached only when path is empty, whatever the secret holds.
            ToastUtils.showAnyWhere(R.string.loadError_NoData);
        }

    }

    @Click({R.id.imageView})
    public void onClickView(View v){
            getActivity().finish();
    }

    @LongClick({R.id.imageView})
    public void longClickPhoto() {
        List<MenuBaseItem> list = new ArrayList<>();
        list.add(new MenuBaseItem(R.string.savePhoto,R.string.savePhoto,R.mipmap.image_control_download,null));
        MenuBaseFragment.showMenuDailog(list,getActivity().getSupportFragmentManager(),menuSelectedListener);
    }

    MenuBaseFragment.OnSelectedListener menuSelectedListener = new MenuBaseFragment.OnSelectedListener() {
        @Override
        public void onSelected(int pos, MenuBaseItem item) {
            switch (item.id) {
                case R.string.savePhoto:
                    // The flag is set before isDownloaded is checked, so a save requested
                    // mid-download is run later by the download success handler.
                    needSaveToAlbum = true;
                    // The progress dialog shown here is hidden by hideProgressDialog at the end of
                    // savePictureToAlbum.
                    if (getActivity()!=null&&getActivity() instanceof BaseActivity){
                        ((BaseActivity)getActivity()).showDataLoadProgressDialog(StringUtils.getStringFromRes(R.string.downloading));
                    }
                    if (isDownloaded){
                        savePictureToAlbum();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Background
    public void savePictureToAlbum() {
        // Clearing the flag first means one request produces one save, even when it is triggered
        // from the success handler.
        needSaveToAlbum = false;
        File toFile = FileUtils.createAPhotoFile(null);
        String localPath = toFile.getAbsolutePath();
        boolean isSuccess = false;
        try {
            FileUtils.copyFile(localFilePath,localPath);
            isSuccess = true;
        }catch (Exception e){

        }
        // On success the gallery is updated so the copy becomes visible, and the toast names the
        // new file path.
        if (isSuccess) {
            PhotoUtils.updateGallery(localPath);
            ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.saveDone,toFile.getAbsolutePath()));
        } else {
            ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.saveFail));
        }
        hideProgressDialog();
    }

    /**
     * 加载图片
     * @param remoteFilePath
     */
    private void downloadImage(String remoteFilePath, Map<String,String> headers) {
        String st = getResources().getString(R.string.loading);
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(st);
        pd.show();
        // The target path is fixed before the download starts, so onSuccess and onError both work
        // on the same file.
        localFilePath = ImageUtils.getImagePath(remoteFilePath);
        EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {
                // Bitmap decoding and view updates are posted to the UI thread.
                SoltefenApplication.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // A null activity means the fragment is detached, so nothing is drawn.
                        if (getActivity() == null) {
                            return;
                        }
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels;

                        // Decoding is bounded by the screen size. A null result shows a black
                        // background and leaves isDownloaded false, so a pending save is not run.
                        bitmap = com.easemob.util.ImageUtils.decodeScaleImage(localFilePath, screenWidth, screenHeight);
                        if (bitmap == null) {
                            imageView.setImageResource(R.color.bg_black);
                        } else {
                            imageView.setImageBitmap(bitmap);
                            // The decoded bitmap is cached under its local path.
                            ImageCache.getInstance().put(localFilePath, bitmap);
                            isDownloaded = true;
                            if (needSaveToAlbum) {
                                savePictureToAlbum();
                            }
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }

                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
                EMLog.e(TAG, "offline file transfer error:" + msg);
                // The target file may hold partial data, so it is removed before the black
                // fallback is shown.
                File file = new File(localFilePath);
                if (file.exists() && file.isFile())
                    file.delete();
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        pd.dismiss();
                        imageView.setImageResource(R.color.bg_black);
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                EMLog.d(TAG, "Progress: " + progress);
                // Progress 42, for example, becomes the dialog message "42%".
                final String str2 = "%";
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.setMessage(progress + str2);
                    }
                });
            }

        };

        // The callback above handles the result; headers carry the optional share-secret.
        EMChatManager.getInstance().downloadFile(remoteFilePath, localFilePath,headers, callback);
    }


}
