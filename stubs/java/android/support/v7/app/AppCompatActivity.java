// Stand-in for android.support.v7.app.AppCompatActivity (Android support library, appcompat-v7):
// the base of the app's activities (through BaseActivity). The app uses no support action bar or
// toolbar, so this is a FragmentActivity: it hosts support Fragments through
// getSupportFragmentManager(). Written from the app's callers.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
