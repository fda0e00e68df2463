/*
 * Binds a grid of bubble thumbnails. It has no header holder and a footer that doubles as an
 * empty-state placeholder. Each item shows the bubble's background image in a square frame. Over
 * that it places an SVerticalTextView whose size, padding, text size and layout come from the
 * bean, computed for the frame's width. Item clicks go to one listener supplied by
 * PendantManagerFragmentHelper, which identifies the item through the position stored in the
 * root's tag. The footer's state depends on the helper UI's page field and on the item count.
 */
package com.soltefen.album.View.processPics.manager;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;

public class BubbleManagerAdapter extends BaseHeaderRecyclerViewAdapter<BubbleManagerAdapter.BubbleViewHolder, RecyclerView.ViewHolder, ListFooterVH, BubblesBean> {

    /**
     * Item side length: half of the screen width after a 30dp margin. For example, 1080 px wide at
     * 3 px per dp gives (1080 - 90) / 2 = 495 px.
     */
    private final int ITEM_HEIGHT = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30)) / 2;
    /**
     * The empty placeholder fills the screen below the status bar and the action bar, less 130dp.
     */
    final int EMPTY_VIEW_HEIGHT = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.actionBar_height)
            - DeviceUtils.dpToPx(130);

    private PendantManagerFragmentHelper uiHelper;

    public BubbleManagerAdapter(PendantManagerFragmentHelper uiHelper, GridLayoutManager llm) {
        super(llm);
        this.uiHelper = uiHelper;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected BubbleViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pendant_manager_item, parent, false);
        return new BubbleViewHolder(itemView);
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return new ListFooterVH(parent, DeviceUtils.dpToPx(6d), ResourceUtils.getColorResource(R.color.bg_white));
    }

    @Override
    protected void onBindHeaderVHolder(RecyclerView.ViewHolder headerVH, int position) {
    }

    @Override
    protected void onBindItemVHolder(BubbleViewHolder holder, int position) {
        // The position is kept in the tag because the click listener is shared by all holders and
        // needs it to know which item was tapped.
        holder.root.setTag(position);
        BubblesBean bean = getItem(position);

        // A non-positive id means the bubble has no background. The bitmap is cleared so a
        // recycled holder does not keep the previous item's image.
        int bgRes = bean.getBGRes();
        if (bgRes > 0) {
            holder.iv.setImageResource(bgRes);
        } else {
            holder.iv.setImageBitmap(null);
        }

        // This matches the frame side set in BubbleViewHolder, so the bean measures itself for the
        // real frame. With the example above, 495 - 60 = 435 px.
        int viewWidth = ITEM_HEIGHT - DeviceUtils.dpToPx(20);
        Point svSize = bean.getBubblesRect(viewWidth);
        ViewGroup.LayoutParams lp = holder.stv.getLayoutParams();
        lp.width = svSize.x;
        lp.height = svSize.y;
        holder.stv.setLayoutParams(lp);

        // Aside bubbles with a template above 1 get a 16dp text size ceiling; every other bubble
        // is capped at 14dp.
        if (bean.isAside() && bean.template > 1) {
            holder.stv.setMaxTextSize(DeviceUtils.dpToPx(16));
        } else {
            holder.stv.setMaxTextSize(DeviceUtils.dpToPx(14));
        }
        Rect rect = bean.getTextPadding(viewWidth);
        holder.stv.setPadding(rect.left, rect.top, rect.right, rect.bottom);

        holder.stv.setTextColor(bean.getTextColor());
        holder.stv.setFontType(bean.getFontType());
        // Aside bubbles pass their vertical flag and whether the template is above 1; other
        // bubbles just set the text.
        if (bean.isAside()) {
            holder.stv.setText(bean.content, bean.isVertical(), bean.template > 1);
        } else {
            holder.stv.setText(bean.content);
        }

        // The comparison is written so that a null privacy hides the icon instead of throwing.
        if ("private".equals(bean.privacy)) {
            holder.iconIV.setVisibility(View.VISIBLE);
        } else {
            holder.iconIV.setVisibility(View.GONE);
        }

        // Clearing the text for a null or empty name keeps a recycled holder from showing the
        // previous owner's name.
        if (TextUtils.isEmpty(bean.user_name)) {
            holder.nameTv.setText("");
        } else {
            holder.nameTv.setText("© " + bean.user_name);
        }
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
        footerVH.footer.setBackgroundColor(Color.TRANSPARENT);
        // With a null page, a count below 2 turns the footer into the full-height empty
        // placeholder; otherwise it is hidden. With a non-null page it is made visible again,
        // undoing an earlier GONE on a recycled footer.
        if (uiHelper.getUI().page == null) {
            if (getItemCount() < 2) {
                footerVH.footer.setEmptyViewHeight(EMPTY_VIEW_HEIGHT);
                footerVH.footer.showEmptyView(R.mipmap.image_no_bubble, StringUtils.getStringFromRes(R.string.noBubble));
            } else {
                footerVH.footer.setVisibility(View.GONE);
            }
        } else {
            footerVH.footer.setVisibility(View.VISIBLE);
        }
    }

    class BubbleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        FrameLayout frame;
        ImageView iv;
        SVerticalTextView stv;
        TextView nameTv;
        ImageView iconIV;

        public BubbleViewHolder(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.pendant_manager_itemRoot);
            // The listener comes from the helper once per holder, not once per bind.
            root.setOnClickListener(uiHelper.getRvBubbleItemClickListener());
            frame = (FrameLayout) itemView.findViewById(R.id.pendant_manager_itemFrame);
            iv = (ImageView) itemView.findViewById(R.id.pendant_manager_itemIV);
            stv = (SVerticalTextView) itemView.findViewById(R.id.pendant_manager_itemSTV);
            nameTv = (TextView) itemView.findViewById(R.id.pendant_manager_itemTV);
            iconIV = (ImageView) itemView.findViewById(R.id.pendant_manager_itemIcon);

            ViewGroup.LayoutParams lp = frame.getLayoutParams();
            // The frame is made square so the thumbnail area matches the width used for sizing the
            // text view during binding.
            lp.height = ITEM_HEIGHT - DeviceUtils.dpToPx(20);
            lp.width = lp.height;
            frame.setLayoutParams(lp);

            stv.setVisibility(View.VISIBLE);
        }

    }
}
