/*
 * Stand-in for the device: the start command's host. It starts the server stand-in on the port of the
 * app's server setting (url_api), boots the app under Robolectric through the manifest's Application and
 * launcher activity, follows the activities the app starts, prints the texts each one shows and saves a
 * screenshot of the last one.
 *
 * mvn -B test-compile exec:exec@start   [-Dstart.args="ID_NAME ...": views to click, in turn]
 */
package com.soltefen.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class Start {
    public static void main(String[] args) throws Exception {
        // Robolectric loads Run in its own class loader: hand the clicks over as a system property
        System.setProperty("start.clicks", String.join(" ", args).trim());
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Uri api = Uri.parse(app.getString(app.getResources().getIdentifier("url_api", "string", app.getPackageName())));
            StubServer server = new StubServer();
            server.start(api.getPort());
            try {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                launch.addCategory(Intent.CATEGORY_LAUNCHER);
                Activity activity = show(launch);
                for (String click : System.getProperty("start.clicks", "").split("\\s+")) {
                    if (click.isEmpty()) continue;
                    View view = activity.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName()));
                    System.out.println("== click " + click);
                    view.performClick();
                    activity = follow(activity);
                }
                screenshot(activity, new File("target/start.png"));
            } finally {
                server.stop();
            }
        }

        /** Starts the activity the intent names, then every activity it starts in turn. */
        Activity show(Intent intent) throws Exception {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            return follow(activity);
        }

        Activity follow(Activity activity) throws Exception {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            printTexts(activity.getWindow().getDecorView());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null ? show(next) : activity;
        }

        void printTexts(View view) {
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }

        void screenshot(Activity activity, File file) throws Exception {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + file.getAbsolutePath());
        }
    }
}
