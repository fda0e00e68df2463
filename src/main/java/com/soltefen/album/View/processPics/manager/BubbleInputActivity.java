/*
 * An activity for editing the text of a single bubble. On start it takes a background view from a
 * global field and the bubble bean and its host view from a sticky UpdateBubbleEvent. It consumes
 * both, so a later launch does not reuse them. Cancel calls onBackPressed. Done writes the text
 * into the bean's editContent, asks the host view to redraw, and returns the text as the "content"
 * extra with RESULT_OK. Keyboard show and hide callbacks resize the scroll view so the text field
 * stays above the keyboard.
 */
package com.soltefen.album.View.processPics.manager;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.soltefen.album.Model.EventBus.UpdateBubbleEvent;
import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BlurringView;
import com.soltefen.album.Tools.expand.KeyboardStateListener;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bubble_input_activity)
public class BubbleInputActivity extends BaseActivity implements KeyboardStateListener {

    @ViewById(R.id.bubble_input_actionBar)
    THActionBar actionBar;
    @ViewById(R.id.bubble_input_blurBG)
    BlurringView bluringView;
    @ViewById(R.id.bubble_input_et)
    EditText et;
    @ViewById(R.id.bubble_input_etSV)
    ScrollView etSV;

    View view;
    BubblesBean bean;

    @AfterViews
    void init() {
        // The global is cleared after it is handed to the blurring view, so it applies to only one
        // launch; when it is null the blurring view gets no source.
        if (null != GlobalVariables.gForBlurView2) {
            bluringView.setBlurredView(GlobalVariables.gForBlurView2);
            bluringView.invalidate();
            GlobalVariables.gForBlurView2 = null;
        }

        UpdateBubbleEvent event = EventBus.getDefault().getStickyEvent(UpdateBubbleEvent.class);
        if (null != event) {
            view = event.view;
            bean = event.bean;
            // Removing the sticky event stops the next launch of this activity from picking up the
            // same bubble again.
            EventBus.getDefault().removeStickyEvent(UpdateBubbleEvent.class);
            if (null != bean) {
                // editContent holds text from an earlier edit and takes priority; only when it is
                // null is the bean's original content shown.
                if (null == bean.editContent) {
                    et.setText(bean.content);
                } else {
                    et.setText(bean.editContent);
                }
                // Moves the cursor after the last character so typing continues the existing text.
                et.setSelection(et.length());
            }
        }

        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setTitle(R.string.editText);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_cancle_white_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(new THActionBar.OnTHActionBarClickListener() {
            @Override
            public void onTHActionBarClicked(int btn) {
                // 0: left (cancel), 1: right (done)
                if (btn == 0) {
                    onBackPressed();
                } else if (btn == 1) {
                    done();
                }
            }
        });
        actionBar.hideDivider();

        // On Sony devices no keyboard listener is registered, so the scroll view keeps its layout
        // size there.
        if (!DeviceUtils.isSony()) {
            registerKeyboardStateListner(this);
        }
    }

    private void done() {
        String content = et.getText().toString();
        // Empty text is rejected with a toast and the activity stays open; neither the bean nor
        // the result is touched.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.nullContent);
            return;
        }
        if (null != bean) {
            // The bean is changed in place, so the object the caller holds already carries the new
            // text before the result extra is read.
            bean.editContent = content;
        }
        if (null != view) {
            view.postInvalidate();
        }
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onKeyboardShow() {
        if (null != etSV) {
            ViewGroup.LayoutParams lp = etSV.getLayoutParams();
            lp.width = DeviceUtils.screenWPixels;
            // The height is what remains below the action bar and above the keyboard, e.g. 1920 -
            // 96 - 800 = 1024 px. It relies on the keyboard height saved in GlobalSPHelper.
            lp.height = DeviceUtils.screenHPixels - DeviceUtils.getDimension(R.dimen.actionBar_small_height) - GlobalSPHelper.getKeyboardHeight();
            etSV.setLayoutParams(lp);
        }
    }

    @Override
    public void onKeyboardHide() {
        if (null != etSV) {
            ViewGroup.LayoutParams lp = etSV.getLayoutParams();
            lp.width = DeviceUtils.screenWPixels;
            lp.height = DeviceUtils.screenHPixels - DeviceUtils.getDimension(R.dimen.actionBar_small_height);
            etSV.setLayoutParams(lp);
            // Dropping focus once the keyboard is gone leaves no field visibly selected.
            et.clearFocus();
        }
    }
}
