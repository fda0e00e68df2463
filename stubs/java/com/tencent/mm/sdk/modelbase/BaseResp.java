// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (no registry serves it):
// WeChat's answer to a request, with its result code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = 1;
        int ERR_USER_CANCEL = 2;
        int ERR_AUTH_DENIED = 3;
        int ERR_UNSUPPORT = 4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
