/*
 * Bottom bar for multi-selection mode, with cancel, done, delete, recover and clear-all buttons
 * plus a title showing the selection count. Every button click is forwarded, as the clicked view's
 * id, to a single THMulitSelectedClickListener. The @ViewById fields stay null until the
 * THMulitSelectedBar_ subclass inflates the layout and binds them, so the setters below must only
 * be called after that.
 */
package com.soltefen.album.View.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup (R.layout.th_mulitselectedbar)
public class THMulitSelectedBar
		extends RelativeLayout
{

	// The listener gets the clicked view's resource id, so callers tell buttons apart by comparing
	// it with the th_mulitSelectedbar R.id constants.
	public interface THMulitSelectedClickListener
	{
		// 处理点击事件

		public void onTHMulitSelectedClick(int id);
	}

	public THMulitSelectedBar(Context context) {
		super(context);
	}

	public THMulitSelectedBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public THMulitSelectedBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@ViewById (R.id.th_mulitSelectedbar_cancelIcon)
	ImageView cancelBtn;                     // 取消选择操作
	@ViewById (R.id.th_mulitSelectedbar_doneIcon)
	ImageView doneBtn;                       // 完成
	@ViewById (R.id.th_mulitSelectedbar_txt)
	TextView titleTV;                        // 数目显示
	@ViewById (R.id.th_mulitSelectedbar_putback)
	TextView btnRecover;                     // 恢复
	@ViewById (R.id.th_mulitSelectedbar_deleteIcon)
	ImageView deleteBtn;                     // 删除
	@ViewById (R.id.th_mulitSelectedbar_clear_all)
	TextView btnClearAll;                    // 清空所有

	THMulitSelectedClickListener mListener;

	// Fills the selectedCountTips string resource with count; for example, 3 is formatted into
	// that template and shown in titleTV.
	public void setTitle(int count) {
		titleTV.setText(StringUtils.getStringFromRes(R.string.selectedCountTips, count));
	}

	public void setMulitSelectedClickListener(THMulitSelectedClickListener listener) {
		mListener = listener;
	}

	// Clicks are dropped when no listener has been set.
	@Click ({
			        R.id.th_mulitSelectedbar_cancelIcon,
			        R.id.th_mulitSelectedbar_clear_all,
			        R.id.th_mulitSelectedbar_deleteIcon,
			        R.id.th_mulitSelectedbar_putback,
			        R.id.th_mulitSelectedbar_doneIcon
	        })
	public void clickBtn(View view) {
		if (mListener != null) {
			mListener.onTHMulitSelectedClick(view.getId());
		}
	}

	// v is a View visibility constant such as VISIBLE or GONE.
	public void setDeleteBtnVisiable(int v) {
		deleteBtn.setVisibility(v);
	}

	// Recover and clear-all are always shown or hidden together.
	public void setTextButtonVisiblity(int visibility) {
		btnRecover.setVisibility(visibility);
		btnClearAll.setVisibility(visibility);
	}

	// Also changes deleteBtn, so whichever of this and setDeleteBtnVisiable runs last decides that
	// button's visibility.
	public void setImageButtonVisiblity(int visibility) {
		deleteBtn.setVisibility(visibility);
		doneBtn.setVisibility(visibility);
	}
}
