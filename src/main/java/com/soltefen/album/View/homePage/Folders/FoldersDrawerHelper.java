/*
 * Drives a folder list drawer with two modes over one RecyclerView: a normal mode showing the
 * user's folders, and an edit mode where the list can be reordered by drag and drop. lunchEditMode
 * switches modes by swapping the bottom buttons, sliding the top info view and loading the
 * matching data, each load asynchronously swapping in its own adapter. saveEditModeState writes
 * the edited order on a pool thread, then returns to the UI thread to leave edit mode and start a
 * sync. onDestroy must be called last; it drops the RecyclerView so that late load callbacks
 * return early.
 */
package com.soltefen.album.View.homePage.Folders;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.folder.EditMode.FoldersEditModeAdapter;
import com.soltefen.album.Presenter.folder.EditMode.FoldersEditModeDataProvider;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.Presenter.folder.NormalMode.FoldersNormalModeAdapter;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.bean.Folder;

import java.util.List;

public class FoldersDrawerHelper {
    private BaseActivity mActivity;
    /**
     * Drag-drop wrapper around mEditModeAdapter; it is the adapter actually set on the
     * RecyclerView in edit mode and is freed with WrapperAdapterUtils in onDestroy.
     */
    private RecyclerView.Adapter mEditModeWrappedAdapter;
    private RecyclerViewDragDropManager mEditModeRVDragDropManager;
    private FoldersNormalModeAdapter mNormalAdapter;
    private FoldersEditModeAdapter mEditModeAdapter;
    private Button mAddBtn;
    private Button mDoneBtn;
    private Button mEditBtn;
    /**
     * One animator instance shared by both modes' adapters.
     */
    private final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
    // 0: normal mode, 1: edit mode
    private int mCurrentMode = -1;
    private int mDefaultRecyclerViewHeight = 0;
    private FoldersEditModeDataProvider mEditModeDataProvider;
    private View mTopView;
    private RecyclerView mRecyclerView;
    private ProgressBar mLoadingPB;
    private View topInfo;
    private LinearLayout emptyLL;
    private LinearLayout bottomRL;
    private float TOP_VIEW_HEIGHT;
    /**
     * Decides in saveEditModeState whether the edit-mode order is written out; cleared each time
     * edit mode is entered and again once a save starts.
     */
    public boolean isNeedSync;

    private FoldersDrawerHelper() {
    }

