/*
 * Shows mood icons in a paged, five-column grid. Mini mode puts one row on each page and full mode
 * puts three, with a dot indicator when there is more than one page. mData is loaded once in the
 * constructor. setMiniMode switches the mode, refreshes the adapter and resizes the pager. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages, and that
 * is how mode changes and the selected icon's highlight reach the screen. A tap stores the tapped
 * bean, rebuilds the pages and reports the bean's index to the listener.
 */
package com.soltefen.album.View.manager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.SocialData.MoodBean;
import com.soltefen.album.Presenter.common.EmoHelperKt;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ViewUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MoodView extends LinearLayout implements View.OnClickListener{

    private static final int ROW_ITEM_COUNT = 5;
    /**
     * Full mode shows three rows of five on each page.
     */
    private static final int PAGE_ITEM_COUNT = 15;
    private static final int ICON_WIDTH = DeviceUtils.dpToPx(60);

    private MoodViewPagerAdapter adapter;

    private ViewPager moodVP;
    private CircleIndicator moodIndicator;
    private TextView moodTV;
    private boolean isMiniMode = false;
    private MoodBean selectedBean;
    private List<MoodBean> mData;

    public MoodView(Context context, AttributeSet attrs){
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.mood_view, this, true);

        moodTV = ViewUtils.fTV(this, R.id.moodView_TV);
        moodVP = (ViewPager) findViewById(R.id.moodView_VP);
        moodIndicator = (CircleIndicator) findViewById(R.id.moodView_indicator);

        initData();
    }

    private void initData() {
        mData = EmoHelperKt.getAllMoodEmos();
        adapter = new MoodViewPagerAdapter();
        moodVP.setAdapter(adapter);
        // isMiniMode starts false, so this call always switches into mini mode. Passing false here
        // would be dropped by the change check in setMiniMode.
        setMiniMode(!isMiniMode);
    }

    public void setMiniMode (boolean flag) {

        // Calling with the current mode does nothing, not even a refresh.
        if (isMiniMode != flag) {
            isMiniMode = flag;

            adapter.notifyDataSetChanged();

            // The indicator is attached only when there are at least two pages.
            if (adapter.getCount() > 1) {
                moodIndicator.setViewPager(moodVP);
                moodIndicator.setVisibility(VISIBLE);
            } else {
                moodIndicator.setVisibility(INVISIBLE);
            }

            LayoutParams vpLP = (LayoutParams) moodVP.getLayoutParams();
            if (isMiniMode) {
                if (selectedBean != null) {
                    // In mini mode each page is one row of five, so bean index 12 opens page 2.
                    moodVP.setCurrentItem(selectedBean.index / ROW_ITEM_COUNT);
                }
                // The pager is 70dp tall for one row and 202dp for three rows.
                vpLP.height = DeviceUtils.dpToPx(70);
                moodTV.setVisibility(GONE);
            } else {
                vpLP.height = DeviceUtils.dpToPx(202);
                moodTV.setVisibility(VISIBLE);
            }
            moodVP.setLayoutParams(vpLP);
        }
    }

    public MoodBean getSelectedBean() {
        return selectedBean;
    }

    /**
     * Builds one icon view. It is highlighted, with a light background and a 1.2x overshoot scale,
     * only when its resource id matches the selected bean's.
     */
    private ImageView createIVBySrcId(int id) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(id);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setPadding(DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(5));
        if (selectedBean != null && id == selectedBean.pngResId) {
            iv.setBackgroundResource(R.mipmap.image_emotions_light);
            // Cancels any running animation before the new scale starts.
            iv.animate().cancel();
            iv.animate().scaleX(1.2f).scaleY(1.2f).setInterpolator(new OvershootInterpolator()).start();
        } else {
            iv.setBackgroundDrawable(null);
        }
        return iv;
    }

    @Override
    public void onClick(View v) {
        // The tag is the MoodBean that MoodViewPage set on the icon.
        selectedBean = (MoodBean) v.getTag();
        // Rebuilds the pages so the highlight moves to the new choice.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onMoodSelected(selectedBean.index);
        }
    }

    private class MoodViewPagerAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and recreate every page on each notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MoodViewPage view = new MoodViewPage(getContext(), position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Integer division drops a partial last page. For example, 23 moods give 4 pages in
            // mini mode (20 shown) and 1 page in full mode (15 shown).
            return mData == null ? 0 : (isMiniMode  ? mData.size() / ROW_ITEM_COUNT: mData.size() / PAGE_ITEM_COUNT);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class MoodViewPage extends GridLayout {

        public MoodViewPage(Context context, int pageIndex) {
            super(context);
            setClipToPadding(false);
            setColumnCount(ROW_ITEM_COUNT);
            setPadding(DeviceUtils.dpToPx(15), DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(15), 0);
            // Spreads the width left after 15dp padding on each side and five 60dp icons over the
            // four gaps between columns. For example, if dpToPx(30) is 90, dpToPx(60) is 180 and
            // the screen is 1080 px wide, each gap is (1080-90-900)/4 = 22 px.
            int itemPadding = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30) - DeviceUtils.dpToPx(60) * ROW_ITEM_COUNT) / (ROW_ITEM_COUNT - 1);
            int content = isMiniMode ? ROW_ITEM_COUNT : PAGE_ITEM_COUNT;
            // Gives 2 when content is fifteen and 0 when it is five.
            int totalRows = content / (ROW_ITEM_COUNT + 1);
            // For example, page 1 in full mode covers items 15 to 29.
            int startIndex = pageIndex * content;
            int endIndex = (pageIndex + 1) * content;
            for (int n = startIndex; n < endIndex; n++) {
                ImageView iv = createIVBySrcId(mData.get(n).pngResId);
                LayoutParams lp = new LayoutParams();
                // The first column of each row gets no left margin.
                lp.leftMargin = n % ROW_ITEM_COUNT == 0 ? 0 : itemPadding;
                lp.bottomMargin = n / ROW_ITEM_COUNT == totalRows ? 0 : DeviceUtils.dpToPx(6);
                lp.width = ICON_WIDTH;
                lp.height = ICON_WIDTH;
                iv.setLayoutParams(lp);
                iv.setTag(mData.get(n));
                iv.setOnClickListener(MoodView.this);
                addView(iv, lp);
            }

            View view = new View(getContext());
            view.setBackgroundDrawable(null);
        }


    }

    MoodViewListener listener;
    /**
     * Leaving the listener null is allowed; onClick checks for null before calling it.
     */
    public void setListener(MoodViewListener listener) {
       this.listener = listener;
    }

    public interface MoodViewListener {
        void onMoodSelected(int index);
    }
}
