/*
 * Arranges its children in a grid of square cells with mColumnCount columns and mColumnSpacing
 * gaps between columns and between rows. onMeasure works out a Rect for each child index, measures
 * each child to exactly that size, and stores the Rect in rechCache. onLayout then only places
 * children from that cache. Layout mode 0 gives every cell the same size and leaves a partial last
 * row short. Any other mode stretches the cells of a partial last row to fill the whole width.
 * Reversal mirrors the column order in normal mode only.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;

public class PacHomepagePhotosLayout extends ViewGroup {

	/**
	 * Maps child index to its cell rectangle. It is cleared and rebuilt on every measure pass.
	 */
	private SparseArray<Rect> rechCache = new SparseArray<Rect>();

	private int mColumnCount = 3;

	private int mColumnSpacing = (int) ResourceUtils.getDimension(R.dimen.homepage_item_space);
	
	// how much rows in current view
	private int mRow;
	
	// is the layout mode full row or only normal row, default is normal
	private int layoutMode = 0;
	
	/**
	 * This is the side of a regular square cell. For width 1080, spacing 6 and 3 columns it is
	 * (1080 - 12) / 3 = 356.
	 */
	private int normalItemHeight;
	
	private boolean hasBottomMargin = false;

	private boolean isReversal = false;

	public PacHomepagePhotosLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray	tArray = context.obtainStyledAttributes(attrs, R.styleable.PacAvatarView);
		// Attribute index 0 of the PacAvatarView styleable gives the column count, which defaults
		// to 3.
		mColumnCount = tArray.getInt(0, 3);
		tArray.recycle();
	}

	public void setShowBottomMargin(boolean b)
	{
		hasBottomMargin = b;
	}

    public void setColumnCount(int columnCount)
    {
        mColumnCount = columnCount;
    }

	public int getColumnCount()
	{
		return mColumnCount;
	}

	public int getRow()
	{
		return mRow;
	}

	/**
	 * This override only stores the value, with 0 meaning normal mode and any other value meaning
	 * full mode, as in PacHomepagePhotosUtil.LAYOUT_NORMAL and LAYOUT_FULL.
	 */
	@Override
	public void setLayoutMode(int mode)
	{
		layoutMode = mode;
	}

	public void setReversal(boolean isReversal)
	{
		if (this.isReversal != isReversal) {
			this.isReversal = isReversal;
			// Children are removed on every actual change of the flag, so the caller has to add
			// them again.
			removeAllViews();
		}
	}
	
	public int getNormalItemHeight() {
		return normalItemHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the width spec is used. The height spec is ignored, because the
		// height comes from the number of rows.
		int width = MeasureSpec.getSize(widthMeasureSpec);
        
		int measuredHeight = 0;
		if (this.layoutMode == 0) {
			measuredHeight = reCalculationRectsByNormalMode(width);
		}else {
			measuredHeight =  reCalculationRectsByFullMode(width);
		}
		
		setMeasuredDimension(width, measuredHeight);
	}
	
	private int reCalculationRectsByNormalMode(int maxWidth) {
		
		rechCache.clear();
		
		int childCount = getChildCount();
		int residue = childCount % mColumnCount;
		// This is ceiling division. For example, 7 children in 3 columns give 2 + 1 = 3 rows.
		int rowCount = childCount / mColumnCount + (residue == 0 ? 0 : 1);
		
		
		normalItemHeight = (maxWidth - mColumnSpacing * (mColumnCount - 1)) / mColumnCount;
		
		int row = 0;
		int column = 0;
		for (int n = 0; row < rowCount && n < childCount; n++) {
			
			// For columns inside one row, reversalView returns mColumnCount - 1 - column, so with
			// 3 columns 0 becomes 2 and 2 becomes 0.
			int columnForShow = isReversal ? reversalView(column) : column;
			Rect rect = new Rect();
			rect.left = normalItemHeight * columnForShow + mColumnSpacing * columnForShow;
			rect.top =  normalItemHeight * row + mColumnSpacing * row;
			rect.right = rect.left + normalItemHeight;
			rect.bottom = rect.top + normalItemHeight;
			// 每一行的最后一个对齐最右边
			if (columnForShow == mColumnCount - 1) {
				rect.right = maxWidth;
				rect.left = rect.right - normalItemHeight;
			}
			
			// column后移
			column++;
			// 换行
			if (column >= mColumnCount) {
				column = 0;
				row++;
			}
			
			// measure childView
			View childView = this.getChildAt(n);
			measureChildView(childView, rect.width(), rect.height());
			
			rechCache.put(n, rect);
		}
		
		// The height is the rows plus the gaps between them. mRow counts only completed rows, so 7
		// children in 3 columns give mRow = 2.
		int measuredHeight = normalItemHeight * rowCount + (rowCount - 1) * mColumnSpacing;
		mRow = row;
		if (hasBottomMargin) {
			measuredHeight += mColumnSpacing;
		}
		return measuredHeight;
	}

	private int reCalculationRectsByFullMode(int maxWidth) {
		
		rechCache.clear();
		
		int childCount = getChildCount();
		int residue = childCount % mColumnCount;
		int rowCount = childCount / mColumnCount + (residue == 0 ? 0 : 1);
		
		
		normalItemHeight = (maxWidth - mColumnSpacing * (mColumnCount - 1)) / mColumnCount;
		int lastRowItemHeight = 0;
		
		int row = 0;
		int column = 0;
		int n = 0;
		// Only complete rows are placed here. When there is a remainder, the partial last row is
		// left for the block below.
		while ( residue == 0 ? row < rowCount : row < rowCount - 1)
		{
			Rect rect = new Rect();
			rect.left = normalItemHeight * column + mColumnSpacing * column;
			rect.top =  normalItemHeight * row + mColumnSpacing * row;
			rect.right = rect.left + normalItemHeight;
			rect.bottom = rect.top + normalItemHeight;
			
			// 每一行的最后一个对齐最右边
			if (column == mColumnCount - 1) {
				rect.right = maxWidth;
				rect.left = rect.right - normalItemHeight;
				column = 0;
				row++;
			}else {
				column++;
			}
			
			// measure childView
			View childView = this.getChildAt(n);
			measureChildView(childView, rect.width(), rect.height());
			
			rechCache.put(n, rect);
			
			n++;
		}

		if (residue > 0) {				
			// The remaining cells share the full width. For width 1000, 2 leftover cells and
			// spacing 6, each is (1000 - 6) / 2 = 497 square.
			lastRowItemHeight = (maxWidth - (residue - 1) * mColumnSpacing) / residue;		
			column = 0;
			for (int i = 0; i < residue; i++) {

				Rect rect = new Rect();
				rect.left = lastRowItemHeight * column + mColumnSpacing * column;
				// The top still uses the regular cell size, because every row above this one is
				// made of regular cells.
				rect.top =  normalItemHeight * row + mColumnSpacing * row;
				rect.right = rect.left + lastRowItemHeight;
				rect.bottom = rect.top + lastRowItemHeight;

				// 每一行的最后一个对齐最右边
				if (column == residue - 1) {
					rect.right = maxWidth;
					rect.left = rect.right - lastRowItemHeight;
				}

				// measure childView
				View childView = this.getChildAt(n);
				measureChildView(childView, rect.width(), rect.height());

				rechCache.put(n, rect);
				
				column++;
				n++;
			}
			row++;
		}
		
		int measuredHeight = 0;
		
		if (residue == 0) {	// 整除的极为完全行，没有最后一行的概念
			measuredHeight = normalItemHeight * rowCount + (rowCount - 1) * mColumnSpacing;
		}else {
			if (rowCount > 1) {
				// For example, 7 children in 3 columns at 356 with spacing 6 give 2 * 356 + 0 * 6
				// + 6, and the last row height is then added to that. In this mode mRow also
				// counts the partial row.
				measuredHeight = normalItemHeight * (rowCount - 1) + (rowCount - 2) * mColumnSpacing;
				measuredHeight += mColumnSpacing; // 还有行间距
			}
			measuredHeight += lastRowItemHeight; // 还有残留的最后一行的高度
		}
		mRow = row;
		if (hasBottomMargin) {
			measuredHeight += mColumnSpacing;
		}
		return measuredHeight;
	}
	
	private void measureChildView(View childView, int width, int height) {
		measureChild(childView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
 				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = this.getChildCount();
		
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);	
			// The rectangles come from the last measure pass, so a child added without a new
			// measure would have no cached Rect.
			Rect rect = rechCache.get(i);
			childView.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	private int reversalView(int column)
	{
		// For column values from 0 to mColumnCount - 1, row is 0, so the result is mColumnCount -
		// 1 - column.
		int row = column / mColumnCount;
		int p1 = row * mColumnCount;
		int p2 = p1 + mColumnCount - 1;
		return p1 + p2 - column;
	}
}
