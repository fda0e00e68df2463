/*
 * Event carrying a homepage image bean and two flags, add and delete, both false by default; the
 * setters return this, so they can be chained after the constructor.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.Model.LocalData.HomepageImageBean;

public class UpdateMomentEvent {

	public HomepageImageBean newHomepageImageBean;

	boolean isAdd;

	boolean isDelete;

	public UpdateMomentEvent(HomepageImageBean newHomepageImageBean) {
		this.newHomepageImageBean = newHomepageImageBean;
	}

	public UpdateMomentEvent isAdd(boolean isAdd) {

		this.isAdd = isAdd;
		return this;
	}

	public UpdateMomentEvent isDelete(boolean isDelete) {
		this.isDelete = isDelete;

		return this;
	}

	public boolean isAdd() {

		return isAdd;
	}

	public boolean isDelete() {
		return isDelete;
	}

}
