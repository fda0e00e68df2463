/*
 * Each construction or rebind replaces the static userSP used by every UserSPHelper method with a
 * store built from the given context, so the change affects all callers, not just this instance.
 */
package com.soltefen.album.Presenter.common;

import android.content.Context;

public final class UserSPHelper_
    extends UserSPHelper
{

    private Context context_;

    private UserSPHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static UserSPHelper_ getInstance_(Context context) {
        return new UserSPHelper_(context);
    }

    private void init_() {
        userSP = new UserSharePreferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
