/*
 * Decodes images for the loader by choosing a path from the original URI. Local video files get a
 * mini video thumbnail. Drawable URIs are decoded from app resources by their numeric id. Local
 * image files with a nonzero target size are thumbnailed: targets narrower than PHOTO_SIZE_MIDDLE
 * get a mini-kind thumbnail, and wider ones are sized by the target width. Every case that does
 * not return early falls through to the library's standard decode, including a null decoding info,
 * a missing file or a remote URI.
 */
package com.soltefen.album.Tools.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Video;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soltefen.album.Tools.util.MediaFile;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.io.File;
import java.io.IOException;

public class BaseImageDecoderForSolteFen extends BaseImageDecoder {

    public BaseImageDecoderForSolteFen(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    /**
     * The drawable branch can return null. Every other branch either returns a thumbnail or ends
     * in super.decode, which can throw IOException.
     */
    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap tmpBmp;
        if (decodingInfo != null) {
            // 1.取视频的缩略图
            if (ImageDownloader.Scheme.ofUri(decodingInfo.getOriginalImageUri()) == ImageDownloader.Scheme.FILE
                    && MediaFile.isVideoMedia(decodingInfo.getOriginalImageUri())) {
                // crop strips the file scheme prefix and leaves the plain filesystem path that is
                // checked below.
                String localPath = ImageDownloader.Scheme.FILE.crop(decodingInfo.getOriginalImageUri());
                File file = new File(localPath);
                // A missing video file skips the thumbnail and reaches super.decode, whose stream
                // request the companion downloader refuses for video URIs.
                if (file.exists()) {
                    tmpBmp = ThumbnailUtils.createVideoThumbnail(localPath, Video.Thumbnails.MINI_KIND);
                    return tmpBmp;
                }
            } else if (ImageDownloader.Scheme.ofUri(decodingInfo.getOriginalImageUri()) == ImageDownloader.Scheme.DRAWABLE) {
                // Starting at null means a parse failure, a missing resource or an
                // OutOfMemoryError returns null instead of propagating.
                tmpBmp = null;
                try {
                    String drawableIdString = ImageDownloader.Scheme.DRAWABLE.crop(decodingInfo.getOriginalImageUri());
                    int drawableId = Integer.parseInt(drawableIdString);
                    tmpBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), drawableId);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
                return tmpBmp;
            } else if (ImageDownloader.Scheme.ofUri(decodingInfo.getOriginalImageUri()) == ImageDownloader.Scheme.FILE) {
                // A null target size, or one with a zero side, skips both thumbnail paths and ends
                // in super.decode.
                ImageSize decodingOptions = decodingInfo.getTargetSize();
                if (decodingOptions != null && decodingOptions.getHeight() != 0 && decodingOptions.getWidth() != 0) {
                    // 3.取小图
                    if (decodingOptions.getWidth() < THImageLoaderHelper.PHOTO_SIZE_MIDDLE) {
                        // Targets narrower than PHOTO_SIZE_MIDDLE get the fixed mini thumbnail
                        // kind, whatever the exact requested size.
                        String localPath = ImageDownloader.Scheme.FILE.crop(decodingInfo.getOriginalImageUri());
                        File file = new File(localPath);
                        if (file.exists()) {
                            System.currentTimeMillis();
                            tmpBmp = ThumbnailUtils.createImageThumbnail(localPath, Video.Thumbnails.MINI_KIND);
                            return tmpBmp;
                        }
                    } else {
                        String localPath = ImageDownloader.Scheme.FILE.crop(decodingInfo.getOriginalImageUri());
                        File file = new File(localPath);
                        if (file.exists()) {
                            // Wider targets pass the requested width as the side length of the
                            // thumbnail.
                            tmpBmp = ThumbnailUtils.createImageThumbnailWithSide(localPath, decodingOptions.getWidth());
                            return tmpBmp;
                        }
                    }
                }
            }
        }
        System.currentTimeMillis();
        // Reached for URIs that are neither file nor drawable, for missing local files, and for
        // file URIs without a usable target size.
        tmpBmp = super.decode(decodingInfo);
        return tmpBmp;
    }
}
