package com.soltefen.album.Tools.util;

import java.io.File;

import retrofit.mime.TypedFile;

/**
 * 上传到服务器的文件
 */
public class ServerHelper {

    public static TypedFile getTypedFileFromPath(String path) {
        return new TypedFile(FileUtils.getMimeType(path), new File(path));
    }
}
