/*
 * A mood option with its index, a png and a gif resource id, and a display name.
 */
package com.soltefen.album.Model.SocialData;

public class MoodBean {
    public int index;

    public int pngResId;
    public int gifResId;
    public String name;

    /**
     * pngId and gifId are unboxed into int fields, so neither may be null.
     */
    public MoodBean(int index,Integer pngId,Integer gifId,String name){
        this.index=index;
        this.pngResId=pngId;
        this.gifResId=gifId;
        this.name = name;
    }


}
