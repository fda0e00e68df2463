/*
 * Wraps the pendant (sticker) and bubble service from THServerLoader.getPendantService(). Listing
 * calls take a Retrofit Callback and return at once. The single no-argument getCartoonFrame is
 * synchronous and returns null on failure. Hit counting, bubble creation and making a pendant
 * private run inside Runnables submitted to NormalEngine, which print but otherwise swallow any
 * Exception. Uploads are built as multipart TypedString and typed-file parts, with visibility sent
 * as the strings "public" or "private".
 */
package com.soltefen.album.Presenter.server.factory;

import android.text.TextUtils;

import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Model.ToolUtil.BubblesServiceBean;
import com.soltefen.album.Model.ToolUtil.PendantBean;
import com.soltefen.album.Model.ToolUtil.PendantServiceBean;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ServerHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.mime.TypedString;

public class PendantServiceFactory {
    public static void getPendantListByType(Integer page, String type, Callback<PendantServiceBean> callback) {
        THServerLoader.getPendantService().getPendantFromServer(page, type, callback);
    }

    public static void getBubblesListByType(Integer   page, String popularName, String type, Callback<BubblesServiceBean> callback) {
        THServerLoader.getPendantService().getBubblesFromServer(page, popularName, type, callback);

    }

    public static void getCartoonElement(Callback<List<String>> callback) {
        THServerLoader.getPendantService().getCartoonElement(callback);
    }

    /**
     * The Callback overload returns at once; the no-argument overload below makes the same request
     * synchronously.
     */
    public static void getCartoonFrame(Callback<List<String>> callback) {
        THServerLoader.getPendantService().getCartoonFrame(callback);
    }

    /**
     * Blocks the calling thread; a failure is printed and null is returned, so callers must handle
     * a null list.
     */
    public static List<String> getCartoonFrame() {
        List<String> result = null;
        try {
            result = THServerLoader.getPendantService().getCartoonFrame();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * The hit is sent from a NormalEngine Runnable, so the caller never sees whether it was
     * counted.
     */
    public static void hitPendant(final String owner_id) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getPendantService().hitPendant(owner_id);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public static void hitBubble(final String album_summarize_id) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getPendantService().hitBubble(album_summarize_id);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty name is sent as a null part. The file part is built from path by ServerHelper.
     * isPrivate chooses between the "private" and "public" visibility parts.
     */
    public static void createPendantToServer(String name, String path, boolean isPrivate, final Callback<PendantBean> callback) {

        THServerLoader.getPendantService().createPendant(TextUtils.isEmpty(name) ? null : new TypedString(name),
                ServerHelper.getTypedFileFromPath(path),
                isPrivate ? new TypedString("private") : new TypedString("public"), callback);

    }

    /**
     * Sends nothing when bubble is null, when editContent is empty, or when editContent equals the
     * original content, so only edited bubbles reach the server.
     */
    public static void createBubbleToServer(final BubblesBean bubble) {
        if (bubble == null || TextUtils.isEmpty(bubble.editContent)) {

        } else if (bubble.content.equals(bubble.editContent)) {
        } else {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Visibility is read from UserSPHelper at the moment the Runnable runs,
                        // not when the method is called: "public" if getCanUsedMyBubble() is true,
                        // otherwise "private".
                        THServerLoader.getPendantService().createBubble(bubble.type, bubble.font, bubble.template, bubble.editContent, bubble.orientation, UserSPHelper.getCanUsedMyBubble() ? "public" : "private");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Always sets the visibility to "private", whatever the pendant's current state; there is no
     * counterpart here that makes it public.
     */
    public static void changePendantToPrivacy(final String owner_name) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    THServerLoader.getPendantService().privacyPendant(owner_name, new TypedString("private"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }
}
