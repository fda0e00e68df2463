// Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError (no registry serves it).
package com.tencent.tauth;

/**
 * No constructor with arguments, unlike the real (code, message, detail) one.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
