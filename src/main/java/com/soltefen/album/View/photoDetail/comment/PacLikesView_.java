/*
 * Subclass of PacLikesView that inflates pac_likes_view into itself, finds its views by id and
 * then calls initView. Each constructor registers the instance with its own notifier;
 * onFinishInflate inflates once and fires that notifier, which calls onViewChanged to bind rootRL
 * and likesRV. The build methods call onFinishInflate directly because Android only calls it for
 * views inflated from XML.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soltefen.album.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PacLikesView_ extends PacLikesView implements
		HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout twice when onFinishInflate is called by both build and
	 * the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PacLikesView_(Context context) {
		super(context);
		init_();
	}

	public PacLikesView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static PacLikesView build(Context context) {
		PacLikesView_ instance = new PacLikesView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.pac_likes_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Temporarily swaps in this instance's notifier so the registration lands on it, then restores
	 * whichever notifier was current before.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static PacLikesView build(Context context, AttributeSet attrs) {
		PacLikesView_ instance = new PacLikesView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Binds both fields before initView, which needs likesRV.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		rootRL = (RelativeLayout) hasViews.findViewById(R.id.pac_likes_RL);
		likesRV = (RecyclerView) hasViews.findViewById(R.id.pac_likesRV);
		initView();
	}
}
