/*
 * Binds background grid tiles, where the first tile also shows the custom-pick overlay. Every tile
 * is resized to the same square size, and its root view is tagged with its position and wired to
 * the listener supplied by the activity.
 */
package com.soltefen.album.View.profileDetail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;

public class SelectBackgroundAdapter extends BaseRecycleViewAdapter<String, SelectBackgroundAdapter.AdapterViewHolder> {

    private Activity activity;

    public SelectBackgroundAdapter(Activity activity, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.onClickListener = onClickListener;
    }

    private View.OnClickListener onClickListener;

    @Override
    public int setLayoutContent() {
        return R.layout.select_background_item;
    }

    @Override
    public AdapterViewHolder createNewViewHolder(View rootView) {
        return new AdapterViewHolder(rootView);
    }

    @Override
    public void onBaseBindViewHolder(AdapterViewHolder holder, int i) {
        // Position 0 holds a local file URL that is loaded directly. Every other position gets a
        // middle-size URL built by THImageLoaderHelper from its stored path.
        String url = getDataWithPosition(i);
        if (i == 0) {
            holder.layoutCustom.setVisibility(View.VISIBLE);
        } else {
            holder.layoutCustom.setVisibility(View.GONE);
        }
        // An empty path clears the image, so a recycled holder does not show an old picture.
        if (TextUtils.isEmpty(url)) {
            holder.imageView.setImageBitmap(null);
        } else {
            if (i == 0) {
                MyImageLoader.displayPhotoWithGlide(activity, url, holder.imageView, null);
            } else {
                MyImageLoader.displayPhotoWithGlide(activity, THImageLoaderHelper.getFullUrlFromWith(THImageLoaderHelper.PHOTO_SIZE_MIDDLE, url), holder.imageView, null);
            }
        }
        // The activity's click listener reads this Integer tag to tell the custom tile from the
        // background tiles.
        holder.root.setTag(i);
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        public AdapterViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // Makes every tile a square using the home page item height for both sides, whatever
            // the layout file declares.
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = DeviceUtils.getHomePageItemHeight();
            lp.height = DeviceUtils.getHomePageItemHeight();
            root.setLayoutParams(lp);
            layoutCustom = itemView.findViewById(R.id.layoutCustom);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // The listener field is set in the adapter's constructor, so it is already there when
            // holders are created.
            root.setOnClickListener(onClickListener);
        }

        View root;
        ImageView imageView;
        View layoutCustom;
    }

}
