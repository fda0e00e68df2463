package com.soltefen.album.View.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.IndexableLV.IndexBarView;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderListView;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.friends.hepler.CirclePinnedHeaderAdapter;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.invite_select_user_fragment)
public class InviteSelectUserFragment extends FriendBaseFragment<CirclePinnedHeaderAdapter> {

    public static final int SEND_REQUEST = 1024;

    @ViewById(R.id.actionBar)
    THActionBar actionBar;

    @ViewById(R.id.listView)
    PinnedHeaderListView listView;

    @ViewById(R.id.txtSearch)
    EditText txtSearch;

    @Override
    protected PinnedHeaderListView getListView() {
        return listView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listContainContact = true;
        listContainInvitation = false;
        listContainFriend = false;
        listContainContactIsUser = false;
    }

    @Override
    protected void generateAdapter() {
        mAdapter = new CirclePinnedHeaderAdapter(getActivity(), this);
    }

    @AfterViews
    void initView() {
        IndexBarView indexBarView = (IndexBarView) LayoutInflater.from(getActivity()).inflate(R.layout.index_bar_view, listView, false);
        indexBarView.setData(listView, mListSectionPos, mAdapter);
        listView.setIndexBarView(indexBarView);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(mAdapter);

        txtSearch.addTextChangedListener(filterTextWatcher);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightMenuSrc(R.string.invite_select_user_btn);
        actionBar.setRightMenuColor(ResourceUtils.getColorResource(R.color.app_main_color));
        actionBar.setTitle(R.string.invite_select_user_title);
        actionBar.setOnClickListener(this);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                getActivity().onBackPressed();
                break;
            case 1:
                HashMap<String, User> selectedConstacts = ((CirclePinnedHeaderAdapter) mAdapter).getSelectedContacts();
                if (selectedConstacts.size() < 1) {
                    ToastUtils.show(R.string.noSelectedConstacts);
                } else if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.networkError);
                } else {
                    String phones = "";
                    for (User user : selectedConstacts.values()) {
                        if (!TextUtils.isEmpty(phones)) {
                            phones += ",";
                        }
                        phones += user.getPhone();
                    }
                    startActivityForResult(new Intent(getActivity(), InviteAnonymousInputActivity_.class).putExtra("phones", phones), SEND_REQUEST);
                }
                break;
        }
    }

    @Override
    protected void setIndexBarViewVisibility(String constraint) {
        if (constraint != null && constraint.length() > 0) {
            listView.setIndexBarVisibility(false);
        } else {
            listView.setIndexBarVisibility(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEND_REQUEST && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            mAdapter.performClickForCheckBox(view, position);
        }
    }
}
