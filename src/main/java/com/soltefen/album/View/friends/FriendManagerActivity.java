/*
 * Hosts the friend manager screen. The action bar gets a back icon tinted with the app's main
 * color and a title, and its clicks are routed to onTHActionBarClicked.
 */
package com.soltefen.album.View.friends;

import android.content.Intent;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.friend_manager_activity)
public class FriendManagerActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

	@ViewById(R.id.friend_manager_AB)
	THActionBar actionBar;



	@AfterViews
	void initViews(){
		actionBar.setTitle(R.string.myFriends);
		actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getAppMainColor()));
		// Null removes the right-hand icon.
		actionBar.setRightIconBmp(null);
		actionBar.setOnClickListener(this);
	}

	@Override
	public void onTHActionBarClicked(int btn) {

		// Button index 0 navigates back, and index 1 opens AddFriendActivity_.
		switch (btn) {
			case 0:
				onBackPressed();
				break;
			case 1:
				Intent intent =new Intent(FriendManagerActivity.this, AddFriendActivity_.class);
				startActivity(intent);
				break;

		}
	}
}
