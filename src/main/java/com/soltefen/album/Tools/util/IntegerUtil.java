/*
 * Unboxes Long and Integer values, returning zero for null instead of throwing.
 */
package com.soltefen.album.Tools.util;

public class IntegerUtil {

    public static long getValue(Long oldValue) {
        return oldValue == null ? 0 : oldValue;
    }

    public static int getValue(Integer oldValue) {
        return oldValue == null ? 0 : oldValue;
    }
}
