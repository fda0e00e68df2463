/*
 * Mutable holder for three icon resource ids, a name and a color, with a copy method that carries
 * all five fields into a new instance.
 */
package com.soltefen.album.View.homePage.Folders;

public class IconModel {

    public int iconId;
    public int iconBigId;
    public int iconEmptyId;
    public String iconName;
    public int iconColor;

    public IconModel(int iconId, int iconBigId,String iconName) {
        this.iconId = iconId;
        this.iconBigId = iconBigId;
        this.iconName = iconName;
    }

    @Override
    public IconModel clone(){
        IconModel result = new IconModel(iconId,iconBigId,iconName);
        result.iconEmptyId = iconEmptyId;
        result.iconColor = iconColor;
        return result;
    }
}
