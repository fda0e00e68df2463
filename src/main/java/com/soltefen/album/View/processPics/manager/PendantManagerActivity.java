/*
 * Screen for choosing a pendant or, when isBubble is set, a bubble. It shows three pages (hot,
 * newest, common) in a ViewPager under a tab strip, over a blurred copy of the view left in
 * GlobalVariables. AndroidAnnotations injects the extras and views, then init wires the action bar
 * through PendantManagerActivityHelper and sets up the tabs and adapter. The adapter keeps softly
 * referenced fragments per position. In bubble mode a checkbox saves whether the user's bubbles
 * are public through UserSPHelper; otherwise the upload button picks one local photo and passes
 * its path to a PendantUploadDialog.
 */
package com.soltefen.album.View.processPics.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BlurringView;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.View.utils.THViewPagerPaging;

import java.lang.ref.SoftReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.pendant_manager_activity)
public class PendantManagerActivity extends BaseActivity {

    @Extra
    boolean isBubble;
    @Extra
    String bubbleType;

    @ViewById(R.id.pendantManager_actionBar)
    THActionBar actionBar;
    @ViewById(R.id.pendantManager_VP)
    ViewPager vp;
    @ViewById(R.id.pendantManager_blurBG)
    BlurringView blurBG;
    @ViewById(R.id.pendantManager_paging)
    THViewPagerPaging paging;

    @ViewById(R.id.pendantManager_uploadBtn)
    LinearLayout uploadBtn;

    @ViewById(R.id.pendantManager_BubbleBtn)
    LinearLayout bubbleBtn;
    @ViewById(R.id.pendantManager_BubbleCB)
    ImageView bubbleCB;
    @ViewById(R.id.pendantManager_BubbleTV)
    TextView bubbleTV;

    PendantManagerActivityHelper uiHelper;
    PendantPagerAdapter mAdapter;

    @AfterViews
    void init()
    {
        uiHelper = new PendantManagerActivityHelper(this);

        if(GlobalVariables.gForBlurView != null)
        {
            blurBG.setBlurredView(GlobalVariables.gForBlurView);
            blurBG.invalidate();
        }

        actionBar.setTitle(isBubble ? R.string.selectedBubble : R.string.selectedPendant);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(null);
        actionBar.setOnClickListener(uiHelper.getActionbarListener());
        actionBar.hideDivider();

        // INVISIBLE keeps the upload button's space in the layout while the bubble checkbox takes
        // its place, showing the saved preference.
        if(isBubble)
        {
            uploadBtn.setVisibility(View.INVISIBLE);
            bubbleBtn.setVisibility(View.VISIBLE);
            setBubbleIsPublic(UserSPHelper.getCanUsedMyBubble());
        }

        // Each bean holds a gray-tinted icon, the untinted icon and a title, listed in the order
        // of the adapter's positions 0 to 2.
        THViewPagerPaging.PagingBean[] pagingBeans = new THViewPagerPaging.PagingBean[3];
        pagingBeans[0] = new THViewPagerPaging.PagingBean(PhotoUtils.changeBitmapColorRes(R.mipmap.image_tabicon_hot, R.color.txt_hintGray), BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.image_tabicon_hot), StringUtils.getStringFromRes(R.string.hot));
        pagingBeans[1] = new THViewPagerPaging.PagingBean(PhotoUtils.changeBitmapColorRes(R.mipmap.image_tabicon_new, R.color.txt_hintGray), BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.image_tabicon_new), StringUtils.getStringFromRes(R.string.newest));
        pagingBeans[2] = new THViewPagerPaging.PagingBean(PhotoUtils.changeBitmapColorRes(R.mipmap.image_tabicon_recent, R.color.txt_hintGray), BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.image_tabicon_recent), StringUtils.getStringFromRes(R.string.common));
        paging.setTitleData(pagingBeans);
        paging.setViewPager(vp);
        mAdapter = new PendantPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);

    }

    public class PendantPagerAdapter extends FragmentPagerAdapter{

        public PendantPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the cached fragment while its SoftReference still holds one. Otherwise it
         * creates a new fragment for the position and replaces the cache entry.
         */
        @Override
        public Fragment getItem(int position) {
            PendantManagerFragment fragment = null;
            // reuse a softly cached fragment if it has not been collected yet
            if (vpCache.get(position) == null || vpCache.get(position).get() == null) {
                fragment = PendantManagerFragment.newInstance(position);
                vpCache.put(position, new SoftReference<PendantManagerFragment>(fragment));
            } else {
                fragment = vpCache.get(position).get();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching the three tab beans built in init.
            return 3;
        }
    }
    /**
     * Keyed by page position. The soft references let the garbage collector reclaim fragments
     * under memory pressure, and getItem then rebuilds them.
     */
    private SparseArray<SoftReference<PendantManagerFragment>> vpCache = new SparseArray<>();

    @Override
    protected void onResume()
    {
        super.onResume();
        // The same fade animation pair is applied on resume, back press and finish.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clears the global blur source when this screen stops, so GlobalVariables no longer
        // references that view afterwards.
        GlobalVariables.gForBlurView = null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(paging != null) {
            paging.onDestory();
            paging = null;
        }
        // uiHelper is not null-checked, unlike paging, so this relies on init having run.
        uiHelper.destory();
        uiHelper = null;
    }

    @Click(R.id.pendantManager_uploadBtn)
    void uploadCustomPendant(){
        // Opens the local photo picker in single-select mode, passing this class name as the
        // origin. Request code 415 is matched in onActivityResult.
        Intent intent = new Intent(this, LocalSelectPhotoActivity_.class);
        intent.putExtra("singleSelect", true);
        intent.putExtra("fromWhere", PendantManagerActivity.class.getName());
        startActivityForResult(intent, 415);
    }

    @Click(R.id.pendantManager_BubbleBtn)
    void clickBubblePublic(){
        // The tag holds the current public flag. Null, meaning setBubbleIsPublic has never run,
        // counts as true, so the first click makes it false. A true tag shows false and saves
        // false.
        Boolean isPublic = (Boolean)bubbleBtn.getTag();
        if(isPublic == null)
            isPublic = true;
        setBubbleIsPublic(!isPublic);
        UserSPHelper.setCanUsedMyBubble(!isPublic);
    }

    private void setBubbleIsPublic(boolean isPublic)
    {
        // The state is stored in the tag so clickBubblePublic can read it back. Public shows a
        // checked box with main-color text; otherwise the box is unchecked and the text gray.
        bubbleBtn.setTag(isPublic);
        if(isPublic) {
            bubbleCB.setImageResource(R.mipmap.btn_checkbox_selected);
            bubbleTV.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
        } else {
            bubbleCB.setImageResource(R.mipmap.btn_checkbox_unselect);
            bubbleTV.setTextColor(ResourceUtils.getColorResource(R.color.txt_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 415 is handled. Its "path" extra goes to the upload
        // dialog unchanged, even if null.
        if (requestCode == 415 && resultCode == Activity.RESULT_OK) {
            //default is single select
            String path = data.getStringExtra("path");
            PendantUploadDialog dialog = new PendantUploadDialog();
            dialog.setPendantPath(path);
            dialog.show(getSupportFragmentManager(), "uploadDialog");
        }
    }
}
