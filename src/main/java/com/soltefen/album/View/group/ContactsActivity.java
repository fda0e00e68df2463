/*
 * Lets the user pick contacts from a sectioned, searchable list and then either hands them to a
 * folder or group screen or creates a new community from them. Contacts arrive from DataLoader
 * through the DataCallback methods and are kept whole in mDataList. processData groups any list by
 * the first letter of the family-name pinyin, inserting header rows, and pushes the result to
 * PinnedHeaderAdapter. Search text goes to the adapter's filter; ListFilter matches against
 * mDataList and feeds its result back through processData. The confirm action depends on the
 * fromWhere extra, and community creation ends in events posted on EventBus.
 */
package com.soltefen.album.View.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RelativeLayout;

import com.torletor.SocialDataFactory;
import com.soltefen.album.Model.EventBus.FolderAddContactsEvent;
import com.soltefen.album.Model.EventBus.GroupAddContactsEvent;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.ContactBean;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.IndexableLV.IndexBarView;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderAdapter;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderListView;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity;
import com.soltefen.album.View.photoDetail.dashboard.DashboardHelper;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.contacts_shareview)
public class ContactsActivity extends BaseActivity implements DataCallback<ArrayList<ContactBean>>,
        THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.contacts_shareView_LV)
    PinnedHeaderListView contactsList;

    @ViewById(R.id.contacts_shareView_ET)
    EditText constactsET;
    RelativeLayout constactsAddBtn;
    PinnedHeaderAdapter mAdapter;

    @ViewById(R.id.contacts_actionBar)
    THActionBar actionBar;
    /**
     * Class name of the launching screen; onTHActionBarClicked and the community callback compare
     * it with class names to choose what confirming does.
     */
    @Extra("fromWhere")
    String fromeWhere;
    /**
     * Full, unfiltered contact list from the loader; ListFilter always searches this, never the
     * displayed list.
     */
    ArrayList<ContactBean> mDataList;
    /**
     * Display list: contacts with synthetic header rows (id -1, name set to the section letter)
     * inserted before each new section.
     */
    ArrayList<ContactBean> mListItems;
    /**
     * Indexes into mListItems where header rows sit, used by the adapter and index bar.
     */
    ArrayList<Integer> mListSectionPos;

    @AfterViews
    void initView() {
        // Results come back asynchronously through dataLoadSuccess or dataLoadFail on this
        // activity.
        DataLoader.getInstance().getContactsData(ContactsActivity.this,
                false, ContactsActivity.this);
        mAdapter = new PinnedHeaderAdapter(this, this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with contactsList as parent only for layout params; it is attached through
        // setIndexBarView, not added as a child.
        IndexBarView m_indexBar = (IndexBarView) inflater.inflate(R.layout.index_bar_view, contactsList, false);
        m_indexBar.setData(contactsList, mListSectionPos, mAdapter);
        contactsList.setIndexBarView(m_indexBar);
        View addContactsView = inflater.inflate(R.layout.add_contacts_item, null);
        constactsAddBtn = (RelativeLayout) addContactsView.findViewById(R.id.contacts_shareView_addBtn);
        constactsAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addBtnClick();
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        contactsList.addHeaderView(addContactsView);
        contactsList.setAdapter(mAdapter);
        // The adapter doubles as scroll listener so it can follow the scroll position for the
        // pinned header.
        contactsList.setOnScrollListener(mAdapter);
        constactsET.addTextChangedListener(filterTextWatcher);
        actionBar.setLeftIconSrc(R.drawable.btn_icon_back);
        actionBar.setTitle(R.string.createGroup);
        actionBar.setOnClickListener(this);
    }

    @Override
    public void dataLoadSuccess(ArrayList<ContactBean> t, Object... objs) {
        // Kept so the filter can always start over from the complete list.
        mDataList = t;
        processData(mDataList);
    }


    @Override
    public void dataLoadFail(Object... objs) {
    }

    /**
     * Runs on the UI thread through AndroidAnnotations, so it may be called from loader callbacks
     * or filter results on any thread. Fresh lists are made on every call, whatever the old ones
     * held.
     */
    @UiThread
    void processData(ArrayList<ContactBean> items) {
        // prepare the list of all records and the list for section positions
        if (mListSectionPos == null)
            mListSectionPos = new ArrayList<Integer>();
        else
            mListSectionPos = new ArrayList<Integer>();
        if (mListItems == null)
            mListItems = new ArrayList<ContactBean>();
        else
            mListItems = new ArrayList<ContactBean>();

        // A null or empty input leaves both lists empty, so the adapter shows no rows.
        if (items != null && items.size() > 0) {

            String prev_section = "";
            // n is the index the next entry will take in mListItems. Example: A1, A2, B1 give [A,
            // A1, A2, B, B1] with section positions [0, 3], since a new section advances n twice
            // (header plus contact).
            int n = 0;
            for (ContactBean current_item : items) {
                String current_section = current_item.getFamilyNamePinYin().substring(0, 1).toUpperCase(Locale.getDefault());
                // First letters rejected by StringUtils.onlyChar, such as digits, all fall into
                // one "#" section.
                if (!StringUtils.onlyChar(current_section)) {
                    current_section = "#";
                }

                // Sections change only when the letter differs from the previous contact's, so
                // input must already be ordered by that letter or the same letter gets several
                // headers.
                if (!prev_section.equals(current_section)) {
                    ContactBean contactBean = new ContactBean();
                    contactBean.id = -1;
                    contactBean.name = current_section;
                    mListItems.add(contactBean);
                    mListItems.add(current_item);

                    // add section header position to list
                    mListSectionPos.add(n);
                    prev_section = current_section;
                    n++;
                } else {
                    mListItems.add(current_item);
                }
                n++;
            }
        }
        refreshData();
    }

    @UiThread
    void refreshData() {
        mAdapter.setData(mListItems, mListSectionPos);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Every edit, including clearing the box, is passed to the adapter's filter as the new query.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String searchText = s.toString();
            if (null != mAdapter && null != searchText) {
                mAdapter.getFilter().filter(searchText);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    @Override
    public void onTHActionBarClicked(int tag) {
        // Tag 0 is the back icon; tag 1 confirms the selection.
        switch (tag) {
            case 0:
                onBackPressed();
                break;
            case 1:
                HashMap<String, User> selectedConstacts = mAdapter.getSelectedContacts();
                if (selectedConstacts.size() < 1) {
                    ToastUtils.show(R.string.noSelectedConstacts);
                    return;
                }
                // With no network, the dialog stays open and nothing is posted.
                if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.networkError);
                    break;
                }

                // From the folder screen, the selection and the folderId extra are posted as an
                // event, and this screen closes without creating anything.
                if (FolderManageActivity.class.getName().equals(fromeWhere)) {
                    EventBus.getDefault().post(new FolderAddContactsEvent(getIntent().getStringExtra("folderId"),
                            selectedConstacts.values(), true));
                    ContactsActivity.this.finish();
                    break;
                } else if (GroupManagerActivity.class.getName().equals(fromeWhere)) {
                    EventBus.getDefault().post(new GroupAddContactsEvent(selectedConstacts.values(), true));
                    finish();
                    break;
                }
                // The progress dialog is closed by hideProgress on success or by dataLoadFailOnUI
                // on any failure path.
                showDataLoadProgressDialog();
                try {
                    SocialDataFactory.getInstance().createCommunity(
                            new ArrayList<>(selectedConstacts.values()),
                            null, createCommunityDataCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    dataLoadFailOnUI();
                }
                break;

        }
    }

    /**
     * On success it posts GroupAddEvent and, unless launched from DashboardHelper, a
     * SwitchFolderEvent for the new community, then closes.
     */
    DataCallback<Community> createCommunityDataCallback = new DataCallback<Community>() {
        @Override
        public void dataLoadSuccess(Community t, Object... objs) {
            hideProgress();
            EventBus.getDefault().post(new GroupAddEvent(t));
            if (!DashboardHelper.class.getName().equals(fromeWhere)) {
                EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(t)));
            }
            ContactsActivity.this.finish();
        }

        @Override
        public void dataLoadFail(Object... objs) {
            // Expects the failure's first argument to be an Exception; its message is shown before
            // the generic group-failure toast.
            Exception e = (Exception) objs[0];
            ToastUtils.show(e.getLocalizedMessage());
            dataLoadFailOnUI();
        }
    };

    // 有搜索内容时隐藏索引栏
    private void setIndexBarViewVisibility(String searchText){
        if (null != searchText && searchText.length() > 0) {
            contactsList.setIndexBarVisibility(false);
        } else {
            contactsList.setIndexBarVisibility(true);
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread, per
     * android.widget.Filter.
     */
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String prefixString = constraint.toString().toLowerCase(Locale.getDefault());
            char[] searchText = prefixString.toCharArray();
            FilterResults result = new FilterResults();
            // A contact matches when its name, main phone, lowercased full pinyin or lowercased
            // initials contain the lowercased query; the raw name is not lowercased, so Latin
            // letters in it match case-sensitively. Example: query "ab" matches initials "abc".
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ContactBean> filterItems = new ArrayList<>();
                synchronized (this) {
                    for (ContactBean user : mDataList) {
                        String name = user.name;
                        String nameSpell = user.getNamePinYin().toLowerCase();
                        String firstSpell = user.getFirstPinyin().toLowerCase();
                        String phone = user.getMainPhoneNum();
                        boolean isSame = false;
                        if (name.contains(prefixString) || phone.contains(prefixString)
                                || nameSpell.contains(prefixString) || firstSpell.contains(prefixString)) {
                            isSame = true;
                        }
                        if (isSame)
                            filterItems.add(user);
                    }
                    result.count = filterItems.size();
                    result.values = filterItems;
                }
            } else {
                synchronized (this) {
                    result.count = mDataList == null ? 0 : mDataList.size();
                    result.values = mDataList;
                }
            }
            return result;
        }


        /**
         * <p>Notify the open registered views that the filtering has been
         * complete.</p>
         *
         * @param constraint the constraint used to filter the data
         * @param results    the results of the filtering operation
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ContactBean> filtered = (ArrayList<ContactBean>) results.values;
            // The index bar is hidden while a query is active, since section jumps only make sense
            // for the full list.
            setIndexBarViewVisibility(constraint.toString());
            processData(filtered);
        }
    }

    /**
     * UI-thread wrapper, because failures can surface from the community request's callback or its
     * catch block.
     */
    @UiThread
    public void dataLoadFailOnUI() {
        hideProgressDialog();
        ToastUtils.show(R.string.groupCreateFail);
    }

    @UiThread
    public void hideProgress() {
        hideProgressDialog();
    }

    public void addBtnClick() {
        THUtils.jumpToAddContacts(this);
    }

    /**
     * Reloads contacts whenever the screen comes back from being stopped, so changes made
     * elsewhere, such as the add-contacts screen opened by addBtnClick, appear in the list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        DataLoader.getInstance().getContactsData(ContactsActivity.this,
                false, ContactsActivity.this);
    }
}
