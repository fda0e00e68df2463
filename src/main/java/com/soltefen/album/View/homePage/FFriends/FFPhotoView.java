/*
 * Arranges up to four photos from a list of moments in a grid whose height equals its content
 * width, with a mask image drawn over them. setData picks a layout theme from the item count and
 * the first photo's orientation, marks one pending image load, invalidates, and requests layout
 * only when the theme changes. onLayout then places the children through buildTheme, and onDraw
 * runs the load once. Children 0 to 3 are the photo views and the last child is the mask, so the
 * code relies on this child order.
 */
package com.soltefen.album.View.homePage.FFriends;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.bean.Moment;

import java.util.List;

public class FFPhotoView extends ViewGroup implements View.OnClickListener {

	/**
	 * Gap in pixels between neighbouring tiles, used by every layout with more than one photo.
	 */
	private final int DIVIDER_WIDTH = DeviceUtils.dpToPx(2.0);

	private List<Moment> data;
	private ImageView[] ivs;
	public FFPhotoViewClickListener listener;

	/**
	 * Themes are numbered by photo count 2, 3 or 4, with H used when the first photo is wider than
	 * it is tall and V otherwise.
	 */
	private final int THEME_DEFAULT = 0;
	private final int THEME_2_H = 1;
	private final int THEME_2_V = THEME_2_H + 1;
	private final int THEME_3_H = THEME_2_V + 1;
	private final int THEME_3_V = THEME_3_H + 1;
	private final int THEME_4_H = THEME_3_V + 1;
	private final int THEME_4_V = THEME_4_H + 1;

	/**
	 * Both start at -1, so onLayout positions nothing until setData sets toTheme to a real theme.
	 */
	private int currentTheme = -1;
	private int toTheme = -1;
	/**
	 * Makes drawData run once per setData call rather than on every redraw.
	 */
	boolean oneSetOneDraw = false;

	public FFPhotoView(Context context) {
		super(context);
		init();
	}

	public FFPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Four photo views are created, each tagged with its index and clicked through this view. The
	 * mask is added last so it draws above them and is found at getChildCount() - 1.
	 */
	private void init() {
		if (ivs == null) {
			ivs = new ImageView[4];
			for (int i = 0; i < ivs.length; i++) {
				ivs[i] = new ImageView(getContext());
                ivs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				ivs[i].setBackgroundColor(ResourceUtils.getColorResource(R.color.img_loading_bg));
				ivs[i].setTag(R.id.item_view_tag, i);
				ivs[i].setOnClickListener(this);
				addView(ivs[i]);
			}
            ImageView frontGroundIV = new ImageView(getContext());
            frontGroundIV.setBackgroundResource(R.drawable.image_feed_mask);
            addView(frontGroundIV);
		}
	}

