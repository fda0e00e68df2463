/*
 * Adds a moment, or an image that becomes a moment, to a folder. The two shorter overloads feed
 * the four-argument method, which treats the folder as not to be shared unless the caller says
 * otherwise. That method either appends the folder id and writes the moment straight to the
 * database, or hands off to base-class helpers for my folders or for linked folders. Creating a
 * new moment starts the upload service, while adding an existing moment starts the sync service.
 */
package com.soltefen.album.DataFactory;

import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.upload.executor.UploadService;
import com.soltefen.album.DataFactory.moment.MomentBaseFactory;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.database.syncdata.MomentDaoHelper;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.Moment;

import java.util.ArrayList;
import java.util.List;

public class MomentFactory extends MomentBaseFactory {
	
	private static MomentFactory instance = null;

	/**
	 * Creates the single instance lazily on the first call; later calls get the same object.
	 */
	public static MomentFactory getInstance() {
		if (instance == null) instance = new MomentFactory();
		return instance;
	}

	private MomentFactory() {
		super();
		// Points the inherited DAO field at the moment helper, so the inherited persistence
		// methods act on moments.
		thDaoHelper = MomentDaoHelper.getInstance();
	}
	
	/**
	 * 添加图象到指定的文件夹 如果moment已经创建 则直接添加到指定的文件夹，否则先创建Moment
	 * 
	 * @param localImageBean
	 * @param folder
	 * @return
	 */
	public Moment addMomentToFolder(HomepageImageBean localImageBean, Folder folder) {
		Moment mMoment = null;
		// Without sync state the bean's moment is ignored, so a moment is built from its image
		// instead.
		if (localImageBean.hasSyncState) {
			mMoment = localImageBean.mMoment;
		}
		return addMomentToFolder(mMoment, localImageBean, folder);
	}

	public Moment addMomentToFolder(Moment mMoment, HomepageImageBean mImage, Folder folder) {
		return addMomentToFolder(mMoment, mImage, folder, false);
	}

	/**
	 * 如果Moment还不存在，则先由图像创建Moment再添加到文件夹
	 * 
	 * @param mMoment
	 * @param mImage
	 * @param folder
	 * @param willShareFolder
	 */
	public Moment addMomentToFolder(Moment mMoment, HomepageImageBean mImage, Folder folder,
			boolean willShareFolder) {
		// With neither a moment nor an image there is nothing to add, so null is returned.
		if (mMoment == null && mImage == null)
			return null;

		List<String> folder_ids_str = new ArrayList<String>();
		
		// The root folder adds no id, leaving the list empty.
		if (folder != null && !folder.isRootFolder()) {
			folder_ids_str.add(folder.getId());
		}

		boolean isShared = false;
		// willShareFolder makes an unshared folder count as shared, which rules out the direct
		// database update below.
		if (folder.getShared() || willShareFolder) {
			isShared = true;
		}
		String ownerId = (folder.getOwner_id());
		
		boolean isMyFolder = folder.isMyFolder();
		if (mMoment == null) {
			Image image;
			// A local image is first stored as an Image record, while a remote one reuses the
			// bean's Image.
			if (mImage.getIs_local()) {
				image = ImageFactory.getInstance().addImage(mImage);
			} else {
				image = (mImage.getImage());
			}
			if (isMyFolder) {
				mMoment = (addLocalImageToMyFolder(image, folder_ids_str));
			} else {
				// For a folder owned by someone else, the image first becomes a moment with no
				// folder, and that moment is then linked to the folder under the owner's id.
				Moment resultMoment = addLocalImageToMyFolder(image, null);
				mMoment = addMomentToLinkedFolder(resultMoment, folder_ids_str,
						ownerId);
			}
			UploadService.startUploadService();
		} else {
			if (!isShared && isMyFolder && mMoment.isMyMoment() && !mMoment.checkIsMyShared()) {
				mMoment.addFolder(folder.getId());
				updateMomentsToDB(mMoment, mMoment.getFolderIds(), mMoment.getCaption());
			} else {
				if (isMyFolder) {
					mMoment = addMomentToMyFolder(mMoment, folder_ids_str);
				} else {
					mMoment = addMomentToLinkedFolder(mMoment, folder_ids_str,
							ownerId);
				}
			}
			SyncProcessService.startSyncService();
		}
		return mMoment;
	}
}
