/*
 * Static front for the folder endpoints: each method fetches the FolderService proxy from
 * THServerLoader, shapes its arguments and makes one blocking call. Any exception reaches the
 * caller, and DataServerHelper relies on that to log and return null. Create and update wrap each
 * optional text field as a TypedString, or as null when it is empty so that no part is sent. They
 * pick the file or the string variant of the endpoint depending on whether the icon path resolves
 * to a file. Three methods record an analytics event through UmengCommitUtil before contacting the
 * server. The class holds no state.
 */
package com.soltefen.album.Presenter.server.factory;

import android.text.TextUtils;

import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.util.ServerHelper;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;

import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class FolderServiceFactory {
    public FolderServiceFactory() {
    }

    public static Folder createFolder(String client_id, String parent_id,
                                      String name, String type, String alias, String icon, String iconType,
                                      String color) throws Exception {
        // The event is recorded before the request, so it is counted even when the call then
        // fails.
        UmengCommitUtil.onEvent("createFolder");
        TypedFile typedFile = ServerHelper.getTypedFileFromPath(icon);

        // When getTypedFileFromPath yields null, the icon text itself is sent as a text part. For
        // example, icon "star" becomes folder[icon]=star, and an empty icon sends no icon part at
        // all.
        if (typedFile == null) {
            TypedString typedStringIcon = null;
            if (!TextUtils.isEmpty(icon)) {
                typedStringIcon = new TypedString(icon);
            }
            return THServerLoader.getFolderService().createFolderWithString(
                    TextUtils.isEmpty(client_id) ? null : new TypedString(client_id),
                    TextUtils.isEmpty(parent_id) ? null : new TypedString(parent_id),
                    TextUtils.isEmpty(name) ? null : new TypedString(name),
                    TextUtils.isEmpty(type) ? null : new TypedString(type),
                    TextUtils.isEmpty(alias) ? null : new TypedString(alias),
                    typedStringIcon,
                    TextUtils.isEmpty(iconType) ? null : new TypedString(iconType),
                    TextUtils.isEmpty(color) ? null : new TypedString(color));
        } else {
            // Here the icon resolved to a file, so it goes up as a file part under the same
            // folder[icon] name.
            return THServerLoader.getFolderService().createFolderWithFile(
                    TextUtils.isEmpty(client_id) ? null : new TypedString(client_id),
                    TextUtils.isEmpty(parent_id) ? null : new TypedString(parent_id),
                    TextUtils.isEmpty(name) ? null : new TypedString(name),
                    TextUtils.isEmpty(type) ? null : new TypedString(type),
                    TextUtils.isEmpty(alias) ? null : new TypedString(alias),
                    typedFile,
                    TextUtils.isEmpty(iconType) ? null : new TypedString(iconType),
                    TextUtils.isEmpty(color) ? null : new TypedString(color));
        }
    }

    public static Folder deleteFolder(String id) throws Exception {
        // Deletion is a form POST carrying _method=DELETE rather than an HTTP DELETE request.
        return THServerLoader.getFolderService().deleteFolder(id, "DELETE");
    }

    /**
     * This works like createFolder, except that id travels in the URL path unwrapped and no
     * analytics event is recorded.
     */
    public static Folder updateFolder(String id, String name, String parent_id,
                                      String icon, String iconType, String color) throws Exception {
        TypedFile typedFile = ServerHelper.getTypedFileFromPath(icon);

        // Null or empty fields become null parts, so an update changes only the fields that are
        // actually given.
        if (typedFile == null) {
            TypedString typedStringIcon = null;
            if (!TextUtils.isEmpty(icon)) {
                typedStringIcon = new TypedString(icon);
            }
            return THServerLoader.getFolderService().updateFolderWithString(id,
                    TextUtils.isEmpty(name) ? null : new TypedString(name),
                    TextUtils.isEmpty(parent_id) ? null : new TypedString(parent_id),
                    typedStringIcon,
                    TextUtils.isEmpty(iconType) ? null : new TypedString(iconType),
                    TextUtils.isEmpty(color) ? null : new TypedString(color));
        } else {
            return THServerLoader.getFolderService().updateFolderWithFile(id,
                    TextUtils.isEmpty(name) ? null : new TypedString(name),
                    TextUtils.isEmpty(parent_id) ? null : new TypedString(parent_id),
                    typedFile,
                    TextUtils.isEmpty(iconType) ? null : new TypedString(iconType),
                    TextUtils.isEmpty(color) ? null : new TypedString(color));
        }
    }

    /**
     * 创建关联相册
     * 
     * @param folder_id :文件夹id
     * @param phone :邀请用户的手机号
     * */
    public static SharedFolder createSharedFolder(String folder_id, String phone, String phone_code) throws Exception {
        return THServerLoader.getFolderService().createSharedFolder(folder_id, phone, phone_code);
    }

    /**
     * 解散关联相册
     * 
     * @param folder_id :文件夹id
     * */
    public static Folder dissolveSharedFolder(String folder_id) throws Exception {
        return THServerLoader.getFolderService().dissolveSharedFolder(folder_id);
    }
    
    /**
     * 删除关联相册
     * 
     * @param id :关联相册id
     * */
    public static SharedFolder deleteSharedFolder(String id) throws Exception {
        // This uses the same _method=DELETE override as deleteFolder.
        return THServerLoader.getFolderService().deleteSharedFolder(id, "DELETE");
    }

    /**
     * 重新邀请用户 
     * 
     * @param shared_id :关联相册邀请记录的ID
     * */
    public static Response reinviteSharedFolder(String shared_id) throws Exception {
        return THServerLoader.getFolderService().reinviteSharedFolder(shared_id);
    }
    
    /**
     * 创建链接文件夹/接受关联相册
     * 
     * @param shared_folder_id :关联相册id
     * */
    public static LinkedFolder createLinkedFolder(String shared_folder_id) throws Exception {
        return THServerLoader.getFolderService().createLinkedFolder(shared_folder_id);
    }

    /**
     * 拒绝关联相册
     * 
     * @param shared_folder_id:关联相册id
     * */
    public static Response rejectLinkedFolder(String shared_folder_id) throws Exception {
        // The event is counted before the call, whether or not the rejection succeeds.
        UmengCommitUtil.onEvent("rejectLinkedFolder");
        return THServerLoader.getFolderService().rejectLinkedFolder(shared_folder_id);
    }

    /**
     * 重命名关联相册
     * 
     * @param id :关联相册关联ID
     * @param share_name :分享的名字
     * */
    public static LinkedFolder updateLinkedFolder(String id, String share_name) throws Exception {
        return THServerLoader.getFolderService().updateLinkedFolder(id, share_name);
    }
    
    /**
     * 删除关联文件夹
     * 
     * @param id :关联相册关联ID
     * */
    public static LinkedFolder deleteLinkedFolder(String id) throws Exception {
        UmengCommitUtil.onEvent("deleteLinkedFolder");
        // The analytics event above fires first, and the deletion then goes out as a POST with
        // _method=DELETE.
        return THServerLoader.getFolderService().deleteLinkedFolder(id, "DELETE");
    }
}
