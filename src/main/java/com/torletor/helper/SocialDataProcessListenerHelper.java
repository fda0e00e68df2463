/*
 * Process-wide helper that forwards load success or failure to a given DataCallback and does
 * nothing when the callback is null. The constructor is public, so instances other than the lazily
 * created singleton can exist.
 */
package com.torletor.helper;

import com.soltefen.album.Presenter.DataCallback;

public class SocialDataProcessListenerHelper {

    public SocialDataProcessListenerHelper() {

    }

    private static SocialDataProcessListenerHelper mDataCallbackHelper;

    public synchronized static SocialDataProcessListenerHelper getInstance() {
        if (mDataCallbackHelper == null) {
            mDataCallbackHelper = new SocialDataProcessListenerHelper();
        }
        return mDataCallbackHelper;
    }

    public void dataLoadSuccess(DataCallback inBack, Object dataInfo,
                                Object... itemCount) {
        if (inBack != null) {
            inBack.dataLoadSuccess(dataInfo,itemCount);
        }
    }

    public void dataLoadFail(DataCallback inBack,
                             Object... error) {
        if (inBack != null) {
            inBack.dataLoadFail(error);
        }
    }
}
