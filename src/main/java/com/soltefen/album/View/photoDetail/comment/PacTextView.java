/*
 * Wraps an ExpandTextView with a "see all" button that appears while the text has more to show,
 * and hides the whole layout when the content is empty. setContent and expand both refresh the
 * button and the layout's visibility, and tapping see all expands the text fully.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.ExpandTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pac_text_view)
public class PacTextView extends RelativeLayout {

    @ViewById(R.id.pac_text_etv)
    ExpandTextView etv;
    @ViewById(R.id.pac_text_seeAll)
    TextView seeAllBtn;
    @ViewById(R.id.pac_text_RL)
    RelativeLayout mainRL;

    /**
     * The last value passed to setContent. It is only checked for emptiness; getContent reads the
     * text view instead.
     */
    String content;
    /**
     * The last state requested through expand; setContent does not change it.
     */
    boolean isExpand = false;

    public PacTextView(Context context) {
        super(context);
    }

    public PacTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content){
        this.content = content;
        etv.setContent(this.content);
        // The button's visibility follows etv.hasMore after each content change and each expand.
        if (etv.hasMore()) {
            seeAllBtn.setVisibility(View.VISIBLE);
        } else {
            seeAllBtn.setVisibility(View.GONE);
        }
        checkNeedShow();
    }

    public String getContent(){
        return etv.getContent();
    }



    public int getLines(){
        return etv.getLines();
    }


    public void expand(boolean open){
        isExpand = open;
        etv.expand(isExpand);
        if (etv.hasMore()) {
            seeAllBtn.setVisibility(View.VISIBLE);
        } else {
            seeAllBtn.setVisibility(View.GONE);
        }
        checkNeedShow();
    }

    private void checkNeedShow() {
        if (TextUtils.isEmpty(this.content)) {
            mainRL.setVisibility(View.GONE);
        }else {
            mainRL.setVisibility(View.VISIBLE);
        }
    }

    public boolean isExpand(){
        return isExpand;
    }
    public void expand(){
        expand(true);
    }

    @Click(R.id.pac_text_seeAll)
    void clickMore(){
        expand();
    }
}
