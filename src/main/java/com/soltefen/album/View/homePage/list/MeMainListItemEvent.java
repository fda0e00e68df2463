/*
 * Callbacks for taps on profile photo items, giving position and type, and for long presses.
 */
package com.soltefen.album.View.homePage.list;

import com.soltefen.album.Model.friend.ProfilePhotoItemBean;

public interface MeMainListItemEvent {

    void onPacHomepageItemClick(ProfilePhotoItemBean item, int position, int type);

    void onPacHomepageItemLongClick();
}
