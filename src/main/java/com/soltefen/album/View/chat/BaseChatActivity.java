/*
 * Gives chat screens a shared resume step that resets the notifier held by the HXSDKHelper
 * singleton.
 */
package com.soltefen.album.View.chat;

import com.easemob.applib.controller.HXSDKHelper;
import com.soltefen.album.View.BaseActivity;

public class BaseChatActivity extends BaseActivity{
	@Override
	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
	}
}
