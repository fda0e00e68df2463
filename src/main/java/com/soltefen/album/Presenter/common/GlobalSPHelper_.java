/*
 * Binds the helper to a given context. Construction and rebind both replace the shared static thSP
 * with preferences built from that context, so every static accessor of GlobalSPHelper switches to
 * it.
 */
package com.soltefen.album.Presenter.common;

import android.content.Context;

public final class GlobalSPHelper_ extends GlobalSPHelper {
    private Context context_;

    private GlobalSPHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static GlobalSPHelper_ getInstance_(Context context) {
        return new GlobalSPHelper_(context);
    }

    private void init_() {
        thSP = new GlobalSharePreferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
