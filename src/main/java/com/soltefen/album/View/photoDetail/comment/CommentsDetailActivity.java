/*
 * Screen for one moment's details and its comment list, keyed by the messageId extra. initData
 * takes any moment handed over as a sticky EventBus event and shows it at once. It fetches from
 * the server only when nothing was handed over or forceRefresh is set. The Retrofit callback
 * stores the result, resets isFOF from it and redraws, while a 404 closes the screen as deleted
 * content. The header views and the comment bar both follow isFOF, and the list is bound through
 * CommentsDetailActivityHelper.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuListView;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.FFriends.FFPhotoView;
import com.soltefen.album.View.homePage.FFriends.TalkCard;
import com.soltefen.album.View.notification.NotificationProcessorActivity;
import com.soltefen.album.View.utils.PressImageView;
import com.soltefen.album.View.utils.PrivacyCmtBar;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import pl.droidsonroids.gif.GifImageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.comments_detail_activity)
public class CommentsDetailActivity extends BaseActivity {

    /**
     * Required; an empty value closes the screen immediately in initData.
     */
    @Extra
    public String messageId;

    @Extra
    public boolean scrollToBottom;

    /**
     * When true, every refreshUI opens the comment bar.
     */
    @Extra
    boolean showKeyboard;
    @Extra
    boolean forceRefresh;
    /**
     * Defaults to true and is replaced by the server's isFoFMsg after each successful fetch.
     */
    @Extra
    public boolean isFOF = true;
    /**
     * Class name of the launching screen, compared in onBackPressed.
     */
    @Extra
    String fromWhere;

    @ViewById(R.id.comment_inputVS)
    ViewStub inputVS;
    @ViewById(R.id.commentsDetailAB)
    THActionBar actionBar;
    @ViewById(R.id.commentsDetailLV)
    SwipeMenuListView commentLV;

    LinearLayout headerLayout;
    FFPhotoView photoView;
    ImageView avatarIV;
    TextView nameTV;
    TextView dateTV;
    TextView locationTV;
    TextView tipsTV;
    TextView captionTV;
    LinearLayout btnLL;
    PressImageView likeBtn;
    RecyclerView likesView;
    PressImageView moreBtn;
    GifImageView emoIV;
    TextView emoTV;
    LinearLayout emoLL;
    TalkCard talkCard;
    PrivacyCmtBar cmtBar;
    View headerBottomDivider;

    CommentsDetailActivityHelper uiHelper;
    CommentAdapter adapter;

    /**
     * Every fetch shares this callback. It writes mData and isFOF, so a late response replaces
     * whatever the screen currently shows.
     */
    private retrofit.Callback<FFShowItemModel> callback = new retrofit.Callback<FFShowItemModel>() {
        @Override
        public void success(FFShowItemModel ffShowItemModel, Response response) {
            mData = ffShowItemModel;
            if(mData.isFoFMsg()){
                isFOF = true;
            }else {
                isFOF = false;
            }
            refreshFOFState();
            hideProgressDialog();
            refreshUI();
        }
        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
            // 添加对删除的特别处理
            if(error!=null && error.getResponse() !=null && error.getResponse().getStatus() == 404){
                ToastUtils.show(R.string.resource_deleted);
                finish();
            }else {
                refreshUI();
            }
        }
    };
    FFShowItemModel mData;

    @AfterViews
    void initData() {
        // 取出通过粘性事件传入的数据（可能为空）
        mData = EventBus.getDefault().getStickyEvent(FFShowItemModel.class);
        // Removed straight away so a later launch of this screen does not pick up the same moment.
        EventBus.getDefault().removeStickyEvent(FFShowItemModel.class);

        if (TextUtils.isEmpty(messageId)) {
            finish();
        } else {
            // The comment bar is inflated before refreshFOFState runs, so it also receives the
            // starting isFOF value.
            initCmtBar();

            uiHelper = new CommentsDetailActivityHelper(this);
            actionBar.setTitle(R.string.photo_detail);
            actionBar.setTitleColor(Color.BLACK);
            actionBar.setRightIconSrc(0);
            actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                    ResourceUtils.getColorResource(R.color.app_main_color)));
            actionBar.setOnClickListener(uiHelper);

            commentLV.setOnScrollListener(uiHelper);

            refreshFOFState();

            // Without handed-over data, a progress dialog shows until the callback hides it. With
            // data, the screen draws at once, and forceRefresh starts a second update in the
            // background.
            if (mData == null) {
                showDataLoadProgressDialog();
                getDataFromServer();
            } else {
                refreshUI();
                if(forceRefresh){
                    getDataFromServer();
                }
            }
        }
    }

    /**
     * Non-FOF moments show the tip text instead of the like and more buttons, and push the divider
     * down 10 dp while keeping its space invisible.
     */
    private void refreshFOFState() {
        if (isFOF) {
            tipsTV.setVisibility(View.GONE);
            btnLL.setVisibility(View.VISIBLE);
        } else {
            tipsTV.setVisibility(View.VISIBLE);
            btnLL.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerBottomDivider.getLayoutParams();
            lp.topMargin = DeviceUtils.dpToPx(10);
            headerBottomDivider.setLayoutParams(lp);
            headerBottomDivider.setVisibility(View.INVISIBLE);
        }
        if (cmtBar != null) {
            cmtBar.setIsFOF(isFOF);
        }
    }

    private void initCmtBar() {
        // The guard stops the ViewStub from being inflated a second time, since a ViewStub can be
        // inflated only once.
        if (cmtBar == null) {
            inputVS.inflate();
            cmtBar = (PrivacyCmtBar) findViewById(R.id.homepage_privacyCmtBar);
            cmtBar.setActivity(CommentsDetailActivity.this);
            cmtBar.setIsFOF(isFOF);
        }
    }

    /**
     * Runs off the UI thread; the result arrives through callback.
     */
    @Background
    public void getDataFromServer() {
        FFShowServiceFactory.getMessageDetail(messageId, callback);
    }

    @UiThread
    public void refreshUI() {
        // Depends only on the showKeyboard extra, so every refresh, including those after a server
        // update, opens the comment bar again.
        requestCommentEdittext(showKeyboard);
        if (mData == null) {
            ToastUtils.show(R.string.loadError_NoData);
            finish();
        } else {
            // An outdated mood also opens the comment bar, whatever showKeyboard is.
            if (mData.isMoodOutdated()) {
                cmtBar.show(mData, isFOF);
            }
            uiHelper.refreshData();
        }
    }

    public void refreshListToBottom() {
        if (mData != null) {
            adapter.notifyDataSetChanged();
            // Redraws the list and jumps to its end; nothing happens until mData exists.
            commentLV.setSelection(commentLV.getBottom());
        }
    }

    @UiThread
    void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void requestCommentEdittext(boolean showKB) {
        if (showKB) {
            cmtBar.show(mData, isFOF);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        hideSoftInput();
    }

    @Override
    public void onBackPressed() {
        // When the screen was launched from the notification processor, back first sends the user
        // to the home page and then does the usual back handling.
        if(NotificationProcessorActivity.class.getName().equals(fromWhere)){
            THUtils.toHomepage(true);
        }
        super.onBackPressed();
    }
}
