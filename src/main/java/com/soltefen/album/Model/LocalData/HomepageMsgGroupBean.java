/*
 * Groups homepage image beans of one owner and tracks their newest update time so a caller can
 * decide whether a new item joins this group. isCanMerge tests a time against lastMessageTime,
 * which setMsgUpdateTime only raises; addData itself checks neither owner nor time. The date
 * getters read only the first bean.
 */
package com.soltefen.album.Model.LocalData;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片实体组（属于同一用户）
 */

public class HomepageMsgGroupBean {
    /**
     * 3600 * 1000 ms is one hour; isCanMerge needs a gap strictly below it.
     */
    private static final long MERGE_TIME = 3600 * 1000; // 1h
    public User msgGroupOnwer;

    public int msgIndex;        //在未分组曾（相当于没有timebar）的index位置
    public int itemStartIndex;  //在分组后的index位置

    public Boolean isSmallTimeBar;  // 小时间线
    private List<HomepageImageBean> beans;
    private long lastMessageTime;   // 一个图片组中图片最新更新时间

    public HomepageMsgGroupBean(User user) {
        beans = new ArrayList<>();
        lastMessageTime = 0;
        msgGroupOnwer = user;
    }

    public List<HomepageImageBean> getAllData() {
        return beans;
    }

    /**
     * An index past the end gives null; a negative index still throws.
     */
    public HomepageImageBean getData(int itemPosition) {
        if (itemPosition < beans.size())
            return beans.get(itemPosition);
        return null;
    }

    public void resetData() {
        beans.clear();
    }

    public String getUserAvatarUrl() {
        if (msgGroupOnwer != null)
            return msgGroupOnwer.getSmall_Profile_picture();
        return null;
    }

    public String getUserName() {
        if (msgGroupOnwer != null) {
            return msgGroupOnwer.getDisplayName();
        }
        return "";
    }

    /**
     * An index past the end gives 0, the same as an unset time.
     */
    public long getBeanTimeByIndex(int index) {
        if (beans != null && index < beans.size())
            return beans.get(index).getTaken_at_gmtInMillis();
        return 0;
    }

    /**
     * An empty group gives an empty string rather than a date.
     */
    public String getGroupDateByYMD() {
        if (beans != null && beans.size() > 0)
            return DateUtils.getDayAsReadableInt(beans.get(0).getTaken_at_gmtInMillis()) + "";
        return "";
    }

    public long getGroupDateByYMDLong() {
        if (beans != null && beans.size() > 0)
            return DateUtils.getDayAsReadableInt(beans.get(0).getTaken_at_gmtInMillis());
        return 0;
    }

    public long getGroupDateTakenAt() {
        if (beans != null && beans.size() > 0) {
            return beans.get(0).getTaken_at_gmtInMillis();
        }
        return 0;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    /**
     * Keeps the maximum seen, so calls may come in any order.
     */
    public void setMsgUpdateTime(long time) {
        if (time > lastMessageTime)
            lastMessageTime = time;
    }

    public int getDataCount() {
        return beans.size();
    }

    public void addData(HomepageImageBean bean) {
        beans.add(bean);
    }

    public void removeData(HomepageImageBean bean) {
        beans.remove(bean);
    }

    /**
     * Removes by position; the other overload removes by equality.
     */
    public void removeData(int index) {
        beans.remove(index);
    }

    public boolean isMine() {
        return msgGroupOnwer != null && msgGroupOnwer.getId().equals(GlobalVariables.getUser().getId());
    }

    /**
     * The same reference, including both null, matches; otherwise ids decide, and one null side
     * gives false.
     */
    public boolean isSameUser(User user) {
        if (msgGroupOnwer == user)
            return true;
        if (msgGroupOnwer != null && user != null)
            return msgGroupOnwer.getId().equals(user.getId());
        return false;
    }

    /**
     * A group with no recorded time accepts anything. Example: last 10:00, new 10:59 merges; new
     * 11:00 is exactly one hour away and does not.
     */
    public boolean isCanMerge(long newItemTime) {
        return lastMessageTime == 0 || Math.abs(lastMessageTime - newItemTime) < MERGE_TIME;
    }

}
