/*
 * Kinds of shareable content: local or URL pictures, moments, video, text.
 */
package com.brivirix.social;

public class ShareConstants {
    public enum ShareContentType {
        Share_Picture_LOCAL,      //本地照片
        Share_Picture_URL,        //网络照片
        Share_Moment,
        Share_Video,
        Share_Text,
    }
}
