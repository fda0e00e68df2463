/*
 * Runs the registration step that asks for the address book, uploads it and shows the progress and
 * the friend count. A ViewStub is inflated on the first show, and switchState moves between the
 * UploadContactState values by fading one layout group in and the others out. A tap on the obtain
 * button checks the permission in a task submitted to NormalEngine. If it is granted,
 * startUploadAddressbook resets the state on the UI thread and passes this helper to
 * FriendsFactory as its UploadAddressListener. onProgress fills the shared UploadAddressBookState
 * and posts refreshUploadProgress, which switches to ObtainedContact once the upload is finished;
 * onFailed resets to ObtainContact.
 */
package com.soltefen.album.View.login.loginHelper;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.login.LoginMainFragment;

public class RegisterUploadContactHelper extends BaseUIHelper<LoginMainFragment> implements View.OnClickListener, UploadAddressListener {

    /**
     * Root of the inflated layout, faded by show and hide; it stays null until the first show,
     * which is how show knows to inflate.
     */
    public View upload_contact_fragment;

    /**
     * Progress snapshot written by onProgress and read by refreshUploadProgress; clearUploadState
     * replaces it with a new object on each reset.
     */
    public UploadAddressBookState uploadAddressBookState;
    /**
     * Id reported by a finished upload; set in refreshUploadProgress and set to null on each
     * reset.
     */
    public String addressId;

    public ViewStub rootView;
    public View btn_obtain_book;
    public ProgressBar obtainingBookProgressBar;
    public View layoutContactCount;
    public TextView tvFriendNumber;
    public View layoutInputRigisterTip;
    public View layoutObtainingBook;
    public View layoutObtainBook;


    /**
     * Kept across show calls, so showing the screen again restores the last state.
     */
    public UploadContactState uploadContactState = UploadContactState.ObtainContact;
    public TextView tv_obtain_book_tip;


    /**
     * Only keeps the stub; no child views exist until show inflates it, so refreshUploadProgress
     * does nothing before then.
     */
    public RegisterUploadContactHelper(LoginMainFragment ui, ViewStub viewStub) {
        super(ui);

        rootView = viewStub;

    }


    public void show() {

        UmengUtils.onEvent(getUI().getActivity(), "registration_authorization");

        // A ViewStub can be inflated once, because inflating replaces it in its parent, so later
        // calls reuse the stored views.
        if (upload_contact_fragment == null) {
            View view = rootView.inflate();
            upload_contact_fragment = view.findViewById(R.id.upload_contact_fragment);

            layoutContactCount = view.findViewById(R.id.layoutContactCount);
            tvFriendNumber = (TextView) view.findViewById(R.id.tvFriendNumber);

            layoutInputRigisterTip = view.findViewById(R.id.layoutInputRigisterTip);
            layoutInputRigisterTip.setOnClickListener(this);

            layoutObtainBook = view.findViewById(R.id.layoutObtainBook);
            btn_obtain_book = view.findViewById(R.id.btn_obtain_book);
            tv_obtain_book_tip = (TextView) view.findViewById(R.id.tv_obtain_book_tip);
            btn_obtain_book.setOnClickListener(this);

            layoutObtainingBook = view.findViewById(R.id.layoutObtainingBook);
            obtainingBookProgressBar = (ProgressBar) view.findViewById(R.id.obtainingBookProgressBar);

            // Gives uploadAddressBookState a value before switchState can lead to
            // refreshUploadProgress reading it.
            clearUploadState();

        }

        switchState(uploadContactState);

        AnimUtil.alphaShowView(upload_contact_fragment);
    }

    /**
     * Only the three obtain states change the tip; for ObtainingContact and ObtainedContact the
     * text stays as last set, since its layout is hidden then.
     */
    private void setObtainBookState(UploadContactState state) {
        if (state == null || state == UploadContactState.ObtainContact) {
            tv_obtain_book_tip.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
            tv_obtain_book_tip.setText(R.string.btn_obtain_book_tip);
        } else if (state == UploadContactState.ObtainContactFailed
                || state == UploadContactState.ObtainContactFailedAgain) {
            tv_obtain_book_tip.setTextColor(ResourceUtils.getColorResource(R.color.phone_plus_red));
            tv_obtain_book_tip.setText(R.string.btn_obtain_book_failed_tip);
        }
    }

    /**
     * The state is stored first, so refreshUploadProgress at the ObtainingContact case can replace
     * it with ObtainedContact if the snapshot is already finished.
     */
    private void switchState(UploadContactState state) {
        this.uploadContactState = state;

        setObtainBookState(state);

        switch (state) {
            case ObtainContact:
            case ObtainContactFailed:
            case ObtainContactFailedAgain:
                btn_obtain_book.setEnabled(true);
                AnimUtil.alphaShowView(layoutObtainBook);
                AnimUtil.alphaShowView(getUI().login_main_logoLL);

                AnimUtil.alphaHideView(layoutContactCount);
                AnimUtil.alphaHideView(layoutInputRigisterTip);
                AnimUtil.alphaHideView(layoutObtainingBook);
                break;
            case ObtainingContact:

                AnimUtil.alphaShowView(layoutContactCount);
                AnimUtil.alphaShowView(layoutObtainingBook);

                AnimUtil.alphaHideView(getUI().login_main_logoLL);
                AnimUtil.alphaHideView(layoutInputRigisterTip);
                AnimUtil.alphaHideView(layoutObtainBook);
                refreshUploadProgress();
                break;

            case ObtainedContact:
                AnimUtil.alphaShowView(layoutContactCount);
                AnimUtil.alphaShowView(layoutInputRigisterTip);


                AnimUtil.alphaHideView(getUI().login_main_logoLL);
                AnimUtil.alphaHideView(layoutObtainingBook);
                AnimUtil.alphaHideView(layoutObtainBook);
                break;
          
            default:
                break;
        }
    }