    /**
     * Stores the views the helper drives and loads no data; the caller must invoke
     * loadNormalModeData or lunchEditMode to fill the list.
     */
    public FoldersDrawerHelper(BaseActivity activity, Button addBtn, Button doneBtn, Button editBtn, int defaultRecyclerViewHeight, View topContainer, RecyclerView listView, ProgressBar pb, View topInfo, LinearLayout empty, LinearLayout bottomRL) {
        mActivity = activity;
        mAddBtn = addBtn;
        mDoneBtn = doneBtn;
        mEditBtn = editBtn;
        mDefaultRecyclerViewHeight = defaultRecyclerViewHeight;
        mTopView = topContainer;
        mRecyclerView = listView;
        mLoadingPB = pb;
        this.topInfo = topInfo;
        this.emptyLL = empty;
        this.bottomRL = bottomRL;
        TOP_VIEW_HEIGHT = mTopView.getHeight();
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public void lunchEditMode(boolean lunched) {
        // Parses as (1 == mCurrentMode) != lunched, so it acts only when the requested state
        // differs from the current one. At the initial mode -1, lunchEditMode(false) gives false
        // != false and does nothing, while lunchEditMode(true) enters edit mode.
        if (1 == mCurrentMode != lunched) {
            if (lunched) {
                isNeedSync = false;
                startBottomMenuEditModeAnim(true);
                startScrollRecyclerViewAnim(true);
                loadEditModeData();
            } else {
                startBottomMenuEditModeAnim(false);
                startScrollRecyclerViewAnim(false);
                loadNormalModeData();
            }
        }
    }

    public void loadNormalModeData() {
        // Mode is set before the load finishes, so getCurrentMode reports normal mode while data
        // is still arriving.
        mCurrentMode = 0;
        FoldersDataFactory.getUserAllFolders(false, new DataCallback<List<Folder>>() {
            @Override
            public void dataLoadSuccess(List<Folder> data, Object... param) {
                if (mRecyclerView == null) return;
                // A null list is handled exactly like a failed load.
                if (data == null) {
                    this.dataLoadFail(param);
                    return;
                }
                // The adapter is created once and refilled on later loads, keeping the same
                // instance across mode switches.
                if (mNormalAdapter == null) {
                    mNormalAdapter = new FoldersNormalModeAdapter(data);
                } else {
                    mNormalAdapter.setData(data);
                }
                mLoadingPB.setVisibility(View.GONE);
                // An empty list shows the empty layout and hides the bottom bar; any folder
                // reverses that.
                if (data.size() > 0) {
                    emptyLL.setVisibility(View.GONE);
                    bottomRL.setVisibility(View.VISIBLE);
                } else {
                    emptyLL.setVisibility(View.VISIBLE);
                    bottomRL.setVisibility(View.GONE);
                }
                mRecyclerView.setAdapter(mNormalAdapter);
                mRecyclerView.setItemAnimator(animator);
                mRecyclerView.setHasFixedSize(false);
            }

            @Override
            public void dataLoadFail(Object... param) {
                emptyLL.setVisibility(View.VISIBLE);
                bottomRL.setVisibility(View.GONE);
                mLoadingPB.setVisibility(View.GONE);
            }
        });
    }

    public void loadEditModeData() {
        // The previous mode is captured before overwriting so the success callback can tell
        // whether it is switching modes or only reloading edit mode.
        int lastMode = mCurrentMode;
        mCurrentMode = 1;
        FoldersDataFactory.getEditModeData(new DataCallback<List<Folder>>() {
            @Override
            public void dataLoadSuccess(List<Folder> data, Object... param) {
                if (mRecyclerView == null) return;
                mLoadingPB.setVisibility(View.GONE);
                if (mEditModeDataProvider == null)
                    mEditModeDataProvider = new FoldersEditModeDataProvider(data);
                else
                    mEditModeDataProvider.setData(data);
                if (mEditModeAdapter == null) {
                    mEditModeAdapter = new FoldersEditModeAdapter(mActivity, mActivity.getFragmentManager(), FoldersDrawerHelper.this, mEditModeDataProvider);
                } else {
                    mEditModeAdapter.reset();
                }
                // Any earlier drag-drop manager is released before a new one wraps the adapter, so
                // repeated edit-mode loads never leave two managers working on the same list.
                if (mEditModeRVDragDropManager != null)
                    mEditModeRVDragDropManager.release();
                mEditModeRVDragDropManager = new RecyclerViewDragDropManager();
                mEditModeWrappedAdapter = mEditModeRVDragDropManager.createWrappedAdapter(mEditModeAdapter);
                mRecyclerView.setAdapter(mEditModeWrappedAdapter);
                mRecyclerView.setItemAnimator(animator);
                mRecyclerView.setHasFixedSize(false);
                if (lastMode != mCurrentMode) {
                    releaseOtherMode(lastMode);
                }
                // Attaching comes after the wrapped adapter is set on the RecyclerView and after
                // the previous mode's resources are released.
                mEditModeRVDragDropManager.attachRecyclerView(mRecyclerView);
            }

            @Override
            public void dataLoadFail(Object... param) {
                mLoadingPB.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Releases what the given mode holds: mode 0 holds nothing extra, mode 1 releases and clears
     * the drag-drop manager; other values do nothing.
     */
    private void releaseOtherMode(int notReleasedMode) {
        switch (notReleasedMode) {
            case 0:
                break;
            case 1:
                if (mEditModeRVDragDropManager != null) {
                    mEditModeRVDragDropManager.release();
                    mEditModeRVDragDropManager = null;
                }
                break;
        }
    }

    public void saveEditModeState() {
        if (mActivity != null) {
            // Without pending changes it leaves edit mode at once, with no progress dialog and no
            // background work.
            if (!isNeedSync) {
                lunchEditMode(false);
                return;
            }
            isNeedSync = false;
            mActivity.showDataLoadProgressDialog();
            // The sort list is built and saved on a pool thread; the UI is updated only afterwards
            // through saveEditModeStateDoneRunnable on the UI thread.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<Folder> editedFolders = mEditModeDataProvider.getDataList();
                    // The shared sort list is rebuilt from scratch on each save.
                    FoldersHelper.FOLDER_SORT_LIST.clear();
                    for (Folder cata : editedFolders) {
                        // Root folders are skipped, non-recommend folders are always kept, and
                        // recommend folders are kept only while active. For example, [root, A,
                        // inactive recommend R, B] saves the ids of A and B.
                        if (cata.isRootFolder()) continue;//root folder
                        if (!"LOCAL_RECOMMEND_FOLDER".equals(cata.getType())) {
                            FoldersHelper.FOLDER_SORT_LIST.add(cata.getClient_id());
                        } else {
                            if (cata.getActive()) {
                                FoldersHelper.FOLDER_SORT_LIST.add(cata.getClient_id());
                            }
                        }
                    }
                    FoldersDataFactory.saveFolderSortIndex(FoldersHelper.FOLDER_SORT_LIST);
                    SoltefenApplication.runOnUiThread(saveEditModeStateDoneRunnable);
                }
            });
        }
    }

    /**
     * Finishes a save on the UI thread: hides the dialog, returns to normal mode (which reloads
     * the list) and starts the sync service. Nothing happens if the activity reference is null.
     */
    private Runnable saveEditModeStateDoneRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.hideProgressDialog();
                lunchEditMode(false);
                SyncProcessService.startSyncService();
            }
        }
    };

    /**
     * Validates only the name: null or empty shows one message, a name failing
     * StringUtils.onlyCharAndNum_ shows another, and either case returns false.
     */
    public boolean checkAddNewCatalogueRight(String name, String location) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.folderNameNull);
            return false;
        }
        if (!StringUtils.onlyCharAndNum_(name)) {
            ToastUtils.show(R.string.folderNameError);
            return false;
        }
        return true;
    }

    /**
     * Edit mode shows only the Done button; normal mode shows Add and Edit and hides Done.
     */
    public void startBottomMenuEditModeAnim(boolean lunchEditMode) {
        if (lunchEditMode) {
            mDoneBtn.setVisibility(View.VISIBLE);
            mAddBtn.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.GONE);
        } else {
            mDoneBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.VISIBLE);
        }
    }

    public void startScrollRecyclerViewAnim(boolean editMode) {
        if (editMode) {
            // The view's Y slides from 0 to minus its height (for example 0 to -120 for a
            // 120-pixel view); the reverse branch slides it back to 0.
            ObjectAnimator oa = ObjectAnimator.ofFloat(topInfo, View.Y, 0, -topInfo.getHeight());
            oa.addUpdateListener(topInfoViewUpdateListener);
            oa.start();
        } else {
            ObjectAnimator oa = ObjectAnimator.ofFloat(topInfo, View.Y, -topInfo.getHeight(), 0);
            oa.addUpdateListener(topInfoViewUpdateListener);
            oa.start();
        }
    }

    ValueAnimator.AnimatorUpdateListener topInfoViewUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated Y is copied into the top margin so the layout below follows the moving
            // view; this cast requires topInfo's parent to be a RelativeLayout.
            float fraction = (float) animation.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topInfo.getLayoutParams();
            layoutParams.topMargin = (int) fraction;
            topInfo.setLayoutParams(layoutParams);
            topInfo.requestLayout();
        }
    };

    public void onDestroy() {
        // Detaching the animator and adapter first unhooks the list, and nulling the field makes
        // any pending load callbacks return at their null checks.
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mEditModeRVDragDropManager != null) {
            mEditModeRVDragDropManager.release();
            mEditModeRVDragDropManager = null;
        }

        // The wrapper chain is freed after the drag-drop manager has been released.
        if (mEditModeWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mEditModeWrappedAdapter);
            mEditModeWrappedAdapter = null;
        }
        mNormalAdapter = null;
    }

    public void notifyNormalAdapterDataChange() {
        // Does nothing before the first normal-mode load; any exception thrown by the refresh is
        // ignored.
        if (mNormalAdapter != null) {
            try {
                mNormalAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }
}
