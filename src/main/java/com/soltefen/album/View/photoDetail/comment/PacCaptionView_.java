/*
 * Subclass of PacCaptionView that inflates the caption layout into itself, binds the annotated
 * view fields and connects the expand button to clickExpand. Construction registers this instance
 * with its own view-changed notifier. The first onFinishInflate then inflates the layout and
 * triggers onViewChanged, which does the binding. Code should create it through build, which calls
 * onFinishInflate itself; the constructors alone leave the fields null.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.ExpandTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PacCaptionView_
    extends PacCaptionView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so that calling onFinishInflate from both build and the framework adds the
     * layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PacCaptionView_(Context context) {
        super(context);
        init_();
    }

    public PacCaptionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Plain construction inflates nothing, so the factory finishes inflation before returning.
     */
    public static PacCaptionView build(Context context) {
        PacCaptionView_ instance = new PacCaptionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pac_caption_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering and then restores the previous
        // one, so the listener is registered with onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PacCaptionView build(Context context, AttributeSet attrs) {
        PacCaptionView_ instance = new PacCaptionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the freshly inflated layout; an id that is not found
        // leaves that field null.
        userNameTV = ((TextView) hasViews.findViewById(R.id.pac_caption_nameTV));
        captionTV = ((ExpandTextView) hasViews.findViewById(R.id.pac_captionTV));
        userAvatarIV = ((ImageView) hasViews.findViewById(R.id.pac_caption_avatarIV));
        captionTimeTV = ((TextView) hasViews.findViewById(R.id.pac_caption_timeTV));
        tvsv = ((ScrollView) hasViews.findViewById(R.id.pac_captionSV));
        expandBtn = ((ImageView) hasViews.findViewById(R.id.pac_expandBtn));
        {
            View view = hasViews.findViewById(R.id.pac_expandBtn);
            // The click listener is attached only when the button exists.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PacCaptionView_.this.clickExpand();
                    }

                }
                );
            }
        }
    }

}
