/*
 * Turns a notification JSON object into an activity launch, run on a NormalEngine background task.
 * The JSON's "toActivity" value picks the screen. A value starting with "Pacpac." becomes an
 * intent action. The value "moment" opens the photo detail screen after posting sticky, empty
 * detail data on EventBus. Any other value starts nothing.
 */
package com.soltefen.album.Presenter.common;

import android.app.Activity;
import android.content.Intent;

import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.View.photoDetail.DetailViewActivity_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NotificationProcessor {

	private String openWith;
	private String beanId;
	private String targetActivity;
	private Object[] tags;
	private JSONObject notificationJson;
	private Activity toActivity;

	private NotificationProcessor(Builder builder) {
		notificationJson = builder.notificationJson;
		targetActivity = builder.targetActivity;
	}

	/**
	 * Does nothing when no JSON was set; otherwise returns this at once while the launch runs
	 * later on the pool.
	 */
	public NotificationProcessor start() {
		if (notificationJson != null) {
			NormalEngine.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = null;
					try {
						// Scans every key, but only "toActivity" builds an intent; other keys are
						// ignored.
						for (Iterator<String> keysItr = notificationJson.keys(); keysItr.hasNext();) {
							String key = keysItr.next();
							Object obj = notificationJson.get(key);
							if (key.equals("toActivity")) {
								if (String.valueOf(obj).startsWith("Pacpac.")) {
									intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setAction(String.valueOf(obj));

									// The value is also copied into the intent as an extra named
									// "toActivity", typed by its JSON type.
									if (obj instanceof Long) {
										intent.putExtra(key, ((Long) obj).longValue());
									}
									else if (obj instanceof String) {
										intent.putExtra(key, (String) obj);
									}
									else if (obj instanceof Boolean) {
										intent.putExtra(key, ((Boolean) obj).booleanValue());
									}
								}
								else {
									if ("moment".equals(obj)) {
										List<HomepageImageBean> moments = new ArrayList<HomepageImageBean>();
										DetailViewDataEvent dve = new DetailViewDataEvent<HomepageImageBean>(0,
												moments);
										intent = new Intent();
										intent.setClass(SoltefenApplication.getInstance(), DetailViewActivity_.class);
										// Posted sticky so the detail activity can still receive
										// it after it starts; it carries index 0 and an empty
										// list.
										EventBus.getDefault().postSticky(dve);
									}
								}
								if (intent != null) {
									// Starting an activity from the application context rather
									// than an activity requires FLAG_ACTIVITY_NEW_TASK.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (intent != null)
					{
						SoltefenApplication.getInstance().startActivity(intent);
					}
				}
			});
		}

		return this;
	}

	public static class Builder {

		private String targetActivity;
		private JSONObject notificationJson;

		public Builder() {
		}

		public Builder setTargetActivity(String targetActivity) {
			this.targetActivity = targetActivity;
			return this;
		}

		public Builder setNotificationJson(JSONObject json) {
			this.notificationJson = json;
			return this;
		}

		public NotificationProcessor build() {
			return new NotificationProcessor(this);
		}

		/**
		 * Shortcut for build().start() in one call.
		 */
		public NotificationProcessor start() {
			return new NotificationProcessor(this).start();
		}
	}

}
