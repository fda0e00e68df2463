/*
 * Collects a feedback message and a contact email and sends them to the server. The email field
 * starts with the contact saved by GlobalSPHelper. Action bar code 1 runs send, which checks the
 * email, the content and connectivity in that order and stops at the first failure with a toast.
 * Code 0 just goes back.
 */
package com.soltefen.album.View.setting;

import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.feedback_activity)
public class FeedbackActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.feedback_actionBar) THActionBar actionBar;
    @ViewById(R.id.feedback_contentET) EditText contentET;
    @ViewById(R.id.tipsFeedback) TextView tipsFeedback;
    @ViewById(R.id.txtFeedbackEmail) EditText txtFeedbackEmail;

    @AfterViews
    public void initData(){
        actionBar.setTitle(R.string.setting_feedback);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(this);

        txtFeedbackEmail.setText(GlobalSPHelper.getFeedbackContact());
        // The tip text is a string resource parsed as HTML, so any markup in it is rendered in
        // tipsFeedback.
        tipsFeedback.setText(Html.fromHtml(StringUtils.getStringFromRes(R.string.tip_feedback)));
    }

    public void send(){
        final String email = txtFeedbackEmail.getText().toString();
        if (TextUtils.isEmpty(email)){
            ToastUtils.show(R.string.nullFeedbackEmail);
            return;
        }else {
            // The contact is stored as soon as it is non-empty, before the content and network
            // checks, so it is kept for next time even if sending stops below.
            GlobalSPHelper.setFeedbackContact(email);
        }
        final String content = contentET.getText().toString();
        if (TextUtils.isEmpty(content)){
            ToastUtils.show(R.string.nullContent);
            return;
        }

        if (!NetworkUtil.getInstance().isNetworkConn()){
            ToastUtils.show(R.string.networkError);
            return;
        }
        // The upload is submitted to NormalEngine, and the success toast and back navigation
        // follow straight away without waiting for the server's answer. The two middle arguments
        // of feedbacks are passed as null.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UsersServiceFactory.feedbacks(content,null,null,email);
            }
        });
        ToastUtils.show(R.string.feedbackDone);
        onBackPressed();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn){
            case 0:
                onBackPressed();
                break;
            case 1:
                send();
                break;
        }
    }
}
