/*
 * A horizontal photo strip for a photo detail screen that shows a list of image beans in a
 * PacGallery and reports item switches, taps on the centred item, multi-select checkbox clicks and
 * upward drags to one listener. init must run first: its first call builds the adapter and wires
 * the selection, touch and click handlers, and later calls only refresh. Every touch goes through
 * onBoundImageDrag and a GestureDetector, and an almost vertical upward swipe turns on
 * drag-to-remove mode, which swallows touches so the gallery stops scrolling while the motion is
 * forwarded. hideIndex blanks one position's image until selection changes or showCurrentFragment
 * runs.
 */
package com.soltefen.album.View.photoDetail.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.expand.BoundImageView;
import com.soltefen.album.Tools.expand.PacGallery;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations inflates the layout and injects gallery after construction, so gallery is
 * still null inside the constructors and the generated subclass must be the one instantiated.
 */
@EViewGroup(R.layout.pac_dashboard_gallery)
public class PacDashboardGallery extends RelativeLayout implements BoundImageView.BoundImageViewListener {

    /**
     * Null until the first init call, which is how init tells its first call from later ones;
     * refresh does nothing before then.
     */
    DashboardGalleryAdapter mAdapter;

    PacDashboardGalleryListener listener;

    /**
     * The adapter reads this field directly on every count and bind, so assigning a new list and
     * refreshing is enough to show it.
     */
    List<HomepageImageBean> mData;

    @ViewById(R.id.pac_dashboard_gallery)
    PacGallery gallery;

    String communityId;

    /**
     * Replaced by the clicked item's messageId on each click made outside drag mode.
     */
    String messageId;

    /**
     * Pushed into every BoundImageView on each bind, so a change needs a refresh to take effect.
     */
    boolean isMulitSelectMode;

    public PacDashboardGallery(Context context) {
        super(context);
    }

