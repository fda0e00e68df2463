/*
 * Collects the cancel handles of one upload: an Amazon task and a Qiniu cancel counter. A cancel
 * call made before the Amazon task is attached still reaches that task.
 */
package com.dalvetec.upload.helper;

import com.qiniu.resumableio.ResumableIO;
import com.dalvetec.upload.amazon.ICancel;

import java.util.concurrent.atomic.AtomicInteger;

public class UploadCancelHolder {

    public ICancel amazonICancel;
    public AtomicInteger qiniuCancelId = new AtomicInteger(0);
    private boolean isCanceled = false;

    public UploadCancelHolder() {

    }

    public void setAmazonICancel(ICancel amazonICancel) {
        this.amazonICancel = amazonICancel;
        // Replays an earlier cancel on a task attached later.
        if (isCanceled) {
            this.cancel();
        }
    }

    public void cancel() {
        if (amazonICancel != null) {
            amazonICancel.cancel();
        }
        isCanceled = true;
        ResumableIO.stop(qiniuCancelId);
    }

    public boolean isCancelled() {
        // Also true once doUploadQiNiu has set the counter to -1 after finishing, so a holder
        // serves only one Qiniu upload.
        return isCanceled || qiniuCancelId.get() == -1;
    }

}
