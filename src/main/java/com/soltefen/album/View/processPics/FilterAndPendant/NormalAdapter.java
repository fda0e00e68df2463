/*
 * Shows a list whose header row holds eight action buttons (filter, sticker, four speech bubbles,
 * two cartoon items) and reports taps on them as enum values. When the header is bound, every
 * button gets the same click listener. That listener maps the tapped view's id to an
 * OnActionListener.Action and passes it to the listener set through setOnActionListener. Item rows
 * are inflated but bind no data, and no footer holder is created.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.processPics.filterUtil.ImageFilterManager;

import java.util.ArrayList;

public class NormalAdapter extends BaseHeaderRecyclerViewAdapter<NormalAdapter.ViewHolder
        , NormalAdapter.ViewHolderForHeader, ListFooterVH, ImageFilterManager.Model> {
    /**
     * Receives the Action for each recognised header tap; while it is null, taps are dropped
     * instead of failing.
     */
    public OnActionListener mOnActionListener;

    /**
     * Starts with an empty list so the base adapter has a non-null item collection before any data
     * arrives.
     */
    public NormalAdapter() {
        setItems(new ArrayList<ImageFilterManager.Model>());
    }

    /**
     * Can be called before or after the header is bound, because the click listener reads this
     * field at tap time rather than capturing it at bind time.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    protected ViewHolderForHeader onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's own root layout parameters are not
        // resolved against the RecyclerView parent.
        return new ViewHolderForHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_pic_header_layout, null));
    }

    @Override
    protected ViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_pic_normal_adapter_item, null));
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderVHolder(ViewHolderForHeader header, int dataPos) {
        // All eight buttons share one listener; the clicked view's id alone decides which Action
        // is sent.
        header.layoutFilter.setOnClickListener(actionClickListener);
        header.layoutSticker.setOnClickListener(actionClickListener);
        header.bubbleSay.setOnClickListener(actionClickListener);
        header.bubbleCall.setOnClickListener(actionClickListener);
        header.bubbleAside.setOnClickListener(actionClickListener);
        header.bubbleThink.setOnClickListener(actionClickListener);
        header.cartoonElement.setOnClickListener(actionClickListener);
        header.cartoonFrame.setOnClickListener(actionClickListener);
    }

    @Override
    protected void onBindItemVHolder(ViewHolder viewHolder, int dataPos) {

    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH footer, int dataPos) {

    }

    /**
     * Shared by every header button, so adding a button needs both a binding line above and a
     * matching case here.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnActionListener.Action action = null;
            // Example: a tap on the view with id process_pic_header_think sets action to
            // BubbleThink; an id with no case leaves action null.
            switch (v.getId()) {
                case R.id.layoutFilter:
                    action = OnActionListener.Action.ActionFilter;
                    break;
                case R.id.layoutSticker:
                    action = OnActionListener.Action.ActionSticker;
                    break;
                case R.id.process_pic_header_say:
                    action = OnActionListener.Action.BubbleSay;
                    break;
                case R.id.process_pic_header_think:
                    action = OnActionListener.Action.BubbleThink;
                    break;
                case R.id.process_pic_header_call:
                    action = OnActionListener.Action.BubbleCall;
                    break;
                case R.id.process_pic_header_aside:
                    action = OnActionListener.Action.BubbleAside;
                    break;
                case R.id.layoutCartoonElement:
                    action = OnActionListener.Action.CartoonElement;
                    break;
                case R.id.layoutCartoonFrame:
                    action = OnActionListener.Action.CartoonFrame;
                    break;
            }

            // Dispatches only when a listener is registered and the id matched a case; the boolean
            // returned by onAction is not used.
            if (mOnActionListener != null && action != null) {
                mOnActionListener.onAction(action);
            }
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the header buttons once per holder, so binding only attaches listeners; each cast
     * must match the view type declared in the header layout.
     */
    public class ViewHolderForHeader extends RecyclerView.ViewHolder {
        public LinearLayout layoutFilter;
        public LinearLayout layoutSticker;

        public RelativeLayout bubbleSay;
        public RelativeLayout bubbleCall;
        public RelativeLayout bubbleAside;
        public RelativeLayout bubbleThink;
        public RelativeLayout cartoonElement;
        public RelativeLayout cartoonFrame;

        public ViewHolderForHeader(View v) {
            super(v);
            // findViewById returns null when the id is not in the inflated layout, and the later
            // setOnClickListener call in onBindHeaderVHolder would then throw.
            layoutFilter = (LinearLayout) v.findViewById(R.id.layoutFilter);
            layoutSticker = (LinearLayout) v.findViewById(R.id.layoutSticker);

            bubbleSay = (RelativeLayout) v.findViewById(R.id.process_pic_header_say);
            bubbleCall = (RelativeLayout) v.findViewById(R.id.process_pic_header_call);
            bubbleAside = (RelativeLayout) v.findViewById(R.id.process_pic_header_aside);
            bubbleThink = (RelativeLayout) v.findViewById(R.id.process_pic_header_think);

            cartoonElement = (RelativeLayout) v.findViewById(R.id.layoutCartoonElement);
            cartoonFrame = (RelativeLayout) v.findViewById(R.id.layoutCartoonFrame);

        }


    }

    public interface OnActionListener {
        enum Action {
            ActionFilter,
            ActionSticker,
            BubbleSay,
            BubbleCall,
            BubbleAside,
            BubbleThink,
            CartoonElement,
            CartoonFrame
        }
        /**
         * Called with exactly one Action per recognised tap.
         */
        boolean onAction(Action action);
    }
}
