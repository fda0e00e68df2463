/*
 * Renders one drawer row per Community and turns a row click into a SwitchFolderEvent carrying
 * that community. The base adapter drives the row lifecycle through the overridden hooks:
 * createViewHolder makes an empty holder, setContentLayout names the row layout, initContentLayout
 * fills the holder's view references once, and setContent writes a given position's data into
 * them. Clicks arrive through onClick, which relies on the clicked view carrying its row position
 * as a tag.
 */
package com.soltefen.album.View.homePage.Group;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.HXSocial.helper.HXGroupHelper;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.bean.Community;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class GroupDrawerAdapter extends BaseAdapter<Community,GroupDrawerAdapter.GroupDrawerViewHolder> implements View.OnClickListener {

    public GroupDrawerAdapter(Context context){
        super(context);
    }


    @Override
    public void onClick(View v) {
        // The clicked view must hold an Integer position under R.id.item_view_tag; a missing tag
        // makes this unboxing cast throw a NullPointerException.
        int position = (int) v.getTag(R.id.item_view_tag);
        // The tapped community is wrapped in a HomepageTypeBean and broadcast; this adapter does
        // not change the selection itself.
        EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(getItem(position))));
    }
    @Override
    public int setContentLayout() {
        return R.layout.group_drawer_item;
    }

    @Override
    public void initContentLayout(View view, GroupDrawerViewHolder viewHolder) {
        viewHolder.itemLL = (LinearLayout) view.findViewById(R.id.group_drawer_item);
        viewHolder.nameTV = (TextView) view.findViewById(R.id.group_drawer_nameTV);
        viewHolder.numTV = (TextView) view.findViewById(R.id.group_drawer_numTV);
        viewHolder.avatarView = (PacAvatarView) view.findViewById(R.id.group_drawer_avatarV);
        viewHolder.timeTV = (TextView) view.findViewById(R.id.group_drawer_timeTV);
        // Done once per row when the holder is bound, so the avatar never reacts to touches inside
        // the drawer list.
        viewHolder.avatarView.setOnTouchable(false);
    }

    @Override
    public void setContent(final int position, Community data,GroupDrawerViewHolder viewHolder) {
        Community bean = getItem(position);
        viewHolder.nameTV.setText(HXGroupHelper.getInstance().getGroupName(bean));
        // Both branches set visibility so a reused row view never keeps the marker shown for an
        // earlier item; the marker only toggles visibility and gets no text here.
        if (bean.hasUpdate()) {
            viewHolder.numTV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.numTV.setVisibility(View.GONE);
        }
        Date lastUpdateTime = bean.getUpdated_at();
        // A community with no update time hides the time label rather than showing stale or empty
        // text.
        if (lastUpdateTime != null) {
            viewHolder.timeTV.setText(DateUtils.getFormatDateByMDHM(lastUpdateTime.getTime()));
            viewHolder.timeTV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeTV.setVisibility(View.GONE);
        }
        // The avatar view receives the community's shared-user avatars as a whole.
        viewHolder.avatarView.setAvatarUrl(bean.getSharedUsersAvatars());
    }

    @Override
    public GroupDrawerViewHolder createViewHolder() {
        return new GroupDrawerViewHolder();
    }

    class GroupDrawerViewHolder{
        LinearLayout itemLL;
        TextView nameTV;
        TextView numTV;
        PacAvatarView avatarView;
        TextView timeTV;
    }
}
