/*
 * Shared constants for input checks, HTTP status codes and the app's own result codes. The e-mail
 * and phone patterns are regular expressions meant to be matched against the whole string. The
 * result codes are small integers that tell success, failure, exception and expiry apart.
 */
package com.soltefen.album.Presenter.server;

public class FoundationConst {

    /**
     * Matches word characters, optionally joined by '-', '+' or '.', then '@', then a domain that
     * has at least one '.' before its last word group.
     */
    public static final String RE_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    public static final String RE_TELEPHONE = "^1\\d{10}$";    //暂时只支持中国大陆手机号码格式

    public static final int HTTP_RESULT_OK = 200;
    public static final int HTTP_RESULT_OK_MAX = 299;
    public static final int HTTP_RESULT_ERROR_COMMON = 400;
    public static final int HTTP_RESULT_ERROR_COMMON_MAX = 499;
    public static final int HTTP_RESULT_ERROR_SERVER = 500;
    public static final int HTTP_RESULT_ERROR_SERVER_MAX = 499;
    public static final int HTTP_RESULT_ERROR_UNAUTHORIZED = 401;
    public static final int HTTP_RESULT_UNAUTHORIZED = 403;
    public static final int HTTP_RESULT_FIND_NO_CONTENT = 404;
    public static final int HTTP_RESULT_METHOD_NOT_ALLOWED = 405;
    public static final int HTTP_RESULT_OK_NO_CONTENT = 204;

    /**
     * App-level outcome codes, kept apart from the HTTP status codes above.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED								= 1;	//无法连接到服务器,可能是网络问题
    public static final int RESULT_EXCEPTION                          = 2;
    public static final int RESULT_EXPIRED = 3;

    public static final int RESULT_NETWORK = 4;		// Send to Event
    public static final int REQUEST_START = 5;		// Send to Event

}
