/*
 * Subclass of THMulitSelectedBar that inflates th_mulitselectedbar into itself and fills the
 * annotated fields. Each of the three constructors calls init_, which registers this view with its
 * own OnViewChangedNotifier. onFinishInflate inflates once and fires the notifier, and
 * onViewChanged then looks up the six views and wires five of them to clickBtn. Each matching
 * build factory constructs an instance and forces onFinishInflate, so views created in code also
 * get their children.
 */
package com.soltefen.album.View.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class THMulitSelectedBar_
		extends THMulitSelectedBar
		implements HasViews, OnViewChangedListener
{

	/**
	 * Stops a second inflation when both build and the framework call onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public THMulitSelectedBar_(Context context) {
		super(context);
		init_();
	}

	public THMulitSelectedBar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public THMulitSelectedBar_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	/**
	 * The build overloads match the constructors one to one. Each triggers inflation that the
	 * framework would otherwise only do after XML inflation.
	 */
	public static THMulitSelectedBar build(Context context) {
		THMulitSelectedBar_ instance = new THMulitSelectedBar_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The layout is added only on the first call, and the notifier fires only then, so fields
		// and listeners are bound once.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.th_mulitselectedbar, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The global notifier is swapped only for the registration call and then put back, so
		// other views registering later are not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static THMulitSelectedBar build(Context context, AttributeSet attrs) {
		THMulitSelectedBar_ instance = new THMulitSelectedBar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static THMulitSelectedBar build(Context context, AttributeSet attrs, int defStyleAttr) {
		THMulitSelectedBar_ instance = new THMulitSelectedBar_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	public void onViewChanged(HasViews hasViews) {
		// titleTV is only bound here and gets no click listener; it just displays the count.
		titleTV = ((TextView) hasViews.findViewById(R.id.th_mulitSelectedbar_txt));
		cancelBtn = ((ImageView) hasViews.findViewById(R.id.th_mulitSelectedbar_cancelIcon));
		doneBtn = ((ImageView) hasViews.findViewById(R.id.th_mulitSelectedbar_doneIcon));
		btnRecover = ((TextView) hasViews.findViewById(R.id.th_mulitSelectedbar_putback));
		deleteBtn = ((ImageView) hasViews.findViewById(R.id.th_mulitSelectedbar_deleteIcon));
		btnClearAll = ((TextView) hasViews.findViewById(R.id.th_mulitSelectedbar_clear_all));

		// Every button funnels into clickBtn with its own view, so the listener receives that
		// view's id. A button missing from the layout is skipped by its null check.
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THMulitSelectedBar_.this.clickBtn(view);
				}
			});
		}
		if (deleteBtn != null) {
			deleteBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THMulitSelectedBar_.this.clickBtn(view);
				}
			});
		}
		if (doneBtn != null) {
			doneBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THMulitSelectedBar_.this.clickBtn(view);
				}
			});
		}
		if (btnRecover != null) {
			btnRecover.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THMulitSelectedBar_.this.clickBtn(view);
				}
			});
		}
		if (btnClearAll != null) {
			btnClearAll.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THMulitSelectedBar_.this.clickBtn(view);
				}
			});
		}
	}
}
