/*
 * Models a folder node as received from or sent to the server, with sync fields (usn, dirty,
 * is_local), display settings (icon or image, colour, alias) and an in-memory child list for
 * building a tree. Colour is kept as a decimal string of the 24-bit RGB value: setColor(int)
 * strips alpha, getColorValue adds full alpha back, and getColorForServer strips it again.
 * getShareadFolder caches the SharedFolderFactory list, getSharedUsersAvatars caches an avatar
 * array built from it, and resetShareadFolder drops both. getSharedUserIdByAvatarIndex applies the
 * same filters, so an avatar index maps back to a user id.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.SharedFolderFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.Tools.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Folder implements Serializable {

    public static final String ICON_TYPE_IMAGE = "image";
    public static final String ICON_TYPE_ICON = "icon";

    public enum FolderType {
        Root, Default, Commen
    }

    private Boolean unarchived;
    private Boolean push_update;
    private String user_id;//节点创建者id
    private String owner_id;//节点所属空间id
    private String name;
    private String type;
    private String icon;
    private Boolean sharable;
    private String id;
    private String client_id;
    private String parent_id;
    private String color;
    private String icon_type;
    private String alias;
    private Long usn;
    private String last_modify_user;
    private Date created_at;
    private Date update_at;
    private Boolean is_local;
    private Boolean dirty;
    private Boolean active;

    /**
     * Filled by addChild; null until initChildList or addChild runs, and not part of the
     * constructor data.
     */
    public List<Folder> childrenFolders;
    public Folder() {
    }

    public Folder(String id) {
        this.id = id;
    }

    public Folder(String client_id, String id, String parent_id, Boolean unarchived, Boolean push_update, String user_id, String owner_id, String name, String icon, String icon_type, String color, Boolean sharable, String type, String alias, Long usn, String last_modify_user, Date created_at, Date update_at, Boolean is_local, Boolean dirty, Boolean active) {
        this.client_id = client_id;
        this.id = id;
        this.parent_id = parent_id;
        this.unarchived = unarchived;
        this.push_update = push_update;
        this.user_id = user_id;
        this.owner_id = owner_id;
        this.name = name;
        this.icon = icon;
        this.icon_type = icon_type;
        this.color = color;
        this.sharable = sharable;
        this.type = type;
        this.alias = alias;
        this.usn = usn;
        this.last_modify_user = last_modify_user;
        this.created_at = created_at;
        this.update_at = update_at;
        this.is_local = is_local;
        this.dirty = dirty;
        this.active = active;
    }

    public String getClient_id() {
        return this.client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return this.parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public Boolean getUnarchived() {
        return this.unarchived;
    }

    public void setUnarchived(Boolean unarchived) {
        this.unarchived = unarchived;
    }

    public Boolean getPush_update() {
        return this.push_update;
    }

    public void setPush_update(Boolean push_update) {
        this.push_update = push_update;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOwner_id() {
        return this.owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_type() {
        return this.icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getSharable() {
        return this.sharable;
    }

    public void setSharable(Boolean sharable) {
        this.sharable = sharable;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Long getUsn() {
        return this.usn;
    }

    public void setUsn(Long usn) {
        this.usn = usn;
    }

    public String getLast_modify_user() {
        return this.last_modify_user;
    }

    public void setLast_modify_user(String last_modify_user) {
        this.last_modify_user = last_modify_user;
    }

    public Date getCreated_at() {
        return this.created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getUpdate_at() {
        return this.update_at;
    }

    public void setUpdate_at(Date update_at) {
        this.update_at = update_at;
    }

    public Boolean getIs_local() {
        return this.is_local;
    }

    public void setIs_local(Boolean is_local) {
        this.is_local = is_local;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Boolean getActive() {
        return this.active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void initFromServer() {
        // Marks data that came from the server as neither local-only nor pending upload.
        is_local = false;
        dirty = false;
    }

    /**
     * Creates the list when it is absent; an existing list is cleared only when forceInit is true,
     * so addChild keeps earlier children.
     */
    public void initChildList(boolean forceInit) {
        if (childrenFolders == null) {
            childrenFolders = new ArrayList<>();
        } else {
            if (forceInit) {
                childrenFolders.clear();
            }
        }
    }

    public void addChild(Folder child) {
        initChildList(false);
        childrenFolders.add(child);
    }

    public boolean isRootFolder() {
        // Matches type against the enum name "Root", ignoring case; a null type gives false.
        return FolderType.Root.toString().equalsIgnoreCase(getType());
    }

    public boolean isIcon() {
        // Only icon_type "icon" (in any case) counts as an icon; null or "image" counts as an
        // image.
        return ICON_TYPE_ICON.equalsIgnoreCase(getIcon_type());
    }

    public void setIsIcon(boolean isIcon) {
        if (isIcon) {
            setIcon_type(ICON_TYPE_ICON);
        } else {
            setIcon_type(ICON_TYPE_IMAGE);
        }
    }

    public void setColor(int folderColor) {
        // Drops the alpha byte and stores the rest in decimal. For example, 0xFF112233 becomes
        // 0x112233 and is stored as "1122867".
        color = String.valueOf(folderColor & 0x00ffffff);
    }

    public int getColorValue(int defaultColor) {
        // The colour applies only to icon folders with a stored value; otherwise defaultColor is
        // returned. Alpha is forced to 0xff, so "1122867" yields 0xFF112233. A non-numeric string
        // makes Integer.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(color)||!isIcon() ? defaultColor : 0xff000000 | Integer.valueOf(color);
    }

    public int getColorValue() {
        return getColorValue(FoldersHelper.DefaultColor);
    }

    public String getColorForServer() {
        // An empty colour is sent as ""; any other value is masked to 24 bits and sent in decimal.
        return TextUtils.isEmpty(color) ? "" : String.valueOf(Integer.valueOf(color) & 0x00ffffff);
    }

    public boolean getShared() {
        // A null sharable is treated as not shared.
        return sharable != null && sharable;
    }

    public boolean isMyFolder() {
        // Compares the current global user's id with the creator id, ignoring case; a null user_id
        // gives false.
        return GlobalVariables.getUser().getId().equalsIgnoreCase(getUser_id());
    }

    private List<SharedFolder> shared_users;

    public void resetShareadFolder() {
        // Both caches are cleared together because userAvatars is built from shared_users.
        shared_users = null;
        userAvatars = null;
    }

    public List<SharedFolder> getShareadFolder() {
        if (shared_users == null) {
            // The list is loaded once; if the factory returns null, the lookup runs again on the
            // next call.
            shared_users = SharedFolderFactory.getInstance().getSharedFoldersFromFolder(this);
        }
        return shared_users;
    }

    String[] userAvatars;

    /**
     * Builds receiver avatars in list order, then adds the creator's avatar last when containOwner
     * is true and the creator is in the UserFactory cache. When containUnregister is true, shares
     * whose accepted flag is null or false are skipped. The first array built is returned to later
     * calls whatever flags they pass, until resetShareadFolder runs.
     */
    public synchronized String[] getSharedUsersAvatars(boolean containOwner, boolean containUnregister) {
        List<SharedFolder> cms = getShareadFolder();
        // If cms is null, userAvatars stays null and null is returned.
        if (userAvatars == null && cms != null) {
            List<String> result = new ArrayList<String>();
            for (int n = 0; n < cms.size(); n++) {
                try {
                    // A null receiver adds nothing; an exception for one entry is logged and the
                    // loop moves on.
                    User u = cms.get(n).getReceiverUser();
                    if (u != null) {
                        if (containUnregister && (cms.get(n).getAccepted() == null || !cms.get(n).getAccepted())) {
                            continue;
                        }
                        result.add(u.getProfile_picture());
                    }
                } catch (Exception e) {
                    LogUtils.e("nightq"," e = " + e.getMessage());
                }
            }
            if (containOwner) {
                User creater = UserFactory.getInstance().getCachedUser(getUser_id());
                if (creater != null) {
                    result.add(creater.getProfile_picture());
                }
            }
            userAvatars = new String[result.size()];
            result.toArray(userAvatars);
        }
        return userAvatars;
    }

    //获取index 位置的用户
    public synchronized String getSharedUserIdByAvatarIndex(int index, boolean containOwner, boolean containUnregister){
        List<SharedFolder> cms = getShareadFolder();
        if (cms != null) {
            int tmpIndex  = 0;
            for (int n = 0; n < cms.size(); n++) {
                try {
                    User u = cms.get(n).getReceiverUser();
                    if (u != null) {
                        if (containUnregister && (cms.get(n).getAccepted() == null || !cms.get(n).getAccepted())) {
                            continue;
                        }
                        tmpIndex++;
                        // tmpIndex counts the users seen so far, so tmpIndex - 1 is the current
                        // user's zero-based position.
                        if(tmpIndex - 1 == index) {
                            return u.getId();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("nightq"," e = " + e.getMessage());
                }
            }
            if (containOwner) {
                User creater = UserFactory.getInstance().getCachedUser(getUser_id());
                if (creater != null) {
                    // The creator is counted after all receivers, matching its last place in the
                    // avatar array.
                    tmpIndex ++;
                    if(tmpIndex - 1 == index){
                        return creater.getId();
                    }
                }
            }
        }
        return null;
    }
}