	/**
	 * Only the photo views are hidden; the mask stays visible.
	 */
	private void goneAllPhotoView() {
		if (ivs != null) {
			for (int i = 0; i < ivs.length; i++) {
				ivs[i].setVisibility(GONE);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);

		// The measured height equals the width minus horizontal padding, so the content area is
		// square. For example, width 1000 with 20 px padding on each side gives height 960.
		int length = width - getPaddingLeft() - getPaddingRight();
		measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(length, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, length);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are only repositioned when the theme changes; with the same theme they keep
		// their previous bounds.
		if (toTheme != currentTheme) {
			buildTheme(toTheme);
		}
	}

	public void setData(List<Moment> sources) {
		oneSetOneDraw = true;
		data = sources;
		toTheme = calculationTheme();
		// A ViewGroup skips onDraw by default, so drawing is enabled here for non-null data to let
		// the pending load run.
		setWillNotDraw(data == null);
		invalidate();
		if (toTheme != currentTheme) {
			requestLayout();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (oneSetOneDraw) {
			oneSetOneDraw = false;
			drawData();
		}
	}

	private int calculationTheme() {
		int theme = THEME_DEFAULT;
		// Null data or fewer than two items keeps the single-photo default. For example, three
		// items whose first photo is 1200x800 give THEME_3_H.
		if (data != null && data.size() >= 2) {
			if (data.size() < 3) {
				Moment moment = data.get(0);
                theme = moment.getImage().getPicture_width().intValue() > moment.getImage().getPicture_height().intValue() ? THEME_2_H : THEME_2_V;
			} else if (data.size() < 4) {
				Moment moment = data.get(0);
                theme = moment.getImage().getPicture_width().intValue() > moment.getImage().getPicture_height().intValue() ? THEME_3_H : THEME_3_V;
			} else { // >= 4
				Moment moment = data.get(0);
                theme = moment.getImage().getPicture_width().intValue() > moment.getImage().getPicture_height().intValue() ? THEME_4_H : THEME_4_V;
			}
		}
		return theme;
	}

	private void buildTheme(int themeIndex) {
		currentTheme = themeIndex;
		goneAllPhotoView();
		switch (currentTheme) {
			case THEME_2_H: {
				// Two full-width strips are stacked, and childWidth is the strip height. With
				// height 960 and a 4 px gap it is 478, giving a top strip 0..478 and a bottom
				// strip 482..960.
				int childWidth = (getMeasuredHeight() - DIVIDER_WIDTH) / 2;
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getMeasuredWidth() - getPaddingRight(), childWidth);
				child.setVisibility(VISIBLE);

				child = getChildAt(1);
				child.layout(getPaddingLeft(), childWidth + DIVIDER_WIDTH , getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;
			// Two full-height columns sit side by side, each about half the content width wide.
			case THEME_2_V: {
				int childWidth = (getMeasuredHeight() - DIVIDER_WIDTH) / 2;
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getPaddingLeft() + childWidth, getMeasuredHeight());
				child.setVisibility(VISIBLE);

				child = getChildAt(1);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, 0 , getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;
			// A wide strip sits on top and two tiles share the row below. Half the height works
			// for the widths because height equals content width.
			case THEME_3_H: {
				int childWidth = (getMeasuredHeight() - DIVIDER_WIDTH) / 2;
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getMeasuredWidth() - getPaddingRight(), childWidth);
				child.setVisibility(VISIBLE);

				child = getChildAt(1);
				child.layout(getPaddingLeft(), childWidth + DIVIDER_WIDTH , getPaddingLeft() + childWidth, getMeasuredHeight());
				child.setVisibility(VISIBLE);

				child = getChildAt(2);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, childWidth + DIVIDER_WIDTH, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;
			// A tall column sits on the left and two tiles are stacked on the right.
			case THEME_3_V: {
				int childWidth = (getMeasuredHeight() - DIVIDER_WIDTH) / 2;
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getPaddingLeft() + childWidth, getMeasuredHeight());
				child.setVisibility(VISIBLE);

				child = getChildAt(1);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, 0 , getMeasuredWidth() - getPaddingRight(), childWidth);
				child.setVisibility(VISIBLE);

				child = getChildAt(2);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, childWidth + DIVIDER_WIDTH, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;

			case THEME_4_H: {
				// one large photo on top, three small squares in a row below
				int smallWidth = (getMeasuredHeight() - DIVIDER_WIDTH * 2) / 3;
				// With height 960 and a 4 px gap, smallWidth is (960-8)/3 = 317 and the large tile
				// is 960-4-317 = 639, so the small row starts at y 643. The last tile runs to the
				// edge and absorbs any rounding.
				int childWidth = getMeasuredHeight() - DIVIDER_WIDTH - smallWidth;
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getMeasuredWidth() - getPaddingRight(), childWidth);
				child.setVisibility(VISIBLE);

				child = getChildAt(1);
				child.layout(getPaddingLeft(), childWidth + DIVIDER_WIDTH , getPaddingLeft() + smallWidth, getMeasuredHeight());
				child.setVisibility(VISIBLE);

				child = getChildAt(2);
				child.layout(getPaddingLeft() + smallWidth + DIVIDER_WIDTH, childWidth + DIVIDER_WIDTH, getPaddingLeft() + smallWidth + DIVIDER_WIDTH + smallWidth, getMeasuredHeight());
				child.setVisibility(VISIBLE);

				child = getChildAt(3);
				child.layout(getPaddingLeft() + smallWidth + DIVIDER_WIDTH + smallWidth + DIVIDER_WIDTH, childWidth + DIVIDER_WIDTH, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;
			case THEME_4_V: {
				// one large photo on the left, three small squares stacked on the right
				int smallWidth = (getMeasuredHeight() - DIVIDER_WIDTH * 2) / 3;
				// Same sizes as THEME_4_H, turned so the large tile is a column on the left.
				int childWidth = getMeasuredHeight() - DIVIDER_WIDTH - smallWidth;
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getPaddingLeft() + childWidth, getMeasuredHeight());
				child.setVisibility(VISIBLE);

				child = getChildAt(1);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, 0 , getMeasuredWidth() - getPaddingRight(), smallWidth);
				child.setVisibility(VISIBLE);

				child = getChildAt(2);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, smallWidth + DIVIDER_WIDTH, getMeasuredWidth() - getPaddingRight(), smallWidth + DIVIDER_WIDTH + smallWidth);
				child.setVisibility(VISIBLE);

				child = getChildAt(3);
				child.layout(getPaddingLeft() + childWidth + DIVIDER_WIDTH, smallWidth + DIVIDER_WIDTH + smallWidth + DIVIDER_WIDTH, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;
			// Used for THEME_DEFAULT: one photo fills the whole area.
			default: {
				View child = getChildAt(0);
				child.layout(getPaddingLeft(), 0 , getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
				child.setVisibility(VISIBLE);
			} break;
		}
        // The mask covers the full area after every rebuild, whatever the theme.
        View frontGrundView = getChildAt(getChildCount() - 1);
        frontGrundView.layout(getPaddingLeft(), 0 , getMeasuredWidth() - getPaddingRight(), getMeasuredHeight());
	}
	private void drawData() {
		// With no data, only the first view is cleared.
		if (data == null) {
			ivs[0].setImageBitmap(null);
		} else {
			// At most four photos load, because there are only four views.
			int len = Math.min(data.size(), ivs.length);
			for (int i = 0; i < len; i++) {
                // Each view loads a size variant chosen by getPhotoSize for its index and the item
                // count.
                MyImageLoader.displayPhotoWithGlide(getContext(), data.get(i).getImage().getPicture(getPhotoSize(i, len)), ivs[i], null);
			}
		}
	}

	/**
	 * Index 0 always gets the big variant. Other indexes get big when there are fewer than three
	 * items, middle with three, and small with four.
	 */
	private int getPhotoSize(int index, int length) {
		int photoSize = THImageLoaderHelper.PHOTO_SIZE_MIDDLE;
		switch (index) {
			case 0: {
				photoSize = THImageLoaderHelper.PHOTO_SIZE_BIG;
			} break;
			case 4: {
				photoSize = THImageLoaderHelper.PHOTO_SIZE_SMALL;
			} break;
			default: {
				if (length < 3) {
					photoSize = THImageLoaderHelper.PHOTO_SIZE_BIG;
				} else if (length < 4) {
					photoSize = THImageLoaderHelper.PHOTO_SIZE_MIDDLE;
				} else {
					photoSize = THImageLoaderHelper.PHOTO_SIZE_SMALL;
				}
			} break;
		}
		return photoSize;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag set in init gives the tapped photo's index 0 to 3, and this whole view is
			// passed rather than the tapped child.
			listener.onFFPhotoViewClick((Integer) v.getTag(R.id.item_view_tag), this);
		}
	}


	public interface FFPhotoViewClickListener {
		void onFFPhotoViewClick(int i, View v);
	}

}
