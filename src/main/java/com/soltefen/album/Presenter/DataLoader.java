/*
 * Loads contacts, album photos and group posts on the NormalEngine worker pool and turns the model
 * objects (ContactUser, Image, Moment, Message) into beans for the views. Every success path goes
 * through callbackSuccess, which posts dataLoadSuccess to the UI thread with the result as its
 * only argument. The phone-contacts list is also stored in GlobalVariables.gContactsCacheList,
 * which is shared with other code. Group pages are not loaded here: they are handed to
 * SocialDataFactory and converted in its callback. deleteBeanToTrash works on the calling thread
 * and then starts the sync service.
 */
package com.soltefen.album.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.ContactUserFactory;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.LocalData.ContactBean;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.HomepageMsgGroupBean;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.common.ContactUserCompare;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;
import com.torletor.SocialDataFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataLoader {
	private static DataLoader instance;

	private DataLoader() {
	}

	public static DataLoader getInstance() {
		if (instance == null) {
			instance = new DataLoader();
		}
		return instance;
	}

	/**
	 * The callback can fire twice. It fires first with the old cached list when that list is
	 * non-empty, then with the freshly loaded list.
	 */
	public void getContactsData(final DataCallback<List<ContactUser>> callback) {
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if (GlobalVariables.gContactsCacheList != null
						&& GlobalVariables.gContactsCacheList.size() > 0) {
					callbackSuccess(GlobalVariables.gContactsCacheList,
							callback);
				}
				List<ContactUser> dataList = ContactUserFactory.getInstance()
						.getAllData();
				if (dataList != null) {
					// The list is sorted before it is cached, so a non-null cache is always in
					// ContactUserCompare order.
					Collections.sort(dataList, new ContactUserCompare());
				}
				// A null result from the factory also replaces the cache, and the callback then
				// receives null.
				GlobalVariables.gContactsCacheList = dataList;
				callbackSuccess(GlobalVariables.gContactsCacheList, callback);
			}
		});
	}

	/** the phone book's contacts, one bean per contact with its numbers, sorted by name */
	public void getContactsData(Context context, boolean refresh, final DataCallback<ArrayList<ContactBean>> callback) {
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Rows are keyed by name, so contacts that share a name merge into one bean that
				// collects all their numbers. For example, two rows "Ann"/111 and "Ann"/222 become
				// one bean with both numbers.
				HashMap<String, ContactBean> byName = new HashMap<>();
				List<ContactUser> users = ContactsDBDataLoader.getContactsOnDeviceFromCursor();
				if (users != null) {
					for (ContactUser user : users) {
						// Rows with an empty or null name are dropped entirely.
						if (TextUtils.isEmpty(user.getName())) {
							continue;
						}
						ContactBean bean = byName.get(user.getName());
						if (bean == null) {
							bean = new ContactBean();
							// The id is the number of distinct names seen so far, so ids run 0, 1,
							// 2 in first-seen order, not in sorted order.
							bean.id = byName.size();
							bean.name = user.getName();
							byName.put(bean.name, bean);
						}
						bean.addPhoneNum(user.getPhone());
					}
				}
				ArrayList<ContactBean> data = new ArrayList<>(byName.values());
				// Uses ContactBean's natural ordering.
				Collections.sort(data);
				callbackSuccess(data, callback);
			}
		});
	}

	/** every photo of the user's album (AllPhotosHelper) */
	public void getAllPacPhotoDatas(final DataCallback<List<HomepageImageBean>> callback) {
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				callbackSuccess(getAllPhotos(), callback);
			}
		});
	}

	/**
	 * Never returns null. If the factory returns null, the result is an empty list.
	 */
	private List<HomepageImageBean> getAllPhotos() {
		List<HomepageImageBean> data = new ArrayList<>();
		List<Image> images = ImageFactory.getInstance().getAllNeedShowImages();
		if (images != null) {
			for (Image image : images) {
				data.add(new HomepageImageBean(image));
			}
		}
		return data;
	}

	/**
	 * the photos of one page of the album home (a DetailViewDataEvent): a group's posts, a folder's photos
	 * (the trash's deleted ones) or all photos
	 */
	public void getMainPageData(HomepageTypeBean page, boolean isScrollToTop, final DataCallback callback) {
		// A group page leaves at once for the social loader, asking for the first page (nextPage
		// null) with needAll false.
		final HomepageTypeBean bean = page != null ? page : new HomepageTypeBean(); // null: the root (all photos)
		if (bean.isCommnuity()) {
			getCommunityContentById(bean.getCommunityId(), null, false, callback);
			return;
		}
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				List<HomepageImageBean> data;
				// Root shows every photo. Otherwise the trash or the given folder supplies
				// moments, one bean per moment.
				if (bean.isRootFolder()) {
					data = getAllPhotos();
				} else {
					data = new ArrayList<>();
					List<Moment> moments = bean.isTrashFolder() ? MomentFactory.getInstance().getAllTrashMoments()
							: MomentFactory.getInstance().getMomentsInFolder(bean.getFolderId());
					if (moments != null) {
						for (Moment moment : moments) {
							data.add(new HomepageImageBean(moment));
						}
					}
				}
				// Root pages carry a null folderId, so the receiver can tell them apart from
				// folder pages.
				DetailViewDataEvent<HomepageImageBean> event = new DetailViewDataEvent<>(0, data);
				event.folderId = bean.isRootFolder() ? null : bean.getFolderId();
				callbackSuccess(event, callback);
			}
		});
	}

	/** one page (nextPage null: the first) of a group's posts, one bean per photo, grouped per post */
	public void getCommunityContentById(final String communityId, Integer nextPage, boolean needAll, final DataCallback callback) {
		// Each message becomes one group. msgIndex is its position among the groups, and
		// itemStartIndex is the offset of its first photo in the flat list. For example, messages
		// with 2 and 3 photos give groups starting at 0 and 2, and a list of 5. A message without
		// moments still gets a group, which starts at the current list size.
		SocialDataFactory.getInstance().loadCommunityContentByCommunityId(communityId, nextPage, needAll, new DataCallback<List<Message>>() {
			@Override
			public void dataLoadSuccess(List<Message> messages, Object... info) {
				List<HomepageImageBean> data = new ArrayList<>();
				List<HomepageMsgGroupBean> groups = new ArrayList<>();
				if (messages != null) {
					for (Message message : messages) {
						HomepageMsgGroupBean group = new HomepageMsgGroupBean(message.getUser());
						group.msgIndex = groups.size();
						group.itemStartIndex = data.size();
						List<Moment> moments = message.getMoments();
						if (moments != null) {
							for (Moment moment : moments) {
								HomepageImageBean bean = new HomepageImageBean(moment);
								bean.messageId = message.getId();
								bean.user = message.getUser();
								// A missing creation time becomes 0, both here and for the group
								// time.
								bean.messageCreatAt = message.getCreated_at() != null ? message.getCreated_at().getTime() : 0;
								group.addData(bean);
								data.add(bean);
							}
						}
						group.setMsgUpdateTime(message.getCreated_at() != null ? message.getCreated_at().getTime() : 0);
						groups.add(group);
					}
				}
				DetailViewDataEvent<HomepageImageBean> event = new DetailViewDataEvent<>(0, data);
				event.communityId = communityId;
				event.msgGroupBeans = groups;
				// The next page number is taken from the first extra argument only when it is an
				// Integer. Otherwise it is null.
				event.nextPage = info != null && info.length > 0 && info[0] instanceof Integer ? (Integer) info[0] : null;
				callbackSuccess(event, callback);
			}

			@Override
			public void dataLoadFail(Object... info) {
				// A failure is passed on directly, on whatever thread the social loader uses, and
				// is not posted to the UI thread.
				if (callback != null) {
					callback.dataLoadFail(info);
				}
			}
		});
	}

	/** moves the photos to the trash (their moments are deleted; sync sends that) */
	public void deleteBeanToTrash(Collection<HomepageImageBean> beans) {
		// Iterates over a copy, so the caller's collection can change while moments are deleted.
		for (HomepageImageBean bean : new ArrayList<>(beans)) {
			if (bean.mMoment != null) {
				MomentFactory.getInstance().deleteMoment(bean.mMoment, true);
			} else {
				// A bean without a moment is a plain image. Every moment that references its id is
				// deleted.
				List<Moment> moments = MomentFactory.getInstance().getMomentsByImageId(bean.getId());
				if (moments != null) {
					for (Moment moment : moments) {
						MomentFactory.getInstance().deleteMoment(moment, true);
					}
				}
			}
		}
		// Sync starts once, after all deletions.
		SyncProcessService.startSyncService();
	}

	/**
	 * With a null callback the result is dropped. Extra arguments are never passed, so
	 * dataLoadSuccess sees an empty ps array.
	 */
	private <T> void callbackSuccess(final T t, final DataCallback callback) {
		if (callback != null) {
			SoltefenApplication.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.dataLoadSuccess(t);
				}
			});
		}
	}
}
