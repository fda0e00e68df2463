/*
 * Routes a tapped notification to the matching screen from its targetActivity and JSON content
 * extras, then closes itself. process runs once the extras are injected and picks a branch: chat,
 * user profile, group comments list, the friend request page on the homepage, or a message's
 * comment detail. Where fromWhere is set it is forwarded, and otherwise this class's name is sent
 * as the origin. The message branch parses its JSON on a pool thread and returns to the UI thread
 * through the @UiThread methods toPhotoCommentDetail and finishIt.
 */
package com.soltefen.album.View.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltefen.album.HXSocial.SoltefenHXSDKHelper;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.NotificationProcessor;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.photoDetail.DetailViewActivity_;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.View.profileDetail.ProfileUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.notification_processor_activity)
public class NotificationProcessorActivity extends BaseActivity
{

    @Extra
    String targetActivity;
    @Extra
    String content;
    @Extra
    String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no target there is nothing to route, so the activity closes.
        if (TextUtils.isEmpty(targetActivity))
        {
            finish();
        }
    }

    @AfterExtras
    void process()
    {
        // The first four targets match case-insensitively.
        if ("NOTIFICATION_CHAT".equalsIgnoreCase(targetActivity))
        {
            String hx_name = null;
            // Null or malformed content is caught and leaves hx_name null, and optString gives an
            // empty string for a missing key, so in both cases the activity just closes without
            // opening a chat.
            try
            {
                JSONObject object = new JSONObject(content);
                hx_name = object.optString("hx_name");
            }
            catch (Exception e)
            {
            }
            if (!TextUtils.isEmpty(hx_name))
                ChatActivity.startChatActivity(this, hx_name, true, SoltefenHXSDKHelper.class.getName());
            finish();
        }
        else if ("NOTIFICATION_USER".equalsIgnoreCase(targetActivity))
        {
            String userId = null;
            try
            {
                JSONObject object = new JSONObject(content);
                userId = object.optString("user_id");
            }
            catch (Exception e)
            {
            }
            if (!TextUtils.isEmpty(userId))
                ProfileUtil.startProfileActivity(this, userId,
                        fromWhere != null ? fromWhere : NotificationProcessorActivity.class.getName());
            finish();
        }
        else if ("NOTIFICATION_LIST".equalsIgnoreCase(targetActivity))
        {
            Intent intent = new Intent(this, GroupCommentsActivity_.class);
            intent.putExtra("fromWhere",
                    fromWhere != null ? fromWhere : NotificationProcessorActivity.class.getName());
            startActivity(intent);
            finish();
        }
        else if ("NOTIFICATION_FRIEND_REQUEST".equalsIgnoreCase(targetActivity))
        {
            // The homepage intent carries the jump page values 2 and 1 for the friend request
            // view.
            Intent intent = THUtils.toHomepage(false);
            intent.putExtra("NOTIFICATION_JUMP_PAGE", 2);
            intent.putExtra("NOTIFICATION_JUMP_SECOND_PAGE", 1);
            startActivity(intent);
            finish();
        }
        else if ("NOTIFICATION_MESSAGE".equals(targetActivity))
        {
            // Unlike the other targets, NOTIFICATION_MESSAGE must match case exactly. Parsing runs
            // on NormalEngine's pool, and finishIt is called even when parsing fails, so the
            // activity always closes in this branch.
            NormalEngine.getInstance().submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        JSONObject object = new JSONObject(content);
                        String messageId = object.optString("message_id");
                        toPhotoCommentDetail(null, false, messageId);
                    }
                    catch (Exception e)
                    {
                        LogUtils.e("Error:" + e.getLocalizedMessage());
                    }
                    finishIt();
                }
            });
        }
    }

    /**
     * Hands the raw target and parsed JSON to NotificationProcessor; a parse failure is only
     * printed, so the builder then receives a null JSON object.
     */
    void processNotificationFromJson()
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(content);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        LogUtils.e("nightq", "targetActivity = " + targetActivity);
        LogUtils.e("nightq", "content = " + content);
        new NotificationProcessor.Builder()
                .setTargetActivity(targetActivity)
                .setNotificationJson(jsonObject)
                .start();
    }

    @UiThread
    public void toPhotoCommentDetail(HomepageImageBean bean, boolean showKeyboard,
                                     String messageId)
    {
        // Opens the comment detail scrolled to the bottom for the given message id; the bean
        // argument is not used here.
        Intent intent = new Intent(this, CommentsDetailActivity_.class);
        intent.putExtra("scrollToBottom", true);
        intent.putExtra("showKeyboard", showKeyboard);
        intent.putExtra("messageId", messageId);
        intent.putExtra("fromWhere",
                fromWhere != null ? fromWhere : NotificationProcessorActivity.class.getName());
        startActivity(intent);

    }

    @UiThread
    public void toPhotoDetail(String community, List<HomepageImageBean> beans)
    {
        // The sticky event is posted before the detail activity starts so that activity can read
        // the beans at index 0 when it opens.
        @SuppressWarnings("unchecked")
        DetailViewDataEvent data = new DetailViewDataEvent(0, beans);
        EventBus.getDefault().postSticky(data);
        Intent intent = new Intent(this, DetailViewActivity_.class);
        intent.putExtra("communityId", community);
        startActivity(intent);
    }

    @UiThread
    public void finishIt()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

}
