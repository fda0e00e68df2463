// Stand-in for the support library's BackStackRecord (android.support.v4.app, support-fragment):
// the FragmentTransaction a FragmentManager hands out. It records the operations, carries them out
// when the manager runs it, and undoes them when it is popped from the back stack.
package android.support.v4.app;

import java.util.ArrayList;

final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry, Runnable {

    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        int cmd;
        Fragment fragment;
        ArrayList<Fragment> removed;
    }

    final FragmentManagerImpl mManager;
    final ArrayList<Op> mOps = new ArrayList<Op>();
    boolean mAddToBackStack;
    boolean mAllowAddToBackStack = true;
    String mName;
    boolean mCommitted;
    int mIndex = -1;

    BackStackRecord(FragmentManagerImpl manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("BackStackEntry{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        if (mIndex >= 0) {
            sb.append(" #");
            sb.append(mIndex);
        }
        if (mName != null) {
            sb.append(" ");
            sb.append(mName);
        }
        sb.append("}");
        return sb.toString();
    }

    private void addOp(int cmd, Fragment fragment) {
        Op op = new Op();
        op.cmd = cmd;
        op.fragment = fragment;
        mOps.add(op);
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        doAddOp(containerViewId, fragment, null, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        doAddOp(containerViewId, fragment, tag, OP_ADD);
        return this;
    }

    private void doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        fragment.mFragmentManager = mManager;
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was "
                        + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment + ": was "
                        + fragment.mFragmentId + " now " + containerViewId);
            }
            fragment.mContainerId = fragment.mFragmentId = containerViewId;
        }
        addOp(cmd, fragment);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        doAddOp(containerViewId, fragment, tag, OP_REPLACE);
        return this;
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        addOp(OP_REMOVE, fragment);
        return this;
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        addOp(OP_HIDE, fragment);
        return this;
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        addOp(OP_SHOW, fragment);
        return this;
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        addOp(OP_DETACH, fragment);
        return this;
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        addOp(OP_ATTACH, fragment);
        return this;
    }

    @Override
    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        if (!mAllowAddToBackStack) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return mAllowAddToBackStack;
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        if (mAddToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        mAllowAddToBackStack = false;
        return this;
    }

    @Override
    public int commit() {
        return commitInternal();
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    private int commitInternal() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mIndex = mAddToBackStack ? mManager.allocBackStackIndex() : -1;
        mManager.enqueueAction(this);
        return mIndex;
    }

    private void bumpBackStackNesting(int amount) {
        if (!mAddToBackStack) {
            return;
        }
        for (Op op : mOps) {
            if (op.fragment != null) {
                op.fragment.mBackStackNesting += amount;
            }
            if (op.removed != null) {
                for (Fragment r : op.removed) {
                    r.mBackStackNesting += amount;
                }
            }
        }
    }

    /** Carries the operations out. */
    @Override
    public void run() {
        if (mAddToBackStack && mIndex < 0) {
            throw new IllegalStateException("addToBackStack() called after commit()");
        }
        bumpBackStackNesting(1);
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f, false);
                    break;
                case OP_REPLACE: {
                    int containerId = f.mContainerId;
                    ArrayList<Fragment> added = new ArrayList<Fragment>(mManager.mAdded);
                    for (Fragment old : added) {
                        if (old.mContainerId != containerId) {
                            continue;
                        }
                        if (old == f) {
                            op.fragment = f = null;
                        } else {
                            if (op.removed == null) {
                                op.removed = new ArrayList<Fragment>();
                            }
                            op.removed.add(old);
                            if (mAddToBackStack) {
                                old.mBackStackNesting += 1;
                            }
                            mManager.removeFragment(old);
                        }
                    }
                    if (f != null) {
                        mManager.addFragment(f, false);
                    }
                    break;
                }
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(f);
                    break;
                case OP_SHOW:
                    mManager.showFragment(f);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        mManager.moveToState(mManager.mCurState, true);
        if (mAddToBackStack) {
            mManager.addBackStackState(this);
        }
    }

    /** Undoes the operations, last first. */
    void popFromBackStack(boolean doStateMove) {
        bumpBackStackNesting(-1);
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    if (f != null) {
                        mManager.removeFragment(f);
                    }
                    if (op.removed != null) {
                        for (Fragment old : op.removed) {
                            mManager.addFragment(old, false);
                        }
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f, false);
                    break;
                case OP_HIDE:
                    mManager.showFragment(f);
                    break;
                case OP_SHOW:
                    mManager.hideFragment(f);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        if (doStateMove) {
            mManager.moveToState(mManager.mCurState, true);
        }
        if (mIndex >= 0) {
            mManager.freeBackStackIndex(mIndex);
            mIndex = -1;
        }
    }
}
