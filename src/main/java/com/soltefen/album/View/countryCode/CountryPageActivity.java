/*
 * Lets the user pick a phone country code from a grouped, searchable list and returns it to the
 * caller as an activity result. onCreate shows a progress dialog and waits for
 * SearchEngine.prepare to call back before it inflates the layout and wires the views on the UI
 * thread. Until then listView, editText and actionBar stay null. Typing filters the list through
 * onTextChanged. Picking a row puts the code under PHONE_CODE_KEY with RESULT_OK and finishes.
 */
package com.soltefen.album.View.countryCode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

public class CountryPageActivity extends BaseActivity implements
        TextWatcher, GroupListView.OnItemClickListener, THActionBar.OnTHActionBarClickListener {

    /**
     * Request code constant that callers can pass when starting this activity for a result.
     */
    public static final int GET_PHONE_CODE = 1000;
    public static final String PHONE_CODE_KEY = "PHONE_CODE_KEY";
    private THActionBar actionBar;
    private EditText editText;
    private CountryListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showDataLoadProgressDialog();
        SearchEngine.prepare(this, new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        setContentView(R.layout.country_list_page);
                        actionBar = (THActionBar) findViewById(R.id.contacts_actionBar);
                        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
                        listView = (CountryListView)findViewById(R.id.clCountry);
                        editText = (EditText)findViewById(R.id.et_put_identify);

                        listView.setOnItemClickListener(CountryPageActivity.this);
                        editText.addTextChangedListener(CountryPageActivity.this);
                        actionBar.setRightIconSrc(0);
                        actionBar.setTitle(R.string.selectPhoneCode);
                        actionBar.setOnClickListener(CountryPageActivity.this);
                        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editText.setText("");
                            }
                        });
                    }
                });
            }
        });
    }



    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            // Action bar button index 0 acts as back, and every other index is ignored.
            case 0:
                onBackPressed();
            break;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is lower-cased before the list filters on it.
        listView.onSearch(s.toString().toLowerCase());
    }

    public void afterTextChanged(Editable s) {
    }

    public void onItemClick(GroupListView parent, View view, int group, int position) {
        // Negative positions are ignored; for a real row, index 1 of the country array holds the
        // phone code returned to the caller.
        if (position >= 0) {
            String[] country = listView.getCountry(group, position);
            Intent data = new Intent();
            data.putExtra(PHONE_CODE_KEY, country[1]);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
