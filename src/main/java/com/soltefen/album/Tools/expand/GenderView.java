package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * Two choices, male and female; {@link #mGender} holds the chosen one (Unknown until the user taps).
 */
public class GenderView extends LinearLayout implements View.OnClickListener {

    public enum Gender {
        Man, Woman, Unknown
    }

    public Gender mGender = Gender.Unknown;

    private TextView manTV;
    private TextView womanTV;

    public GenderView(Context context) {
        super(context);
        init();
    }

    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        manTV = addChoice(R.string.personalGenderMan);
        womanTV = addChoice(R.string.personalGenderWoman);
        refresh();
    }

    private TextView addChoice(int textRes) {
        TextView tv = new TextView(getContext());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(this);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    @Override
    public void onClick(View v) {
        mGender = v == manTV ? Gender.Man : Gender.Woman;
        refresh();
    }

    private void refresh() {
        int normal = ResourceUtils.getColorResource(R.color.txt_gray);
        int selected = ResourceUtils.getColorResource(R.color.app_main_color);
        manTV.setTextColor(mGender == Gender.Man ? selected : normal);
        womanTV.setTextColor(mGender == Gender.Woman ? selected : normal);
    }
}
