/*
 * Builds a share sheet whose grid is filled in code with six icon-and-label items, each tagged
 * with its icon resource id. initView must find the grid before the items are added, because
 * addItemToRoot skips an item while the grid reference is null. Tapping an item hands the tapped
 * view, with mData attached, and that icon id to the listener. Every tap, including cancel, then
 * dismisses the dialog.
 */
package com.soltefen.album.View.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

public class ShareDialog extends BaseBlurDialog implements View.OnClickListener {
    /**
     * Payload set by the caller; it is attached to the tapped item view under R.id.item_view_tag
     * just before the listener runs.
     */
    public Object mData;
    public ShareDialogClickListener listener;
    GridLayout rootView;

    @Override
    public int setContentLayout() {
        return R.layout.dialog_share;
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.dialogShareCancel).setOnClickListener(this);
        rootView = (GridLayout) v.findViewById(R.id.dialogShareRoot);
        // 把分享options添加到rootview
        initWechatItem();
        initWechatCircleItem();
        initQQItem();
        initQQZoneItem();
        initSMSItem();
        initPrivateMsgItem();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogShareCancel:
                break;
            default:
                // Item views carry their icon resource id as the plain tag, so the icon id also
                // identifies the chosen target; a view without that tag, or a dialog without a
                // listener, reports nothing.
                Integer viewId = (Integer) v.getTag();
                if (viewId != null && listener != null) {
                    v.setTag(R.id.item_view_tag, mData);
                    listener.ShareDialogItemClick(v, viewId);
                }
                break;
        }
        // Runs for every click, so the dialog closes even when no listener is set.
        dismiss();
    }

    private void initWechatItem() {
        addItemToRoot(R.mipmap.wechat, R.string.wechat);
    }

    private void initWechatCircleItem() {
        addItemToRoot(R.mipmap.circle2, R.string.wechat_circle);
    }

    private void initQQItem() {
        addItemToRoot(R.mipmap.qq, R.string.qq);
    }

    private void initQQZoneItem() {
        addItemToRoot(R.mipmap.qq_zone, R.string.qq_zone);
    }

    private void initSMSItem() {
        addItemToRoot(R.mipmap.sms, R.string.sms);
    }

    private void initPrivateMsgItem() {
        addItemToRoot(R.mipmap.anonymous, R.string.anonymous);
    }

    private void addItemToRoot(int iconResId, int stringResId) {
        LinearLayout itemRoot = new LinearLayout(getActivity());
        itemRoot.setOrientation(LinearLayout.VERTICAL);
        itemRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        // Boxed to an Integer here, which is what the cast in onClick expects.
        itemRoot.setTag(iconResId);
        itemRoot.setOnClickListener(this);
        ImageView iv = new ImageView(getActivity());
        iv.setImageResource(iconResId);
        // Icons are 50dp square with 15dp side margins and a 30dp top gap, so each item is about
        // 50 + 15 + 15 = 80dp wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(50), DeviceUtils.dpToPx(50));
        lp.leftMargin = DeviceUtils.dpToPx(15);
        lp.rightMargin = DeviceUtils.dpToPx(15);
        lp.topMargin = DeviceUtils.dpToPx(30);
        iv.setLayoutParams(lp);
        itemRoot.addView(iv);

        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText(stringResId);
        tv.setTextColor(ResourceUtils.getColorResource(R.color.bg_black));
        tv.setPadding(0, DeviceUtils.dpToPx(10), 0, 0);
        tv.setSingleLine(true);
        tv.setTextSize(12);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // -1 is MATCH_PARENT in both directions, so the label spans the item's width and is cut
        // with an ellipsis at the end when too long.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, -1);
        tv.setLayoutParams(lp1);
        itemRoot.addView(tv);

        if (rootView != null) {
            rootView.addView(itemRoot);
        }
    }

    public interface ShareDialogClickListener {
        void ShareDialogItemClick(View v, int iconResId);
    }
}
