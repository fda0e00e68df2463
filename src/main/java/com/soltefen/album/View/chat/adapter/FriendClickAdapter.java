/*
 * Lists chat members with an avatar and a name. BaseAdapter inflates friend_click_item and passes
 * each row's ViewHolder to setContent. Rows are not filled inline: setContent submits a Task that
 * pairs the member with its holder to AsyncLoaderEasy, and the holder implements ViewModel to
 * receive the result. Filtering is handed to the owning fragment's inner ListFilter.
 */
package com.soltefen.album.View.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.R;
import com.soltefen.album.Tools.LoaderEasy.AsyncLoaderEasy;
import com.soltefen.album.Tools.LoaderEasy.DataKey;
import com.soltefen.album.Tools.LoaderEasy.Task;
import com.soltefen.album.Tools.LoaderEasy.ViewModel;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.View.chat.FriendClickFragment;

import java.util.List;

public class FriendClickAdapter extends BaseAdapter<ChatMember, FriendClickAdapter.ViewHolder> implements Filterable {

    FriendClickFragment fragment;

    public FriendClickAdapter(FriendClickFragment fragment, Context context, List<ChatMember> data) {
        super(context);
        setData(data);
        this.fragment = fragment;
    }

    @Override
    public int setContentLayout() {
        return R.layout.friend_click_item;
    }

    @Override
    public void initContentLayout(View convertView, ViewHolder holder) {
        holder.initView(convertView);
    }

    @Override
    public void setContent(int position, ChatMember data, ViewHolder holder) {
        // The holder goes into the Task as the ViewModel that receives this member, so no views
        // are set in this method.
        AsyncLoaderEasy.getInstance().submitTask(new Task(data, holder));
    }

    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter, created with the fragment as its outer instance because
        // ListFilter is an inner class of the fragment.
        return fragment.new ListFilter();
    }

    public class ViewHolder implements ViewModel {

        LinearLayout layoutContent;
        ImageView imageView;
        TextView tvName;
        /**
         * Stores the key given to setValidKeyForView and returns it unchanged from
         * getValidKeyForView; no other holder code reads it.
         */
        public String dataKey;

        public void initView(View convertView) {
            layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);
            imageView = (ImageView) convertView.findViewById(R.id.imageView);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
        }

        @Override
        public void showDataToView(DataKey data) {
            if (data instanceof ChatMember) {
                setUserInfoToView(((ChatMember) data));
            }
        }

        @Override
        public String getValidKeyForView() {
            return dataKey;
        }

        @Override
        public void setValidKeyForView(String dataKey) {
            this.dataKey = dataKey;
        }

        /**
         * Shows the default head image when the user is null or has an empty profile picture. A
         * null user also clears the name, so a recycled row does not show the previous member's
         * name.
         */
        private void setUserInfoToView(ChatMember chatMember) {
            if (chatMember.user == null) {
                MyImageLoader.displayResourceImage(R.mipmap.image_head_default, imageView);
                tvName.setText("");
            } else {
                if (TextUtils.isEmpty(chatMember.user.getProfile_picture())) {
                    MyImageLoader.displayResourceImage(R.mipmap.image_head_default, imageView);
                } else {
                    MyImageLoader.displayUserAvatar(chatMember.user.getProfile_picture(), imageView);
                }
                tvName.setText(chatMember.user.getDisplayName());
            }
        }

        @Override
        public void showDefaultView(DataKey data) {
            if (data instanceof ChatMember) {
                setUserInfoToView(((ChatMember) data));
            }
        }


    }

}
