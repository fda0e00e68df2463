/*
 * Draws a vertical strip of section labels taken from a SectionIndexer, showing every second label
 * as a bullet, and turns touches on the strip into list jumps. setData must run before the view
 * draws or handles touches, because it caches the sections and builds the paint. The strip height
 * minus a top and bottom margin is split evenly among the sections. filterListItem inverts that
 * split to map a y to a section index, then passes the indexer's list position and the section
 * label to the list view's filterList. mIsIndexing makes sure moves are handled only after a down
 * that landed inside the bar.
 */
package com.soltefen.album.Tools.expand.IndexableLV;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import com.soltefen.album.R;

import java.util.ArrayList;

public class IndexBarView extends View {
  /**
   * True from a down inside the bar until the next up; move events are handled only while it is
   * set.
   */
  boolean mIsIndexing = false;
  /**
   * -1 means no section is under the finger.
   */
  int mCurrentSectionPosition = -1;
  /** Paint used for drawing TEXT. */
  Paint mIndexPaint;
  /**
   * margin for the indexbar
   */
  float mIndexbarMargin;
  
  /**
   * Last y given to filterListItem, forwarded unchanged to filterList.
   */
  float  mSideIndexY;
  
  SectionIndexer mIndexer = null;
  String[] mSections = null;
  PinnedHeaderListView mIndexBarFilter;
  Context mContext;
  public ArrayList<Integer> mListSections;

  public IndexBarView(Context context)
  {
    super(context);
    mContext = context;
  }

  public IndexBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    mContext = context;
  }

  public IndexBarView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    mContext = context;
  }

  public void setTextColor(int color)
  {
	  mIndexPaint.setColor(color);
  }
  
  /**
   * Caches the section labels and builds the paint, so it must be called before drawing or touch
   * handling. The cast requires getSections to return a String array.
   */
  public  void setData(PinnedHeaderListView listView, ArrayList<Integer> listSections,
                       SectionIndexer sectionIndexer){
	    mIndexer = sectionIndexer;
	    mSections = (String[]) mIndexer.getSections();
	    mListSections = listSections;
	    mIndexBarFilter = listView;
	    mIndexbarMargin = mContext.getResources().getDimension(R.dimen.index_bar_view_margin);
	    mIndexPaint = new Paint();
	    mIndexPaint.setColor(mContext.getResources().getColor(R.color.bg_black));
	    mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(mContext.getResources().getDimension(R.dimen.txt_tips_small));
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    //check section is empty
    if (mSections == null || mSections.length <= 1) {
      super.onDraw(canvas);
      return;
    }
    

    //calculate every bar height
    float indexbarHeight = (this.getMeasuredHeight() -2* mIndexbarMargin) / mSections.length;
    //evaluate top padding
    float paddingTop = (indexbarHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
    // The baseline for slot i is margin + i * slot + paddingTop + descent.
    for (int i = 0; i < mSections.length; i++)
    {
      float paddingLeft = (this.getMeasuredWidth() - mIndexPaint.measureText(this.getSectionText(i))) / 2;
      // Odd indices draw a bullet, so centring measures the bullet instead of the label.
      if ((i+1) % 2 == 0) {
        paddingLeft = (this.getMeasuredWidth() - mIndexPaint.measureText(this.getSectionTextToDraw(i))) / 2;
      }
      //draw the section
      canvas.drawText(
              this.getSectionTextToDraw(i),
        paddingLeft,
        mIndexbarMargin + i * indexbarHeight + paddingTop + mIndexPaint.descent(),
        mIndexPaint);
    }
    super.onDraw(canvas);
  }

  public String getSectionText(int sectionPosition)
  {
    return mSections[sectionPosition];
  }

  /**
   * At 0-based odd positions (1, 3, ...) a bullet replaces the label; the real label is still used
   * for filtering.
   */
  public String getSectionTextToDraw(int sectionPosition)
  {
      if ((sectionPosition+1) % 2 == 0) {
          return "•";
      }
    return mSections[sectionPosition];
  }
  
  /**
   * Only the left edge limits x, so any x at or right of getLeft counts, which includes the bar's
   * right margin.
   */
  boolean contains(float x, float y)
  {
    // Determine if the point is in index bar region, which includes the right margin of the bar
    return (x >= this.getLeft() && y >= this.getTop() && y <= this.getTop() + this.getMeasuredHeight());
  }
  
  void filterListItem(float y)
  {
    String preSectionText;
    mSideIndexY = y;
    // Same slot formula as onDraw, truncated to an int. Example: y - top = 95, margin 10, slot 40
    // gives (95 - 10) / 40 = 2.
    mCurrentSectionPosition = (int) ((mSideIndexY -this.getTop()-mIndexbarMargin)
                                      /((this.getMeasuredHeight() - 2*mIndexbarMargin) / mSections.length));

    // A y above or below the slots gives an out-of-range index, and nothing is forwarded.
    if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mSections.length)
    {
      preSectionText =  mSections[mCurrentSectionPosition];
      mIndexBarFilter.filterList(mSideIndexY,mIndexer.getPositionForSection(mCurrentSectionPosition),preSectionText);
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        // A down inside the bar starts indexing and consumes the event so that later moves are
        // delivered.
        if (contains(event.getX(), event.getY()))
        {
          mIsIndexing = true;
          filterListItem(event.getY());
          return true;
        }
        else
        {
          mCurrentSectionPosition = -1;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (mIsIndexing)
        {
          // Leaving the bar clears the section but keeps indexing, so coming back in resumes
          // jumping.
          if (contains(event.getX(), event.getY()))
          {
            filterListItem(event.getY());
            return true;
          }
          else
          {
            mCurrentSectionPosition = -1;
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // Up ends indexing but still returns false.
        if (mIsIndexing)
        {
          mIsIndexing = false;
          mCurrentSectionPosition = -1;
        }
        break;
    }
    return false;
  }


}
