/*
 * Holds process-wide static state shared across screens: the current user, home page view state
 * and multi-select, a contacts avatar cache, and cached FOF lists. The user is loaded lazily from
 * UserSPHelper. When set, the user is stored in memory at once and persisted on a NormalEngine
 * background task. Selection is a toggle map keyed by createBeanKey. The three FOF list caches are
 * patched or pruned by background tasks that set hasFOFContentRefresh when a change lands, and
 * destory saves the FOF count before dropping them.
 */
package com.soltefen.album.Presenter.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.View.homePage.HomePageActivity;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.User;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GlobalVariables {
	/**
	 * Only getUser and setUser fill this; isMe reads it directly and so returns false until one of
	 * them has run.
	 */
	private static User gUser;
	public static boolean gIsAppRunning = false;
	public static boolean gIsOOM = false;

	/*
	 * 通讯录用户缓存列表
	 */
	public static List<ContactUser> gContactsCacheList;
	/*
	 * 本地通讯录已用用户的头像cache hashmap
	 */
	public static HashMap<String, SoftReference<Bitmap>> cantactsAvatarCache = new HashMap<String, SoftReference<Bitmap>>();
	/*
	 * 高斯模糊使用的view
	 */
	public static View gForBlurView;
	public static View gForBlurView2;

	/*
	 * 相册首页：当前显示的文件夹或群组，首页 Activity，多选和搜索状态
	 */
	public static HomepageTypeBean gHomepageBean;
	/**
	 * getHomePageActivity returns null both when this is unset and when the referenced activity
	 * has been cleared.
	 */
	public static Reference<HomePageActivity> gsHomePageActivity;
	public static boolean gHomePageIsMulitSelectedMode = false;
	public static boolean isSearchMode = false;
	public static final List<Message> gCurrentMsg = new ArrayList<Message>();
	/*
	 * 多选的照片，key 为 createBeanKey 生成
	 */
	private static final HashMap<String, HomepageImageBean> gSelectedMap = new HashMap<String, HomepageImageBean>();
	/*
	 * 传给下一个界面的照片
	 */
	public static HomepageImageBean gSelectedBean;
	/*
	 * 是否正在处理滤镜
	 */
	public static boolean gIsFiltering = false;

	public static HomePageActivity getHomePageActivity() {
		return gsHomePageActivity != null ? gsHomePageActivity.get() : null;
	}

	public static void setHomePageToRoot() {
		if (gHomepageBean == null) {
			gHomepageBean = new HomepageTypeBean();
		}
		gHomepageBean.setToRoot();
	}

	public static String createBeanKey(String groupKey, String id) {
		// With groupKey g1 and id 42 the key is g1_42, while a null or empty groupKey yields just
		// 42.
		return TextUtils.isEmpty(groupKey) ? id : groupKey + "_" + id;
	}

	/**
	 * 选中一张照片，已选中时取消选中
	 */
	public static void addSelectBean(String groupKey, String beanKey, HomepageImageBean bean) {
		// A second call with the same key removes the entry, so two calls leave the selection as
		// it was.
		if (gSelectedMap.containsKey(beanKey)) {
			gSelectedMap.remove(beanKey);
		} else {
			gSelectedMap.put(beanKey, bean);
		}
	}

	public static int getSelectedBeanSize() {
		return gSelectedMap.size();
	}

	public static HashMap<String, HomepageImageBean> getSelectedMap() {
		// Returns the live map, so changes made through it alter the selection directly.
		return gSelectedMap;
	}

	public static Collection<HomepageImageBean> getSelectedBeans() {
		// Copies the values, so the caller can keep the list while the selection changes.
		return new ArrayList<HomepageImageBean>(gSelectedMap.values());
	}

	public static void clearSelectBean() {
		gSelectedMap.clear();
	}
	
	public static User getUser() {
		if (gUser == null) {
			// If UserSPHelper yields null, the field stays null and the lookup repeats on the next
			// call.
			gUser = UserSPHelper.getUser();
		}
		return gUser;
	}

	public static void setUser(User user) {
		gUser = user;
		NormalEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// Reads gUser when the task runs rather than the argument, so if setUser is called
				// again before this runs, the later user is the one persisted.
				UserSPHelper.setUser(gUser);
				UserFactory.getInstance().addData(gUser);		
                try {
                	// A failure here is only logged; the preference write and the factory update
                	// above have already run.
                	EMChatManager.getInstance().updateCurrentUserNick(gUser.getDisplayName());
                }
                catch (Exception e) {
    				LogUtils.e("nightq", "updateCurrentUserNick = " + e.getMessage());
    			}
			}
		});
	}

	public static boolean isMe(String userId) {
		if (gUser != null && !TextUtils.isEmpty(gUser.getId())) {
			return gUser.getId().equals(userId);
		}
		return false;
	}

