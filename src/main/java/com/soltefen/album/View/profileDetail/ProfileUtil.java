package com.soltefen.album.View.profileDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.album.Model.EventBus.PeopleProfileEvent;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.View.homePage.Me.UserProfileActivity_;
import com.soltefen.album.View.search.SearchDetailActivity_;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

/**
 * Opens the profile page of a user (UserProfileActivity) or the page of the friend paths that lead
 * to a user (SearchDetailActivity). A caller that already holds the user's FriendshipModel posts it
 * as a sticky {@link PeopleProfileEvent} before calling, so the page shows it at once.
 */
public class ProfileUtil {

    public static void startProfileActivity(Context context, String userId) {
        startProfileActivity(context, userId, (String) null);
    }

    public static void startProfileActivity(Context context, String userId, String fromWhere) {
        PeopleProfileEvent event = EventBus.getDefault().getStickyEvent(PeopleProfileEvent.class);
        if (event != null && (event.friendshipModel == null || userId == null
                || !userId.equals(event.friendshipModel.getUserId()))) {
            // left over from another user's page
            EventBus.getDefault().removeStickyEvent(PeopleProfileEvent.class);
        }
        Intent intent = new Intent(context, UserProfileActivity_.class);
        intent.putExtra("userId", userId);
        if (fromWhere != null) {
            intent.putExtra("fromWhere", fromWhere);
        }
        start(context, intent);
    }

    public static void startProfileActivity(Context context, User user, String fromWhere) {
        EventBus.getDefault().postSticky(new PeopleProfileEvent(new FriendshipModel(user)));
        Intent intent = new Intent(context, UserProfileActivity_.class);
        intent.putExtra("userId", user.getId());
        intent.putExtra("userName", user.getName());
        if (fromWhere != null) {
            intent.putExtra("fromWhere", fromWhere);
        }
        start(context, intent);
    }

    public static void setOnClickListenerForProfileActivity(View view, final String userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId)) {
                    startProfileActivity(v.getContext(), userId);
                }
            }
        });
    }

    public static void startRelationPathActivity(Context context, String userId) {
        Intent intent = new Intent(context, SearchDetailActivity_.class);
        intent.putExtra("userId", userId);
        start(context, intent);
    }

    public static void setOnClickListenerForRelationPathActivity(View view, final String userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId)) {
                    startRelationPathActivity(v.getContext(), userId);
                }
            }
        });
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
