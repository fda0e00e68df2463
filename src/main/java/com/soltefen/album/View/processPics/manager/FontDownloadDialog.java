/*
 * Shows a blurred dialog that offers to download the font tied to an icon resource, and reports
 * download progress on its first button. Clicking the second button checks the network, hides that
 * button, and then downloadFont resolves a URL and a file path through FontManager and runs the
 * download on the NormalEngine pool. The worker thread never touches views; it posts codes 1, 2
 * and 3 to handler, which update the progress text, report success and dismiss, or restore the
 * buttons after a failure. onDismiss clears handler, and that is how the worker learns the dialog
 * is gone.
 */
package com.soltefen.album.View.processPics.manager;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.dialog.BaseBlurDialog;

public class FontDownloadDialog extends BaseBlurDialog implements View.OnClickListener {

    ImageView iconIV;
    TextView btn1, btn2;
    View divider;

    public FontDowloadListener listener;

    boolean isDownloading;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog. The view updates below happen on that thread, not on the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://show process
                    btn1.setText((String) msg.obj);
                    break;
                case 2://finish
                    if (null != listener) {
                        listener.onFontDownloadSuccess();
                    }
                    dismiss();
                    break;
                case 3://error
                    // On failure, btn1 becomes an enabled cancel button again and btn2 reappears,
                    // so the user can either retry or leave.
                    btn1.setText(R.string.cancel);
                    btn1.setEnabled(true);
                    divider.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Blocks both outside touches and the back key. The dialog then closes only through
            // btn1, a successful download, or code that calls dismiss.
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    @Override
    public int setContentLayout() {
        return R.layout.font_download_dialog;
    }

    @Override
    public void initView(View v) {
        iconIV = ViewUtils.fIV(v, R.id.font_download_dialog_IV);
        btn1 = ViewUtils.fTV(v, R.id.font_download_dialog_btn1);
        btn2 = ViewUtils.fTV(v, R.id.font_download_dialog_btn2);
        divider = v.findViewById(R.id.font_download_dialog_divider);

        // Both buttons start out visible. A download click hides btn2 and the divider until an
        // error message restores them.
        btn2.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        // Applies a resource that was set before the views existed, because setFontIconRes only
        // stores the value while iconIV is still null.
        setFontIconRes(fontIconRes);
    }

    private int fontIconRes;

    /**
     * Can be called before or after the views are built. An id of zero or below is stored but not
     * shown. The stored value also decides which font downloadFont fetches.
     */
    public void setFontIconRes(int res) {
        fontIconRes = res;
        if (null != iconIV && res > 0) {
            iconIV.setImageResource(res);
        }
    }

    @Override
    public void onClick(View v) {
        if (isDownloading) {
            return;
        }

        // btn1 acts as cancel, and any other clicked view is treated as the download button.
        if (v.getId() == R.id.font_download_dialog_btn1) {
            dismiss();
        } else {
            if (!NetworkUtil.getInstance().isNetworkConn()) {
                ToastUtils.show(R.string.networkError);
                return;
            }
            btn2.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            btn1.setText(StringUtils.getStringFromRes(R.string.downloading));
            // With btn1 disabled and btn2 hidden, the user has no button to press until message 2
            // or 3 arrives.
            btn1.setEnabled(false);

            downloadFont();
        }
    }

    private void downloadFont() {
        // The font type, URL and target path all come from the icon resource, so fontIconRes must
        // be set before the download click.
        final FontManager.FontType fontType = FontManager.getFontTypeByRes(fontIconRes);
        final String url = FontManager.getFontUrlByType(fontType);
        final String filePath = FontManager.getFontFilePathByType(fontType);

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean flag = FileUtils.downloadFile(url, filePath, new FileUtils.FileDownloadListener() {

                    @Override
                    public void onFileDownload(int process, long currentSize,
                                               long totalSize) {
                        StringBuilder sb = null;
                        // Builds a label only for progress from 0 to 99: the downloading string
                        // followed by the current and total sizes in parentheses. At 100 or a
                        // negative value nothing is posted, and the final state comes from message
                        // 2 or 3 instead.
                        if (process >= 0 && process < 100) {
                            sb = new StringBuilder();
                            sb.append(StringUtils.getStringFromRes(R.string.downloading));
                            sb.append("(");
                            sb.append(FileUtils.getFileFormatSize(currentSize, true));
                            sb.append("/");
                            sb.append(FileUtils.getFileFormatSize(totalSize));
                            sb.append(")");
                        }
                        // Also drops any update whose currentSize exceeds totalSize, so the label
                        // never shows more downloaded than the total.
                        if (null != handler && null != sb && currentSize <= totalSize) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = sb.toString();
                            handler.sendMessage(msg);
                        }

                    }
                });
                // handler is cleared once the dialog has been dismissed
                Handler h = handler;
                if (null == h) {
                    return;
                }
                // The boolean from downloadFile selects the success code 2 or the error code 3.
                if (flag) {
                    h.sendEmptyMessage(2);
                } else {
                    h.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After this, the worker thread's checks of handler see null and skip posting messages for
        // a dialog that is no longer shown.
        handler = null;
    }

    /**
     * Called on the handler's thread just before the dialog dismisses itself after a successful
     * download.
     */
    public interface FontDowloadListener {
        void onFontDownloadSuccess();
    }
}
