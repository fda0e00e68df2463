package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.socialdata.CommunityMemberDaoHelper;
import com.soltefen.album.bean.CommunityMember;

import java.util.List;

public class CommunityMemberFactory extends DataBaseFactory {

	private static CommunityMemberFactory instance = null;

	public static CommunityMemberFactory getInstance() {
		if (instance == null)
			instance = new CommunityMemberFactory();
		return instance;
	}

	private CommunityMemberFactory() {
		super();
		thDaoHelper = CommunityMemberDaoHelper.getInstance();
	}

	public void addMember(CommunityMember member) {
		CommunityMemberDaoHelper.getInstance().addMember(member);
	}

	public List<CommunityMember> getCommunityMembers(String communityId) {
		return CommunityMemberDaoHelper.getInstance().getCommunityMembers(communityId);
	}

	public void kickMember(String communityId, String userId) {
		CommunityMemberDaoHelper.getInstance().kickMember(communityId, userId);
	}
}
