package com.soltefen.album.View.photoDetail.dashboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * The photo dashboard's bottom bar: a left button (0: edit the photo with filters; 1: leave the
 * multi-select) and a middle button (0: save the photo to the album, 1: write its caption, 3: share the
 * selected photos). A tap reports the button's index (0 left, 1 middle).
 */
public class PacDashboardControlBar extends LinearLayout implements View.OnClickListener {

    public interface PacDashboardControlBarListener {
        void onPacDashboardControlBarClick(int index);
    }

    public int leftMode;
    public int middleMode;

    private TextView leftBtn;
    private TextView middleBtn;
    private PacDashboardControlBarListener listener;
    private Activity activity;

    public PacDashboardControlBar(Context context) {
        this(context, null);
    }

    public PacDashboardControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        leftBtn = createButton(context, 0);
        middleBtn = createButton(context, 1);
        setLeftMode(0);
        setMiddleMode(1);
    }

    private TextView createButton(Context context, int index) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
        button.setTag(index);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void init(Activity activity, PacDashboardControlBarListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setListener(PacDashboardControlBarListener listener) {
        this.listener = listener;
    }

    public void setLeftMode(int mode) {
        leftMode = mode;
        leftBtn.setText(mode == 0 ? R.string.personalEdit : R.string.cancel);
    }

    public void setMiddleMode(int mode) {
        middleMode = mode;
        switch (mode) {
            case 0:
                middleBtn.setText(R.string.savePhoto);
                break;
            case 1:
                middleBtn.setText(R.string.caption_hint);
                break;
            default:
                middleBtn.setText(R.string.shareToPac);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPacDashboardControlBarClick((Integer) v.getTag());
        }
    }
}
