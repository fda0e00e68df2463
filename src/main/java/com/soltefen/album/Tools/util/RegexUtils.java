/*
 * Checks that a string is exactly eleven digits, starting with 1 followed by a digit from 3 to 9.
 */
package com.soltefen.album.Tools.util;

import android.text.TextUtils;

public class RegexUtils {
    public static boolean isPhoneNum(String phoneNum) {
        String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false here, since calling matches on null would throw.
        if (TextUtils.isEmpty(phoneNum))
            return false;
        else
            return phoneNum.matches(telRegex);
    }
}
