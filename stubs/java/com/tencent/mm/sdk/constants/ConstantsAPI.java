// Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI (no registry serves it):
// the kinds of requests and responses (BaseReq.getType(), BaseResp.getType()).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
