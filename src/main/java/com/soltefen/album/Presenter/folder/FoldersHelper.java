/*
 * Draws folder icons and supplies folder colours for the folder screens. Built-in icons are looked
 * up by name in a lazily built model table, tinted to a colour and cached as soft-referenced
 * bitmaps keyed by resource id and colour. Other icon strings are loaded as images through
 * MyImageLoader. The class also holds the shared folder sort list that FoldersDataFactory fills, a
 * point hit test for views, and helpers that send a folder to the server or open the contact
 * picker to share one.
 */
package com.soltefen.album.Presenter.folder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.homePage.Folders.IconModel;
import com.soltefen.album.bean.Folder;

import android.app.Activity;
import android.content.Intent;

import com.dalvetec.sync.SendChangeDataHelper;
import com.soltefen.album.View.group.ContactsActivity_;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FoldersHelper {
    public static final String LOCAL_RECOMMEND_FOLDER = "LOCAL_RECOMMEND_FOLDER";

    /**
     * DefaultColor and DefaultTextColor hold the same value, so getFolderArcBGByColor picks the
     * blue background for either one.
     */
    public final static int DefaultColor = 0xff00b4ff;
    public final static int DefaultUnSelectColor = 0xffb5b5b5;
    public final static int DefaultTextColor = 0xff00b4ff;
    public static final String TRASH = "trash";

    public static final int NORMAL_MODE = 0;
    public static final int EDIT_MODE = 1;

    /**
     * Tinted icon bitmaps keyed "resId_color". Soft references let the system reclaim them under
     * memory pressure, and a cleared or recycled entry is rebuilt on the next request.
     */
    private static HashMap<String, SoftReference<Bitmap>> whiteIconCache = null;
    /**
     * Folder ids in the user's saved order, replaced as a whole by
     * FoldersDataFactory.initFolderSortIndex.
     */
    public static List<String> FOLDER_SORT_LIST = new LinkedList<>();

    public static boolean hitTest(View v, int x, int y) {
        // Adds the view's rounded translation to its layout bounds, so a view that has been moved
        // is tested where it is drawn. A translation of 10.6 px becomes 11, and points on the
        // edges count as hits.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static void init() {
        FoldersDataFactory.initFolderSortIndex();
    }

    /**
     * Decodes and tints the resource only on a cache miss, so later calls with the same resource
     * and colour return the same bitmap object.
     */
    public static Bitmap getFolderIconByResIdWithColor(int resId, int toColor) {
        if (whiteIconCache == null) {
            whiteIconCache = new HashMap<>();
        }
        SoftReference<Bitmap> sBmp = whiteIconCache.get(resId + "_" + toColor);
        Bitmap bmp;
        if (sBmp == null || sBmp.get() == null || sBmp.get().isRecycled()) {
            Bitmap sourceBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), resId);
            bmp = PhotoUtils.changeBitmapColor(sourceBmp, toColor);
            whiteIconCache.put(resId + "_" + toColor, new SoftReference<>(bmp));
        } else {
            bmp = sBmp.get();
        }
        return bmp;
    }

    /**
     * Tints the caller's bitmap but caches it under the resource id. Once an entry exists, the
     * passed bitmap is ignored for that resource and colour.
     */
    public static Bitmap getFolderIconByResIdWithColor(int resId, Bitmap paramBmp, int toColor) {
        if (whiteIconCache == null) {
            whiteIconCache = new HashMap<>();
        }
        SoftReference<Bitmap> sBmp = whiteIconCache.get(resId + "_" + toColor);
        Bitmap bmp;
        if (sBmp == null || sBmp.get() == null || sBmp.get().isRecycled()) {
            bmp = PhotoUtils.changeBitmapColor(paramBmp, toColor);
            whiteIconCache.put(resId + "_" + toColor, new SoftReference<>(bmp));
        } else {
            bmp = sBmp.get();
        }
        return bmp;
    }

    public static boolean isTrashBin(Folder folder) {
        return folder != null && TRASH.equalsIgnoreCase(folder.getAlias());
    }

    public static IconModel getIconModelFromFolder(Folder folder) {
        IconModel model = null;
        if (folder != null) {
            // The root folder always gets the app-colour model, whatever its icon field holds.
            if (folder.isRootFolder()) {
                model = new IconModel(R.mipmap.icon, R.mipmap.icon, "root");
                model.iconColor = ResourceUtils.getColorResource(R.color.app_main_color);
                model.iconEmptyId = R.mipmap.icon;
            } else if (!TextUtils.isEmpty(folder.getIcon())) {
                IconModel iconModel = getIconModelFromName(folder.getIcon());
                if (iconModel != null) {
                    // Cloned because the table's models are shared, and setting this folder's
                    // colour on the original would change it for every folder.
                    iconModel = iconModel.clone();
                    // The model's own colour is passed as the fallback to the folder's colour.
                    iconModel.iconColor = folder.getColorValue(iconModel.iconColor);
                    model = iconModel;
                }
            }
        }
        return model;
    }

    /** the folder icons by name (selectIconWithOrder), one model each: the pickers compare them by identity */
    private static HashMap<String, IconModel> iconModels = null;

    public static IconModel getIconModelFromName(String name) {
        // Built once, on the first call. A name that is not in selectIconWithOrder gives null.
        if (iconModels == null) {
            iconModels = new HashMap<>();
            for (String icon : ResourceUtils.getStringArray(R.array.selectIconWithOrder)) {
                iconModels.put(icon, new IconModel(R.mipmap.icon, R.mipmap.icon, icon));
            }
        }
        return iconModels.get(name);
    }

    public static boolean setFolderIcon(ImageView iconView, boolean isBig, int iconPadding, Folder folder) {
        if (folder != null) {
            // With forceColor false, the icon model's colour replaces the colour passed here.
            // Padding comes from iconPadding, and images are loaded with round option 1.
            return setFolderIcon(
                    iconView,
                    isBig,
                    folder,
                    folder.isIcon(),
                    folder.getIcon(),
                    folder.getColorValue(Color.RED),
                    false, true, iconPadding, 1);
        } else {
            return false;
        }
    }

    public static boolean setFolderIcon(ImageView iconView, boolean isBig, boolean isIcon,
                                        String icon, int color) {
        // Used without a folder, so the colour is forced, the padding falls back to its default
        // size, and the round option is 2 dp in pixels.
        return setFolderIcon(iconView, isBig, null, isIcon, icon, color, true, true, -1, DeviceUtils.dpToPx(2.0));
    }

    public static boolean setFolderIcon(ImageView iconView, boolean isBig, Folder folder,
                                        boolean isIcon, String icon, int color,
                                        boolean forceColor, boolean needPadding) {
        return setFolderIcon(iconView, isBig, folder, isIcon, icon, color, forceColor, needPadding, -1, DeviceUtils.dpToPx(2.0));
    }

    public static boolean setFolderIcon(ImageView iconView, boolean isBig, Folder folder,
                                        boolean isIcon, String icon, int color,
                                        boolean forceColor, boolean needPadding, int iconPadding, int roundOption) {
        boolean result;

        // Padding is zero for built-in icons and for an empty icon. For an image icon, a negative
        // iconPadding becomes 6 dp when big and 4 dp otherwise, so -1 on a small tile gives 4 dp
        // on every side.
        if (needPadding) {
            if (isIcon || TextUtils.isEmpty(icon)) {
                iconPadding = 0;
            } else {
                if (iconPadding < 0) {
                    iconPadding = isBig ? 6 : 4;
                }
            }
            iconView.setPadding(DeviceUtils.dpToPx(iconPadding), DeviceUtils.dpToPx(iconPadding), DeviceUtils.dpToPx(iconPadding), DeviceUtils.dpToPx(iconPadding));
        }
        if (isIcon) {
            IconModel iconModel = null;
            if (folder != null) {
                iconModel = FoldersHelper.getIconModelFromFolder(folder);
                // Unless the colour is forced, it comes from the folder's model, which already
                // holds the folder's own colour.
                if (iconModel != null && !forceColor) {
                    color = iconModel.iconColor;
                }
            } else {
                // Without a folder, a colour of 0 or an empty name skips the lookup and falls back
                // to the default image.
                if (color != 0 && !TextUtils.isEmpty(icon)) {
                    iconModel = getIconModelFromName(icon);
                }
            }
            if (iconModel != null) {
                iconView.setImageBitmap(getFolderIconByResIdWithColor(isBig ? iconModel.iconBigId : iconModel.iconId, color));
                result = true;
            } else {
                iconView.setImageResource(R.mipmap.icon);
                result = false;
            }

        } else {
            if (!TextUtils.isEmpty(icon)) {
                // For an icon that is not built in, the icon string itself is passed to the image
                // loader as the picture to show.
                MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), icon, iconView, true, roundOption, 0, null);
                result = true;
            } else {
                // The root folder's fallback image is tinted in the app colour. Returning false
                // tells callers that only a default image was set.
                if (folder != null && folder.isRootFolder()) {
                    iconView.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.icon, ResourceUtils.getColorResource(R.color.app_main_color)));
                } else {
                    iconView.setImageResource(R.mipmap.icon);
                }
                result = false;
            }
        }
        return result;
    }

    public static int getTextColorFromFolder(Folder folder) {
        int color = DefaultTextColor;
        if (folder != null) {
            IconModel iconModel = FoldersHelper.getIconModelFromFolder(folder);
            // A built-in icon with a known model uses the model's colour. Other folders use their
            // own colour with DefaultTextColor as the fallback, and a null folder gets
            // DefaultTextColor.
            if (iconModel != null && folder.isIcon()) {
                color = iconModel.iconColor;
            } else {
                color = folder.getColorValue(DefaultTextColor);
            }

        }
        return color;
    }

    private static final int[] ICON_COLORS = {DefaultColor, 0xff4cd964, 0xffffcc00, 0xffff9500, 0xffff3b30, 0xffff2d55, 0xff5856d6, 0xff8e8e93};

    /** the colours a folder icon can take (FolderIconManageActivity) */
    public static int[] getAllIconColors() {
        // Returns the shared array itself, so a caller that changes an element changes it for
        // every later caller.
        return ICON_COLORS;
    }

    /** the rounded background of a folder tile in the folder's colour (blue for the default colour) */
    public static int getFolderArcBGByColor(int color) {
        return color == DefaultTextColor ? R.drawable.arc_blue : R.drawable.arc_dark_gray;
    }

    /** creates a folder that exists only on this device on the server now; false if that failed */
    public static boolean createFolderOnline(Folder folder) {
        return SendChangeDataHelper.sendFolderChange(0, folder).serverFolder != null;
    }

    /** picks contacts to share the folder with; the choice comes back as a FolderAddContactsEvent */
    public static void inviteShareFolder(Activity activity, Folder folder) {
        if (activity == null || folder == null) {
            return;
        }
        Intent intent = new Intent(activity, ContactsActivity_.class);
        intent.putExtra("fromWhere", FolderManageActivity.class.getName());
        intent.putExtra("folderId", folder.getId());
        activity.startActivity(intent);
    }
}