    public PacDashboardGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture and later calls onScroll with
     * the original down event as e1; onScroll reports true only while drag mode has taken the
     * gesture.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean flag = onBoundImageDrag(e1, e2, distanceX, distanceY);
            if (flag) {
                return true;
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    });

    /**
     * -1 never equals an adapter position, so no item is hidden.
     */
    private int hideIndex = -1;

    /**
     * A currentIndex of 0 or less skips setSelection, so the gallery keeps whatever selection it
     * already had.
     */
    public void init(List<HomepageImageBean> data, int currentIndex, String cId, String msgId) {
        communityId = cId;
        messageId = msgId;
        mData = data;
        resetHideIndex();
        if (mAdapter == null) {
            mAdapter = new DashboardGalleryAdapter(getContext());
            gallery.setAdapter(mAdapter);
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any item blanked by hideCurrentFragment is un-hidden when the user moves to
                    // another item.
                    resetHideIndex();
                    if (listener != null) {
                        listener.onPacDashboardGalleryItemSwitch(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            gallery.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and UP reach onBoundImageDrag directly, with a null e1 and -1
                    // distances; MOVE events reach it only through the detector's onScroll. On UP,
                    // drag mode is cleared before the check below, so UP is never swallowed by
                    // that branch.
                    final boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
                    if (down || event.getAction() == MotionEvent.ACTION_UP) {
                        onBoundImageDrag(null, event, -1f, -1f);
                    }
                    boolean flag = gestureDetector.onTouchEvent(event);
                    // DOWN is never consumed here, because the detector returns true for every
                    // DOWN, so the gallery still sees the start of each gesture.
                    if (isDragToRemoveMode) {
                        return true;
                    } else if (!down && flag) {
                        return true;
                    }
                    return false;
                }
            });
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the already selected item is reported as a click; a tap on another
                    // item only moves the selection, which is reported through onItemSelected.
                    if (!isDragToRemoveMode) {
                        int currentIndex = gallery.getSelectedItemPosition();
                        if (currentIndex == position) {
                            if (listener != null) {
                                listener.onPacDashboardGalleryItemClick();
                            }
                        }
                        messageId = mData.get(position).messageId;
                    }
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (currentIndex > 0) {
            gallery.setSelection(currentIndex);
        }
    }

    /**
     * Unlike init this keeps the ids and the adapter, and it also clears hideIndex and refreshes
     * through showCurrentFragment.
     */
    public void setData(List<HomepageImageBean> data, int currentIndex) {
        mData = data;
        if (currentIndex > 0) {
            gallery.setSelection(currentIndex);
        }
        showCurrentFragment();
    }

    private void resetHideIndex() {
        hideIndex = -1;
    }

    public void hideCurrentFragment() {
        // setContent makes the view at this position invisible on the next bind.
        hideIndex = gallery.getSelectedItemPosition();
        refresh();
    }

    public void showCurrentFragment() {
        resetHideIndex();
        refresh();
    }

    public void setMulitSelectMode(boolean flag) {
        isMulitSelectMode = flag;
        refresh();
    }

    /**
     * AndroidAnnotations runs this on the main thread, posting it there when called from another
     * thread.
     */
    @UiThread
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DashboardGalleryAdapter extends BaseAdapter<HomepageImageBean, GalleryViewHolder> {

        public DashboardGalleryAdapter(Context context) {
            super(context);
        }

        @Override
        public int setContentLayout() {
            return R.layout.dashboard_gallery_item;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public void initContentLayout(View contentView, GalleryViewHolder vh) {
            vh.iv = (BoundImageView) contentView.findViewById(R.id.dashboard_photo_BIV);
            // The item is a square whose side is min(screen height minus 210dp, screen width)
            // minus 20dp; on a 1080x1920 screen where dpToPx(210) is 630 and dpToPx(20) is 60,
            // min(1290, 1080) - 60 gives 1020 px.
            int height = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(210);
            int width = DeviceUtils.screenWPixels;
            int viewWidth = Math.min(height, width) - DeviceUtils.dpToPx(20);
            ViewGroup.LayoutParams lp = vh.iv.getLayoutParams();
            lp.width = viewWidth;
            lp.height = viewWidth;
            vh.iv.setLayoutParams(lp);
        }

        @Override
        public void setContent(int index, HomepageImageBean data, GalleryViewHolder vh) {
            BoundImageView biv = vh.iv;
            // Views are recycled, so visibility is set in both branches to clear a hidden state
            // left by another position.
            if (index == hideIndex) {
                biv.setVisibility(View.INVISIBLE);
            } else {
                biv.setVisibility(View.VISIBLE);
            }
            HomepageImageBean mBean = mData.get(index);
            if (mBean != null) {
                MyImageLoader.displayPhotoWithGlide(getContext(), mBean.getPhotoUrl(THImageLoaderHelper.PHOTO_SIZE_SMALL), biv, R.color.bg_black, null);
                biv.setContent(mBean.getCaption());
            } else {
                // A null bean clears the check state and the bitmap so a recycled view does not
                // show the previous item.
                biv.setChecked(false);
                biv.setImageBitmap(null);
            }
            biv.setMulitSelectMode(isMulitSelectMode);
            biv.setBoundImageViewListener(PacDashboardGallery.this);
        }

        @Override
        public GalleryViewHolder createViewHolder() {
            return new GalleryViewHolder();
        }

    }

    private class GalleryViewHolder {
        BoundImageView iv;
    }

    @Override
    public void onBoundImageCheckboxClick(boolean isChecked) {
        // The index reported is the gallery's selected position, not the position of the view
        // whose checkbox was clicked.
        int index = gallery.getSelectedItemPosition();
        HomepageImageBean bean = mData.get(index);
        if (listener != null) {
            listener.onPacDashboardGalleryMulitSelected(index, isChecked);
        }
    }

    private boolean isDragToRemoveMode;

    /**
     * A small state machine: DOWN clears the mode, MOVE enters it and forwards to the listener, UP
     * forwards one last time and clears it. For example, a scroll step with distanceX 1, a total Y
     * of -15 and a total X of 2 enters the mode; once in it, every later MOVE is forwarded
     * whatever its direction. The return value is the mode after this event, so it is always false
     * for DOWN and UP.
     */
    public boolean onBoundImageDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (e2.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isDragToRemoveMode = false;
            break;

        case MotionEvent.ACTION_MOVE: {
            float totalDistanceY = e2.getY() - e1.getY();
            float totalDistanceX = e2.getX() - e1.getX();
            // an almost vertical upward swipe enters drag-to-remove mode
            if (isDragToRemoveMode || (Math.abs(distanceX) < 2 && totalDistanceY < -10 && Math.abs(totalDistanceX) < 3)) {
                if (!isDragToRemoveMode) {
                    isDragToRemoveMode = true;
                }
                if (listener != null) {
                    listener.onPacDashboardGalleryItemDrag(e1, e2, distanceX, distanceY);
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            if (isDragToRemoveMode) {
                if (listener != null) {
                    listener.onPacDashboardGalleryItemDrag(e1, e2, distanceX, distanceY);
                }
            }
            isDragToRemoveMode = false;
            break;
        }
        return isDragToRemoveMode;
    }

    /**
     * onPacDashboardGalleryItemDrag receives a null e1 and -1 distances on its final call for UP.
     */
    public interface PacDashboardGalleryListener {
        public void onPacDashboardGalleryMulitSelected(int index, boolean isChecked);

        public void onPacDashboardGalleryItemSwitch(int index);

        public void onPacDashboardGalleryItemDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public void onPacDashboardGalleryItemClick();
    }

    public void setListener(PacDashboardGalleryListener l) {
        this.listener = l;
    }

    /**
     * Only updates the ids and delegates to setData, so init must have run for the change to be
     * displayed.
     */
    public void resetData(List<HomepageImageBean> pageAdapterDatas, int currentIndex, String communityId, String messageId) {
        this.communityId = communityId;
        this.messageId = messageId;
        setData(pageAdapterDatas, currentIndex);
    }

}
