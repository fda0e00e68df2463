// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals: the base of its item
// animators. The RecyclerView stand-in shows item changes at once, so it finishes each animation
// at once, as the support stand-in's DefaultItemAnimator does.
package com.h6ah4i.android.widget.advrecyclerview.animator;

import android.support.v7.widget.DefaultItemAnimator;

public abstract class GeneralItemAnimator extends DefaultItemAnimator {
}
