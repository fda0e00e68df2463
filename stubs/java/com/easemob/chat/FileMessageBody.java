/*
 * Stand-in for com.easemob.chat.FileMessageBody of the Easemob (HuanXin) IM SDK 2.x: a body carrying a
 * file. The sender's file (local url) is stored by the in-process IM stand-in when the message is sent;
 * the remote url then names the stored copy (a file: url in the stand-in's storage, no network host).
 */
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String fileName;
    String localUrl;
    String remoteUrl;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    /** The file on this device: the sender's original, or where a received file is (to be) downloaded. */
    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    abstract FileMessageBody newEmpty();

    @Override
    MessageBody copyForReceiver() {
        FileMessageBody copy = newEmpty();
        copy.fileName = fileName;
        copy.remoteUrl = remoteUrl;
        copy.localUrl = ChatService.receivedFilePath(remoteUrl, fileName);
        return copy;
    }
}
