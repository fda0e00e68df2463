/*
 * Posts album photos to a group in the background. Each bean is reduced to a Moment and the list
 * is sent with SocialDataFactory.sendMessageSync on a NormalEngine worker. Nothing is reported
 * back, and a null bean, list or community means nothing is submitted.
 */
package com.soltefen.album.Presenter.common;

import com.torletor.SocialDataFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Moment;

import java.util.ArrayList;
import java.util.List;

public class CommunityMsgUtils {

	public static void sendHomepageImageBeanToCommunity(final HomepageImageBean bean, final Community community) {
		if (bean != null && community != null) {
			NormalEngine.getInstance().submit(
					new Runnable() {
						@Override
						public void run() {
							List<Moment> moments = new ArrayList<Moment>();
							// A bean that already has a moment is sent as it is.
							if (bean.mMoment != null) {
								moments.add(bean.mMoment);
							} else {
								// A photo with no moment first gets one in the root folder. If
								// that returns null, the photo is left out, and the message may go
								// out with fewer moments or none.
								Moment moment = MomentFactory.getInstance().addMomentToFolder(bean, FoldersDataFactory.getRootFolder());
								if (moment != null) {
									moments.add(moment);
								}
							}
							try {
								// Blocks the worker until sending ends. Any exception is printed
								// and swallowed, so the caller never learns of a failure.
								SocialDataFactory.getInstance().sendMessageSync(community, moments, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
	}

	public static void sendHomepageImageBeansToCommunity(final List<HomepageImageBean> beans, final Community community) {
		if (beans != null && community != null) {
			NormalEngine.getInstance().submit(
					new Runnable() {
						@Override
						public void run() {
							List<Moment> moments = new ArrayList<Moment>();
							// Builds all moments first, so the whole list goes out as one message.
							for (HomepageImageBean bean : beans) {
								if (bean.mMoment != null) {
									moments.add(bean.mMoment);
								} else {
									Moment moment = MomentFactory.getInstance().addMomentToFolder(bean, FoldersDataFactory.getRootFolder());
									if (moment != null) {
										moments.add(moment);
									}
								}
							}
							try {
								SocialDataFactory.getInstance().sendMessageSync(community, moments, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			);
		}
	}
}
