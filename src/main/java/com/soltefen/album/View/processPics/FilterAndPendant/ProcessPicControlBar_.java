/*
 * Extends ProcessPicControlBar by inflating the process_pic_control_bar layout into itself,
 * binding its image buttons, recycler view, linear layout and view stub into the parent's fields,
 * and wiring their clicks. The constructor registers this object with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and fires that notifier, which calls
 * onViewChanged to bind the views and finally initView. Two data-loading methods are reposted to
 * the main looper, so the parent's versions run on the UI thread.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.soltefen.album.R;
import com.soltefen.album.View.utils.PressImageView;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProcessPicControlBar_ extends ProcessPicControlBar
    implements HasViews, OnViewChangedListener {

  /**
   * Keeps the layout from being inflated twice when onFinishInflate runs both from build and from
   * the framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Bound to the main looper, so runnables posted from any thread run on the UI thread after the
   * current message.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  public ProcessPicControlBar_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * An instance created in code gets no framework onFinishInflate call, so build makes that call
   * itself and the views are bound before the instance is returned.
   */
  public static ProcessPicControlBar build(Context context, AttributeSet attrs) {
    ProcessPicControlBar_ instance = new ProcessPicControlBar_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.process_pic_control_bar, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier only for the registration, then restores the previous one,
    // so the static registration reaches only this object.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    imgCompose = ((PressImageView) hasViews.findViewById(R.id.imgCompose));
    imgUpDown = ((PressImageView) hasViews.findViewById(R.id.imgUpDown));
    imgRightLeft = ((PressImageView) hasViews.findViewById(R.id.imgRightLeft));
    imgShape = ((PressImageView) hasViews.findViewById(R.id.imgShape));
    mRecyclerViewForNormalAndFilter = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
    layoutForPic = ((LinearLayout) hasViews.findViewById(R.id.layoutForPic));
    fontTypeBarVS = ((ViewStub) hasViews.findViewById(R.id.processPicCBar_fontVS));
    imgRotate = ((PressImageView) hasViews.findViewById(R.id.imgRotate));
    {
      View view = hasViews.findViewById(R.id.imgUpDown);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ProcessPicControlBar_.this.processActionClick(view);
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.imgRightLeft);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ProcessPicControlBar_.this.processActionClick(view);
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.imgShape);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ProcessPicControlBar_.this.processActionClick(view);
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.imgCompose);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ProcessPicControlBar_.this.processActionClick(view);
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.imgRotate);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ProcessPicControlBar_.this.processActionClick(view);
          }
        });
      }
    }
    // Runs after every field above is assigned, so initView can use them.
    initView();
  }

  @Override
  public void setDataRecyclerViewForNormalAndFilter() {
    // Posting defers the parent call, so the recycler data is not set when this method returns.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        ProcessPicControlBar_.super.setDataRecyclerViewForNormalAndFilter();
      }
    });
  }

  @Override
  public void addDataToBorderAdapter(final List<String> data) {
    // The same list reference is handed over later, so changes the caller makes before the
    // runnable runs are visible to the parent method.
    handler_.post(new Runnable() {
      @Override
      public void run() {
        ProcessPicControlBar_.super.addDataToBorderAdapter(data);
      }
    });
  }

}
