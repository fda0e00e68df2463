/*
 * Screen for posting a mood, with a text field, a mood picker and a post button. A PostMoodHelper
 * built in init serves as listener for the action bar, the mood picker and the post button.
 * Showing the keyboard shrinks the picker to one row, and hiding it restores the full picker.
 * dataLoadFail undoes the sending state after a failure.
 */
package com.soltefen.album.View.manager;

import android.widget.EditText;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.KeyboardStateListener;
import com.soltefen.album.Tools.expand.PacPostBtn;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.post_mood_acitivity)
public class PostMoodActivity extends BaseActivity implements KeyboardStateListener{
    @ViewById(R.id.post_mood_ET)
    EditText moodET;
    @ViewById(R.id.post_mood_btn)
    PacPostBtn postBtn;
    @ViewById(R.id.post_moodView)
    MoodView moodView;
    @ViewById(R.id.post_mood_AB)
    THActionBar actionBar;


    private PostMoodHelper uiHelper;

    @Extra
    boolean isPostFOF = true;

    @AfterViews
    void init() {

        // Must be created first, because the lines below register it as a listener.
        uiHelper = new PostMoodHelper(this);

        actionBar.setTitle(R.string.postMood);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getAppMainColor()));
        actionBar.setOnClickListener(uiHelper);

        // Registers this screen so that onKeyboardShow and onKeyboardHide are called.
        registerKeyboardStateListner(this);
        moodView.setListener(uiHelper);
        postBtn.setPostType(1);
        if (!isPostFOF) {
            postBtn.setTipsStyle(1);
        }

        postBtn.setListener(uiHelper.getPostListener());

    }

    @UiThread
    void dataLoadFail(Object... info) {
        postBtn.setEnabled(true);
        if (info !=null &&  info.length  > 0 && info[0] != null ) {
            ToastUtils.showAnyWhere(info[0].toString());
        }
        hideProgressDialog();
    }


    @Override
    public void onKeyboardShow() {
        // The keyboard takes screen space, so the picker drops to a single row.
        moodView.setMiniMode(true);
    }

    @Override
    public void onKeyboardHide() {
        moodView.setMiniMode(false);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the screen closes.
        hideSoftInput();
        super.onBackPressed();
    }
}
