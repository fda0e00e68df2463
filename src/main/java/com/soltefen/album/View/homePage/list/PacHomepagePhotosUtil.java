/*
 * Shared integer constants: header display modes, and the layout mode values that
 * PacHomepagePhotosLayout checks, where 0 means normal and any other value means full.
 */
package com.soltefen.album.View.homePage.list;

public class PacHomepagePhotosUtil {

    public static final int HEAD_NONE_MODE 			= 0;
    public static final int HEAD_AVATAR_MODE 		= 1;
    public static final int HEAD_BIGTIME_MODE 		= 2;
    public static final int HEAD_SMALLTIME_MODE	    = 3;
    
    public static final int LAYOUT_NORMAL	    	= 0;
    public static final int LAYOUT_FULL				= 1;
}
