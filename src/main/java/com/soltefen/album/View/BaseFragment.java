package com.soltefen.album.View;

import android.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * android.app.Fragment 的基类（support 版见 BaseV4Fragment）：统计页面的显示
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
