/*
 * Instance wrapper whose constructor and rebind rebuild the shared static preferences with the
 * given context, so the change affects all static helper calls.
 */
package com.soltefen.album.Camera;

import android.content.Context;

public final class THCameraSPHelper_ extends THCameraSPHelper {

    private Context context_;

    private THCameraSPHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static THCameraSPHelper_ getInstance_(Context context) {
        return new THCameraSPHelper_(context);
    }

    private void init_() {
        thCameraSP = new THCameraSPreferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
