/*
 * Shows the first-run guide or the returning-user guide as a ViewPager of AppGuideFragment pages,
 * then hands off to the home tab screen. The isNewUser intent extra decides both the page count
 * (four or one) and whether the dot indicator is shown. Pages call toLogin when their button is
 * pressed, which starts TabHomeMainActivity_ and finishes this screen.
 */
package com.soltefen.album.View.guide;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.app_guide_activity)
public class AppGuideActivity extends BaseActivity {

    @ViewById(R.id.app_guide_vp)
    ViewPager viewPager;
    @ViewById(R.id.app_guide_ci)
    CircleIndicator indicator;
    @Extra
    boolean isNewUser;

    ThisHandler thisHandler;

    /**
     * Number of pages new users see; returning users see a single page.
     */
    final int pageCount = 4;
    int lastIndex = 0;
    /**
     * Guard so that toLogin starts the home screen at most once, even if it is triggered
     * repeatedly, for example by a double tap or by both the button and the handler.
     */
    boolean isToLogined = false;


    @AfterViews
    void initView() {
        thisHandler = new ThisHandler();
        GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        if (isNewUser) {
            indicator.setViewPager(viewPager);
            indicator.setVisibility(View.VISIBLE);
        } else indicator.setVisibility(View.GONE);
    }

    /**
     * The empty body swallows back presses, so the guide can only be left through toLogin.
     */
    @Override
    public void onBackPressed() {
    }

    public void toLogin() {
        if (isToLogined) return;
        isToLogined = true;
        Intent intent = new Intent(this, TabHomeMainActivity_.class);
        startActivity(intent);
        finish();
    }

    /**
     * Any message it receives is routed to toLogin and relies on the same once-only guard.
     */
    public class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toLogin();
        }
    }

    /**
     * A state pager adapter may destroy and recreate pages, which is why AppGuideFragment saves
     * its type and index.
     */
    public class GuideAdapter extends FragmentStatePagerAdapter {
        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AppGuideFragment fragment = new AppGuideFragment_();
            // type 0: new user guide, 1: returning user
            fragment.setIndex(isNewUser ? 0 : 1, position);
            return fragment;
        }

        @Override
        public int getCount() {
            return isNewUser ? pageCount : 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the handler reference when the screen is destroyed.
        thisHandler = null;
        super.onDestroy();
    }
}
