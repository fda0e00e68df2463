/*
 * Click, long-click and per-view selection callbacks for list items of type T.
 */
package com.soltefen.album.View.homePage.list;

public interface PacHomepageItemEvent<T> {

    void onPacHomepageItemClick(T item, int position);

    void onPacHomepageItemLongClick();

    void onPacHomepageItemSelected(T item, int viewId);
}
