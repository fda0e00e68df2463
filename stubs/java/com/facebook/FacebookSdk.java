// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (no registry serves it).
// Nothing needs setting up on this machine: the sign-in stand-in answers locally.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