//	本地的Fof扫描条数，初始值为-1
	public static long gFOFCount = -1;
//	是否第一次取FOF列表
	public static boolean gFirstGetFOFList = false;
	public static boolean gIsLoginActivityShowing = false;
//	缓存内的FOF数据是否被替换或删除过
	public static boolean hasFOFContentRefresh = false;
	public static List<FFShowItemModel> gFOFMainListCache;
	public static List<FFShowItemModel> gSecretlyListCache;
	public static List<FFShowItemModel> gFListCache;
	
	public static GroupUnreadEvent FUnreadCount;

	public static void destory() {
		// The count is saved before the caches are dropped.
		UserSPHelper.setFOFCount(gFOFCount);

		clearFOFCache();
	}

//	应用缓存内数据， 替换对应的更新数据
	public static void refreshFOFInCache(final FFShowItemModel data) {
		if (data == null)
			return;

		// Patching runs off the caller's thread and any exception is swallowed, so a failure in
		// one list leaves the later lists unpatched.
		NormalEngine.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					replaceDataInFFShowList(data, gFOFMainListCache);
					replaceDataInFFShowList(data, gSecretlyListCache);
					replaceDataInFFShowList(data, gFListCache);
				}
				catch (Exception e) {
				}
			}
		});
	}

//	应用缓存内数据， 删除对应的传入id的FFShowItemModel
	public static void deleteFOFInCache(final String id) {
		if (TextUtils.isEmpty(id))
			return;

		NormalEngine.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					deleteDataInFFShowList(id, gFOFMainListCache);
					deleteDataInFFShowList(id, gSecretlyListCache);
					deleteDataInFFShowList(id, gFListCache);
				}
				catch (Exception e) {
				}
			}
		});
	}

	private static void replaceDataInFFShowList(FFShowItemModel data, List<FFShowItemModel> list) {
		if (list == null || list.size() < 1)
			return;
		int dataCount = list.size();
		FFShowItemModel tmpData;
		for (int n = 0; n < dataCount; n++) {
			tmpData = list.get(n);
			// Only the first item with a matching id is replaced.
			if (tmpData.id.equals(data.id)) {
				list.set(n, data);
				hasFOFContentRefresh = true;
				break;
			}
		}
	}

	private static void deleteDataInFFShowList(String id, List<FFShowItemModel> list) {
		if (list == null || list.size() < 1)
			return;
		Iterator<FFShowItemModel> itr = list.iterator();
		FFShowItemModel tmp;
		while (itr.hasNext()) {
			tmp = itr.next();
			if (tmp.id.equals(id)) {
				// Removal goes through the iterator, so the loop does not throw
				// ConcurrentModificationException.
				itr.remove();
				hasFOFContentRefresh = true;
				break;
			}
		}
	}

	public static void clearFOFCache() {
		if (gFOFMainListCache != null) {
			// Clearing before nulling empties the list for any other code still holding the same
			// list object.
			gFOFMainListCache.clear();
			gFOFMainListCache = null;
		}
		
		if (gSecretlyListCache != null) {
			gSecretlyListCache.clear();
			gSecretlyListCache = null;
		}
		
		if (gFListCache != null) {
			gFListCache.clear();
			gFListCache = null;
		}
	}
}
