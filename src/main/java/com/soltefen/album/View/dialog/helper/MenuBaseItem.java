/*
 * Plain data for one menu entry, read by MenuBaseView; the resource-id constructors resolve the
 * title string at construction time.
 */
package com.soltefen.album.View.dialog.helper;

import com.soltefen.album.Tools.util.StringUtils;

public class MenuBaseItem {
    public String title;
    /**
     * Left at 0 by the constructors that take no icon, and MenuBaseView treats 0 as no icon and
     * hides the image.
     */
    public int iconId;
    public int id;
    public Object tag;

    public MenuBaseItem(int titleStrId, int id, Object tag) {
        this.title = StringUtils.getStringFromRes(titleStrId);
        this.id = id;
        this.tag = tag;
    }

    public MenuBaseItem(int titleStrId, int id, int iconId, Object tag) {
        this.title = StringUtils.getStringFromRes(titleStrId);
        this.id = id;
        this.iconId = iconId;
        this.tag = tag;
    }

    public MenuBaseItem(String title, int id, Object tag) {
        this.title = title;
        this.id = id;
        this.tag = tag;
    }

    public MenuBaseItem(String title, int id, int iconId, Object tag) {
        this.title = title;
        this.id = id;
        this.iconId = iconId;
        this.tag = tag;
    }
}
