/*
 * Holds one user's profile as a serializable bean and turns its raw fields into display text.
 * getDisplayName picks a label in this order: the user's own name, then the address-book name
 * found by phone, then the phone number, masked for anyone but the signed-in user. The signed-in
 * user comes from GlobalVariables.getUser(), and getNameOrMe, isMyself and getDisplayName all
 * compare ids against it. initFromServer should run once the fields are filled in, because it
 * derives isServerName from the name and hands the object to UserFactory.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

    public final static String Gender_Male = "male";
    public final static String Gender_Female = "female";

	/**
	 * Set only by initFromServer, which passes the same flag on to UserFactory.addData.
	 */
	public boolean isFullInfo = false;
	
    private String id;

    private String name;

    private String phone;

    private String phone_code;

    private String profile_picture;

    private String location;

    private String gender;

    private String easemob_username;

    private String bio;

    private String organization;

    private String career;

    private String background_picture;

    private String country;

    private String lang;

    private String timezone;

    private Boolean active;

	private Boolean isServerName; // true: 名字来自服务器  false: 服务器未返回名字

    private Boolean is_follow;

    private Boolean cached;

    public User() {}


    /**
     * Only the id is set; every other field stays null until a setter or initFromServer fills it.
     */
    public User(String id) {
        this.id = id;

    }

    public User(String id, String name, String phone, String phone_code, String profile_picture, String location, String gender, String easemob_username, String bio, String organization, String career, String background_picture, String country, String lang, String timezone, Boolean active, Boolean isServerName, Boolean is_follow, Boolean cached) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.phone_code = phone_code;
        this.profile_picture = profile_picture;
        this.location = location;
        this.gender = gender;
        this.easemob_username = easemob_username;
        this.bio = bio;
        this.organization = organization;
        this.career = career;
        this.background_picture = background_picture;
        this.country = country;
        this.lang = lang;
        this.timezone = timezone;
        this.active = active;
        this.isServerName = isServerName;
        this.is_follow = is_follow;
        this.cached = cached;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

	public void setProfile_picture(String profile_picture) {
		this.profile_picture = profile_picture;
	}

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEasemob_username() {
        return easemob_username;
    }

    public void setEasemob_username(String easemob_username) {
        this.easemob_username = easemob_username;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getBackground_picture() {
        return background_picture;
    }

	public void setBackground_picture(String background_picture) {
		this.background_picture = background_picture;
	}

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getIsServerName() {
        return isServerName;
    }

    public void setIsServerName(Boolean isServerName) {
        this.isServerName = isServerName;
    }

    public Boolean getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(Boolean is_follow) {
        this.is_follow = is_follow;
    }

    public Boolean getCached() {
        return cached;
    }

    public void setCached(Boolean cached) {
        this.cached = cached;
    }

	/**
	 * 优先去通讯录读取姓名，若没有就显示手机号码
	 */
	public String getDisplayName() {
		// Passes true, so another user's phone number comes back masked.
		return getDisplayName(true);
	}
	
	/**
	 * 优先去通讯录读取姓名，若没有就显示手机号码
	 * @param encryption true: 加密，false：不加密
	 */
	public String getDisplayName(boolean encryption) {
		// Result by case: a non-empty name is returned as is. If both name and phone are empty,
		// the result is "". If the contacts lookup throws, the value stays "" and that is
		// returned.
		String addressBookName = "";
		if (!TextUtils.isEmpty(getName())) {
			addressBookName = getName();
		} else if (!TextUtils.isEmpty(getPhone())) {
			addressBookName = "";
			// 从通讯录读取姓名
			try {
				addressBookName = ContactsDBDataLoader.getContactNameByPhone(getPhone());
			} catch (Exception e) {
				LogUtils.e("nightq", "getContactNameByPhone = " + e.getMessage());
			}
			
			// A null lookup result means no contact matched, so the label falls back to the phone
			// number.
			if(addressBookName == null) {
				// Own number example: "13812345678" gives "5678"; a number of 4 or fewer
				// characters is returned whole.
				if(GlobalVariables.getUser() != null && GlobalVariables.getUser().getId().equals(this.id)) {//如果是自己的手机号，显示后4位
					if(getPhone().length() > 4) {
						addressBookName = getPhone().substring(getPhone().length()-4);
					} else {
						addressBookName = getPhone();
					}
				} else { //如果是别人的手机号，显示后四位； 上传服务器显示前X位+****+后面显示后4位
					addressBookName = getPhone();
					// With encryption false, another user's full phone number is returned
					// unchanged.
					if(!encryption) { //不加密，直接显示
						return addressBookName;
					} else { //加密显示
						if(addressBookName.length() > 4) {
							// Keeps all but the last 8 characters, then "****", then the last 4.
							// For "13812345678" (11 characters), 11-8=3 gives "138****5678". For
							// lengths 5 to 8 the prefix is empty, so "12345678" gives "****5678".
							addressBookName = (addressBookName.length() - 8 > 0 ? addressBookName.substring(0, addressBookName.length()-8) : "") + "****" + addressBookName.substring(addressBookName.length()-4);
						} else {
							addressBookName = "****";
						}
					}
				}
			}
		} 
		return addressBookName;
	}

	public String getNameOrMe(){
		// The id comparison ignores case, the same as isMyself. A null GlobalVariables.getUser()
		// throws a NullPointerException here. Other users get the masked getDisplayName().
		return GlobalVariables.getUser().getId().equalsIgnoreCase(getId()) ? StringUtils.getStringFromRes(R.string.me) : getDisplayName();
	}

	/**
	 * 初始化处理来自服务器的名字，根据姓名的有无记录
	 */
	public void initFromServer(boolean isFullInfo) {
		// isServerName is true only if name is non-empty at the moment of this call, so set the
		// name before calling.
		if (!TextUtils.isEmpty(getName())) {
			setIsServerName(true);
		} else {
			setIsServerName(false);
		}
		this.isFullInfo = isFullInfo;
        // The UserFactory registration comes after both flags are set, so the factory receives the
        // object with them already in place.
        UserFactory.getInstance().addData(this, isFullInfo);
	}

	/**
	 * 小图头像
	 */
	public String getSmall_Profile_picture(){
		// Builds the small-avatar address by appending "!80square" to the stored picture address.
		return profile_picture + "!80square";
	}
	
	/**
	 * 是不是同一个手机号码
	 */
	public boolean isSameUser(String phone, String phoneCode) {
		// True only when this user has a non-empty phone equal to phone, ignoring case. An empty
		// stored phone never matches.
		return (!TextUtils.isEmpty(getPhone()) && getPhone().equalsIgnoreCase(phone));
	}
	
	public boolean isMyself() {
		// Uses the same case-insensitive id comparison against GlobalVariables.getUser() as
		// getNameOrMe.
		return GlobalVariables.getUser().getId().equalsIgnoreCase(getId());
	}

	public String getGenderVisible() {
		String gender = "";
		// Matches the gender constants ignoring case; any other value, including null, yields "".
		if (User.Gender_Male.equalsIgnoreCase(getGender())) {
			gender = StringUtils.getStringFromRes(R.string.personalGenderMan);
		} else if (User.Gender_Female.equalsIgnoreCase(getGender())) {
			gender = StringUtils.getStringFromRes(R.string.personalGenderWoman);
		}
		return gender;
	}
	
	public String getGenderAndArea() {
		// With a gender label G and location L the result is "G ･ L". With only a location it is
		// L, with only a gender it is G, and with neither it is "".
		String gender = getGenderVisible();
		if (!TextUtils.isEmpty(gender)) {
			if (!TextUtils.isEmpty(getLocation())) { // 性别有、地区有
				gender += " ･ " + getLocation();
			}
		} else {
			if (!TextUtils.isEmpty(getLocation())) { // 性别无、地区有
				gender = getLocation();
			}
		}
		return gender;
	}
	
	public String getCOAndCareer() {
		// Same joining rule as getGenderAndArea, using organization and career. When both are
		// empty, the organization value itself is returned, which may be null.
		String co = getOrganization();
		String career = getCareer();
		if (!TextUtils.isEmpty(co)) {
			if (!TextUtils.isEmpty(career)) { // 单位有、职业有
				co += " ･ " + career;
			}
		} else {
			if (!TextUtils.isEmpty(career)) { // 单位无、职业有
				co = career;
			}
		}
		return co;
	}

	/**
	 * Returned by getPhoneDigest when non-empty; otherwise that method computes
	 * ContactUser.getMainKey from the phone code and phone.
	 */
	private String phone_digest;

	public String getPhoneDigest() {
		if (!TextUtils.isEmpty(phone_digest))
			return phone_digest;
		else
			return ContactUser.getMainKey(getPhone_code(), getPhone());
	}
	
	public String getMainKey() {
		// Plain concatenation of phone code and phone, so "86" and "13812345678" give
		// "8613812345678".
		return getPhone_code() + getPhone();
	}
}
