/*
 * Reacts to scrolling of the homepage card list through the shared HomepageCardHelper. On each
 * scroll-state change it hides the comment input and resets the plus-button handler, then shows
 * the button only when the list is idle. On each scroll it reads the top item position and the
 * content type from the helper. It uses them to page in more all-photos items, toggle the date bar
 * for folder and all-photos lists, and fetch more community messages.
 */
package com.soltefen.album.Presenter.uiHelper.Homepage;

import android.support.v7.widget.RecyclerView;

import com.soltefen.album.Presenter.uiHelper.AllPhotosHelper;

public class HomepageCardListViewScrollListener extends RecyclerView.OnScrollListener {

	private int startIndex = 0;
	private HomepageCardHelper mUIHelper;

	public HomepageCardListViewScrollListener(HomepageCardHelper uIHelper) {
		super();
		this.mUIHelper = uIHelper;
	}

	@Override
	public void onScrollStateChanged(RecyclerView view, int scrollState) {

		super.onScrollStateChanged(view, scrollState);

		mUIHelper.hideCommentInput();
		mUIHelper.clearPlusBtnHandler();
				
		switch (scrollState) {
		// 当不在滚动时
		case RecyclerView.SCROLL_STATE_IDLE:
			mUIHelper.showPlusBtn();
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
			mUIHelper.hidePlusBtn();
			startIndex = mUIHelper.getListTopItemPosition();
			break;
		case RecyclerView.SCROLL_STATE_SETTLING:
			mUIHelper.hidePlusBtn();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		
		int itemCount = view.getAdapter()==null?0:view.getAdapter().getItemCount();
		// A list with no adapter or no items has nothing to page or navigate.
		if(itemCount<1)
			return;

		int currentIndex = mUIHelper.getListTopItemPosition();
		
		// 0: 文件夹, 1: 全部照片, 2: 社区
		int contentType = mUIHelper.getContentType();
		boolean isFolder = contentType == 0;
		boolean isAllPhoto = contentType == 1;
		boolean isCommunity = contentType == 2;

		// 接近列表底部时加载更多照片
		if (!isFolder && currentIndex > itemCount
				- (itemCount >> 3) && isAllPhoto) {
			// Paging starts once the top position passes itemCount minus an eighth; with 80 items,
			// 80 - (80 >> 3) = 70. A total of 0 still allows loading, and isLoadingData blocks
			// duplicate requests.
			int allPhotoCount = AllPhotosHelper.getInstance().getAllPhotoCount();

			if ((itemCount < allPhotoCount || allPhotoCount == 0)
					&& !mUIHelper.isLoadingData)
				mUIHelper.loadData(false, false);
		}

		if (isFolder || isAllPhoto) {
			if(currentIndex > 1){
				mUIHelper.showNavigationDateBar(true,currentIndex);
			}else{
				mUIHelper.hideNavigationDateBarNow();
			}
		}

		// Only community content pages here, once the top position is within the last five items.
		if((isFolder || isAllPhoto)){
			return;
		}else if(isCommunity && currentIndex>itemCount-5){
			mUIHelper.getMoreMessages();
		}
	}
}
