/*
 * Runs the screen for posting a group talk: it shows chosen members in a four-column grid that
 * ends with an add-member tile, lets the user pick one photo, and sets a member limit through a
 * number picker. The member list, the limit and the click listeners live in the PostTalkHelper
 * created in init, which every other method reads from. Photo picking and member adding go through
 * startActivityForResult. Adding hands the current list over as a sticky EventBus event and reads
 * the new members back from another sticky event.
 */
package com.soltefen.album.View.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.SelectUserEvent;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacPostBtn;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.NumberPickerDialog;
import com.soltefen.album.View.friends.ChatCreateFragment;
import com.soltefen.album.View.friends.CreateChatActivity_;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.PressImageView;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.post_talk_activity)
public class PostTalkActivity extends BaseActivity {
    @ViewById(R.id.post_talk_AB)
    THActionBar actionBar;

    @ViewById(R.id.post_talk_GL)
    GridLayout gridLayout;

    @ViewById(R.id.post_talk_selectPhotoBtn)
    ImageView selectPhotoBtn;
    @ViewById(R.id.post_talk_selectPhotoView)
    ImageView selectPhotoView;
    @ViewById(R.id.post_talk_selectPhotoDelBtn)
    ImageView selectPhotoDelBtn;

    @ViewById(R.id.post_talk_titleET)
    EditText titleET;
    @ViewById(R.id.post_talk_limitTV)
    TextView limitTV;

    @ViewById(R.id.post_talk_btn)
    PacPostBtn postBtn;

    /**
     * Each tile is 90dp wide in four columns; DIVIDER_WIDTH is final but depends on screen width,
     * so it is set in the instance initializer below.
     */
    final int ITEM_WIDTH = DeviceUtils.dpToPx(90), COLUMN_COUNT = 4, DIVIDER_WIDTH;

    /**
     * When false, the post button also gets tips style 1 in init.
     */
    @Extra
    boolean isPostFOF = true;

    PostTalkHelper uiHelper;

    /**
     * Local path returned by the photo picker, or null while no photo is chosen.
     */
    String iconUrl = null;

    private final int MAX_CHAT_GROUP_PEOPLE_COUNT = 30;
    /**
     * Rebuilt from scratch each time the limit dialog opens.
     */
    public List<String> pickerContent = new ArrayList<>();

    {
        // Leftover width is split over the three gaps between four tiles, e.g. a 1200px screen
        // with 270px tiles gives (1200 - 1080) / 3 = 40px; integer division drops any remainder.
        DIVIDER_WIDTH = (DeviceUtils.screenWPixels - ITEM_WIDTH * COLUMN_COUNT) / (COLUMN_COUNT - 1);
    }

