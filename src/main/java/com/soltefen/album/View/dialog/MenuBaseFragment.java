package com.soltefen.album.View.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.soltefen.album.R;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.dialog.helper.MenuBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单对话框：一列图标加文字的菜单项，点击后回调所选的位置和菜单项
 */
public class MenuBaseFragment extends BaseBlurDialog {

    private List<MenuBaseItem> itemList = new ArrayList<>();
    private OnSelectedListener mOnSelectedListener;

    public static MenuBaseFragment showMenuDailog(List<MenuBaseItem> itemList, FragmentManager fm, OnSelectedListener selectedListener) {
        MenuBaseFragment menuFragment = new MenuBaseFragment();
        menuFragment.setItems(itemList);
        menuFragment.setCancelable(true);
        menuFragment.setOnSelectedListener(selectedListener);
        menuFragment.show(fm, "MenuBaseFragment");
        return menuFragment;
    }

    public void setItems(List<MenuBaseItem> itemList) {
        this.itemList = itemList;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    @Override
    public int setContentLayout() {
        return R.layout.menu_base_fragment;
    }

    @Override
    public void initView(View v) {
        LinearLayout layoutContainer = (LinearLayout) v.findViewById(R.id.menu_base_container);
        if (itemList == null) {
            dismiss();
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            MenuBaseView itemView = new MenuBaseView(getActivity());
            itemView.setContent(i, itemList.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSelectedListener != null) {
                        mOnSelectedListener.onSelected((Integer) view.getTag(R.id.item_view_tag_position),
                                (MenuBaseItem) view.getTag(R.id.item_view_tag));
                    }
                    dismiss();
                }
            });
            layoutContainer.addView(itemView);
        }
    }

    public interface OnSelectedListener {
        void onSelected(int id, MenuBaseItem item);
    }
}
