/*
 * Declares an activity that only inflates its circle-creation layout and adds no behaviour of its
 * own.
 */
package com.soltefen.album.View.friends;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.friend_create_circle_activity)
public class CreateCircleActivity extends BaseActivity {
}
