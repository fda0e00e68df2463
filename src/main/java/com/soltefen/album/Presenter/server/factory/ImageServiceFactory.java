/*
 * Forwards a synchronous image-creation request to THServerLoader.getImageService(), passing every
 * argument through unchanged and returning the created Image.
 */
package com.soltefen.album.Presenter.server.factory;

import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.bean.Image;

public class ImageServiceFactory {
    public static Image createImage(String clientUniqueID, String type,String path, int width , int hight, String title, String src, String ext, String video_ext, String taken_at_gmt) throws Exception{
        return  THServerLoader.getImageService().createImage(clientUniqueID,type,path,width,hight,title,src,ext,video_ext,taken_at_gmt);
    }
}
