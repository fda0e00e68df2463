/*
 * Stands in for the app's backend server: the album part (FolderService, ImageService, MomentService,
 * SyncRequestService): folders, shared and linked folders, images, moments with their likes and
 * comments, and the sync chunks over the per-user update counter (usn) and the per-folder one of the
 * linked folders.
 */
package com.soltefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FolderApi {

    private FolderApi() {
    }

    static void register(final StubServer s, Http.Router api) {
        final Db db = s.db;

        //region folders
        api.add("POST", "/folders", true, r -> {
            String clientId = r.f("folder[client_id]");
            if (clientId != null) {
                for (Db.Folder f : db.folders.values()) {
                    if (clientId.equals(f.client_id) && f.user_id.equals(r.me().id)) {
                        return db.folderJson(f);
                    }
                }
            }
            String parentId = r.f("folder[parent_id]");
            if (parentId != null && !parentId.isEmpty()) {
                ownFolder(db, r, parentId);
            }
            long t = Db.now();
            Db.Folder f = new Db.Folder();
            f.id = db.nextId();
            f.client_id = clientId;
            f.parent_id = parentId;
            f.user_id = r.me().id;
            f.owner_id = r.me().id;
            f.last_modify_user = r.me().id;
            f.name = r.f("folder[name]");
            f.type = r.f("folder[type]");
            f.alias = r.f("folder[alias]");
            f.icon_type = r.f("folder[icon_type]");
            f.color = r.f("folder[color]");
            f.icon = icon(s, r);
            f.created_at = t;
            db.folders.put(f.id, f);
            db.touchFolder(f);
            return db.folderJson(f);
        });

        api.add("PATCH", "/folders/{id}", true, r -> {
            Db.Folder f = ownFolder(db, r, r.param("id"));
            if (r.hasField("folder[name]")) {
                f.name = r.f("folder[name]");
            }
            if (r.hasField("folder[parent_id]")) {
                String parentId = r.f("folder[parent_id]");
                if (parentId != null && !parentId.isEmpty()) {
                    ownFolder(db, r, parentId);
                }
                f.parent_id = parentId;
            }
            if (r.hasField("folder[icon]")) {
                f.icon = icon(s, r);
            }
            if (r.hasField("folder[icon_type]")) {
                f.icon_type = r.f("folder[icon_type]");
            }
            if (r.hasField("folder[color]")) {
                f.color = r.f("folder[color]");
            }
            f.last_modify_user = r.me().id;
            db.touchFolder(f);
            return db.folderJson(f);
        });

        api.add("DELETE", "/folders/{id}", true, r -> {
            Db.Folder f = ownFolder(db, r, r.param("id"));
            f.active = false;
            f.last_modify_user = r.me().id;
            db.touchFolder(f);
            endSharing(db, f);
            return db.folderJson(f);
        });

        api.add("PUT", "/folders/{folder_id}/dissolve", true, r -> {
            Db.Folder f = ownFolder(db, r, r.param("folder_id"));
            endSharing(db, f);
            db.touchFolder(f);
            return db.folderJson(f);
        });
        //endregion

        //region shared folders
        api.add("POST", "/shared_folders", true, r -> {
            Db.Folder f = ownFolder(db, r, UsersApi.required(r.f("shared_folder[folder_id]"), "shared_folder[folder_id]"));
            Db.User to = db.userByPhone(r.f("phone_code") == null ? r.me().phone_code : r.f("phone_code"), r.f("phone"));
            if (to == null) {
                throw new Http.ApiError(400, 1007, "phone number not registered");
            }
            if (to.id.equals(r.me().id)) {
                throw new Http.ApiError(400, 1002, "can't share with oneself");
            }
            for (Db.SharedFolder x : db.sharedFolders.values()) {
                if (x.folder_id.equals(f.id) && to.id.equals(x.share_to) && x.active) {
                    return db.sharedFolderJson(x, r.me());
                }
            }
            long t = Db.now();
            Db.SharedFolder sf = new Db.SharedFolder();
            sf.id = db.nextId();
            sf.user_id = r.me().id;
            sf.folder_id = f.id;
            sf.share_key = Crypto.randomToken(12);
            sf.name = f.name;
            sf.share_to = to.id;
            sf.created_at = t;
            db.sharedFolders.put(sf.id, sf);
            db.touchShared(sf);
            return db.sharedFolderJson(sf, r.me());
        });

        api.add("DELETE", "/shared_folders/{shared_id}", true, r -> {
            Db.SharedFolder sf = ownShared(db, r);
            endShare(db, sf);
            return db.sharedFolderJson(sf, r.me());
        });

        api.add("PUT", "/shared_folders/{shared_id}/invite_again", true, r -> {
            Db.SharedFolder sf = ownShared(db, r);
            if (!sf.active || sf.accepted) {
                throw new Http.ApiError(400, 1050, "the invitation is not open");
            }
            sf.created_at = Db.now();
            db.touchShared(sf);
            return null;
        });
        //endregion

        //region linked folders
        api.add("POST", "/linked_folders", true, r -> {
            Db.SharedFolder sf = invitation(db, r);
            Db.Folder f = db.folders.get(sf.folder_id);
            long t = Db.now();
            sf.accepted = true;
            db.touchShared(sf);
            Db.LinkedFolder l = new Db.LinkedFolder();
            l.id = db.nextId();
            l.user_id = r.me().id;
            l.shared_folder_id = sf.id;
            l.folder_id = sf.folder_id;
            l.share_key = sf.share_key;
            l.share_name = f == null ? sf.name : f.name;
            l.created_at = t;
            db.linkedFolders.put(l.id, l);
            db.touchLinked(l);
            return db.linkedFolderJson(l);
        });

        api.add("PUT", "/linked_folders/reject", true, r -> {
            Db.SharedFolder sf = invitation(db, r);
            sf.active = false;
            db.touchShared(sf);
            return null;
        });

        api.add("PUT", "/linked_folders/{id}", true, r -> {
            Db.LinkedFolder l = ownLinked(db, r);
            if (r.hasField("linked_folder[share_name]")) {
                l.share_name = r.f("linked_folder[share_name]");
            }
            db.touchLinked(l);
            return db.linkedFolderJson(l);
        });

        api.add("DELETE", "/linked_folders/{id}", true, r -> {
            Db.LinkedFolder l = ownLinked(db, r);
            l.active = false;
            db.touchLinked(l);
            Db.SharedFolder sf = db.sharedFolders.get(l.shared_folder_id);
            if (sf != null && sf.active) {
                sf.active = false;
                db.touchShared(sf);
            }
            return db.linkedFolderJson(l);
        });
        //endregion

        //region images
        api.add("POST", "/images", true, r -> {
            String clientId = r.f("image[client_id]");
            if (clientId != null) {
                for (Db.Image i : db.images.values()) {
                    if (clientId.equals(i.client_id) && i.user_id.equals(r.me().id)) {
                        return db.imageJson(i);
                    }
                }
            }
            return db.imageJson(createImage(s, r.me(), r.form));
        });
        //endregion

        //region moments
        api.add("POST", "/moments", true, r -> {
            String clientId = r.f("moment[client_id]");
            if (clientId != null) {
                for (Db.Moment m : db.moments.values()) {
                    if (clientId.equals(m.client_id) && m.user_id.equals(r.me().id)) {
                        return db.momentJson(m, r.me());
                    }
                }
            }
            List<String> folderIds = folderIds(db, r, r.f("moment[folder_ids]"));
            Db.Image image = image(db, r.f("moment[image_id]"));
            long t = Db.now();
            Db.Moment m = new Db.Moment();
            m.id = db.nextId();
            m.client_id = clientId;
            m.user_id = r.me().id;
            m.owner_id = folderIds.isEmpty() ? r.me().id : db.folders.get(folderIds.get(0)).owner_id;
            m.folder_ids = folderIds;
            m.image_id = image.id;
            m.caption = r.f("moment[caption]");
            String taken = r.f("moment[taken_at_gmt]");
            m.taken_at_gmt = taken == null || taken.isEmpty() ? image.taken_at_gmt : Long.valueOf(UsersApi.parseLong(taken));
            m.created_at = t;
            db.moments.put(m.id, m);
            db.touchMoment(m, null);
            return db.momentJson(m, r.me());
        });

        api.add("PATCH", "/moments/{id}", true, r -> {
            Db.Moment m = editableMoment(db, r);
            List<String> old = new ArrayList<>(m.folder_ids);
            if (r.hasField("moment[folder_ids]")) {
                m.folder_ids = folderIds(db, r, r.f("moment[folder_ids]"));
            }
            if (r.hasField("moment[caption]")) {
                m.caption = r.f("moment[caption]");
            }
            if (r.hasField("moment[trashed]")) {
                m.trashed = "true".equalsIgnoreCase(r.f("moment[trashed]"));
            }
            db.touchMoment(m, old);
            return db.momentJson(m, r.me());
        });

        api.add("DELETE", "/moments/{id}", true, r -> {
            Db.Moment m = editableMoment(db, r);
            m.active = false;
            db.touchMoment(m, null);
            return db.momentJson(m, r.me());
        });

        api.add("POST", "/moments/{id}/likes", true, r -> {
            Db.Moment m = visibleMoment(db, r, r.param("id"));
            List<Db.Comment> list = db.momentComments.computeIfAbsent(m.id, k -> new ArrayList<>());
            for (Db.Comment c : list) {
                if (!c.deleted && "like".equals(c.type) && c.user_id.equals(r.me().id)) {
                    return db.commentJson(c);
                }
            }
            Db.Comment c = newComment(db, r.me(), m.id, "like");
            list.add(c);
            return db.commentJson(c);
        });

        api.add("DELETE", "/moments/{id}/likes/{like_id}", true, r -> {
            Db.Moment m = visibleMoment(db, r, r.param("id"));
            for (Db.Comment c : db.momentComments.getOrDefault(m.id, new ArrayList<Db.Comment>())) {
                if (c.id.equals(r.param("like_id")) && !c.deleted && c.user_id.equals(r.me().id)) {
                    c.deleted = true;
                    return null;
                }
            }
            throw new Http.ApiError(404, 1052, "no such like");
        });

        api.add("GET", "/moments/{id}/comments", true, r -> {
            Db.Moment m = visibleMoment(db, r, r.param("id"));
            boolean withLikes = Boolean.TRUE.equals(r.boolArg("include_like"));
            JsonArray list = new JsonArray();
            for (Db.Comment c : db.momentComments.getOrDefault(m.id, new ArrayList<Db.Comment>())) {
                if (!c.deleted && (withLikes || !"like".equals(c.type))) {
                    list.add(db.commentJson(c));
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });

        api.add("POST", "/moments/{id}/comments", true, r -> {
            Db.Moment m = visibleMoment(db, r, r.param("id"));
            String content = UsersApi.required(r.f("comment[content]"), "comment[content]");
            Db.Comment c = newComment(db, r.me(), m.id, "comment");
            c.content = content;
            String replyTo = r.f("comment[reply_to_comment_id]");
            List<Db.Comment> list = db.momentComments.computeIfAbsent(m.id, k -> new ArrayList<>());
            if (replyTo != null) {
                for (Db.Comment x : list) {
                    if (x.id.equals(replyTo)) {
                        c.reply_to_comment_id = x.id;
                        c.reply_user_id = x.user_id;
                    }
                }
            }
            list.add(c);
            return db.commentJson(c);
        });

        api.add("DELETE", "/comments/{id}", true, r -> {
            for (Map.Entry<String, List<Db.Comment>> e : db.momentComments.entrySet()) {
                for (Db.Comment c : e.getValue()) {
                    if (c.id.equals(r.param("id")) && !c.deleted) {
                        Db.Moment m = db.moments.get(e.getKey());
                        if (!c.user_id.equals(r.me().id) && (m == null || !r.me().id.equals(m.owner_id))) {
                            throw new Http.ApiError(403, 1033, "only the author or the owner can delete it");
                        }
                        c.deleted = true;
                        return null;
                    }
                }
            }
            throw new Http.ApiError(404, 1052, "no such comment");
        });
        //endregion

        //region sync
        api.add("GET", "/sync/state", true, r -> state(db.usn.getOrDefault(r.me().id, 0L), r.me().created_at * 1000L));

        api.add("GET", "/sync/chunks", true, r -> {
            long since = UsersApi.parseLong(r.q("since"));
            int max = max(r);
            String uid = r.me().id;
            List<Object[]> rows = new ArrayList<>();
            for (Db.Folder f : db.folders.values()) {
                if (f.owner_id.equals(uid) && f.usn > since) {
                    rows.add(new Object[]{f.usn, f});
                }
            }
            for (Db.Moment m : db.moments.values()) {
                if (m.owner_id.equals(uid) && m.usn > since) {
                    rows.add(new Object[]{m.usn, m});
                }
            }
            for (Db.SharedFolder sf : db.sharedFolders.values()) {
                if (sf.user_id.equals(uid) && sf.usn > since) {
                    rows.add(new Object[]{sf.usn, sf});
                }
            }
            for (Db.LinkedFolder l : db.linkedFolders.values()) {
                if (l.user_id.equals(uid) && l.usn > since) {
                    rows.add(new Object[]{l.usn, l});
                }
            }
            rows.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
            JsonArray folders = new JsonArray();
            JsonArray moments = new JsonArray();
            JsonArray shared = new JsonArray();
            JsonArray linked = new JsonArray();
            long high = 0;
            for (Object[] row : rows.subList(0, Math.min(max, rows.size()))) {
                high = (Long) row[0];
                Object o = row[1];
                if (o instanceof Db.Folder) {
                    folders.add(db.folderJson((Db.Folder) o));
                } else if (o instanceof Db.Moment) {
                    moments.add(db.momentJson((Db.Moment) o, r.me()));
                } else if (o instanceof Db.SharedFolder) {
                    shared.add(db.sharedFolderJson((Db.SharedFolder) o, r.me()));
                } else {
                    linked.add(db.linkedFolderJson((Db.LinkedFolder) o));
                }
            }
            return chunk(db.usn.getOrDefault(uid, 0L), high, moments, linked, shared, folders);
        });

        api.add("GET", "/linked_folders/{id}/sync/state", true, r -> {
            Db.LinkedFolder l = ownLinked(db, r);
            Db.FolderLog log = db.folderLogs.get(l.folder_id);
            return state(log == null || !l.active ? 0 : log.counter, 0);
        });

        api.add("GET", "/linked_folders/{id}/sync/chunks", true, r -> {
            Db.LinkedFolder l = ownLinked(db, r);
            long since = UsersApi.parseLong(r.q("since"));
            int max = max(r);
            Db.FolderLog log = db.folderLogs.get(l.folder_id);
            JsonArray folders = new JsonArray();
            JsonArray moments = new JsonArray();
            long high = 0;
            long count = 0;
            if (log != null && l.active) {
                count = log.counter;
                List<Map.Entry<String, Long>> rows = new ArrayList<>();
                for (Map.Entry<String, Long> e : log.rows.entrySet()) {
                    if (e.getValue() > since) {
                        rows.add(e);
                    }
                }
                rows.sort((a, b) -> Long.compare(a.getValue(), b.getValue()));
                for (Map.Entry<String, Long> e : rows.subList(0, Math.min(max, rows.size()))) {
                    high = e.getValue();
                    String[] key = e.getKey().split(":", 2);
                    if ("folder".equals(key[0])) {
                        Db.Folder f = db.folders.get(key[1]);
                        JsonObject fo = db.folderJson(f);
                        fo.addProperty("usn", e.getValue());
                        folders.add(fo);
                    } else {
                        Db.Moment m = db.moments.get(key[1]);
                        JsonObject mo = db.momentJson(m, r.me());
                        mo.addProperty("usn", e.getValue());
                        mo.addProperty("linked_folder_id", l.id);
                        mo.addProperty("active", m.active && m.folder_ids.contains(l.folder_id));
                        moments.add(mo);
                    }
                }
            }
            return chunk(count, high, moments, new JsonArray(), new JsonArray(), folders);
        });
        //endregion
    }

    //region helpers
    /** fullSyncBefore: the time before which a device's sync is stale (the account's start: a device's first sync is a full one). */
    private static JsonObject state(long updateCount, long fullSyncBefore) {
        JsonObject o = new JsonObject();
        o.addProperty("full_sync_before", fullSyncBefore);
        o.addProperty("current_time", String.valueOf(System.currentTimeMillis()));
        o.addProperty("update_count", updateCount);
        return o;
    }

    private static JsonObject chunk(long updateCount, long high, JsonArray moments, JsonArray linked, JsonArray shared, JsonArray folders) {
        JsonObject data = new JsonObject();
        data.add("moments", moments);
        data.add("linked_folders", linked);
        data.add("shared_folders", shared);
        data.add("folders", folders);
        JsonObject o = new JsonObject();
        o.addProperty("current_time", System.currentTimeMillis());
        o.addProperty("update_count", updateCount);
        o.addProperty("chunk_high_usn", high);
        o.add("data", data);
        return o;
    }

    private static int max(Http.Req r) {
        Integer max = r.intArg("max");
        return max == null || max <= 0 ? 100 : Math.min(max, 100);
    }

    private static String icon(StubServer s, Http.Req r) {
        Http.Part part = r.file("folder[icon]");
        if (part != null) {
            return s.db.fileUrl(s.storage.putFile("icons/" + r.me().id, part));
        }
        String v = r.f("folder[icon]");
        return v == null || v.isEmpty() ? null : v;
    }

    private static Db.Folder ownFolder(Db db, Http.Req r, String id) {
        Db.Folder f = db.folders.get(id);
        if (f == null || !f.active) {
            throw new Http.ApiError(404, 1061, "folder not found");
        }
        if (!f.owner_id.equals(r.me().id)) {
            throw new Http.ApiError(403, 1033, "only the owner can change the folder");
        }
        return f;
    }

    /** Can the user put moments in the folder: its owner, or one it is shared with and who accepted. */
    static boolean canUseFolder(Db db, String uid, Db.Folder f) {
        if (f.owner_id.equals(uid)) {
            return true;
        }
        for (Db.LinkedFolder l : db.linkedFolders.values()) {
            if (l.active && l.user_id.equals(uid) && l.folder_id.equals(f.id)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> folderIds(Db db, Http.Req r, String csv) {
        Set<String> out = new LinkedHashSet<>();
        if (csv != null) {
            for (String id : Arrays.asList(csv.split(","))) {
                id = id.trim();
                if (id.isEmpty()) {
                    continue;
                }
                Db.Folder f = db.folders.get(id);
                if (f == null || !f.active || !canUseFolder(db, r.me().id, f)) {
                    throw new Http.ApiError(404, 1061, "folder not found: " + id);
                }
                out.add(id);
            }
        }
        return new ArrayList<>(out);
    }

    private static Db.Image image(Db db, String idOrClientId) {
        if (idOrClientId != null) {
            Db.Image i = db.images.get(idOrClientId);
            if (i != null) {
                return i;
            }
            for (Db.Image x : db.images.values()) {
                if (idOrClientId.equals(x.client_id)) {
                    return x;
                }
            }
        }
        throw new Http.ApiError(404, 1063, "image not found");
    }

    /** An Image from image[...] fields; the picture (and video) key must name an uploaded file. */
    static Db.Image createImage(StubServer s, Db.User me, Map<String, List<String>> form) {
        Db db = s.db;
        String picture = s.storage.keyOf(first(form, "image[picture]"));
        if (picture == null || !db.blobs.containsKey(picture)) {
            throw new Http.ApiError(400, 1020, "no file was uploaded under the picture key");
        }
        String video = s.storage.keyOf(first(form, "image[video]"));
        if (video != null && !video.isEmpty() && !db.blobs.containsKey(video)) {
            throw new Http.ApiError(400, 1020, "no file was uploaded under the video key");
        }
        long t = Db.now();
        Db.Image i = new Db.Image();
        i.id = db.nextId();
        i.client_id = first(form, "image[client_id]");
        i.type = first(form, "image[type]");
        i.user_id = me.id;
        i.picture_key = picture;
        i.picture = db.fileUrl(picture);
        i.picture_file_size = db.blobs.get(picture).size;
        if (video != null && !video.isEmpty()) {
            i.video_key = video;
            i.video = db.fileUrl(video);
            i.video_file_size = db.blobs.get(video).size;
        }
        i.picture_width = intOrNull(first(form, "image[picture_width]"));
        i.picture_height = intOrNull(first(form, "image[picture_height]"));
        i.video_duration = intOrNull(first(form, "image[video_duration]"));
        i.checksum = first(form, "image[checksum]");
        i.thumbnail_checksum = first(form, "image[thumbnail_checksum]");
        String taken = first(form, "image[taken_at_gmt]");
        i.taken_at_gmt = taken == null || taken.isEmpty() ? t : UsersApi.parseLong(taken);
        i.created_at = t;
        i.update_at = t;
        db.images.put(i.id, i);
        return i;
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> v = form.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static Integer intOrNull(String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Db.Moment editableMoment(Db db, Http.Req r) {
        Db.Moment m = db.moments.get(r.param("id"));
        if (m == null || !m.active) {
            throw new Http.ApiError(404, 1062, "moment not found");
        }
        if (!r.me().id.equals(m.owner_id) && !r.me().id.equals(m.user_id)) {
            throw new Http.ApiError(403, 1033, "only the owner can change the moment");
        }
        return m;
    }

    /** A moment the user may see: in a folder they own or have linked, or in a community they belong to. */
    static Db.Moment visibleMoment(Db db, Http.Req r, String id) {
        Db.Moment m = db.moments.get(id);
        if (m == null || !m.active) {
            throw new Http.ApiError(404, 1062, "moment not found");
        }
        String uid = r.me().id;
        if (uid.equals(m.owner_id) || uid.equals(m.user_id)) {
            return m;
        }
        for (String fid : m.folder_ids) {
            Db.Folder f = db.folders.get(fid);
            if (f != null && canUseFolder(db, uid, f)) {
                return m;
            }
        }
        for (Db.Community c : db.communities.values()) {
            if (SocialApi.isMember(c, uid)) {
                for (Db.Message msg : c.messages) {
                    if (!msg.deleted && msg.moment_ids.contains(m.id)) {
                        return m;
                    }
                }
            }
        }
        throw new Http.ApiError(404, 1062, "moment not found");
    }

    static Db.Comment newComment(Db db, Db.User me, String targetId, String type) {
        Db.Comment c = new Db.Comment();
        c.id = db.nextId();
        c.moment_id = targetId;
        c.user_id = me.id;
        c.type = type;
        c.created_at = Db.now();
        c.seq = db.seq();
        return c;
    }

    private static Db.SharedFolder ownShared(Db db, Http.Req r) {
        Db.SharedFolder sf = db.sharedFolders.get(r.param("shared_id"));
        if (sf == null || !sf.active) {
            throw new Http.ApiError(404, 1061, "shared folder not found");
        }
        if (!sf.user_id.equals(r.me().id)) {
            throw new Http.ApiError(403, 1033, "only the owner can change the sharing");
        }
        return sf;
    }

    /** An open invitation to the user (shared_folder_id). */
    private static Db.SharedFolder invitation(Db db, Http.Req r) {
        Db.SharedFolder sf = db.sharedFolders.get(UsersApi.required(r.f("shared_folder_id"), "shared_folder_id"));
        if (sf == null || !sf.active || !r.me().id.equals(sf.share_to)) {
            throw new Http.ApiError(404, 1061, "shared folder not found");
        }
        Db.Folder f = db.folders.get(sf.folder_id);
        if (f == null || !f.active) {
            throw new Http.ApiError(404, 1061, "folder not found");
        }
        if (sf.accepted) {
            throw new Http.ApiError(400, 1050, "already accepted");
        }
        return sf;
    }

    private static Db.LinkedFolder ownLinked(Db db, Http.Req r) {
        Db.LinkedFolder l = db.linkedFolders.get(r.param("id"));
        if (l == null || !l.user_id.equals(r.me().id)) {
            throw new Http.ApiError(404, 1061, "linked folder not found");
        }
        return l;
    }

    /** Ends one share: the invitation and the linked folder made from it. */
    private static void endShare(Db db, Db.SharedFolder sf) {
        if (sf.active) {
            sf.active = false;
            db.touchShared(sf);
        }
        for (Db.LinkedFolder l : db.linkedFolders.values()) {
            if (l.active && l.shared_folder_id.equals(sf.id)) {
                l.active = false;
                db.touchLinked(l);
            }
        }
    }

    private static void endSharing(Db db, Db.Folder f) {
        for (Db.SharedFolder sf : new ArrayList<>(db.sharedFolders.values())) {
            if (sf.folder_id.equals(f.id)) {
                endShare(db, sf);
            }
        }
    }
    //endregion
}