    @AfterViews
    void init() {
        // Must come first: refreshGridView, refreshLimitCount and the listeners below all read
        // from the helper.
        uiHelper = new PostTalkHelper(this);

        actionBar.setTitle(R.string.postTalk);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getAppMainColor()));
        actionBar.setOnClickListener(uiHelper);
        refreshGridView();
        refreshLimitCount();

        postBtn.setPostType(2);
        if (!isPostFOF) {
            postBtn.setTipsStyle(1);
        }
        postBtn.setListener(uiHelper.getPostListener());
    }

    @UiThread
    void refreshGridView() {
        // Every tile is removed and rebuilt on each call, so this serves as the full refresh after
        // members are added or deleted.
        gridLayout.removeAllViews();

        ArrayList<User> users = uiHelper.getUsers();
        // 添加gridview
        for (int n = 0; n < users.size(); n++) {
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // The first tile of each row gets no left margin, e.g. index 4 gives 4 % 4 == 0 and
            // starts the second row flush left.
            lp.leftMargin = n % COLUMN_COUNT == 0 ? 0 : DIVIDER_WIDTH;
            lp.width = ITEM_WIDTH;

            User user = users.get(n);
            gridLayout.addView(cerateAddItem(gridLayout.getContext(), n, user.getProfile_picture(),
                    user.getDisplayName(), ResourceUtils.getColorResource(R.color.bg_black)), lp);
        }
        // 添加人（按钮）
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // The add tile sits at position users.size() and follows the same rule, so with 3 users it
        // lands in column four with a divider margin.
        lp.leftMargin = users.size() % COLUMN_COUNT == 0 ? 0 : DIVIDER_WIDTH;
        lp.width = ITEM_WIDTH;
        // Id -1 marks the add tile, and the null URL makes cerateAddItem show the add icon.
        gridLayout.addView(cerateAddItem(gridLayout.getContext(), -1, null,
                StringUtils.getStringFromRes(R.string.add_member), ResourceUtils.getColorResource(R.color.txt_hintGray)), lp);
    }

    /**
     * Builds one tile: a 50dp image, an optional delete badge at the top right, and a one-line
     * name below; the container is tagged with the tile index.
     */
    private RelativeLayout cerateAddItem(Context context, int id, String imgUrl, String title, int titleColor) {
        RelativeLayout ll = new RelativeLayout(context);
        ll.setTag(id);

        // draw iv
        ImageView iv = new ImageView(context);
        // The offset gives the image a view id that the name label can reference with BELOW; the
        // add tile gets 799.
        iv.setId(id + 800);
        // An empty URL shows the add icon, so a member without a profile picture also gets that
        // icon.
        if (TextUtils.isEmpty(imgUrl)) {
            iv.setImageResource(R.drawable.btn_member_add);
        } else {
            MyImageLoader.displayUserAvatar(imgUrl, iv);
        }
        RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(
                DeviceUtils.dpToPx(50), DeviceUtils.dpToPx(50));
        ivLp.topMargin = DeviceUtils.dpToPx(20);
        ivLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv.setLayoutParams(ivLp);
        // All tiles, including the add tile, share one click listener from the helper.
        iv.setOnClickListener(uiHelper.getGridItemClick());
        ll.addView(iv);

        // draw delete
        if (id > 0 && id < uiHelper.getUsers().size()) {
            PressImageView delIV = new PressImageView(context);
            delIV.setImageResource(R.mipmap.btn_icon_sticker_delete_normal);
            RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            delLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            delLp.topMargin = DeviceUtils.dpToPx(12);
            delLp.rightMargin = DeviceUtils.dpToPx(5);
            delIV.setLayoutParams(delLp);
            // The delete listener reads the member index back from this tag.
            delIV.setTag(id);
            delIV.setOnClickListener(uiHelper.getDelItemListener());
            ll.addView(delIV);
        }

        // draw name
        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(ITEM_WIDTH,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.BELOW, iv.getId());
        tvLp.topMargin = DeviceUtils.dpToPx(10);
        tv.setLayoutParams(tvLp);
        tv.setGravity(Gravity.CENTER);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // A single line with an end ellipsis keeps long names inside ITEM_WIDTH.
        tv.setSingleLine();
        tv.setTextColor(titleColor);
        tv.setText(title);
        tv.setTextSize(12);
        ll.addView(tv);

        return ll;
    }

    @Click(R.id.post_talk_selectPhotoBtn)
    void selectPhoto() {
        // Single-select picker with a camera option; the chosen path comes back in
        // onActivityResult under request code 415.
        Intent intent = new Intent(this, LocalSelectPhotoActivity_.class);
        intent.putExtra("showCameraItem", true);
        intent.putExtra("singleSelect", true);
        startActivityForResult(intent, 415);
    }

    @Click(R.id.post_talk_selectPhotoDelBtn)
    void delPhoto() {
        // Clearing iconUrl means no photo is attached, and the pick button shows again in place of
        // the preview.
        iconUrl = null;
        selectPhotoBtn.setVisibility(View.VISIBLE);
        selectPhotoView.setVisibility(View.GONE);
        selectPhotoDelBtn.setVisibility(View.GONE);
    }

    @Click(R.id.post_talk_limitBtn)
    void limitClick() {
        // The options are "no limit" at index 0, then counts from members + 1 up to 30. With 5
        // members and a current limit of 10, the loop sets currentIndex to 5, whose entry is "10".
        // A limit outside the range leaves "no limit" selected, and 30 or more members leave it as
        // the only option.
        pickerContent.clear();
        pickerContent.add(StringUtils.getStringFromRes(R.string.noLimit));
        int currentIndex = 0, currentPeopleCount = uiHelper.getUsers().size(), tmpIndex = 0;
        if (currentPeopleCount < MAX_CHAT_GROUP_PEOPLE_COUNT) {
            for (int n = currentPeopleCount; n < MAX_CHAT_GROUP_PEOPLE_COUNT; n++, tmpIndex++) {
                if (n == uiHelper.getGROUP_MAX_PEOPLE_COUNT()) {
                    currentIndex = tmpIndex;
                }
                pickerContent.add("" + (n + 1));
            }
        }

        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        numberPickerDialog.setPicker(pickerContent.toArray(new String[pickerContent.size()]), currentIndex);
        // The helper receives the chosen value.
        numberPickerDialog.setListener(uiHelper);
        numberPickerDialog.show(getSupportFragmentManager(), "NumberPickerDialog");
    }

    public void toAddMember() {
        Intent intent = new Intent(this, CreateChatActivity_.class);
        // The current members travel as a sticky event so the started screen can read them.
        SelectUserEvent event = new SelectUserEvent(uiHelper.getUsers(), null);
        EventBus.getDefault().postSticky(event);
        intent.putExtra("action", ChatCreateFragment.Action_Add_Member);
        intent.putExtra("title", StringUtils.getStringFromRes(R.string.add_member));
        startActivityForResult(intent, Constants.ACTIVITY_ADD_MEMBERS);
    }

    @Background
    void delItem(int index) {
        uiHelper.getUsers().remove(index);
        refreshGridView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 415 && resultCode == RESULT_OK) {
            // An empty path leaves the current photo state unchanged.
            String avatarPath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(avatarPath)) {
                iconUrl = avatarPath;
                selectPhotoBtn.setVisibility(View.GONE);
                MyImageLoader.displayPhotoWithUrl(iconUrl, selectPhotoView);
                selectPhotoView.setVisibility(View.VISIBLE);
                selectPhotoDelBtn.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == Constants.ACTIVITY_ADD_MEMBERS && resultCode == RESULT_OK) {
            // The added members are read from the sticky event keyed by ArrayList and removed at
            // once, so a later result cannot pick up the same list again.
            final List<User> addMembers = EventBus.getDefault().getStickyEvent(ArrayList.class);
            EventBus.getDefault().removeStickyEvent(ArrayList.class);

            showDataLoadProgressDialog();
            // The list is extended on the pool thread; both refresh methods are @UiThread and post
            // their work to the main thread.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    uiHelper.getUsers().addAll(addMembers);
                    refreshGridView();
                    refreshLimitCount();
                    hideProgressDialog();
                }
            });
        }
    }

    @UiThread
    void refreshLimitCount() {
        // Only while the user has not changed the limit: more than 8 members resets it to 0 before
        // the limit text is refreshed.
        if (!uiHelper.getCHANGED_GROUP_MAX_PEOPLE_COUNT()) {
            if (uiHelper.getUsers().size() > 8) {
                uiHelper.setGROUP_MAX_PEOPLE_COUNT(0);
            }
            uiHelper.setLimitCountText();
        }
    }

    @UiThread
    void dataLoadFail(Object... info) {
        // Re-enables posting after a failure; a toast shows only when the first info item is
        // non-null.
        postBtn.setEnabled(true);
        if (info != null && info.length > 0 && info[0] != null) {
            ToastUtils.showAnyWhere(info[0].toString());
        }
        hideProgressDialog();
    }
}
