/*
 * Pages through chat image messages, creating a new FFPhotoDetailFragment_ for each position. Each
 * fragment gets the activity as its data source and its index as the "position" argument.
 * cacheList is public and maps each live page's position to its fragment: getItem adds entries and
 * destroyItem removes them.
 */
package com.soltefen.album.View.chat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.easemob.chat.EMMessage;
import com.soltefen.album.View.chat.ChatPhotoDetailActivity;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailFragment;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailFragment_;

import java.util.List;

public class ChatPicturesPagerAdapter extends FragmentStatePagerAdapter {

    private ChatPhotoDetailActivity activity;
    private List<EMMessage> mData;
    public SparseArray<FFPhotoDetailFragment> cacheList;

    public ChatPicturesPagerAdapter(ChatPhotoDetailActivity activity, List<EMMessage> list) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.mData = list;
        cacheList = new SparseArray<>();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged recreate all pages instead of
        // keeping the existing fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        FFPhotoDetailFragment f;
        f = new FFPhotoDetailFragment_();
        f.setmDataSource(activity);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        f.setArguments(bundle);
        cacheList.put(position, f);
        return f;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry keeps cacheList limited to pages the pager has not yet released.
        cacheList.remove(position);
    }

}
