/*
 * Stand-in for com.easemob.chat.ImageMessageBody of the Easemob (HuanXin) IM SDK 2.x: an image message
 * body; the stand-in serves the stored image itself as the thumbnail.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }

    @Override
    FileMessageBody newEmpty() {
        return new ImageMessageBody();
    }
}
