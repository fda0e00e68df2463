package com.soltefen.album.View.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Moment;

public class FolderInfoLayout extends FrameLayout implements PacAvatarView.PacAvatarClickListener{

    ImageView bgiv;
    ImageView fgiv;
    TextView leftBtn;
    TextView rightBtn;
    PacAvatarView avatarView;

    TextView folderNameTV;
    TextView folderInfoTV;
    ImageView folderIconIV;

    View layout_folder_info;

    public FolderInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.folder_info_layout, this, true);
        this.init();
    }


    private void init(){
        bgiv = (ImageView)findViewById(R.id.folder_BGIV);
        fgiv = (ImageView)findViewById(R.id.folder_FGV);
        leftBtn = (TextView)findViewById(R.id.folder_leftBtn);
        rightBtn = (TextView)findViewById(R.id.folder_rightBtn);
        avatarView = (PacAvatarView)findViewById(R.id.folder_avatars);
        avatarView.setCanShowCount(6);
        avatarView.setOnClickListener(this);
        folderNameTV = (TextView)findViewById(R.id.folder_Name);
        folderInfoTV = (TextView)findViewById(R.id.folder_Info);
        folderIconIV = (ImageView)findViewById(R.id.folder_Icon);
        layout_folder_info = findViewById(R.id.layout_folder_info);
        leftBtn.setMinWidth(DeviceUtils.screenWPixels / 2);
        rightBtn.setMinWidth(DeviceUtils.screenWPixels / 2);
    }


    public void clearContent(){
        bgiv.setImageBitmap(null);
        layout_folder_info.setVisibility(View.GONE);
    }

    private String lastUrl;
    private Folder folder;
    public void setFolder(Folder newFolder, boolean needShowAvatar, int momentsCount, OnClickListener listener){
        this.folder = newFolder;
        if(this.folder == null || this.folder.isRootFolder()){
            clearContent();
        }else {
            Integer folderColor = this.folder.getColorValue();
            if(!this.folder.isIcon()) {
                fgiv.setBackgroundColor(Color.BLACK);
                bgiv.setBackgroundColor(Color.BLACK);
            }else {
                fgiv.setBackgroundColor(folderColor);
                bgiv.setBackgroundColor(folderColor);
            }

            final Folder localFolder = this.folder;
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("nightq", "setFolder = " + localFolder.getName());
                    final Moment moment = MomentFactory.getInstance().getRecentMomentInFolder(localFolder.getId());
                    SoltefenApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(folder == localFolder) {
                                refreshFolderBG(moment);
                            }
                        }
                    });
                }
            });

            folderNameTV.setText(this.folder.getName());
            FoldersHelper.setFolderIcon(folderIconIV, true, this.folder, this.folder.isIcon(), this.folder.getIcon(), -1, true, true, DeviceUtils.dpToPx(2), DeviceUtils.dpToPx(2));

            if(needShowAvatar){
                if(this.folder.getShared()){
                    backGetFolderMembers(this.folder);
                    setBgViewHeight(DeviceUtils.dpToPx(200));
                }else{
                    setBgViewHeight(DeviceUtils.dpToPx(175));
                    avatarView.setVisibility(GONE);
                }
                folderInfoTV.setVisibility(View.VISIBLE);
                folderInfoTV.setText(StringUtils.getQuantityStringFromRes(R.plurals.photos, momentsCount, momentsCount));
            }else{
                avatarView.setVisibility(GONE);
                folderInfoTV.setVisibility(View.GONE);
                setBgViewHeight(DeviceUtils.dpToPx(175));
            }

            if(layout_folder_info.getVisibility() == View.GONE) {
                layout_folder_info.setVisibility(View.VISIBLE);
                layout_folder_info.setAlpha(0);
                layout_folder_info.animate().alpha(1).start();
            }
        }
        rightBtn.setOnClickListener(listener);
        leftBtn.setOnClickListener(listener);
    }

    private void setBgViewHeight(int height){
        ViewGroup.LayoutParams lp = fgiv.getLayoutParams();
        lp.height = height;
        fgiv.setLayoutParams(lp);

        lp = bgiv.getLayoutParams();
        lp.height = height;
        bgiv.setLayoutParams(lp);
    }


    private void backGetFolderMembers(final Folder localFolder){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final String[] avatars = localFolder.getSharedUsersAvatars(true, true);
                SoltefenApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(folder != null && localFolder.getId().equalsIgnoreCase(folder.getId())){
                            if(avatars != null && avatars.length > 0){
                                avatarView.setAvatarUrl(avatars);
                                avatarView.setNumTextColor(folder.getColorValue());
                                avatarView.setVisibility(View.VISIBLE);
                            }else {
                                avatarView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setTextContent(int left, int right){
        rightBtn.setText(right);
        leftBtn.setText(left);
    }

    public void refreshFolderBG(Moment moment){
        boolean hasUrl = refreshFolderBGByMoment(moment);
        if(hasUrl){
            if(!folder.isIcon()) {
                fgiv.setAlpha(0.7f);
            }else{
                fgiv.setAlpha(0.9f);
            }
        }
    }

    private boolean refreshFolderBGByMoment(Moment moment){
        String nowUrl = null;
        if(moment != null){
            nowUrl = moment.getImage().getSmallPicture();
        }else if(!folder.isRootFolder() && !folder.isIcon() && !TextUtils.isEmpty(folder.getIcon())){ // image folders use their picture as background
            nowUrl = folder.getIcon();
        }

        if(!TextUtils.isEmpty(nowUrl) && !nowUrl.equalsIgnoreCase(lastUrl)) {
            bgiv.setImageBitmap(null);
        }

        boolean hasUrl;
        if(!TextUtils.isEmpty(nowUrl)){
            lastUrl = nowUrl;
            MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), nowUrl, null, R.color.bg_black, bgListener);
            hasUrl = true;
        }else{
            fgiv.setAlpha(1.0f);
            bgiv.setImageBitmap(null);
            hasUrl = false;
        }
        return hasUrl;
    }

    ImageLoadListener bgListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap response, String imgUrl) {
            bgiv.setImageBitmap(response);
        }

        @Override
        public void onFailed(Exception error, Object... args) {

        }
    };

    @Override
    public void onPacAvatarClick(int avatarIndex) {
        ProfileUtil.startProfileActivity(getContext(), folder.getSharedUserIdByAvatarIndex(avatarIndex, true, true));
    }
}
