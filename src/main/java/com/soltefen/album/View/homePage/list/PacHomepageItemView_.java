/*
 * Generated AndroidAnnotations subclass that inflates pac_homepage_itemview into the view and
 * binds its child fields. Each constructor registers the instance with its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates the layout once and
 * fires the notifier, and the notifier calls back onViewChanged to look up each child by id. Until
 * that happens the inherited view fields are null, so setData and recycle depend on the view
 * having been built through build or inflated.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.SquareImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PacHomepageItemView_ extends PacHomepageItemView implements HasViews, OnViewChangedListener {

    /**
     * This flag makes inflation happen only once, even when onFinishInflate is called both by
     * build and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PacHomepageItemView_(Context context) {
        super(context);
        init_();
    }

    public PacHomepageItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PacHomepageItemView build(Context context) {
        PacHomepageItemView_ instance = new PacHomepageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pac_homepage_itemview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's notifier just long enough to
        // register the listener, and the previous one is then restored. This way the registration
        // reaches only this view's notifier and does not change any outer inflation context.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PacHomepageItemView build(Context context, AttributeSet attrs) {
        PacHomepageItemView_ instance = new PacHomepageItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups assign every field that PacHomepageItemView reads. They run once per
        // instance, right after the layout is inflated.
        cameraBtn = (ImageView) hasViews.findViewById(R.id.pac_homepage_itemviewCameraBtn);
        syncStateFL = (FrameLayout) hasViews.findViewById(R.id.pac_homepage_itemview_syncIconFL);
        iv = (SquareImageView) hasViews.findViewById(R.id.pac_homepage_itemviewIV);
        syncingPB = (ProgressBar) hasViews.findViewById(R.id.pac_homepage_itemview_syncIcon);
        syncIconIV = (ImageView) hasViews.findViewById(R.id.pac_homepage_itemview_otherIcon);
        selectedCB = (ImageView) hasViews.findViewById(R.id.pac_homepage_itemview_checkBox);
    }

}
