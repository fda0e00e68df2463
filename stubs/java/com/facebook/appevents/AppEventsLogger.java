// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (no registry serves it).
// App events are not sent anywhere from this machine: the calls record nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
