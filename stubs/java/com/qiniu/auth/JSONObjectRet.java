// Stand-in for the (customised) Qiniu Android SDK 6.x's com.qiniu.auth.JSONObjectRet (no registry
// serves it): how an upload reports progress, pause, the server's JSON answer, or a failure.
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

    public abstract void onSuccess(JSONObject obj);

    public void onProcess(long current, long total) {
    }

    public void onPause(Object tag) {
    }

    public abstract void onFailure(Exception ex);
}
