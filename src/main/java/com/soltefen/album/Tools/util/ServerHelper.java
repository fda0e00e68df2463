package com.soltefen.album.Tools.util;

import java.io.File;

import retrofit.mime.TypedFile;

/**
 * 上传到服务器的文件
 */
public class ServerHelper {

    public static TypedFile getTypedFileFromPath(String path) {
        if (path == null || !new File(path).isFile()) return null;
        return new TypedFile(FileUtils.getMimeType(path), new File(path));
    }
}
