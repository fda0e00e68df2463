/*
 * Wraps the friend-show service from THServerLoader.getFFShowService(), turning booleans, blank
 * strings and nullable values into the string or TypedString arguments each request takes. Methods
 * that take a Retrofit Callback return at once and deliver their result through it. Methods that
 * return a model or Response are synchronous Retrofit calls that block the calling thread and may
 * throw. The fire-and-forget calls (report, notification update and clear, talk refresh, exit and
 * report) run inside Runnables submitted to NormalEngine and catch any Exception, so the caller
 * never sees their outcome. The class keeps no state between calls.
 */
package com.soltefen.album.Presenter.server.factory;

import android.text.TextUtils;

import com.soltefen.album.Model.EventBus.RefreshTalkEvent;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.SocialData.MessageUnreadModel;
import com.soltefen.album.Model.friend.FFShowInfoModel;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Model.friend.FPostCount;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ServerHelper;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.bean.MomentComments;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.mime.TypedString;

public class FFShowServiceFactory {


    /**
     * Picks the list request from contentType; page is passed through unchanged and the callback
     * receives the FFShowListModel.
     */
    public static void getShowList(int contentType, Integer page , final Callback<FFShowListModel> callback) {

        // Only -1, 0 and 1 are handled: -1 and 1 both use getFShowList and differ only in the
        // first flag ("false" vs "true"), while 0 uses getFFShowList with two "true" flags; any
        // other value sends no request, so the callback is never invoked.
        switch (contentType) {
            case -1:
                THServerLoader.getFFShowService().getFShowList(page, "false", "true", "true", callback);

                break;
            case 0:
                THServerLoader.getFFShowService().getFFShowList(page, "true", "true", callback);

                break;
            case 1:
                THServerLoader.getFFShowService().getFShowList(page, "true", "true", "true", callback);
                break;
        }

    }

    /**
     * When isFOF is true the FF endpoint is called with a "false" flag; otherwise the plain F
     * endpoint is used, which takes no flag.
     */
    public static void getFFPhotosByUserId(String  userId, Integer page,boolean isFOF, final Callback<FFShowListModel> callback) {
        if (isFOF){
            THServerLoader.getFFShowService().getFFPhotosByUserId(userId, page, "false", callback);
        }
        else {
            THServerLoader.getFFShowService().getFPhotosByUserId(userId, page, callback);
        }
    }



    public static void getFShowCount(String userid,  Callback<FPostCount> callback){
        THServerLoader.getFFShowService().getFShowCount(userid, callback);
    }

    /**
     * Reuses the photos-by-user endpoint with a null page and the flag "true" (getFFPhotosByUserId
     * sends "false"), so the count arrives as an FFShowListModel.
     */
    public static void getFOFShowCount(String userid,  Callback<FFShowListModel> callback){
        THServerLoader.getFFShowService().getFFPhotosByUserId(userid, null,"true", callback);
    }

    public static void getFFInfoCount( Callback<FFShowInfoModel> callback){
        THServerLoader.getFFShowService().getFFInfoCount(callback);
    }

    public static void getFUnreadCount(String last_index, Callback<MessageUnreadModel> callback){
        THServerLoader.getFFShowService().getFUnreadCount(last_index, callback);
    }

    /**
     * Passes the literal "DELETE" alongside the message id; the same pattern is used by every
     * delete and exit call in these classes.
     */
    public static void ffDelete(String msg_id,  Callback  callback){
        THServerLoader.getFFShowService().deleteMsg(msg_id,"DELETE",callback);
    }

