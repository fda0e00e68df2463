// Stand-in for android.support.design.widget.Snackbar (Android design support library). The app
// shows no snackbars; circleindicator 1.2.2's SnackbarBehavior only checks whether a view is a
// Snackbar.SnackbarLayout (to move its indicator above a snackbar), so that nested type is all this
// stand-in has: the LinearLayout a snackbar shows its message in.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class Snackbar {

    private Snackbar() {
    }

    /** The layout a snackbar is shown in. */
    public static class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) {
            this(context, null);
        }

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
