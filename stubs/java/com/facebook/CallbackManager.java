// Stand-in for the Facebook SDK's com.facebook.CallbackManager (no registry serves it): the
// activity-result hook of a Facebook sign-in. The sign-in stand-in starts no activity, so no
// result belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
