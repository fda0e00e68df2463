package com.torletor;

import com.soltefen.album.Model.SocialData.LikesAndCmtsModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.server.factory.MomentServiceFactory;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.bean.MomentComments;

import retrofit.client.Response;

/**
 * Likes and comments on a photo (a moment) of the album, in a group post (messageId) or not: the server
 * calls of MomentServiceFactory, plus the counts of a photo delivered to a callback on the UI thread.
 */
public class MomentSocialFactory {

    private static MomentSocialFactory instance;

    public static MomentSocialFactory getInstance() {
        if (instance == null) {
            instance = new MomentSocialFactory();
        }
        return instance;
    }

    private MomentSocialFactory() {
    }

    public MomentComments postMomentComment(String momentId, String message, String replyToId, String displayName, String messageId) throws Exception {
        return MomentServiceFactory.postMomentComment(momentId, message, replyToId, displayName, messageId);
    }

    public Response deleteMomentComment(String commentId) throws Exception {
        return MomentServiceFactory.deleteMomentComment(commentId);
    }

    public MomentComments postMomentLike(String momentId, String displayName, String messageId) throws Exception {
        return MomentServiceFactory.postMomentLike(momentId, displayName, messageId);
    }

    public Response deleteMomentLike(String momentId, String messageId) throws Exception {
        return MomentServiceFactory.deleteMomentLike(momentId, messageId);
    }

    /** the like and comment counts of the photo; a failure hands the photo's id to dataLoadFail */
    public void getLikesAndCmtsCounts(final String momentId, final String messageId, final DataCallback<LikesAndCmtsModel> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LikesAndCmtsModel model = null;
                try {
                    model = SocialServiceFactory.getLikesAndCmtsCounts(momentId, messageId);
                    if (model != null && model.momentId == null) {
                        model.momentId = momentId;
                    }
                } catch (Exception e) {
                    model = null;
                }
                final LikesAndCmtsModel result = model;
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.dataLoadSuccess(result);
                        } else {
                            callback.dataLoadFail(momentId);
                        }
                    }
                });
            }
        });
    }
}
