/*
 * Shows chat image messages as a grid of square cells and opens ChatPhotoDetailActivity at the
 * index of the cell that was tapped. The adapter is its own click listener: onBindViewHolder
 * stores each cell's position as the view tag, and onClick reads it back. Binding a cell near the
 * end of the list asks the activity for more data unless the activity's loading flag is set. One
 * shared download callback redraws the whole grid on the UI thread when a thumbnail arrives.
 */
package com.soltefen.album.View.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.ImageUtils;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.chat.ChatPhotoDetailActivity;
import com.soltefen.album.View.chat.ChatPicturesGridActivity;

import java.util.List;

public class ChatPicturesGridAdapter extends RecyclerView.Adapter<ChatPicturesGridAdapter.ItemVH> implements View.OnClickListener {

    private ChatPicturesGridActivity activity;
    private List<EMMessage> mData;
    private String hxName;
    private int chatType;

    public ChatPicturesGridAdapter(ChatPicturesGridActivity context, List<EMMessage> data, String hxName, int chatType) {
        activity = context;
        mData = data;
        this.hxName = hxName;
        this.chatType = chatType;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();
            ChatPhotoDetailActivity.startChatPicActivity(activity, mData, hxName, index, chatType);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();

    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_pic_grid_item, parent, false);
        return new ItemVH(headerView);
    }

    @Override
    public void onBindViewHolder(ChatPicturesGridAdapter.ItemVH holder, int position) {
        EMMessage data = mData.get(position);
        // Resets the recycled cell to the loading background first, so the previous message's
        // image does not stay on screen.
        holder.imageView.setImageResource(R.color.img_loading_bg);
        // The return value says whether a local thumbnail already exists; if it does not, the cell
        // stays hidden until downloadCallback redraws the grid.
        boolean localExist = ImageUtils.showMsgToThumbImageView(holder.imageView, data, false, downloadCallback);
        if (localExist) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        // The tag is boxed as an Integer, which is the type onClick checks for before it reads the
        // index.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);

        // Load more when nearing the end of the list
        if (position >= getItemCount() - 10) {
            // This runs for the last ten positions; for example, with 30 items, positions 20
            // through 29 trigger it. Checking the loading flag stops repeated binds from starting
            // overlapping loads.
            if (!activity.loading) {
                activity.loadData();
            }
        }
    }

    /**
     * Every bound cell shares this callback. onSuccess redraws all items, not just the cell that
     * finished, and progress and errors are ignored.
     */
    EMCallBack downloadCallback = new EMCallBack() {

        @Override
        public void onSuccess() {
            SoltefenApplication.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // notifyDataSetChanged must run on the main thread, which is why the download
                    // callback posts it through runOnUiThread.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onError(int code, String message) {
        }

    };

    class ItemVH extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ItemVH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Width and height take the same value, so every cell is square.
            lp.width = DeviceUtils.getHomePageItemHeight();
            lp.height = DeviceUtils.getHomePageItemHeight();
            imageView.setLayoutParams(lp);
        }

    }

}
