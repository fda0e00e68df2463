// Stand-in for android.support.v4.view.ViewCompat (Android support library, support-compat):
// static helpers that reach View features across platform versions; on this platform they call
// the View methods directly. Only the helpers the app and circleindicator call.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    ViewCompat() {
    }

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }
}
