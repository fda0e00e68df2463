package com.soltefen.album.View.chat;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.chat_test_layout)
public class TestChatMainActivity extends BaseActivity {
}
