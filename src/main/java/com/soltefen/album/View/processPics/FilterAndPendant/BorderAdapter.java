/*
 * Binds a list of border image URLs into selectable tiles plus one extra "cartoonNull" tile that
 * means no border, with an optional header tile that acts as a back button. Each tile draws the
 * shared photo bitmap underneath a border image loaded with Glide. Clicking a tile stores its URL
 * in selectedUrl, reports it to OnBorderChangeListener and rebinds everything so the selection
 * mark moves. setPhotoBmp and reset only change state that is read at bind time, so their effect
 * shows after the items are rebound.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.expand.PacProgressBar;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.utils.PressImageView;

import java.lang.ref.SoftReference;
import java.util.List;

public class BorderAdapter extends BaseHeaderRecyclerViewAdapter<BorderAdapter.ViewHolder,
        BorderAdapter.ViewHolderForHeader, ListFooterVH, String> implements View.OnClickListener {
    /**
     * Held softly so the adapter does not keep the photo alive by itself; every bind re-checks
     * that it has not been cleared or recycled.
     */
    private SoftReference<Bitmap> bgPhotoBmp;
    /**
     * URL of the chosen border; both null and "cartoonNull" select the no-border tile in
     * onBindItemVHolder.
     */
    private String selectedUrl;
    public OnBorderChangeListener listener;

    /**
     * A null or already recycled bitmap clears the reference, so tiles then bind with an empty
     * photo view.
     */
    public void setPhotoBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bgPhotoBmp = new SoftReference<>(bmp);
        }else{
            bgPhotoBmp = null;
        }
    }

    /**
     * Only updates the selection without notifying, so the caller has to trigger a rebind for the
     * mark to move.
     */
    public void reset(String url) {
        selectedUrl = url;
    }

    /**
     * Counts list entries before the first one equal to the URL, then adds one when a header is
     * present. Example with items [a, b, c] and a header: "b" gives 1, returned as 2. An empty URL
     * or "cartoonNull" skips the search and gives 0 (1 with a header), and a URL not in the list
     * gives the list size plus the header offset.
     */
    public int getIndexByUrl(String url){
        int position = 0;
        if(!TextUtils.isEmpty(url) && !"cartoonNull".equalsIgnoreCase(url)){
            if(getItems() != null){
                List<String> datas = getItems();
                for(String data : datas){
                    if(data.equals(url)){
                        break;
                    }else{
                        position ++;
                    }
                }
            }
        }
        if(hasHeader()){
            position++;
        }
        return position;
    }

    protected BorderAdapter.ViewHolderForHeader onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        return new ViewHolderForHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_pic_filter_header_layout, null));
    }

    @Override
    protected BorderAdapter.ViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cartoom_frame_item, null));
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderVHolder(BorderAdapter.ViewHolderForHeader header, int position) {
        header.layoutContent.setOnClickListener(headerClickListener);
        //返回图标
        header.imageView.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
    }

    @Override
    public int getItemCount() {
        // One slot more than the base count, for the no-border tile that is not part of the item
        // list.
        int listCount = super.getItemCount();
        return listCount + 1;
    }

    @Override
    protected void onBindItemVHolder(final ViewHolder holder, int position) {
        boolean isNullItem;
        String url = "cartoonNull";
        // The no-border tile sits right after the header, or first when there is no header.
        isNullItem = (hasHeader() && position == 1) || (!hasHeader() && position == 0);
        if (isNullItem) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.borderIV.setImageBitmap(null);
            holder.pb.setVisibility(View.GONE);
        }else{
            holder.pb.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.GONE);
            // The position is shifted down by one to account for the no-border slot before the
            // border URL is read.
            url = getItem(position - 1);
            // The spinner stays visible until Glide reports success.
            MyImageLoader.displayPhotoWithGlide(holder.borderIV.getContext(), url, holder.borderIV, new ImageLoadListener() {
                @Override
                public void onSuccess(Object resource, String uri) {
                    holder.pb.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(Exception e, Object... errorObj) {

                }
            });
        }
        // The soft reference may have been cleared or the bitmap recycled since setPhotoBmp, so
        // both are checked before drawing.
        if (bgPhotoBmp != null && bgPhotoBmp.get() != null && !bgPhotoBmp.get().isRecycled()) {
            holder.photoIV.setImageBitmap(bgPhotoBmp.get());
        } else {
            holder.photoIV.setImageBitmap(null);
        }
        // A null selection falls back to the no-border tile; otherwise the tile whose URL,
        // including "cartoonNull", equals selectedUrl is marked.
        if ((selectedUrl == null && isNullItem) || url.equals(selectedUrl)) {
            holder.mSelectedV.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectedV.setVisibility(View.GONE);
        }
        // The URL travels in the tag, so onClick reads the new selection without a position
        // lookup.
        holder.mItem.setTag(url);
        holder.mItem.setOnClickListener(this);
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH holder, int position) {

    }

    @Override
    public void onClick(View v) {
        // The tag is the URL set at bind time, or "cartoonNull" for the no-border tile; the
        // listener's return value is ignored, so the selection always changes.
        selectedUrl = (String) v.getTag();
        if (listener != null) {
            listener.onBorderChange(selectedUrl);
        }
        // Rebinds every tile so the old mark is hidden and the new one shown.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItem;
        public ImageView photoIV;
        public ImageView borderIV;
        public PacProgressBar pb;
        public View mSelectedV;
        public TextView tv;


        public ViewHolder(View itemView) {
            super(itemView);
            mItem = (RelativeLayout) itemView.findViewById(R.id.cartoom_frame_root);
            pb = (PacProgressBar) itemView.findViewById(R.id.cartoom_frame_PB);
            photoIV = (ImageView) itemView.findViewById(R.id.cartoom_frame_photoIV);
            borderIV = (ImageView) itemView.findViewById(R.id.cartoom_frame_borderIV);
            tv = (TextView) itemView.findViewById(R.id.textVcartoom_frame_tv);
            mSelectedV = itemView.findViewById(R.id.textVcartoom_frame_selectedV);
            // The photo background and spinner color are set once per holder here, not on each
            // bind.
            photoIV.setBackgroundColor(ResourceUtils.getColorResource(R.color.e8ebff));
            pb.setColor(ResourceUtils.getColorResource(R.color.bg_white));
        }
    }


    public class ViewHolderForHeader extends RecyclerView.ViewHolder {
        public LinearLayout layoutContent;
        public PressImageView imageView;

        public ViewHolderForHeader(View itemView) {
            super(itemView);
            //header layout
            this.layoutContent = (LinearLayout) itemView.findViewById(R.id.layoutContent);
            this.imageView = (PressImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Forwards header taps to onBack, only when a listener is set.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBack();
            }
        }
    };

    /**
     * Both callbacks return boolean, but this adapter ignores the returned values.
     */
    public interface OnBorderChangeListener {
        public boolean onBorderChange(String url);

        public boolean onBack();
    }
}