    /**
     * Submitted to NormalEngine with any Exception caught inside the Runnable, so the caller gets
     * neither a result nor an error.
     */
    public static void ffReport(final String  msg_id){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getFFShowService().reportMsg(msg_id);
                } catch (Exception exception) {
                }}});
    }

    /**
     * Synchronous, so it blocks the calling thread and any exception goes straight to the caller.
     * A like sends msg_id, forMsgId and to_id; an unlike sends only msg_id with "DELETE", so
     * forMsgId and to_id are ignored when isLike is false.
     */
    public static Response like(boolean isLike,  String msg_id, String forMsgId ,String to_id){
        Response response = null;
        if (isLike){
             response = THServerLoader.getFFShowService().postLike(msg_id,forMsgId , to_id);
        }
        else {
             response = THServerLoader.getFFShowService().postUnlike(msg_id,"DELETE");
        }
        return response;
    }

    public static void postCmt( final String id, final String content,final String replyTo, final String replyToId, final String target_id, final Boolean create_thumbnail, Callback<MomentComments> callback) {
        THServerLoader.getFFShowService().postCmt(id, content, replyTo,replyToId,target_id,create_thumbnail, callback);
    }

    /**
     * Reports the "deleteCmts" event before the request, then turns the outcome into a boolean
     * instead of throwing.
     */
    public static boolean deleteCmt(final String id){
        UmengCommitUtil.onEvent("deleteCmts");
        Response response = null;
        try {
           response = THServerLoader.getFFShowService().deleteCmt(id,"DELETE");
        }catch (Exception e){

        }

        // True only for status 200 or 204. An exception leaves response null, so the method
        // returns false, and any other status also gives false.
        if (response != null && (response.getStatus() == 200 || response.getStatus() == 204)) {
            return true;
        }
        return false;
    }

    /**
     * Synchronous; an exception from the service call propagates to the caller. pushToFace is sent
     * as the string "true" or "false", and the content type is always "moment".
     */
    public  static FFShowItemModel publishMoment(boolean isFOF,boolean pushToFace, String id, String caption, String location) throws Exception {
        // Only space characters are stripped before the emptiness test, so "   " becomes a null
        // caption, while a caption made of tabs or newlines is sent as is.
        if(TextUtils.isEmpty(caption.replaceAll(" ",""))){
            caption = null;
        }
        if (isFOF){
            return  THServerLoader.getFFShowService().publishMomentToFF(pushToFace ? "true" : "false", id, caption, location,"moment");
        }else {
            return THServerLoader.getFFShowService().publishMoment(pushToFace?"true":"false",id,caption,location,"moment");
        }

    }

    /**
     * Same split as publishMoment but with the message text and the content type "mood"; the
     * message is sent without any blank check.
     */
    public  static FFShowItemModel publishMood(boolean isFOF,boolean pushToFace,String  message,String location) throws Exception {
        if (isFOF){
            return  THServerLoader.getFFShowService().publishMoodToFF(pushToFace?"true":"false",message,location,"mood");
        }else{
            return THServerLoader.getFFShowService().publishMood(pushToFace?"true":"false",message,location,"mood");
        }

    }

    /**
     * Builds multipart parts: empty groupName, photoPath or media_messageId become null parts, and
     * members_limit is sent as text only when it is non-null (for example 20 becomes "20"). The
     * content type is always "topic".
     */
    public  static FFShowItemModel publishTalk(boolean isFOF, boolean pushToFace, String groupName, String photoPath, String media_messageId, Integer members_limit) throws Exception {
        if (isFOF){
            // The FF and non-FF branches build identical arguments and differ only in the service
            // method they call.
            return  THServerLoader.getFFShowService().publishTalkToFF(pushToFace?new TypedString("true"):new TypedString("false"),
                    TextUtils.isEmpty(groupName)?null:new TypedString(groupName),TextUtils.isEmpty(photoPath)? null: ServerHelper.getTypedFileFromPath(photoPath),
                    TextUtils.isEmpty(media_messageId)? null:new TypedString(media_messageId) ,members_limit != null ? new TypedString("" + members_limit): null, new TypedString("topic"));
        }else{
            return THServerLoader.getFFShowService().publishTalk(pushToFace?new TypedString("true"):new TypedString("false"),
                    TextUtils.isEmpty(groupName)?null:new TypedString(groupName),TextUtils.isEmpty(photoPath)?null: ServerHelper.getTypedFileFromPath(photoPath),
                    TextUtils.isEmpty(media_messageId)? null:new TypedString(media_messageId) ,members_limit != null ? new TypedString("" + members_limit): null, new TypedString("topic"));
        }

    }

    public static void getMessageDetail(String messageId, Callback<FFShowItemModel> callback){
        THServerLoader.getFFShowService().getMessageDetail(messageId,callback);
    }

    /**
     * The flag is inverted relative to isFOF: null is sent when isFOF is true and "true" when it
     * is false. updateFOFUnreadSince, clearNotification and getFOFReadedNotification apply the
     * same mapping.
     */
    public static void getFFUnreadNotification(String since , boolean isFOF,Callback<CommunityUnreadModel> callback) {
        THServerLoader.getFFShowService().getFOFUnreadNotification(since,isFOF? null:"true",callback);
    }

    /**
     * Runs through NormalEngine and swallows any Exception, so the caller cannot tell whether the
     * unread marker was updated.
     */
    public static void updateFOFUnreadSince(String since, boolean isFOF){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getFFShowService().updateFOFUnreadSince(since,isFOF? null:"true");
                } catch (Exception exception) {
                }
            }
        });
    }

    public static void clearNotification(boolean isFOF){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getFFShowService().clearNotification(isFOF? null:"true");
                } catch (Exception exception) {
                }
    }});
    }

    /**
     * An empty lastSince is sent as null rather than as an empty string.
     */
    public static void getFOFReadedNotification(String lastSince, boolean isFOF,Callback<CommunityUnreadModel> callback){
        THServerLoader.getFFShowService().getFOFReadedNotification(TextUtils.isEmpty(lastSince) ? null : lastSince,isFOF? null:"true",callback);
    }

    public static void joinTalk(String groupid,  Callback<Response> callback) {
        THServerLoader.getFFShowService().joinTalk(groupid, callback);
    }

    /**
     * The refresh request runs inside the submitted Runnable, and its exceptions are caught there.
     */
    public static void refreshTalk(String groupId) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getFFShowService().refreshTalk(groupId);

                } catch (Exception exception) {
                }
                // Posted after the try block, so subscribers receive RefreshTalkEvent whether or
                // not the refresh request succeeded.
                EventBus.getDefault().post(new RefreshTalkEvent());
            }});
    }

    /**
     * Sends "DELETE" with the group id from the submitted Runnable; failures are silently dropped
     * and, unlike refreshTalk, no event is posted.
     */
    public static void exitTalk(String groupId) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getFFShowService().exitTalk(groupId, "DELETE");
                } catch (Exception exception) {
                }

            }});
    }

    public static void reportGroup(String  msg_id){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getFFShowService().reportGroup(msg_id);
                } catch (Exception exception) {
                }
            }});

    }


    /**
     * Synchronous; the Response and any exception go straight to the caller.
     */
    public static Response changeGroupName(String group_id,String  name) throws Exception{
        return  THServerLoader.getFFShowService().changeGroupName(group_id,name);
    }


}
