// Stand-in for android.support.v4.app.NotificationCompat (Android support library, support-compat):
// NotificationCompat.Builder builds a platform Notification. Only the builder calls the app makes
// (title, text, small icon, ongoing, auto cancel, build).
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    NotificationCompat() {
    }

    /** Collects a notification's fields and builds it with the platform builder. */
    public static class Builder {
        private final Notification.Builder mBuilder;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
            mBuilder.setWhen(System.currentTimeMillis());
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
