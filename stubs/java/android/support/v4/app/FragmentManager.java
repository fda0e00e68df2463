// Stand-in for android.support.v4.app.FragmentManager (Android support library, support-fragment):
// the interface for working with the support Fragments of a FragmentActivity or of a parent
// Fragment: transactions, lookup by id or tag, and the back stack. The work is done by
// FragmentManagerImpl. Written from the app's callers.
package android.support.v4.app;

public abstract class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    /** An entry on the back stack, made by FragmentTransaction.addToBackStack. */
    public interface BackStackEntry {
        int getId();

        String getName();
    }

    /** Told when the back stack changes. */
    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public abstract FragmentTransaction beginTransaction();

    public abstract boolean executePendingTransactions();

    public abstract Fragment findFragmentById(int id);

    public abstract Fragment findFragmentByTag(String tag);

    public abstract void popBackStack();

    public abstract boolean popBackStackImmediate();

    public abstract void popBackStack(String name, int flags);

    public abstract boolean popBackStackImmediate(String name, int flags);

    public abstract void popBackStack(int id, int flags);

    public abstract boolean popBackStackImmediate(int id, int flags);

    public abstract int getBackStackEntryCount();

    public abstract BackStackEntry getBackStackEntryAt(int index);

    public abstract void addOnBackStackChangedListener(OnBackStackChangedListener listener);

    public abstract void removeOnBackStackChangedListener(OnBackStackChangedListener listener);

    public abstract Fragment.SavedState saveFragmentInstanceState(Fragment f);

    public abstract boolean isDestroyed();
}
