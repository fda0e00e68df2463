package com.soltefen.album.Tools.expand.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从屏幕底部弹出的选择列表：标题 + 若干项（缩略图、标题、副标题）。
 * 点击一项时把该项的 id 作为 which 交给 listener，然后关闭。
 * 用 {@link Builder} 组装（可在后台线程），{@link Builder#show()} 须在主线程调用。
 */
public class BottomSheet extends Dialog implements AdapterView.OnItemClickListener {

    private final Builder builder;

    BottomSheet(Builder builder) {
        super(builder.activity);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_sheet_dialog);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView titleTV = (TextView) findViewById(R.id.bottom_sheet_title);
        if (TextUtils.isEmpty(builder.title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(builder.title);
        }

        ListView listView = (ListView) findViewById(R.id.bottom_sheet_list);
        listView.setAdapter(new SheetAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SheetItem item = builder.items.get(position);
        if (builder.listener != null) {
            builder.listener.onClick(this, item.id);
        }
        dismiss();
    }

    private class SheetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return builder.items.size();
        }

        @Override
        public SheetItem getItem(int position) {
            return builder.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return builder.items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item, parent, false);
            }
            SheetItem item = getItem(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.bottom_sheet_itemIV);
            TextView titleTV = (TextView) convertView.findViewById(R.id.bottom_sheet_itemTitle);
            TextView subtitleTV = (TextView) convertView.findViewById(R.id.bottom_sheet_itemSubtitle);

            titleTV.setText(item.title);
            if (TextUtils.isEmpty(item.subtitle)) {
                subtitleTV.setVisibility(View.GONE);
            } else {
                subtitleTV.setVisibility(View.VISIBLE);
                subtitleTV.setText(item.subtitle);
            }
            if (TextUtils.isEmpty(item.imgUrl)) {
                iv.setImageDrawable(null);
            } else {
                MyImageLoader.displayPhotoWithUrl(item.imgUrl, iv);
            }
            return convertView;
        }
    }

    static class SheetItem {
        int id;
        int order;
        String title;
        String subtitle;
        String imgUrl;
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private final List<SheetItem> items = new ArrayList<>();
        private DialogInterface.OnClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(int titleRes) {
            this.title = activity.getString(titleRes);
            return this;
        }

        /**
         * @param id       点击时作为 which 交给 listener
         * @param order    排列次序（小的在前，相同时按加入次序）
         * @param title    标题
         * @param subtitle 副标题
         * @param imgUrl   缩略图（本地路径或网址）
         */
        public Builder sheet(int id, int order, String title, String subtitle, String imgUrl) {
            SheetItem item = new SheetItem();
            item.id = id;
            item.order = order;
            item.title = title;
            item.subtitle = subtitle;
            item.imgUrl = imgUrl;
            items.add(item);
            return this;
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            Collections.sort(items, new Comparator<SheetItem>() {
                @Override
                public int compare(SheetItem lhs, SheetItem rhs) {
                    return lhs.order < rhs.order ? -1 : (lhs.order == rhs.order ? 0 : 1);
                }
            });
            BottomSheet sheet = new BottomSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
