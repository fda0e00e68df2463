// Stand-in for android.support.v4.app.FragmentActivity (Android support library, support-fragment):
// an Activity that hosts support Fragments. Its support FragmentManager follows the activity's
// lifecycle, <fragment> tags of its layouts become support fragments, the back key pops the
// fragment back stack, and results of activities a fragment started go back to that fragment.
// Written from the app's callers.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

public class FragmentActivity extends Activity {

    private static final String TAG = "FragmentActivity";
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    final FragmentManagerImpl mSupportFragments = new FragmentManagerImpl();
    private final SparseArray<String> mPendingFragmentActivityResults = new SparseArray<String>();
    private int mNextCandidateRequestIndex;
    boolean mCreated;
    boolean mResumed;
    boolean mStopped = true;

    public FragmentActivity() {
        mSupportFragments.attachController(this, null);
    }

    public FragmentManager getSupportFragmentManager() {
        return mSupportFragments;
    }

    /** What the activity keeps across a configuration change, as onRetainNonConfigurationInstance. */
    public Object onRetainCustomNonConfigurationInstance() {
        return null;
    }

    public Object getLastCustomNonConfigurationInstance() {
        return getLastNonConfigurationInstance();
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return onRetainCustomNonConfigurationInstance();
    }

    /** Called when a fragment is attached to this activity (not for nested fragments). */
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSupportFragments.dispatchCreate();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View v = mSupportFragments.onCreateView(parent, name, context, attrs);
        if (v == null) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return v;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStopped = false;
        if (!mCreated) {
            mCreated = true;
            mSupportFragments.dispatchActivityCreated();
        }
        mSupportFragments.noteStateNotSaved();
        mSupportFragments.execPendingActions();
        mSupportFragments.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        mSupportFragments.execPendingActions();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
        mSupportFragments.execPendingActions();
    }

    /** Brings the fragments to the resumed state; called from onPostResume. */
    protected void onResumeFragments() {
        mSupportFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        mSupportFragments.dispatchPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle fragments = mSupportFragments.saveAllState();
        if (fragments != null && !fragments.isEmpty()) {
            outState.putBundle(FRAGMENTS_TAG, fragments);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStopped = true;
        mSupportFragments.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSupportFragments.dispatchDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mSupportFragments.dispatchLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSupportFragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (!mSupportFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- results for fragments

    /** Starts an activity for a fragment; a result comes back to that fragment's onActivityResult. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        startActivityFromFragment(fragment, intent, requestCode, null);
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode == -1) {
            super.startActivityForResult(intent, -1, options);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int requestIndex = allocateRequestIndex(fragment);
        super.startActivityForResult(intent, ((requestIndex + 1) << 16) + (requestCode & 0xffff), options);
    }

    private int allocateRequestIndex(Fragment fragment) {
        while (mPendingFragmentActivityResults.indexOfKey(mNextCandidateRequestIndex) >= 0) {
            mNextCandidateRequestIndex = (mNextCandidateRequestIndex + 1) % 0xfffe;
        }
        int requestIndex = mNextCandidateRequestIndex;
        mPendingFragmentActivityResults.put(requestIndex, fragment.mWho);
        mNextCandidateRequestIndex = (mNextCandidateRequestIndex + 1) % 0xfffe;
        return requestIndex;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSupportFragments.noteStateNotSaved();
        int requestIndex = requestCode >> 16;
        if (requestIndex != 0) {
            requestIndex--;
            String who = mPendingFragmentActivityResults.get(requestIndex);
            mPendingFragmentActivityResults.remove(requestIndex);
            if (who == null) {
                Log.w(TAG, "Activity result delivered for unknown Fragment.");
                return;
            }
            Fragment target = mSupportFragments.findFragmentByWho(who);
            if (target == null) {
                Log.w(TAG, "Activity result no fragment exists for who: " + who);
            } else {
                target.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
