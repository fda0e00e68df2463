/*
 * Stand-in for com.easemob.exceptions.EaseMobException of the Easemob (HuanXin) IM SDK 2.x: what the
 * in-process IM stand-in throws when the service refuses an operation.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(String message) {
        this(-1, message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
