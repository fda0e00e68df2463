package com.soltefen.album.View.countryCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.album.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家区号列表，按首字母分组，可搜索
 */
public class CountryListView extends GroupListView {

    private final CountryAdapter countryAdapter;

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countryAdapter = new CountryAdapter(SearchEngine.getGroupedCountries(context));
        setAdapter(countryAdapter);
    }

    public String[] getCountry(int group, int position) {
        return countryAdapter.getItem(group, position);
    }

    public void onSearch(String token) {
        countryAdapter.search(token);
        countryAdapter.notifyDataSetChanged();
    }

    private class CountryAdapter extends GroupAdapter {
        private final HashMap<String, List<String[]>> all;
        private final List<String> titles = new ArrayList<String>();
        private final List<List<String[]>> groups = new ArrayList<List<String[]>>();

        CountryAdapter(HashMap<String, List<String[]>> all) {
            this.all = all;
            search(null);
        }

        void search(String token) {
            titles.clear();
            groups.clear();
            for (Map.Entry<String, List<String[]>> entry : all.entrySet()) {
                List<String[]> matched = new ArrayList<String[]>();
                for (String[] country : entry.getValue()) {
                    if (SearchEngine.match(country, token)) {
                        matched.add(country);
                    }
                }
                if (!matched.isEmpty()) {
                    titles.add(entry.getKey());
                    groups.add(matched);
                }
            }
        }

        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public int getCount(int group) {
            return groups.get(group).size();
        }

        @Override
        public String getGroupTitle(int group) {
            return titles.get(group);
        }

        @Override
        public String[] getItem(int group, int position) {
            return groups.get(group).get(position);
        }

        @Override
        public View getTitleView(int group, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_list_group_title, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_country_group)).setText(getGroupTitle(group));
            return convertView;
        }

        @Override
        public View getView(int group, int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_list_item, parent, false);
            }
            String[] country = getItem(group, position);
            ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country[0]);
            ((TextView) convertView.findViewById(R.id.tv_country_code)).setText("+" + country[1]);
            return convertView;
        }
    }
}
