/*
 * Caches user profiles in the local database and fetches missing ones from the server by id or by
 * chat user name, as a single instance backed by the user DAO helper. Lookups read the database
 * first. On a miss they call getUsers, which sends an RSA-wrapped random symmetric key with the
 * query, then store the returned users through addServerUsers and read the database again. Before
 * each write, an unnamed user whose phone matches a local contact takes that contact's name.
 * getUsers shares two fields that throttle repeated server calls after a failure.
 */
package com.soltefen.album.DataFactory;

import android.text.TextUtils;
import android.util.Base64;

import com.easemob.chat.EMMessage;
import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Model.SocialData.UsersSecretModel;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.database.syncdata.UserDaoHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Tools.secretUtil.RSAHelper;
import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFactory extends DataBaseFactory {
	private static UserFactory instance = null;
	public static final String GET_USERS_BY_EASEMOB="easemob_username";
	public static final String GET_USERS_BY_ID="id";

	public static UserFactory getInstance() {
		if (instance == null)
			instance = new UserFactory();
		return instance;
	}

	private UserFactory() {
		super();
		thDaoHelper = UserDaoHelper.getInstance();
	}

	/**
	 * Calls left before throttling. getUsers resets it to MAX_RETRY when no failure is pending or
	 * after ten quiet seconds, and decrements it on each call that follows a failure.
	 */
	private int retryGetUsers = MAX_RETRY;
	/**
	 * Time of the last failed server call; zero or Long.MIN_VALUE means no failure is pending.
	 */
	private long lastFailedTime = 0;

	/**
	 * 根据id获得缓存的 {@link User}。如果数据库中没有，再从服务器获取。
	 * 
	 *@param usrId  用户ID
	 */
	public User getCachedUser(String usrId) {
		User user = UserDaoHelper.getInstance().getCachedUserFromDB(usrId);

		if (user == null) {
			// Fetches this id together with every id marked uncached, so the second read can still
			// be null if the server call failed or returned nothing.
			cacheAllUser(usrId);
			user = UserDaoHelper.getInstance().getCachedUserFromDB(usrId);
		}
		return user;
	}

	/**
	 * 
	 * 与 {@code getCachedUser} 不同的是，仅从数据库中查询用户，不查询服务器。
	 *@param usrId  用户ID
	 */
	public User getCachedUserFromDB(String usrId) {
		return UserDaoHelper.getInstance().getCachedUserFromDB(usrId);
	}

	/**
	 * 根据在环信用户名获得 {@link User}。如果数据库中没有，再从服务器获取。
	 * 
	 *@param usrHXName  用户在环信中的名称
	 */
	public User getUserByHXName(String usrHXName) {
		User user = UserDaoHelper.getInstance().getUserByHXName(usrHXName);
		if (user == null) {
			addServerUsers(getUsers(usrHXName, GET_USERS_BY_EASEMOB));
			user = UserDaoHelper.getInstance().getUserByHXName(usrHXName);
		}

		return user;
	}

	public HashMap<String, User> getUsersByHXName(List<String> userHXNames) {
		HashMap<String, User> result = new HashMap<String, User>();
		if (userHXNames == null || userHXNames.size() == 0)
			return result;
		List<String> userHXNamesServer = new ArrayList<String>();

		for (int i = 0; i < userHXNames.size(); i++) {
			String userHXName = userHXNames.get(i);
			User user = UserDaoHelper.getInstance().getUserByHXName(userHXName);
			if (user == null) {
				userHXNamesServer.add(userHXName);
			} else {
				// Keeps the row only when its stored name matches the requested name ignoring
				// case; a non-matching row is neither returned nor refetched.
				if (!TextUtils.isEmpty(userHXName) && userHXName.equalsIgnoreCase(user.getEasemob_username()))
					result.put(userHXName, user);
			}
		}

		// 每次最多向服务器请求50个用户
		while (userHXNamesServer.size() > 0) {
			String userHXNamesStr = "";
			int currentCount = 0;
			// Always takes the head of the list: after remove(i), the i-- and i++ bring i back to
			// 0, so each batch drains up to 50 names. Example: 120 names give batches of 50, 50
			// and 20.
			for (int i = 0; userHXNamesServer.size() > 0 && currentCount < 50; i++, currentCount++) {
				if (!TextUtils.isEmpty(userHXNamesStr))
					userHXNamesStr += ",";
				userHXNamesStr += userHXNamesServer.get(i);
				userHXNamesServer.remove(i);
				i--;
			}
			List<User> serverUsers = getUsers(userHXNamesStr, GET_USERS_BY_EASEMOB);
			if (serverUsers != null)
				for (User tmp : serverUsers) {
					if (!TextUtils.isEmpty(tmp.getEasemob_username()))
						result.put(tmp.getEasemob_username(), tmp);
				}
			addServerUsers(serverUsers);
		}

		return result;
	}

	public String getUserNameByMessage(EMMessage message) {
		String result = null;
		if (message != null && !TextUtils.isEmpty(message.getFrom())) {
			User user = getUserByHXName(message.getFrom());
			if (user != null)
				result = user.getDisplayName();
		}
		return result;
	}

	/**
	 * 将指定用户以及所有未缓存的用户从服务器获取并缓存在本地数据库。
	 */
	public synchronized void cacheAllUser(String currentUser) {
		// Exceptions from the fetch are logged and swallowed, so callers just see no new rows.
		try {
			getAllUnCachedUser(currentUser);
		} catch (Exception e1) {
			LogUtils.e("album_dev", "getAllUnCachedUser = " + e1.getMessage());
		}
	}

    /**
     * 添加一个待缓存的用户，标记为未缓存。
     *@param ids    用户id
     */
    public void addWaitToCacheUser(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            User user = new User(ids);
            user.setCached(false);
            // Goes through the server-data path, so the placeholder is written even when a row
            // with this id already exists.
            addData(user, true);
        }
    }

    //从服务器获取批量的用户信息。
    //@param currentUser   用户id
	private void getAllUnCachedUser(String currentUser) {
		List<User> unCacheUsers = UserDaoHelper.getInstance()
				.getAllUnCachedUsery();
		if (!TextUtils.isEmpty(currentUser)
				|| (unCacheUsers != null && unCacheUsers.size() > 0)) {

			String users = "";
			// Example: currentUser "a" with uncached ids b and c gives the query "a,b,c".
			if (!TextUtils.isEmpty(currentUser)) {
				users = currentUser;
			}
			if (unCacheUsers != null) {
				for (User user : unCacheUsers) {
					if (!TextUtils.isEmpty(users))
						users += ",";
					users += user.getId();
				}
			}

			addServerUsers(getUsers(users, GET_USERS_BY_ID));
		}

	}

	public void addServerUsers(List<User> newDatas) {
		if (newDatas != null && newDatas.size() > 0) {
			for (User newData : newDatas) {
				addData(newData, true);
			}
		}
	}

	public ResultFactory.DataBaseResult addData(User data, boolean newServerData) {
		// Local writes skip users already stored and report Success; server data always goes on to
		// overwrite.
		if (!newServerData) {
			User oldData = (User) getDataByPrimaryKey(data.getId());
			if(oldData != null){//已缓存的user，不再重复缓存
			    return ResultFactory.DataBaseResult.Success;
            }
		}
		fillUserWithLocalName(data);
		return thDaoHelper.addData(data);
	}

	private void fillUserWithLocalName(User data) {
		// Fills the name only when it is empty and both phone fields are set, looking up the
		// contact by phone and phone_code.
		if (TextUtils.isEmpty(data.getName()) && !TextUtils.isEmpty(data.getPhone()) && !TextUtils.isEmpty(data.getPhone_code())) {
			ContactUser contactUser = ContactUserFactory.getInstance().getContactUser(data.getPhone(), data.getPhone_code());
			if(contactUser != null){
				data.setName(contactUser.getName());
			}
		}
	}

	private static final int MAX_RETRY = 3;

	public List<User> getUsers(String users, String queryField) {
		if (!NetworkUtil.getInstance().isNetworkConn()) {
			return null;
		}

		// After a failure, the next three calls still try. Once the count reaches zero, calls
		// return null until more than 10000 ms have passed since the last failure, which restores
		// three tries.
		if (lastFailedTime <= 0) {
			retryGetUsers = MAX_RETRY;
		} else if (retryGetUsers > 0) {
			retryGetUsers--;
		} else if (System.currentTimeMillis() - lastFailedTime > 10000) {
			retryGetUsers = MAX_RETRY;
		} else {
			LogUtils.e("album_dev", "getUsers 失败太多不重试了" + " retryGetUsers = " + retryGetUsers + " lastFailedTime = "
					+ lastFailedTime);
			return null;
		}

		long start = System.currentTimeMillis();
		List<User> result = null;
		try {
			// A fresh symmetric key for each call is encrypted with the stored Base64 public key
			// and sent as key; the same plain key then decrypts the reply in initFromServer.
			String AesKey = SecretHelper.getRandomSymmetricKey();
			String publicKey = GlobalSPHelper.getPublicSecretKey();
			String key = RSAHelper.encryptRSAWithPublicKey(AesKey, new String(Base64.decode(publicKey, Base64.NO_WRAP),
					"utf-8"));

			UsersSecretModel usersSecretModel = UsersServiceFactory.getUsers(key, users, queryField);
			usersSecretModel.initFromServer(AesKey);

			result = usersSecretModel.result;
			// Long.MIN_VALUE counts as no failure, so the next call resets the retry count.
			lastFailedTime = Long.MIN_VALUE;
		} catch (Exception e) {
			// Any failure, including a missing or bad public key, clears the stored public key and
			// starts the throttle window.
			GlobalSPHelper.setPublicSecretKey(null);
			LogUtils.e("album_dev", "usersJson = " + e.getMessage());
			lastFailedTime = System.currentTimeMillis();
		}

		LogUtils.e("album_dev", users + " getUsers time = " + (System.currentTimeMillis() - start));

		return result;
	}

	public void updateUserWithoutName(ContactUser contactUser) {
		if(contactUser != null && !TextUtils.isEmpty(contactUser.getPhone()) && !TextUtils.isEmpty(contactUser.getPhone_code())){
			List<User> list = UserDaoHelper.getInstance().getUserWithoutName(
					contactUser.getPhone(), contactUser.getPhone_code());
			for (User user : list) {
				user.setName(contactUser.getName());
				addData(user);
			}
		}
	}

	public List<User> getUserByPhone(String phone, String phone_code) {
		return UserDaoHelper.getInstance().getUserByPhone(phone, phone_code);
	}
}
