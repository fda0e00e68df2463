/*
 * Models one feed item with its moments, likes and comments. It tracks whether the current user
 * from GlobalVariables has liked it. hasLiked and setLiked find the current user's like by
 * comparing each entry's user id with that user's id. setLiked edits the likes list in place, and
 * getAvatarUrls builds a cached array of profile pictures from that list. The is-methods classify
 * the item by comparing type, status and belongs_ff with fixed strings.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FFShowItemModel {
    public String community_id;
    public String id;
    public String user_id;
    public Date update_at;
    public Date created_at;
    public String type;
    public List<Moment> moments;
    public String profile_picture;
    public String user_name;
    public String note;
    public String shared_note;
    public String status;
    public String belongs_ff;

    public List<MomentComments> likes;
    public List<MomentComments> comments;
    public String location;
    public String emoticon;
    public String emoticon_url;
    public String picture;
    public Integer group_users_count;
    public Integer group_user_limit;
    public String groupid;
    public String seq;
    public List<User> group_users;


    /**
     * Passes initialization down to each moment; a null list leaves nothing to do.
     */
    public void initFromServer() {
        if (moments != null) {
            for (Moment moment : moments) {
                moment.initFromServer();
            }
        }
    }

    public boolean hasLiked() {
        if (likes != null) {
            User user=GlobalVariables.getUser();
            for (MomentComments ml : likes) {
                if(ml.getUser_id().equals(user.getId())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With yes true, it appends one like for the current user only when none exists, so repeated
     * calls add no duplicate. With yes false, it removes the first matching entry. The emoticon is
     * used only when a new like is created.
     */
    public void setLiked(boolean yes,String emoticon) {
        if(likes==null){
            likes=new ArrayList<>();
        }
        boolean isLikes=false;
        User user=GlobalVariables.getUser();
        Iterator<MomentComments> iterator = likes.iterator();
        while (iterator.hasNext()) {
            MomentComments ml = iterator.next();
            if(ml.getUser_id().equals(user.getId())){
                isLikes=true;
                if(!yes){
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that likes.remove would raise during iteration.
                    iterator.remove();
                }
                break;
            }
        }
        if(yes&&!isLikes){
            MomentComments ml=new MomentComments();
            ml.setUser_id(user.getId());
            ml.emoticon=emoticon;
            ml.setDisplay_name(user.getDisplayName());
            ml.setCreated_at(new Date());
            ml.setProfile_picture(user.getProfile_picture());
            likes.add(ml);
        }
    }

    String[] avatarUrlsCache;
    public String[] getAvatarUrls() {
        if(likes==null){
            return null;
        }
        // The array is rebuilt when it is absent or the like count has changed. For example, 3
        // cached urls and 4 likes after setLiked(true) give a new array of 4.
        if(avatarUrlsCache==null||avatarUrlsCache.length!=likes.size()){
            avatarUrlsCache = new String[likes.size()];
            for(int i=0;i<avatarUrlsCache.length;++i){
                avatarUrlsCache[i]=likes.get(i).getProfile_picture();
            }}
        return avatarUrlsCache;
    }


    public boolean isMoodType() {
        return "mood".equals(type);
    }

    public boolean isMoodOutdated() {
        return "outdated".equals(status);
    }

    public boolean isTalkType() {
        return "topic".equals(type);
    }

    public boolean isMomentType() {
        return "moment".equals(type);
    }

    /**
     * Any belongs_ff other than exactly "true", including null, counts as a fof message.
     */
    public boolean isFoFMsg(){
        return !"true".equals(belongs_ff);
    }

}
