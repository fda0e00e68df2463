/*
 * Receives responses that the WeChat SDK delivers and forwards them to listeners kept in a static
 * list. On creation or on a new intent, the activity hands the intent to the shared API object in
 * SNSShareHelper, which calls back onReq or onResp on this activity, and then the activity
 * finishes. Callbacks must be registered before the response arrives.
 */
package com.soltefen.album.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.View.login.WXLoginHelper;

import java.util.Vector;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{


	/**
	 * Static, so registrations outlive any single activity instance and stay referenced until
	 * removeWXRespCallback is called.
	 */
	private static Vector<WXLoginHelper.WXRespCallback> mWXRespCallbacks
			= new Vector<WXLoginHelper.WXRespCallback>();

	public static void addWXRespCallback(WXLoginHelper.WXRespCallback mWXRespCallback){
		// The contains check keeps one entry per equal callback, so adding it twice still gives a
		// single onResult call.
		if (!mWXRespCallbacks.contains(mWXRespCallback)) {
			mWXRespCallbacks.add(mWXRespCallback);
		}
	}

	public static void removeWXRespCallback(WXLoginHelper.WXRespCallback mWXRespCallback){
		if (mWXRespCallbacks.contains(mWXRespCallback)) {
			mWXRespCallbacks.remove(mWXRespCallback);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView mTextView = new TextView(this);
		mTextView.setText("测试微信");
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setContentView(mTextView);

		
		// With no shared API object the intent cannot be parsed, so the activity just closes.
		if (SNSShareHelper.mIwxapi == null) {
			finish();
			return;
		}
		
		SNSShareHelper.mIwxapi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (SNSShareHelper.mIwxapi == null) {
			finish();
			return;
		}
		
		// setIntent makes getIntent return this newer intent rather than the one that started the
		// activity.
		setIntent(intent);
		SNSShareHelper.mIwxapi.handleIntent(intent, this);
		finish();
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq baseReq) {
		switch (baseReq.getType()) {
			default:
				break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp baseResp) {
		// Every errCode, listed or not, falls through to default, so each registered callback gets
		// the raw response and must check errCode itself.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_COMM:
			//授权成功
			case BaseResp.ErrCode.ERR_OK:
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			default:
                for (WXLoginHelper.WXRespCallback callback : mWXRespCallbacks){
                    callback.onResult(baseResp);
                }
				break;
		}	
	}
}
