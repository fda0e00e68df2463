/*
 * Reads and updates the local moment table for the album's sync layer through one lazily created
 * helper whose dao comes from the shared database session. Queries filter on the Active, Trashed,
 * Owner_id and folder-id columns and mostly sort by Taken_at_gmt, and ownership checks read the
 * current user from GlobalVariables. Trashing, deleting and restoring flag a moment Dirty and save
 * it with addData. getAllNeedSendChangeMoment later collects the Dirty or Is_local rows of that
 * user. Other methods rewrite client folder and image ids to server ids once the server has
 * assigned them.
 */
package com.soltefen.album.Presenter.database.syncdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.data.database.dao.FolderDao;
import com.soltefen.album.data.database.dao.MomentDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MomentDaoHelper extends THDaoHelper<Moment>{

	/**
	 * Single shared helper, created on the first getInstance call and reused after that.
	 */
	private static MomentDaoHelper instance;

	private MomentDaoHelper(){
		try {
			// If the session lookup throws, the exception is only printed and dao stays unset, so
			// the methods below that test dao return null or Failure instead of querying.
			dao = THDatabaseLoader.getDaoSession().getMomentDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MomentDaoHelper getInstance() {
		if (instance == null) {
			instance = new MomentDaoHelper();
		}
		return instance;
	}

    /**
     * 找到所有被用户删除到回收站的moment(回收站中&没有彻底删除的)
     * @return
     */
    public List<Moment> getAllTrashMoments(){
        if (this.dao == null) return null;

        QueryBuilder<Moment> query = dao.queryBuilder();
        // Trashed but still Active rows; a moment that was permanently deleted has Active false
        // and no longer shows here.
        query.where(query.and(MomentDao.Properties.Trashed.eq(true), MomentDao.Properties.Active.notEq(false)));
        query.orderDesc(MomentDao.Properties.Taken_at_gmt);
        List<Moment> dataList = query.build().list();
        return dataList;
    }


    /**
     * 查询出所有我的data(创建)
     * 
     * @return
     */
    public List<Moment> getMyAllMoments(boolean isFindTrash) {
        if (this.dao == null)
        	return null;
        List<Moment> dataList = null;
        // isFindTrash true keeps trashed moments in the result; false adds a Trashed-not-true
        // filter so only moments outside the trash remain.
        if (isFindTrash) {
        	QueryBuilder<Moment> query = dao.queryBuilder();
        	query.where(query.and(MomentDao.Properties.Active.notEq(false), MomentDao.Properties.Owner_id.eq(GlobalVariables.getUser().getId())));
        	query.orderDesc(MomentDao.Properties.Taken_at_gmt);
            dataList = query.build().list();
		} else {
			QueryBuilder<Moment> query = dao.queryBuilder();
            query.where(query.and(MomentDao.Properties.Active.notEq(false), MomentDao.Properties.Trashed.notEq(true), MomentDao.Properties.Owner_id.eq(GlobalVariables.getUser().getId())));
      		query.orderDesc(MomentDao.Properties.Taken_at_gmt);
            dataList = query.build().list();
			
		}
        return dataList;
    }

	public List<Moment> searchMomentByKey(String searchKey) {
		if (this.dao == null)
			return null;
		QueryBuilder<Moment> query = dao.queryBuilder();
		// Caption is matched anywhere in its text through LIKE '%key%'. Only the current user's
		// active, untrashed moments are searched.
		query.where(query.and(
				MomentDao.Properties.Active.notEq(false),
				MomentDao.Properties.Trashed.notEq(true),
				MomentDao.Properties.Owner_id.eq(GlobalVariables.getUser().getId()),
				MomentDao.Properties.Caption.like("%" + searchKey + "%")));
		query.orderDesc(MomentDao.Properties.Taken_at_gmt);
		List<Moment> dataList = query.build().list();
		return dataList;
	}


	public ResultFactory.DataBaseResult deleteMoment(Moment moment,boolean toTrash) {
        if (this.dao == null){
            return ResultFactory.DataBaseResult.Failure;
        }
        
        // Moments created locally are removed outright by primary key, whatever toTrash says.
        if (moment.getIs_local() != null && moment.getIs_local()) {//工作时创建的本地moment
        	return deleteDataByPrimaryKey(moment.getId());
		}
        // A server-backed moment must already exist in the table; otherwise the call fails without
        // writing anything.
        Moment momentDB = (Moment) getDataByPrimaryKey(moment.getId());
        if (momentDB != null) {
        	if (toTrash) {
        		moment.setTrashed(true);
			} else {
				// Permanent delete clears Trashed and sets Active false, which drops the moment
				// from every query here that requires Active not false.
				moment.setTrashed(false);
				moment.setActive(false);
			}
        	// Dirty marks the change for upload. The caller's object, not momentDB, is what
        	// addData writes.
        	moment.setDirty(true);
        	return addData(moment);
		}
        return ResultFactory.DataBaseResult.Failure;
    }

	public ResultFactory.DataBaseResult recoverMoment(Moment moment) {
		if (this.dao == null || moment == null){
			return ResultFactory.DataBaseResult.Failure;
		}
		// Local-only moments cannot be restored, so this returns Failure for them.
		if (moment.getIs_local() != null && moment.getIs_local()) {//工作时创建的本地moment
			return ResultFactory.DataBaseResult.Failure;
		}
		moment.setTrashed(false);
		moment.setDirty(true);
		return addData(moment);
	}


	/**
	 * 找到所有需要从服务器清扔的图片
	 * @return
	 */
	public List<Moment> getAllNeedClearServerDatas() {
		if (this.dao == null) return null;

        QueryBuilder<Moment> query = dao.queryBuilder();
        // Both conditions are ANDed: server-side moments the user may edit, whatever their Trashed
        // or Active state, oldest first.
        query.where(MomentDao.Properties.Is_local.eq(false),MomentDao.Properties.AuthorityEdit.notEq(false));
        query.orderAsc(MomentDao.Properties.Taken_at_gmt);
        List<Moment> dataList = query.build().list();
        return dataList;
	}

	public List<Moment> getMomentByImageId(String imageId) {
		// A null id yields an empty list, not null, so callers can iterate the result directly.
		if (imageId == null) {
			return new ArrayList<Moment>();
		}
        QueryBuilder<Moment> query = dao.queryBuilder();
        // Newest Update_at first, so index 0 is the most recently changed moment for this image.
        query.where(MomentDao.Properties.Image_id.eq(imageId),MomentDao.Properties.AuthorityEdit.notEq(false),MomentDao.Properties.Trashed.notEq(true),MomentDao.Properties.Active.notEq(false)).orderDesc(MomentDao.Properties.Update_at);
        List<Moment> dataList = query.build().list();
		return dataList;
	}

	public List<Moment> getMomentByImageId(List<String> imageIds) {
		List<Moment> moments;
		// A null or empty id list skips the query and returns an empty list.
		if (imageIds != null && imageIds.size() > 0) {
	        QueryBuilder<Moment> query = dao.queryBuilder();
	        query.where(MomentDao.Properties.Image_id.in(imageIds),MomentDao.Properties.AuthorityEdit.notEq(false),MomentDao.Properties.Trashed.notEq(true),MomentDao.Properties.Active.notEq(false)).orderDesc(MomentDao.Properties.Taken_at_gmt);
	        moments = query.build().list();
		} else {
			return new ArrayList<Moment>();
		}
		return moments;
	}

	/**
	 * 找到向这些ids的moment，但是moment中已经没有了trash
	 * @param ids
	 * @return
	 */
	public List<Moment> getMomentByIds(List<String> ids) {
		List<Moment> moments;
		if (ids != null && ids.size() > 0) {
	        QueryBuilder<Moment> query = dao.queryBuilder();
	        // Only rows whose Trashed is exactly false match, ordered newest Taken_at_gmt first.
	        query.where(query.and(MomentDao.Properties.Id.in(ids),MomentDao.Properties.Trashed.eq(false))).orderDesc(MomentDao.Properties.Taken_at_gmt);
	        moments = query.build().list();
		} else {
			return new ArrayList<Moment>();
		}
		return moments;
	}

	/**
	 * 用folderId获取到moments，要求moment中还存在folderId
	 * @param folderId
	 * @return
	 * @throws Exception
	 */
	public List<Moment> getMomentsInFolder(String folderId) throws Exception {
        if (this.dao == null || TextUtils.isEmpty(folderId)) return null;
        QueryBuilder<Moment> query = dao.queryBuilder();
        // LIKE on the joined id string is only a coarse filter: searching for "12" also hits a
        // moment stored with "123".
        query.where(MomentDao.Properties.Folder_ids_str.like("%"+folderId+"%"), MomentDao.Properties.Trashed.notEq(true),MomentDao.Properties.Active.notEq(false)).orderDesc(MomentDao.Properties.Taken_at_gmt);
        List<Moment> moments = query.build().list();
        if (moments == null) {
			return null;
		}
        // Each candidate is rechecked with belongFolder and dropped if it fails. After remove(i)
        // the index steps back so the element shifted into slot i is not skipped.
        for (int i = 0; i < moments.size(); i++) {
        	Moment moment = moments.get(i);
        	if (!moment.belongFolder(folderId)) {
        		moments.remove(i);
        		i--;
        	}
        }
        return moments;
    }

	/**
	 * 获取到指定folder中的所有moment（包含回收站中的和已删除的）
	 * @param folderId
	 * @return
	 * @throws Exception
	 */
	public List<Moment> getAllMomentsInFolder(String folderId) throws Exception {
		if (this.dao == null || TextUtils.isEmpty(folderId)) return null;
		QueryBuilder<Moment> query = dao.queryBuilder();
		// Same substring search and recheck as getMomentsInFolder, but with no Trashed or Active
		// filter.
		query.where(MomentDao.Properties.Folder_ids_str.like("%"+folderId+"%")).orderDesc(MomentDao.Properties.Taken_at_gmt);
		List<Moment> moments = query.build().list();
		if (moments == null) {
			return null;
		}
		for (int i = 0; i < moments.size(); i++) {
			Moment moment = moments.get(i);
			if (!moment.belongFolder(folderId)) {
				moments.remove(i);
				i--;
			}
		}
		return moments;
	}

	/**
	 * 本地创建的folder更新id之后，需要将moment关联到新的id上
	 * @param clientFolderId
	 * @param serverFolderId
	 * @throws Exception
	 */
	public void updateLocalMomentToServerFolder(String clientFolderId,
			String serverFolderId) throws Exception {
		if (this.dao == null || clientFolderId == null || TextUtils.isEmpty(serverFolderId)) return;
		// Only untrashed, active moments are relinked, because the list comes from
		// getMomentsInFolder.
		List<Moment> moments = getMomentsInFolder(clientFolderId);
		if (moments != null) {
			for (Moment moment : moments) {
				List<String> folderIds = moment.getFolderIds();
				// Swaps the id in place: folder ids ["f1", "c9"] with client "c9" and server "s4"
				// become ["f1", "s4"]. remove drops only the first occurrence, and the moment is
				// saved without setting Dirty.
				folderIds.remove(clientFolderId);
				folderIds.add(serverFolderId);
				moment.setFolderIds(folderIds);
				addData(moment);
			}
		}
	}

	public void updateLocalImageIdToServerForMoment(String clientId, String serverId) throws Exception {
		if (this.dao == null || clientId == null || TextUtils.isEmpty(serverId)) return;
		QueryBuilder<Moment> query = dao.queryBuilder();
        // Matches every moment that uses the client image id, including trashed and inactive ones.
        query.where(MomentDao.Properties.Image_id.eq(clientId));
        List<Moment> dataList = query.build().list();
        if (dataList != null) {
			for (Moment moment : dataList) {
				moment.setImage_id(serverId);
				// Clearing Contain_local_image makes the moment eligible for
				// getAllNeedSendChangeMoment, which leaves out moments still holding a local
				// image.
				moment.setContain_local_image(false);
				addData(moment);
			}
		}
	}


	public List<Moment> getAllNeedSendChangeMoment() {
        if (this.dao == null) return null;
        
        QueryBuilder<Moment> query = dao.queryBuilder();
        // Selects the current user's moments that are Dirty or Is_local, excluding any that still
        // hold a local image. The isNull branch is needed because an SQL equality test never
        // matches NULL, so rows with no Contain_local_image value would otherwise be left out.
        query.where(query.and(
                MomentDao.Properties.Owner_id.eq(GlobalVariables.getUser().getId()),
                query.or(MomentDao.Properties.Dirty.eq(true),MomentDao.Properties.Is_local.eq(true)),
                query.or(MomentDao.Properties.Contain_local_image.eq(false),MomentDao.Properties.Contain_local_image.isNull())
        		));
        query.orderAsc(MomentDao.Properties.Taken_at_gmt);
        List<Moment> dataList = query.build().list();
        return dataList;
	}

	/**
	 * 找到所有需要发送修改到服务器的被link的moment
	 * @param folder
	 * @return
	 */
	public List<Moment> getAllNeedSendChangeLinkedMoment(Folder folder) {
		if (this.dao == null || folder == null) return null;
        List<Moment> moments = null;
        try {
        	// Exceptions from the folder lookup are swallowed and end up as a null result. The
        	// list includes trashed and inactive moments.
        	moments = getAllMomentsInFolder(folder.getId());
        } catch (Exception e) {}
        if (moments == null) {
			return null;
		}
		for (int i = 0; i < moments.size(); i++) {
			Moment moment =  moments.get(i);
			if (!moment.belongFolder(folder.getId())) {
				moments.remove(i);
				i--;
				continue;
			}
			// A moment is kept only if Dirty or Is_local is true; a null flag counts as false.
			if ((moment.getDirty() == null || !moment.getDirty()) && (moment.getIs_local() == null || !moment.getIs_local()) ) {
				//moment在本地没有被修改
				moments.remove(i);
				i--;
				continue;
			}
			// Changed moments that still hold a local image are left out.
			// updateLocalImageIdToServerForMoment is the method here that clears this flag.
			if (moment.getContain_local_image() != null && moment.getContain_local_image()) {
				//moment含有着本地照片，就先不发送
				moments.remove(i);
				i--;
			}
		}
		return moments;
	}

	/**
	 * @param clientId
	 * @return
	 */
	public Moment getMomentByClientId(String clientId) {
        // Several rows can share a client id. The first non-local row wins; if every match is
        // local, the first row is returned.
        List<Moment> datas = getDatasWhere(MomentDao.Properties.Client_id.eq(clientId));
        if (datas != null && datas.size() > 0) {
        	for (Moment moment : datas) {
        		if (moment.getIs_local() == null || !moment.getIs_local()) {
        			//服务器返回的moment
					return moment;
				}
			}
        	return datas.get(0);
		}
        return null;
	}

	/**
	 * @param sourceId
	 * @return
	 */
	public List<Moment> getMomentBySourceId(String sourceId) {
        List<Moment> datas = getDatasWhere(MomentDao.Properties.Source_id.eq(sourceId));
        return datas;
	}



}
