/*
 * Forwards moment, like and comment requests to THServerLoader.getMomentService() as synchronous
 * calls that block the calling thread and pass exceptions to the caller. Creating a moment,
 * liking, unliking, commenting and deleting a comment each report a named event through
 * UmengCommitUtil.onEvent before the request is made. Updating a moment and reading its comments
 * report nothing. The delete-style calls pass the literal "DELETE" with their ids.
 */
package com.soltefen.album.Presenter.server.factory;

import com.soltefen.album.Model.MomentSocialData.MomentCommentsList;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.MomentComments;

import retrofit.client.Response;

public class MomentServiceFactory {

    /**
     * The event is reported before the request, so it is counted even if the request then throws.
     */
    public static Moment createMoment(String user_id, String clientUniqueID, String album_ids, String cover_photo_id, String title, long show_at) throws Exception {
        UmengCommitUtil.onEvent("createMoment");
        return THServerLoader.getMomentService().createMoment(user_id,clientUniqueID,album_ids,cover_photo_id,title,show_at);
    }

    public static Moment updateMoment(String albumId, String album_ids, String title, boolean is_shown) throws Exception {
        return THServerLoader.getMomentService().updateMoment(albumId, album_ids, title, is_shown);
    }

    public static Moment deleteMoment(String albumId) throws Exception {
        UmengCommitUtil.onEvent("deleteMoment");
        return THServerLoader.getMomentService().deleteMoment(albumId, "DELETE");
    }

    /**
     * Returns the created like as a MomentComments, the same type postMomentComment returns.
     */
    public static MomentComments postMomentLike(String albumId, String display_name, String until) throws Exception {
        UmengCommitUtil.onEvent("postLike");
        return THServerLoader.getMomentService().postMomentLike(albumId, display_name, until);
    }

    /**
     * Reports "postUnlike" and sends both the moment id and the like id, with "DELETE".
     */
    public static Response deleteMomentLike(String albumId, String id) throws Exception {
        UmengCommitUtil.onEvent("postUnlike");
        return THServerLoader.getMomentService().deleteMomentLike(albumId, id, "DELETE");
    }

    /**
     * page and until are passed as strings unchanged, and include_like is forwarded as a boolean.
     */
    public static MomentCommentsList getMomentComments(String albumId, boolean include_like, String page, String until) throws Exception {
        return THServerLoader.getMomentService().getMomentComments(albumId, include_like, page, until);
    }

    public static MomentComments postMomentComment(String albumId, String message, String reply_to_id, String display_name, String until) throws Exception {
        UmengCommitUtil.onEvent("postCmts");
        return THServerLoader.getMomentService().postMomentComment(albumId, message, reply_to_id, display_name, until);
    }

    public static Response deleteMomentComment(String commentId) throws Exception {
        UmengCommitUtil.onEvent("deleteCmts");
        return THServerLoader.getMomentService().deleteMomentComment(commentId, "DELETE");
    }
}
