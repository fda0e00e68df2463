/*
 * Subclass of THActionBar that inflates the th_actionbar layout into itself, binds the base
 * class's view fields by id and attaches their click handlers. Each constructor calls init_, which
 * registers this object with its own OnViewChangedNotifier. onFinishInflate inflates at most once,
 * then fires that notifier so onViewChanged fills the fields before the superclass hook runs. The
 * static build factory is for instances created in code, where the framework would not call
 * onFinishInflate on its own.
 */
package com.soltefen.album.View.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class THActionBar_
		extends THActionBar
		implements HasViews, OnViewChangedListener
{

	/**
	 * Guards inflation, because onFinishInflate can run twice: once from build and again from the
	 * framework after an XML parent inflates this view.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public THActionBar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * Without the explicit onFinishInflate call, an instance made in code would have no child
	 * views and every bound field would stay null.
	 */
	public static THActionBar build(Context context, AttributeSet attrs) {
		THActionBar_ instance = new THActionBar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.th_actionbar, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// The superclass hook runs on every call, including repeat calls that skip inflation, and
		// always after the fields are set.
		super.onFinishInflate();
	}

	private void init_() {
		// replaceNotifier returns the current global notifier. Swapping this instance's notifier
		// in makes registerOnViewChangedListener attach to it, and restoring the previous one
		// leaves the global unchanged for other views.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public void onViewChanged(HasViews hasViews) {
		// Any lookup returns null if the layout lacks that id; the null checks below then skip the
		// listener for the missing view.
		titleTV = ((TextView) hasViews.findViewById(R.id.th_actionbar_title));
        leftUnRedNumTV = hasViews.findViewById(R.id.th_actionbar_leftUnRedNumTV);
		selectTitle = ((TextView) hasViews.findViewById(R.id.th_actionbar_selectTitle));
		rightMenuBtn = ((TextView) hasViews.findViewById(R.id.th_actionbar_rightMenu));
		leftIconBtn = ((PressImageView) hasViews.findViewById(R.id.th_actionbar_leftIcon));
		leftMenuBtn = ((TextView) hasViews.findViewById(R.id.th_actionbar_leftMenu));
		rightPB = ((PacProgressBar) hasViews.findViewById(R.id.th_actionbar_rightPB));
		titleIV = ((ImageView) hasViews.findViewById(R.id.th_actionbar_titleIV));
		divider = ((View) hasViews.findViewById(R.id.th_actionbar_divider));
        unRedNumTV = (TextView) hasViews.findViewById(R.id.th_actionbar_unRedNumTV);
        bgView = hasViews.findViewById(R.id.th_actionbar_bg);
        searchClearBtn = (ImageView) hasViews.findViewById(R.id.th_actionbar_et_clear);
		rightIconBtn = ((PressImageView) hasViews.findViewById(R.id.th_actionbar_rightIcon));
		searchET = ((EditText) hasViews.findViewById(R.id.th_actionbar_et));
		selectLL = ((RelativeLayout) hasViews.findViewById(R.id.th_actionbar_selectLL));
		// The icon and text variants on each side share one handler, so the left pair both call
		// leftBtnClick and the right pair both call rightBtnClick. Note that titleTV routes to
		// selectTitleClick, while selectLL routes to selectBtnClick.
		if (leftIconBtn != null) {
			leftIconBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THActionBar_.this.leftBtnClick();
				}
			});
		}
		if (leftMenuBtn != null) {
			leftMenuBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    THActionBar_.this.leftBtnClick();
                }
            });
		}
		if (titleTV != null) {
			titleTV.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THActionBar_.this.selectTitleClick();
				}
			});
		}
		if (rightIconBtn != null) {
			rightIconBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THActionBar_.this.rightBtnClick();
				}
			});
		}
		if (rightMenuBtn != null) {
			rightMenuBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    THActionBar_.this.rightBtnClick();
                }
            });
		}
		if (selectLL != null) {
			selectLL.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					THActionBar_.this.selectBtnClick();
				}
			});
		}
	}
}
