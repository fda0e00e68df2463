package com.soltefen.album.View.friends.hepler;

import android.text.TextUtils;
import android.widget.Filter;

import com.soltefen.album.Model.LocalData.FriendManageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class FriendListFilter extends Filter {

    HashMap<String, FriendManageBean> dataSourceList;

    public FriendListFilter(HashMap<String, FriendManageBean> dataSourceList) {
        super();
        this.dataSourceList = dataSourceList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {

        String prefixString = prefix == null ? "" : prefix.toString().toLowerCase(Locale.getDefault());
        prefixString.toCharArray();

        FilterResults results = new FilterResults();

        ArrayList<FriendManageBean> dataList;
        if(dataSourceList==null){
            dataList = new ArrayList<>();
        } else {
            dataList = new ArrayList<>(dataSourceList.values());
        }


        if (prefix == null || prefix.toString().length() == 0) {

            synchronized (this)
            {
                results.count = dataList.size();
                results.values = new ArrayList<>(dataList);
            }
        } else {
            ArrayList<FriendManageBean> filterItems = new ArrayList<>();
            synchronized (this)
            {

                for (final FriendManageBean item : dataList) {
                    String name = item.friendshipModel.getName();
                    String nameFullPinYin = item.getNameFullPinyin().toLowerCase();
                    String nameFirstPinYin = item.getNameFirstPinyin().toLowerCase();
                    String phone = item.getPhone();
                    boolean isKeySame = true;

                    if (((!TextUtils.isEmpty(name) && name.contains(prefixString)) ||
                        (!TextUtils.isEmpty(phone) && phone.contains(prefixString)) ||
                        (!TextUtils.isEmpty(nameFullPinYin) && nameFullPinYin.contains(prefixString)) ||
                        (!TextUtils.isEmpty(nameFirstPinYin) && nameFirstPinYin.contains(prefixString)))
                            && isKeySame) {
                            filterItems.add(item);
                    }

                }
                results.count = filterItems.size();
                results.values = filterItems;
            }
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        onReceiveResult(constraint, results);
    }

    public abstract void onReceiveResult(CharSequence constraint, FilterResults results);
}
