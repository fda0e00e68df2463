package com.soltefen.album.View.friends.hepler;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.friends.FriendManagerFragment;

public class FriendsPinnedHeaderAdapter extends PinnedHeaderBaseAdapter implements Filterable {
    private FriendAdapterHelper mHelper;
    private FriendManagerFragment mFragment;
    ThisHandler thisHandler;

    public FriendsPinnedHeaderAdapter(Context context, FriendManagerFragment fragment) {
        super(context,fragment);
        showSelectionDivider = false;
        mHelper = new FriendAdapterHelper(FriendsPinnedHeaderAdapter.this, (BaseActivity) fragment.getActivity());
        mFragment = fragment;

        thisHandler = new ThisHandler();

    }


    @Override
    protected View getItemView(int position, View convertView) {
        FriendManageBean bean = mListItems.get(position);

        ItemViewHolder itemHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.friend_manager_item, null);
            itemHolder = new ItemViewHolder();
            itemHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);
            itemHolder.layoutText = (LinearLayout) convertView.findViewById(R.id.layoutText);
            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            itemHolder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            itemHolder.btnFirst = (TextView) convertView.findViewById(R.id.btnFirst);
            itemHolder.btnSecond = (TextView) convertView.findViewById(R.id.btnSecond);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemViewHolder) convertView.getTag();
        }

        mHelper.setDataToView(bean, itemHolder);
        return convertView;
    }


    final int HANDLER_HIDE_PLUS_BTN = 0x1;

    final int HANDLER_SHOW_PLUS_BTN = 0x2;

    boolean isReallyTouch = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        clearPlusBtnHandler();
        switch (scrollState) {
        case SCROLL_STATE_IDLE:
            isReallyTouch = false;
            showPlusBtn(400);
            break;
        case SCROLL_STATE_TOUCH_SCROLL:
            isReallyTouch = true;
            hidePlusBtn();
            break;
        case SCROLL_STATE_FLING:
            isReallyTouch = true;
            hidePlusBtn();
            break;
        default:
            break;
        }
    }

    public void clearPlusBtnHandler() {
        if (thisHandler != null) {
            thisHandler.removeMessages(HANDLER_SHOW_PLUS_BTN);
            thisHandler.removeMessages(HANDLER_HIDE_PLUS_BTN);
        }
    }

    public void showPlusBtn(int time) {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessageDelayed(HANDLER_SHOW_PLUS_BTN, time);
        }
    }

    public void hidePlusBtn() {
        if (thisHandler != null) thisHandler.sendEmptyMessage(HANDLER_HIDE_PLUS_BTN);
    }

    final int addBtnHideY = DeviceUtils.dpToPx(100);

    private AnimUtil.SimpleAnimatorListener addBtnShowListener = new AnimUtil.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mFragment != null && mFragment.fab != null) {
                mFragment.fab.clearAnimation();
            }
        }
    };

    private AnimUtil.SimpleAnimatorListener addBtnHideListener = new AnimUtil.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mFragment != null && mFragment.fab != null) {
                mFragment.fab.clearAnimation();
                mFragment.fab.setEnabled(false);
            }
        }
    };

    public void animAddButtonShow(boolean showFlag) {
        if (mFragment != null && mFragment.fab != null) {
            if (mFragment.fab.getVisibility() == View.GONE) {
                mFragment.fab.setVisibility(View.VISIBLE);
            }
            if (showFlag) {
                mFragment.fab.setTranslationY(addBtnHideY);
                mFragment.fab.animate().translationY(0).setDuration(200).setListener(addBtnShowListener).start();
                mFragment.fab.setEnabled(true);
            } else {
                mFragment.fab.animate()
                        .translationY(addBtnHideY)
                        .setDuration(200)
                        .setListener(addBtnHideListener)
                        .start();
            }
        }
    }

    class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HANDLER_HIDE_PLUS_BTN:
                animAddButtonShow(false);
                break;

            case HANDLER_SHOW_PLUS_BTN:
                animAddButtonShow(true);
                break;
            }
        }
    }
}
