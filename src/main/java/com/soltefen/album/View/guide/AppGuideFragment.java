/*
 * Renders one guide page. Its picture and whether a start button appears come from a type and
 * position that AppGuideActivity's adapter sets through setIndex. Both values are written to the
 * saved-state bundle and read back in onCreate, so a page rebuilt by the pager or by activity
 * recreation keeps its content. The button hands off to the activity's toLogin.
 */
package com.soltefen.album.View.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseV4Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.app_guide_fragment)
public class AppGuideFragment extends BaseV4Fragment {

    // 0: new user guide, otherwise returning user
    int type;
    /**
     * Zero-based page position within the pager.
     */
    int index;

    @ViewById(R.id.guideBGIV)
    ImageView guideIV;
    @ViewById
    TextView guideBtn;

    /**
     * Must be called before views are bound, because initView reads both fields.
     */
    public void setIndex(int type, int position) {
        this.type = type;
        this.index = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the default, so a bundle without the key keeps the values
            // given to setIndex.
            type = savedInstanceState.getInt("guideType", type);
            index = savedInstanceState.getInt("guideIndex", index);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("guideType", type);
        outState.putInt("guideIndex", index);
    }

    @AfterViews
    void initView() {

        // New-user pages 0 to 3 show guide1 to guide4, with the button only on the last one. A
        // returning user (type not 0, index 0) sees guide3 with the button shown straight away.
        switch (index) {
            case 0:
                if (type == 0) {
                    guideIV.setImageResource(R.mipmap.guide1);
                } else {
                    guideIV.setImageResource(R.mipmap.guide3);
                    guideBtn.setVisibility(View.VISIBLE);
                    // Tapping the picture acts like tapping the button, so the whole page leads
                    // onward.
                    guideIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideBtn.performClick();
                        }
                    });
                }
                break;
            case 1:
                guideIV.setImageResource(R.mipmap.guide2);
                break;
            case 2:
                guideIV.setImageResource(R.mipmap.guide3);
                break;
            case 3:
                guideIV.setImageResource(R.mipmap.guide4);
                // The last new-user page relabels the button as the start action.
                guideBtn.setText(R.string.startApp);
                guideBtn.setVisibility(View.VISIBLE);
                guideIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guideBtn.performClick();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Casts the host to AppGuideActivity, so this fragment only works inside that activity.
     */
    @Click(R.id.guideBtn)
    void click() {
        ((AppGuideActivity) getActivity()).toLogin();
    }

}
