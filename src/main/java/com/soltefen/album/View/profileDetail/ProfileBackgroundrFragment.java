package com.soltefen.album.View.profileDetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a profile page, sliding up from the bottom. On one's own page: change the avatar
 * (type "isAvatar") or the background; on another user's page: call, add to the address book,
 * end the friendship, shield, report. Each item carries its string id as the R.id.item_view_tag
 * tag, which the click listener switches on.
 */
public class ProfileBackgroundrFragment extends DialogFragment {

    public static final String TYPE_AVATAR = "isAvatar";

    private List<Integer> items = new ArrayList<>();
    private View.OnClickListener onClickListener;

    public static ProfileBackgroundrFragment showProfileBackgroundrFragment(User user, FriendshipModel model, Activity activity,
                                                                            View.OnClickListener onClickListener, Object... type) {
        ProfileBackgroundrFragment fragment = new ProfileBackgroundrFragment();
        fragment.onClickListener = onClickListener;
        boolean isAvatar = type != null && type.length > 0 && TYPE_AVATAR.equals(type[0]);
        if (user == null || GlobalVariables.isMe(user.getId())) {
            fragment.items.add(isAvatar ? R.string.personalAvatar : R.string.personalBackground);
        } else {
            if (!TextUtils.isEmpty(user.getPhone())) {
                fragment.items.add(R.string.phoneToHe);
                fragment.items.add(R.string.addToContacts);
            }
            if (model != null && model.isFriend()) {
                fragment.items.add(R.string.releaseFriendship);
            }
            fragment.items.add(R.string.shield);
            fragment.items.add(R.string.report);
        }
        fragment.show(activity.getFragmentManager(), "ProfileBackgroundrFragment");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_background_fragment, container, false);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout itemsLL = (LinearLayout) root.findViewById(R.id.profile_bg_itemsLL);
        for (Integer item : items) {
            TextView itemTV = (TextView) inflater.inflate(R.layout.profile_background_item, itemsLL, false);
            itemTV.setText(item);
            itemTV.setTag(R.id.item_view_tag, item);
            itemTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
            itemsLL.addView(itemTV);
        }
        root.findViewById(R.id.profile_bg_cancelTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
