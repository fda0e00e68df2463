package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.socialdata.CommunityDaoHelper;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.List;

public class CommunityFactory extends DataBaseFactory {

	private static CommunityFactory instance = null;

	public static CommunityFactory getInstance() {
		if (instance == null)
			instance = new CommunityFactory();
		return instance;
	}

	private CommunityFactory() {
		super();
		thDaoHelper = CommunityDaoHelper.getInstance();
	}

	/**
	 * 保存服务器返回的群以及群里的消息，已删除的群从本地删除
	 */
	public void addServerCommunitysToDB(List<Community> communities) {
		if (communities != null && communities.size() > 0) {
			for (Community community : communities) {
				if (community.getActive() != null && !community.getActive()) {
					deleteDataByPrimaryKey(community.getId());
					MessageFactory.getInstance().deleteMessagesInCommunity(community.getId());
				} else {
					addData(community);
					MessageFactory.getInstance().addServerMessagesToDB(community.getMessages());
				}
			}
		}
	}

	public Community getCommunityByHXGroupId(String groupId) {
		return CommunityDaoHelper.getInstance().getCommunityByHXGroupId(groupId);
	}

	/**
	 * 在服务器上创建群：已注册的用户按 id 邀请，未注册的按手机号邀请
	 */
	public Community createCommunity(List<User> users, List<Moment> moments) throws Exception {
		if (users == null || users.size() == 0) {
			throw new IllegalArgumentException(ResultFactory.CreateCommunityResult.FailureNoUser.toString());
		}
		List<String> userIds = new ArrayList<>();
		List<String> phoneList = new ArrayList<>();
		for (User user : users) {
			if (user.getActive() != null && !user.getActive()) {
				phoneList.add(user.getPhone());
			} else {
				userIds.add(user.getId());
			}
		}
		List<String> momentIds = null;
		if (moments != null && moments.size() > 0) {
			momentIds = new ArrayList<>();
			for (Moment moment : moments) {
				if (moment.getIs_local() != null && moment.getIs_local()) {
					throw new IllegalArgumentException(ResultFactory.CreateCommunityResult.FailureLocalMoment.toString());
				}
				momentIds.add(moment.getId());
			}
		}
		return SocialServiceFactory.createCommunity(userIds, DeviceUtils.getPhoneCode(), phoneList, null, momentIds);
	}
}
