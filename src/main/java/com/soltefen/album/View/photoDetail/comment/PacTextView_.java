/*
 * Inflates the pac_text_view layout into this PacTextView once, then binds the child views to the
 * inherited etv, seeAllBtn and mainRL fields and sends see-all clicks to clickMore. Each
 * constructor registers the instance with its own notifier through init_. onFinishInflate inflates
 * the layout and fires that notifier, which calls onViewChanged. The build factories call
 * onFinishInflate themselves, because creating a view in code does not trigger that callback the
 * way XML inflation does.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.ExpandTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PacTextView_ extends PacTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the listeners notified at most once,
     * even if the method runs twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PacTextView_(Context context) {
        super(context);
        init_();
    }

    public PacTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate right away so the children exist and the fields are bound before the
     * caller gets the view.
     */
    public static PacTextView build(Context context) {
        PacTextView_ instance = new PacTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pac_text_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so registerOnViewChangedListener targets it, then
        // restores the previous one so any other view still being set up keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PacTextView build(Context context, AttributeSet attrs) {
        PacTextView_ instance = new PacTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * findViewById returns null for an id absent from the layout, so the click listener is
     * attached only when the see-all view is found.
     */
    public void onViewChanged(HasViews hasViews) {
        etv = ((ExpandTextView) hasViews.findViewById(R.id.pac_text_etv));
        seeAllBtn = ((TextView) hasViews.findViewById(R.id.pac_text_seeAll));
        mainRL = ((RelativeLayout) hasViews.findViewById(R.id.pac_text_RL));
        if (seeAllBtn != null) {
            seeAllBtn.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    PacTextView_.this.clickMore();
                }

            });
        }
    }

}
