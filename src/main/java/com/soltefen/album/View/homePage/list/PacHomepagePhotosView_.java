/*
 * Subclass of PacHomepagePhotosView that fills itself from the pac_homepage_photos_view layout,
 * then assigns the parent's view fields and calls initData. Each constructor registers this
 * instance as a listener on its own notifier. The first onFinishInflate inflates the layout and
 * fires that notifier, which leads to onViewChanged. The static build methods construct the view
 * and call onFinishInflate right away.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PacHomepagePhotosView_ extends PacHomepagePhotosView
        implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate, so any later call skips inflating and rebinding and only
     * reaches super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PacHomepagePhotosView_(Context context) {
        super(context);
        init_();
    }

    public PacHomepagePhotosView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PacHomepagePhotosView build(Context context) {
        PacHomepagePhotosView_ instance = new PacHomepagePhotosView_(context);
        // A view made in code gets no onFinishInflate from a layout inflater, so build calls it to
        // inflate and bind at once.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pac_homepage_photos_view, this);
            // Must follow inflate so the lookups in onViewChanged find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches to it, then
        // restores the previous notifier so registrations elsewhere still go to that one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PacHomepagePhotosView build(Context context, AttributeSet attrs) {
        PacHomepagePhotosView_ instance = new PacHomepagePhotosView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        othersAvatarIV = (ImageView) hasViews.findViewById(R.id.pac_homepage_photosViewInfoLeftAvatarIV);
        bigTimeYearTV = (TextView) hasViews.findViewById(R.id.pac_homepage_photosViewBigTime_yearTV);
        infoLL = (LinearLayout) hasViews.findViewById(R.id.pac_homepage_photosViewInfoLL);
        myAvatarIV = (ImageView) hasViews.findViewById(R.id.pac_homepage_photosViewInfoRightAvatarIV);
        smallTimeTV = (TextView) hasViews.findViewById(R.id.pac_homepage_photosViewSmallTV);
        bigTimeDayTV = (TextView) hasViews.findViewById(R.id.pac_homepage_photosViewBigTime_dayTV);
        nameTV = (TextView) hasViews.findViewById(R.id.pac_homepage_photosViewInfoNameTV);
        bigTimeLL = (LinearLayout) hasViews.findViewById(R.id.pac_homepage_photosViewBigTimeLL);
        bigTimeMonthTV = (TextView) hasViews.findViewById(R.id.pac_homepage_photosViewBigTime_monthTV);
        infoTextLL = (LinearLayout) hasViews.findViewById(R.id.pac_homepage_photosViewInfoTextLL);
        photosLayout = (PacHomepagePhotosLayout) hasViews.findViewById(R.id.pac_homepage_photosViewLayout);
        timeTV = (TextView) hasViews.findViewById(R.id.pac_homepage_photosViewInfoTimeTV);
        // Runs only after every field is assigned; an id absent from the layout leaves its field
        // null.
        initData();
    }

}
