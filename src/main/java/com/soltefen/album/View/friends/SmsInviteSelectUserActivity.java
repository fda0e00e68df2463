/*
 * Binds the SMS-invite select-user layout to an activity that adds nothing to BaseActivity.
 */
package com.soltefen.album.View.friends;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.invite_sms_select_user_activity)
public class SmsInviteSelectUserActivity extends BaseActivity
{
}
