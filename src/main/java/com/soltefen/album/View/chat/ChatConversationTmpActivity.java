/*
 * Declares an empty activity whose screen comes entirely from the chat_conversation_tmp_activity
 * layout.
 */
package com.soltefen.album.View.chat;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * AndroidAnnotations generates a subclass that sets this layout as the activity's content view.
 */
@EActivity(R.layout.chat_conversation_tmp_activity)
public class ChatConversationTmpActivity extends BaseActivity {




}
