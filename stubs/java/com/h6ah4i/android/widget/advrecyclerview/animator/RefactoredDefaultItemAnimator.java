// Stand-in for h6ah4i's android-advancedrecyclerview (com.h6ah4i.android.widget.advrecyclerview),
// served only as an aar that needs the real RecyclerView's internals: its version of the default
// item animator (add, remove, move, change), which the draggable lists use.
package com.h6ah4i.android.widget.advrecyclerview.animator;

public class RefactoredDefaultItemAnimator extends GeneralItemAnimator {
}
