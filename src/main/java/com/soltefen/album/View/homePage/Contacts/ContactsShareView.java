/*
 * Shows the phone's contacts as an alphabetic list with pinned section headers, an index bar and a
 * search box. init runs its setup once: it builds the adapter, wires the header, index bar and
 * preview views, and asks DataLoader for the contacts with this view as callback. dataLoadSuccess
 * keeps the full list and passes it to processData. processData builds the display list with
 * header rows on a background thread, then refreshData hands it to the adapter on the UI thread.
 * Search text runs ListFilter over the full list and sends its result back through processData.
 */
package com.soltefen.album.View.homePage.Contacts;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltefen.album.Model.LocalData.ContactBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.IndexableLV.IndexBarView;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderAdapter;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderListView;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.contacts_shareview)
public class ContactsShareView extends RelativeLayout implements DataCallback<ArrayList<ContactBean>>, View.OnClickListener {

    @ViewById(R.id.contacts_shareView_addBtn)
    ImageView addBtn;
    @ViewById(R.id.contacts_shareView_ET)
    EditText mSearchET;
    @ViewById(R.id.contacts_shareView_LV)
    PinnedHeaderListView contactsList;

    Context mContext;
    PinnedHeaderAdapter mAdapter;
    /**
     * Display list: the contacts with a header entry placed before each new section.
     */
    ArrayList<ContactBean> mListItems;
    /**
     * Indexes in mListItems where header entries sit.
     */
    ArrayList<Integer> mListSectionPos;
    Boolean isInit = false;

    /**
     * Full unfiltered list from the loader; the search filter always starts from this, never from
     * mListItems.
     */
    private ArrayList<ContactBean> mDataList;

    public ContactsShareView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;

        setOnClickListener(this);
    }

    @Click(R.id.contacts_shareView_addBtn)
    public void addBtnClick(){
        THUtils.jumpToAddContacts(mContext);
    }

    /**
     * Later calls return at the flag check, so the adapter, views and text watcher are set up only
     * once.
     */
    public void init(){
        synchronized (isInit){
            if (isInit){
               return;
            }else {
                isInit = true;
            }
        }
        mAdapter = new PinnedHeaderAdapter(mContext);
        // The result arrives through dataLoadSuccess or dataLoadFail.
        DataLoader.getInstance().getContactsData(mContext,false,this);

        // Pinned header view.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View pinnedHeaderView = inflater.inflate(R.layout.section_row_view, contactsList, false);
        contactsList.setPinnedHeaderView(pinnedHeaderView);

        // Index bar view.
        IndexBarView indexBarView = (IndexBarView) inflater.inflate(R.layout.index_bar_view, contactsList, false);
        indexBarView.setData(contactsList, mListSectionPos, mAdapter);
        contactsList.setIndexBarView(indexBarView);

        // Preview text view.
        View previewTextView = inflater.inflate(R.layout.preview_view, contactsList, false);
        contactsList.setPreviewView(previewTextView);

        // ListView
        contactsList.setAdapter(mAdapter);
        contactsList.setOnScrollListener(mAdapter);
        mSearchET.addTextChangedListener(filterTextWatcher);
    }

    @Override
    public void dataLoadSuccess(ArrayList<ContactBean> t, Object... info) {
        mDataList = t;
        processData(mDataList);
    }

    @Override
    public void dataLoadFail(Object... objs) {

    }

    @Background
    void processData(ArrayList<ContactBean> items){
        // new lists, as the adapter shows the old ones until refreshData hands these over on the UI thread
        mListSectionPos = new ArrayList<Integer>();
        mListItems = new ArrayList<ContactBean>();
        // For an empty list both display lists stay empty and the adapter is still refreshed.
        if (items.size() > 0) {
            String prev_section = "";
            // i tracks the index of the next free slot in mListItems. It steps once extra for each
            // header, so the recorded positions point at the header entries.
            int i = 0;
            for (ContactBean current_item : items) {
                // The section key is the first letter of the family-name pinyin, in upper case. If
                // StringUtils.onlyChar rejects it, the key becomes '#'.
                String current_section = current_item.getFamilyNamePinYin().substring(0, 1).toUpperCase(Locale.getDefault());
                if (!StringUtils.onlyChar(current_section)){
                    current_section = "#";
                }
                // Items are grouped only by runs of equal keys, so the input should already be
                // sorted by that key. For example, pinyin Li, Liu, Wang gives L-header 0, Li 1,
                // Liu 2, W-header 3, Wang 4, and section positions [0, 3].
                if (!prev_section.equals(current_section)) {
                    ContactBean section_item = new ContactBean();

                    // A header entry is a ContactBean whose id is -1 and whose name is the section
                    // letter.
                    section_item.id = -1L;
                    section_item.name = current_section;
                    mListItems.add(section_item);
                    mListItems.add(current_item);
                    mListSectionPos.add(i);
                    prev_section = current_section;
                    i++;
                }
                else {
                    mListItems.add(current_item);
                }
                i++;
            }
        }

        refreshData();
    }

    @UiThread
    void refreshData(){
        // Runs on the UI thread, so the adapter's lists change only there.
        mAdapter.setData(mListItems, mListSectionPos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The index bar is shown only while the search text is empty, because filtered results are not
     * a full alphabet.
     */
    private void setIndexBarViewVisibility(String constraint) {
        if (constraint != null && constraint.length() > 0) {
            contactsList.setIndexBarVisibility(false);
        }
        else {
            contactsList.setIndexBarVisibility(true);
        }
    }

    /**
     * Filter ListView data.
     *
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased here; namePinYin is lower-cased below, but the plain name
            // is compared as is.
            String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());
            char[] keyArray = constraintStr.toCharArray();

            FilterResults result = new FilterResults();

            if ((constraint != null) && (constraint.toString().length() > 0)) {
                ArrayList<ContactBean> filterItems = new ArrayList<ContactBean>();

                synchronized (this) {
                    for (ContactBean item : mDataList) {
                        String name = item.name;
                        String namePinYin = item.getNamePinYin().toLowerCase();

                        boolean isKeySame = true;
                        try{
                            // Each character of the query must appear somewhere in the name or the
                            // full pinyin, and order is ignored. For example, "lw" matches any
                            // contact whose pinyin contains both an l and a w.
                            for (char key : keyArray) {
                                if (!name.contains(String.valueOf(key)) && !namePinYin.contains(String.valueOf(key))) {
                                    isKeySame = false;
                                    break;
                                }
                            }
                        }catch (Exception e){
                            isKeySame = false;
                        }


                        if (isKeySame) {
                            filterItems.add(item);
                        }
                    }
                    result.count = filterItems.size();
                    result.values = filterItems;
                }
            }
            else {
                synchronized (this) {
                    // An empty query gives back the whole list, which restores the full sectioned
                    // view.
                    result.count = mDataList.size();
                    result.values = mDataList;
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ContactBean> filtered = (ArrayList<ContactBean>) results.values;
            setIndexBarViewVisibility(constraint.toString());
            processData(filtered);
        }

    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // mAdapter is null until init has run, so text typed before then starts no filtering.
            if (mAdapter != null && str != null) {
                // A new ListFilter is created for each edit, and each one re-sections its own
                // result when it publishes.
                new ListFilter().filter(str);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
}
