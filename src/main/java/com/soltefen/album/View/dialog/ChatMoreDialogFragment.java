/*
 * Shows a translucent menu built from a list of menu items and reports which one was tapped. The
 * static showChatMoreDailog builds the fragment, stores the items and listener, and shows it.
 * onCreateView inflates the layout, and initView makes a tap on the root dismiss the dialog, then
 * adds one MenuBaseView per item to layoutContainer in list order. Tapping an item sends its index
 * and item to the listener, then dismisses. Items and listener must be set before the view is
 * created, because the list is read only once, during onCreateView.
 */
package com.soltefen.album.View.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.dialog.helper.MenuBaseView;

import java.util.ArrayList;
import java.util.List;

public class ChatMoreDialogFragment extends DialogFragment {

    /**
     * Starts empty so an unset list yields a dialog with no buttons; a null list passed to
     * setItems makes initMenu dismiss instead.
     */
    private List<MenuBaseItem> itemList = new ArrayList<>();

    /**
     * Keeps the caller's list by reference; it is read when the view is built, not when this is
     * called.
     */
    public void setItems(List<MenuBaseItem> itemList) {
        this.itemList = itemList;
    }

    LinearLayout layoutContainer;

    /**
     * Uses the activity's platform fragment manager, matching android.app.DialogFragment, under a
     * fixed tag; cancelable so the back key closes it, and returned so the caller can dismiss it
     * later.
     */
    public static ChatMoreDialogFragment showChatMoreDailog(List<MenuBaseItem> itemList, FragmentActivity activity, OnSelectedListener selectedListener) {
        ChatMoreDialogFragment mSplitMenuFragment = new ChatMoreDialogFragment();
        mSplitMenuFragment.setItems(itemList);
        mSplitMenuFragment.setCancelable(true);
        mSplitMenuFragment.setOnSelectedListener(selectedListener);
        mSplitMenuFragment.show(activity.getFragmentManager(), "ChatMoreDialogFragment");
        return mSplitMenuFragment;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    /**
     * May stay null; item taps then only close the dialog.
     */
    OnSelectedListener mOnSelectedListener;

    public interface OnSelectedListener {
        /**
         * id is the item's index in the list given to setItems.
         */
        void onSelected(int id, MenuBaseItem item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent no-title theme lets the root view act as the tap-to-close area around
        // the buttons.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_more_layout, container, true);
        initView(rootView);
        return rootView;
    }

    public void initView(View view) {
        layoutContainer = (LinearLayout) view.findViewById(R.id.layoutContainer);
        // Item buttons consume their own clicks, so this handler only fires for taps elsewhere on
        // the root view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initMenu();
    }

    private void initMenu() {
        // With no list at all the dialog closes right away instead of showing an empty menu.
        if (itemList == null) {
            dismiss();
            return;
        }
        // The loop index becomes the item's position, which the listener later receives as id.
        for (int i = 0; i < itemList.size(); i++) {
            MenuBaseItem item = itemList.get(i);
            initButton(i, item);

        }
    }

    private void initButton(int pos, MenuBaseItem item) {
        MenuBaseView baseItemView = new MenuBaseView(getActivity());
        // The click handler reads position and item back from the view's tags rather than from the
        // values captured here.
        baseItemView.setContent(pos, item);
        baseItemView.textView.setTextColor(Color.WHITE);
        // Recolors the item's icon resource to white to match the white label.
        baseItemView.imageView.setImageBitmap(PhotoUtils.changeBitmapColor(item.iconId, Color.WHITE));
        baseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still attached.
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected((int) v.getTag(R.id.item_view_tag_position), (MenuBaseItem) v.getTag(R.id.item_view_tag));
                }
                dismiss();
            }
        });
        layoutContainer.addView(baseItemView);
    }
}
