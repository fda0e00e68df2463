/*
 * Binds views and clicks for MainChatFragment. During onCreate it installs its own
 * OnViewChangedNotifier so the registration made in init_ reaches it. It inflates chat_main_layout
 * when the superclass supplies no view. After onViewCreated it looks up each view by id, assigns
 * the fields, attaches click and long-click listeners, and finally calls afterViews. builder()
 * produces instances of this subclass with an arguments bundle.
 */
package com.soltefen.album.View.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainChatFragment_
    extends MainChatFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register with this fragment's notifier. Restoring the previous
        // notifier afterwards leaves other components' registration unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is preferred. The fallback inflates without attaching to the
        // container, since the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflate the View as usual
            contentView_ = inflater.inflate(R.layout.chat_main_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so lookups made during teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Runs each time the view is created, so field binding and afterViews repeat when the view is
     * recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tries to call onViewChanged
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null. Listeners are attached only to views that were found.
        tvFriends = ((TextView) hasViews.findViewById(R.id.tvFriends));
        tvChat = ((TextView) hasViews.findViewById(R.id.tvChat));
        dotChat = ((View) hasViews.findViewById(R.id.dotChat));
        tabChat = ((View) hasViews.findViewById(R.id.tabChat));
        imgAdd = ((ImageView) hasViews.findViewById(R.id.imgAdd));
        tabFriends = ((View) hasViews.findViewById(R.id.tabFriends));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        dotFriends = ((View) hasViews.findViewById(R.id.dotFriends));
        imgIndicator = ((ImageView) hasViews.findViewById(R.id.imgIndicator));
        View view;
        if (tabChat!= null) {
            view = tabChat;
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainChatFragment_.this.onClickView(view);
                }

            }
            );
            view.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    MainChatFragment_.this.onLongClickView(view);
                    // Returning true marks the long press as consumed, so no click follows it.
                    return true;
                }

            }
            );
        }
        if (tabFriends!= null) {
            view = tabFriends;
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainChatFragment_.this.onClickView(view);
                }

            }
            );
            view.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    MainChatFragment_.this.onLongClickView(view);
                    return true;
                }

            }
            );
        }
        if (imgAdd!= null) {
            view = imgAdd;
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainChatFragment_.this.onClickView(view);
                }

            }
            );
            view.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    MainChatFragment_.this.onLongClickView(view);
                    return true;
                }

            }
            );
        }
        // Called last so all fields and listeners are in place before afterViews uses them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , MainChatFragment>
    {


        @Override
        public MainChatFragment build() {
            // The subclass, not the base class, is built, so binding works. The builder's args
            // become the arguments that onCreate reads for CURRENT_PAGE.
            MainChatFragment_ fragment_ = new MainChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
