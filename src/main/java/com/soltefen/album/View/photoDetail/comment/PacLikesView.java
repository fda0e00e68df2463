/*
 * Horizontal strip of the users who liked a moment, shown only while there is at least one like.
 * initView sets up a horizontal RecyclerView with its adapter once the views are bound;
 * setLikesData keeps the given list, hands the adapter a copy and then shows or hides the root
 * layout.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltefen.album.R;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.MomentLikes;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 评论点赞View
 */
@EViewGroup(R.layout.pac_likes_view)
public class PacLikesView extends RelativeLayout {

	@ViewById(R.id.pac_likes_RL)
	RelativeLayout rootRL;

	@ViewById(R.id.pac_likesRV)
	RecyclerView likesRV;

	List<MomentLikes> likesData;

	CommentLikeAdapter likesAdapter;

	public PacLikesView(Context context) {
		super(context);
	}

	public PacLikesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs once the annotated views are bound, so likesRV exists here; setLikesData relies on the
	 * adapter created below.
	 */
	@AfterViews
	public void initView() {
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		likesRV.setLayoutManager(llm);
		likesAdapter = new CommentLikeAdapter();
		likesRV.setAdapter(likesAdapter);
	}

	/**
	 * The adapter gets a new ArrayList, while getLikesData returns the list passed in here.
	 */
	public void setLikesData(List<MomentLikes> momentLikes) {
		this.likesData = momentLikes;
		likesAdapter.setData(new ArrayList<MomentComments>(likesData));
		likesAdapter.notifyDataSetChanged();
		checkNeedShowLikesBtn();
	}

	public List<MomentLikes> getLikesData() {
		return this.likesData;
	}

	/**
	 * Hides the root layout for a null or empty list and shows it otherwise.
	 */
	private void checkNeedShowLikesBtn() {
		if (likesData == null || likesData.size() < 1) {
			rootRL.setVisibility(View.GONE);
			return;
		}
		rootRL.setVisibility(View.VISIBLE);
	}
}
