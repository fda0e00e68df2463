package com.soltefen.album.View.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltefen.album.R;

import java.util.List;

/**
 * 表情面板一页的 adapter：每一项是表情图片的资源名（ee_1 ... 以及删除键）
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        String filename = getItem(position);
        int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
        if (resId == 0) {
            resId = getContext().getResources().getIdentifier(filename, "mipmap", getContext().getPackageName());
        }
        imageView.setImageResource(resId);
        return convertView;
    }
}