    public void hide() {
        if (upload_contact_fragment != null) {
            AnimUtil.alphaHideView(upload_contact_fragment);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_obtain_book:
                // Disabled so repeated taps do not queue more permission checks;
                // switchCantPermisson or a switch to an obtain state enables it again.
                btn_obtain_book.setEnabled(false);

            {
                // Both branches post their view changes back to the UI thread through
                // runOnUiThread.
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (hasAddressBookPermission()) {
                            UmengUtils.onEvent(getUI().getActivity(), "registration_authorized");
                            startUploadAddressbook();
                        } else {
                            switchCantPermisson();
                        }
                    }
                });
            }
            break;
            case R.id.layoutInputRigisterTip: {
                getUI().switchToState(LoginMainFragment.LoginState.RegisterInputPhone);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Order matters: reset the snapshot, show the progress layout at 0, mark it started, then
     * start the update off the UI thread; FriendsFactory reports back through onProgress and
     * onFailed.
     */
    private void startUploadAddressbook() {

        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearUploadState();
                switchState(UploadContactState.ObtainingContact);
                uploadAddressBookState.isStarted = true;
                refreshUploadProgress();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        FriendsFactory.getInstance().updateAddressBook(RegisterUploadContactHelper.this);
                    }
                });
            }
        });
    }

    /**
     * The first denial in ObtainContact only turns the tip red and moves to ObtainContactFailed;
     * each later denial also shows the dialog and moves to ObtainContactFailedAgain. For example,
     * deny then deny again gives a red tip, then a dialog.
     */
    private void switchCantPermisson() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_obtain_book.setEnabled(true);
                if (uploadContactState == UploadContactState.ObtainContact) {
                    switchState(UploadContactState.ObtainContactFailed);
                } else if (uploadContactState == UploadContactState.ObtainContactFailed
                        || uploadContactState == UploadContactState.ObtainContactFailedAgain) {


                    // Only one failure dialog is open at a time.
                    if (mFailedInfoDialog != null) {
                        mFailedInfoDialog.dismiss();
                    }
                    mFailedInfoDialog = new InfoBlurDialog();
                    String btnText = StringUtils.getStringFromRes(R.string.iKnow);
                    mFailedInfoDialog.setBtns(new String[]{btnText});
                    String title = StringUtils.getStringFromRes(R.string.register_obtain_address_fail_title);
                    mFailedInfoDialog.setTitle(title);
                    String content = StringUtils.getStringFromRes(R.string.register_obtain_address_fail_msg);
                    mFailedInfoDialog.setContent(content);
                    mFailedInfoDialog.show(getUI().getFragmentManager(), "mFailedInfoDialog");
                    // The dialog button checks the permission again and starts the upload if it
                    // has been granted since.
                    mFailedInfoDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                        @Override
                        public void onInfoDialogBtnClick(int selectedBtnIndex, Object[] tag) {
                            if (hasAddressBookPermission()) {
                                startUploadAddressbook();
                            }
                        }
                    });

                    switchState(UploadContactState.ObtainContactFailedAgain);


                }
            }
        });

    }


    @Override
    public void destory() {

    }


    private boolean hasAddressBookPermission() {
        return ContactsDBDataLoader.hasAddressBookPermission();

    }


    /**
     * The three Obtain states share one layout and differ only in the tip; ObtainingContact means
     * an upload is running, and ObtainedContact means it finished.
     */
    public enum UploadContactState {
        ObtainContact,
        ObtainContactFailed,
        ObtainContactFailedAgain,
        ObtainingContact,
        ObtainedContact,
    }

    /**
     * The fields are written on the calling thread, and the redraw that reads them is posted to
     * the UI thread.
     */
    @Override
    public void onProgress(final int total, final int current, final int friends, final long updateTime, final boolean isFinished,
                           final String id) {

        uploadAddressBookState.total = total;
        uploadAddressBookState.current = current;
        uploadAddressBookState.friends = friends;
        uploadAddressBookState.updateTime = updateTime;
        uploadAddressBookState.isFinished = isFinished;
        uploadAddressBookState.id = id;

        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUploadProgress();
            }
        });
    }

    /**
     * The arguments are ignored; every failure shows the same toast and resets to the first state.
     */
    @Override
    public void onFailed(Object... objs) {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showAnyWhere(R.string.register_upload_contact_failed);
                clearUploadState();
                switchState(UploadContactState.ObtainContact);
            }
        });
    }

    /**
     * A new snapshot has zero counts and false isStarted and isFinished flags.
     */
    public void clearUploadState() {
        addressId = null;
        uploadAddressBookState = new UploadAddressBookState();
    }

    /**
     * Returns true only while an upload is running.
     */
    public boolean onBackPressed() {
        return uploadContactState == UploadContactState.ObtainingContact;
    }

    InfoBlurDialog mFailedInfoDialog;

    /**
     * Returns early until show has inflated the views. Example: total 200, current 50 and friends
     * 12 set the bar to 25 and show 12; a finished snapshot also stores its id and moves to
     * ObtainedContact.
     */
    public void refreshUploadProgress() {
        if (obtainingBookProgressBar != null) {
            obtainingBookProgressBar.setProgress(uploadAddressBookState.getProgress());
            tvFriendNumber.setText(String.valueOf(uploadAddressBookState.friends));

            if (uploadAddressBookState.isFinished) {
                UmengUtils.onEvent(getUI().getActivity(), "registration_contacts_uploaded");
                addressId = uploadAddressBookState.id;

                switchState(UploadContactState.ObtainedContact);
            }
        }
    }


}
