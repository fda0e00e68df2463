/*
 * Describes one image to load by type, local path and URL, and picks its display options from the
 * type.
 */
package com.soltefen.album.Tools.imageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class THImageLoaderBean {

    /**
     * The type ordering matters: getDisplayImageOptions treats every value below TYPE_NETWORK as
     * local.
     */
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_THUMB = 1;

    public String loadPath;
    public String loadUrl;
    public int loadType;

    public THImageLoaderBean(int loadType, String loadPath, String loadUrl) {
        this.loadType = loadType;
        this.loadPath = loadPath;
        this.loadUrl = loadUrl;
    }

    /**
     * TYPE_THUMB (1) and TYPE_LOCAL (2) get the memory-only local preset. TYPE_NETWORK (3) and any
     * higher value get the disk-cached default preset.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        return loadType < TYPE_NETWORK ? THDisplayImageOptions.getLocalPhotoOptions() : THDisplayImageOptions.getDefaultOptions();
    }
}
