package com.soltefen.album.View.homePage.Folders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.PritaNix.DrawerLayout;
import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The album home's left drawer: the user's folders (tap one to open it on the home's first page), an
 * edit mode to reorder and hide them (saved when done), and a button to create a folder. The list work
 * is done by {@link FoldersDrawerHelper}.
 */
@EFragment(R.layout.folders_drawer_fragment)
public class FoldersDrawerFragment extends BaseFragment {

    @ViewById(R.id.folders_drawer_topContainer)
    View topContainer;
    @ViewById(R.id.folders_drawer_topInfo)
    View topInfo;
    @ViewById(R.id.folders_drawer_RV)
    RecyclerView listView;
    @ViewById(R.id.folders_drawer_loadingPB)
    ProgressBar loadingPB;
    @ViewById(R.id.folders_drawer_emptyLL)
    LinearLayout emptyLL;
    @ViewById(R.id.folders_drawer_bottomLL)
    LinearLayout bottomLL;
    @ViewById(R.id.folders_drawer_addBtn)
    Button addBtn;
    @ViewById(R.id.folders_drawer_doneBtn)
    Button doneBtn;
    @ViewById(R.id.folders_drawer_editBtn)
    Button editBtn;

    View mFragmentContainerView;
    DrawerLayout mDrawerLayout;
    private FoldersDrawerHelper mHelper;

    @AfterViews
    void initView() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHelper = new FoldersDrawerHelper((BaseActivity) getActivity(), addBtn, doneBtn, editBtn, listView.getHeight(),
                topContainer, listView, loadingPB, topInfo, emptyLL, bottomLL);
        mHelper.startBottomMenuEditModeAnim(false);
        mHelper.loadNormalModeData();
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    @UiThread
    public void refresh() {
        if (mHelper == null) {
            return;
        }
        if (mHelper.getCurrentMode() == 1) {
            mHelper.notifyNormalAdapterDataChange();
        } else {
            mHelper.loadNormalModeData();
        }
    }

    /** leaving the drawer saves an edit in progress */
    public void onDrawerClose() {
        if (mHelper != null && mHelper.getCurrentMode() == 1) {
            mHelper.saveEditModeState();
        }
    }

    @Click(R.id.folders_drawer_addBtn)
    void addFolder() {
        startActivity(new Intent(getActivity(), FolderManageActivity_.class));
    }

    @Click(R.id.folders_drawer_editBtn)
    void editFolders() {
        mHelper.lunchEditMode(true);
    }

    @Click(R.id.folders_drawer_doneBtn)
    void saveFolders() {
        mHelper.saveEditModeState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.onDestroy();
            mHelper = null;
        }
    }
}
