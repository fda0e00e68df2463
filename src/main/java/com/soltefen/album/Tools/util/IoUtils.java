package com.soltefen.album.Tools.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

public class IoUtils {

    /**
     * 读出全部字符并关闭
     */
    public static String readAllCharsAndClose(Reader reader) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            closeSilently(reader);
        }
    }

    static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
