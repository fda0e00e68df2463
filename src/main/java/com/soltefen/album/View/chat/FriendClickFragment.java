/*
 * Lets the user pick one member from a list supplied by the hosting SelectAtMemberActivity, with a
 * search box that narrows the list by name. initView shares the activity's members list with the
 * adapter and list view, and closes the activity if the host is another type or has no list.
 * Typing flows through filterTextWatcher into the adapter's filter, where ListFilter copies the
 * source, matches names ignoring case, and pushes the result back into the adapter. A tap posts
 * the chosen member as a sticky EventBus event, returns RESULT_OK with the activity's index, and
 * finishes.
 */
package com.soltefen.album.View.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.chat.adapter.FriendClickAdapter;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.friend_click_fragment)
public class FriendClickFragment extends BaseV4Fragment implements THActionBar.OnTHActionBarClickListener,
        AdapterView.OnItemClickListener {

    @ViewById(R.id.actionBar)
    THActionBar actionBar;
    @ViewById(R.id.txtSearch)
    EditText txtSearch;
    @ViewById(R.id.listView)
    ListView listView;

    private FriendClickAdapter mAdapter;
    public List<ChatMember> dataSource = new ArrayList<>();

    /**
     * Last filter text applied; it starts empty, so an empty box never triggers a filter run.
     */
    String lastText = "";
    protected TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String filterString = s.toString();
            if (mAdapter != null && mAdapter.getFilter() != null && filterString != null) {
                // Matching ignores case anyway, so typing "Ann" after "ann" would give the same
                // result and is skipped.
                if (!filterString.equalsIgnoreCase(lastText)) {
                    mAdapter.getFilter().filter(filterString);
                    lastText = filterString;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };


    @AfterViews
    void initView() {
        if (getActivity() != null && getActivity() instanceof SelectAtMemberActivity
                && ((SelectAtMemberActivity) getActivity()).members != null) {
            // The fragment holds the activity's list object rather than a copy, so the filter
            // reads the same members.
            dataSource = ((SelectAtMemberActivity) getActivity()).members;
            mAdapter = new FriendClickAdapter(this, getActivity(), dataSource);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            txtSearch.addTextChangedListener(filterTextWatcher);
            actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
            actionBar.setRightIconSrc(0);
            actionBar.setTitle(R.string.select_at_friend_title);
            actionBar.setOnClickListener(this);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() instanceof SelectAtMemberActivity) {
            // Posting sticky keeps the member available to a subscriber that registers after this
            // activity has finished; index is echoed back unchanged from the launching extra.
            EventBus.getDefault().postSticky(mAdapter.getItem(position));
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("index", ((SelectAtMemberActivity) getActivity()).index));
            getActivity().finish();
        }
    }

    public class ListFilter extends Filter {
        /**
         * Captures the fragment's list when the filter is created, so a later reassignment of the
         * fragment's dataSource is not seen here.
         */
        public List<ChatMember> dataSource = FriendClickFragment.this.dataSource;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String prefixString = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            List<ChatMember> tmpDataSource;

            if (dataSource == null) {
                tmpDataSource = new ArrayList<>();
            } else {
                // Filtering runs on a worker thread, so it works on a snapshot copy and changes to
                // the source during a pass do not affect the result.
                tmpDataSource = new ArrayList<>(dataSource);
            }

            if (constraint != null && constraint.toString().length() > 0) {
                // use a filtered list
                ArrayList<ChatMember> filteredList = new ArrayList<ChatMember>();

                synchronized (this) {
                    for (ChatMember application : tmpDataSource) {
                        String valueStr = application.getName();
                        boolean containResult = true;
                        // This is a substring test, not a prefix test: "an" matches both "Anna"
                        // and "Joan". Members with an empty or null name never match a non-empty
                        // query.
                        if (!TextUtils.isEmpty(valueStr) && valueStr.toLowerCase(Locale.getDefault()).contains(prefixString) && containResult) {
                            filteredList.add(application);
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredList.size();
                    results.values = filteredList;
                }

            } else {
                synchronized (this) {
                    results.count = tmpDataSource.size();
                    // An empty query restores the full list as a fresh copy, so the adapter is
                    // never handed the source list itself.
                    results.values = new ArrayList<ChatMember>(tmpDataSource);
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mAdapter != null) {
                // Runs on the UI thread, where the adapter's data is replaced and the list
                // redrawn.
                mAdapter.setData((List<ChatMember>) results.values);
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
