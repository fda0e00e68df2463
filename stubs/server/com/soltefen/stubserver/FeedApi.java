/*
 * Stands in for the app's backend server: the feed of friends ("f") and friends of friends ("ff")
 * (FFShowService): posts (moments, moods, topics), their likes and comments, the notifications about
 * them with per-user unread/read markers, the topics' members, and who liked my posts (likes/me).
 */
package com.soltefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class FeedApi {

    private static final int PAGE = 20;

    private FeedApi() {
    }

    static void register(final StubServer s, Http.Router api) {
        final Db db = s.db;

        //region lists
        api.add("GET", "/f_messages", true, r -> {
            final Db.User me = r.me();
            if (Boolean.TRUE.equals(r.boolArg("secretly"))) {
                return page(db, me, r, p -> db.follows.contains(me.id + ">" + p.user_id) && (visibleF(db, p, me) || p.ff || p.push)
                        && !p.deleted, false);
            }
            return page(db, me, r, p -> visibleF(db, p, me), false);
        });

        api.add("GET", "/ff_messages", true, r -> page(db, r.me(), r, p -> visibleFF(db, p, r.me()), false));

        api.add("GET", "/users/{id}/ff_messages", true, r -> {
            final String uid = user(db, r).id;
            return page(db, r.me(), r, p -> p.user_id.equals(uid) && visibleFF(db, p, r.me()),
                    Boolean.TRUE.equals(r.boolArg("count_only")));
        });

        api.add("GET", "/users/{id}/f_messages", true, r -> {
            final String uid = user(db, r).id;
            return page(db, r.me(), r, p -> p.user_id.equals(uid) && visibleF(db, p, r.me()), false);
        });

        api.add("GET", "/users/{id}/f_messages/count", true, r -> {
            String uid = user(db, r).id;
            int n = 0;
            for (Db.Post p : db.posts.values()) {
                if (p.user_id.equals(uid) && visibleF(db, p, r.me())) {
                    n++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            return o;
        });

        api.add("GET", "/ff_messages/info", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("friends_count", db.friendsOf(r.me().id).size());
            o.addProperty("fof_count", db.fofOf(r.me().id).size());
            return o;
        });

        api.add("GET", "/f_messages/unread", true, r -> {
            long last = UsersApi.parseLong(r.q("last_index"));
            int n = 0;
            Set<String> authors = new LinkedHashSet<>();
            for (Db.Post p : db.posts.values()) {
                if (Long.parseLong(p.id) > last && !p.user_id.equals(r.me().id) && visibleF(db, p, r.me())) {
                    n++;
                    authors.add(p.user_id);
                }
            }
            JsonArray users = new JsonArray();
            for (String uid : authors) {
                users.add(db.userJson(db.users.get(uid), r.me(), null));
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            o.add("users", users);
            return o;
        });

        api.add("GET", "/ff_messages/{id}", true, r -> db.postJson(visiblePost(db, r), r.me()));
        //endregion

        //region a post
        api.add("DELETE", "/ff_messages/{id}", true, r -> {
            Db.Post p = visiblePost(db, r);
            if (!p.user_id.equals(r.me().id)) {
                throw new Http.ApiError(403, 1033, "only the author can delete the post");
            }
            p.deleted = true;
            return null;
        });

        api.add("POST", "/ff_messages/{id}/report", true, r -> {
            visiblePost(db, r).reported_by.add(r.me().id);
            return null;
        });

        api.add("POST", "/ff_messages/{id}/likes", true, r -> {
            Db.Post p = visiblePost(db, r);
            Db.Comment like = myLike(db, p, r.me());
            if (like == null) {
                like = FolderApi.newComment(db, r.me(), p.id, "like");
                like.onPost = true;
                db.postComments.put(like.id, like);
                notifyAbout(db, p, like, p.user_id);
            }
            like.emoticon = r.f("emoticon");
            like.target_id = r.f("for_msg_id");
            return Http.Resp.json(200, db.commentJson(like)); // the app takes 200 or 204 as done (THUtils.postLikeToServer)
        });

        api.add("DELETE", "/ff_messages/{id}/likes", true, r -> {
            Db.Post p = visiblePost(db, r);
            Db.Comment like = myLike(db, p, r.me());
            if (like != null) {
                like.deleted = true;
            }
            return null;
        });

        api.add("POST", "/ff_messages/{id}/comments", true, r -> {
            Db.Post p = visiblePost(db, r);
            String content = UsersApi.required(r.f("comment[content]"), "comment[content]");
            Db.Comment c = FolderApi.newComment(db, r.me(), p.id, "comment");
            c.onPost = true;
            c.content = content;
            c.privacy = "true".equalsIgnoreCase(r.f("comment[privacy]"));
            c.target_id = r.f("comment[target_id]");
            String replyTo = r.f("comment[reply_to_comment_id]");
            Db.Comment replied = replyTo == null ? null : db.postComments.get(replyTo);
            if (replied != null && replied.moment_id.equals(p.id) && !replied.deleted) {
                c.reply_to_comment_id = replied.id;
                c.reply_user_id = replied.user_id;
                if (Boolean.TRUE.equals(replied.privacy)) {
                    c.privacy = true;
                }
            } else if (r.f("comment[reply_to_user_id]") != null && db.users.containsKey(r.f("comment[reply_to_user_id]"))) {
                c.reply_user_id = r.f("comment[reply_to_user_id]");
            }
            db.postComments.put(c.id, c);
            notifyAbout(db, p, c, p.user_id);
            if (c.reply_user_id != null && !c.reply_user_id.equals(p.user_id)) {
                notifyAbout(db, p, c, c.reply_user_id);
            }
            return Http.Resp.json(201, db.commentJson(c));
        });

        api.add("DELETE", "/ff_comments/{id}", true, r -> {
            Db.Comment c = db.postComments.get(r.param("id"));
            if (c == null || c.deleted) {
                throw new Http.ApiError(404, 1052, "no such comment");
            }
            Db.Post p = db.posts.get(c.moment_id);
            if (!c.user_id.equals(r.me().id) && (p == null || !p.user_id.equals(r.me().id))) {
                throw new Http.ApiError(403, 1033, "only the author of the comment or of the post can delete it");
            }
            c.deleted = true;
            return null;
        });
        //endregion

        //region publish
        api.add("POST", "/f_messages", true, r -> db.postJson(publish(s, r, false), r.me()));
        api.add("POST", "/ff_messages", true, r -> db.postJson(publish(s, r, true), r.me()));
        //endregion

        //region notifications
        api.add("GET", "/ff_notifications/unread", true, r -> {
            boolean isF = "true".equalsIgnoreCase(r.q("is_f"));
            String key = r.me().id + (isF ? ":f" : ":ff");
            long since = r.q("since") != null ? UsersApi.parseLong(r.q("since")) : db.notificationUnreadSince.getOrDefault(key, 0L);
            List<Db.Notification> list = new ArrayList<>();
            for (Db.Notification n : db.notifications) {
                if (n.to.equals(r.me().id) && n.isF == isF && n.seq > since && live(n)) {
                    list.add(0, n);
                }
            }
            return notifications(db, r.me(), list, String.valueOf(list.isEmpty() ? since : list.get(0).seq),
                    list.isEmpty() ? null : String.valueOf(list.get(list.size() - 1).seq));
        });

        api.add("PUT", "/ff_notifications/since", true, r -> {
            boolean isF = "true".equalsIgnoreCase(r.f("is_f"));
            long since = UsersApi.parseLong(r.f("since"));
            db.notificationUnreadSince.put(r.me().id + (isF ? ":f" : ":ff"), since);
            db.notificationReadSince.merge(r.me().id + (isF ? ":f" : ":ff"), since, Math::max);
            return null;
        });

        api.add("PUT", "/ff_notifications/clear", true, r -> {
            boolean isF = "true".equalsIgnoreCase(r.f("is_f"));
            String key = r.me().id + (isF ? ":f" : ":ff");
            db.notificationUnreadSince.put(key, db.currentSeq());
            db.notificationReadSince.put(key, db.currentSeq());
            // cleared: gone from the read list too
            db.notifications.removeIf(n -> n.to.equals(r.me().id) && n.isF == isF);
            return null;
        });

        api.add("GET", "/ff_notifications/read", true, r -> {
            boolean isF = "true".equalsIgnoreCase(r.q("is_f"));
            String key = r.me().id + (isF ? ":f" : ":ff");
            long readUpTo = db.notificationReadSince.getOrDefault(key, 0L);
            long before = r.q("last_since") != null ? UsersApi.parseLong(r.q("last_since")) : Long.MAX_VALUE;
            List<Db.Notification> list = new ArrayList<>();
            for (Db.Notification n : db.notifications) {
                if (n.to.equals(r.me().id) && n.isF == isF && n.seq <= readUpTo && n.seq < before && live(n)) {
                    list.add(0, n);
                }
            }
            if (list.size() > PAGE) {
                list = list.subList(0, PAGE);
            }
            return notifications(db, r.me(), list, String.valueOf(readUpTo),
                    list.isEmpty() ? null : String.valueOf(list.get(list.size() - 1).seq));
        });
        //endregion

        //region topics
        api.add("PUT", "/topics/{id}/join", true, r -> {
            Db.Post p = topic(db, r);
            if (!p.group_members.contains(r.me().id)) {
                if (p.group_user_limit != null && p.group_members.size() >= p.group_user_limit) {
                    throw new Http.ApiError(400, 1050, "the topic is full");
                }
                p.group_members.add(r.me().id);
                // and to the talk's IM group, as the backend does
                com.easemob.chat.EMGroupManager.joinOnService(p.groupid, r.me().easemob_username);
            }
            return null;
        });

        api.add("PUT", "/topics/{id}/refresh", true, r -> {
            Db.Post p = topic(db, r);
            if (!p.group_members.contains(r.me().id)) {
                throw new Http.ApiError(403, 1034, "not a member of the topic");
            }
            p.update_at = Db.now();
            return null;
        });

        api.add("DELETE", "/topics/{id}/join", true, r -> {
            Db.Post p = topic(db, r);
            p.group_members.remove(r.me().id);
            return null;
        });

        api.add("POST", "/topics/{id}/report", true, r -> {
            topic(db, r).reported_by.add(r.me().id);
            return null;
        });

        api.add("PUT", "/topics/{id}", true, r -> {
            String name = UsersApi.required(r.f("topic[name]"), "topic[name]");
            // the IM group of the talk, or a private chat group that is no talk: renamed in the IM service
            boolean renamed = com.easemob.chat.EMGroupManager.renameOnService(r.param("id"), name, r.me().easemob_username);
            if (renamed && db.posts.values().stream().noneMatch(t -> !t.deleted && "topic".equals(t.type) && r.param("id").equals(t.groupid))) {
                return null;
            }
            Db.Post p = topic(db, r);
            if (!p.group_members.contains(r.me().id)) {
                throw new Http.ApiError(403, 1034, "not a member of the topic");
            }
            p.note = UsersApi.required(r.f("topic[name]"), "topic[name]");
            p.update_at = Db.now();
            return db.postJson(p, r.me());
        });
        //endregion

        api.add("GET", "/likes/me", true, r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Db.Comment c : db.postComments.values()) {
                Db.Post p = db.posts.get(c.moment_id);
                if (!c.deleted && "like".equals(c.type) && p != null && !p.deleted && p.user_id.equals(r.me().id)
                        && !c.user_id.equals(r.me().id)) {
                    counts.merge(c.user_id, 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            JsonObject o = new JsonObject();
            o.addProperty("count", sorted.size());
            if (Boolean.TRUE.equals(r.boolArg("count_only"))) {
                return o;
            }
            int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
            int from = Math.min(sorted.size(), (page - 1) * PAGE);
            int to = Math.min(sorted.size(), from + PAGE);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : sorted.subList(from, to)) {
                Db.User u = db.users.get(e.getKey());
                JsonObject m = new JsonObject();
                m.addProperty("id", u.id);
                m.addProperty("name", u.name);
                m.addProperty("profile_picture", u.profile_picture);
                m.addProperty("gender", u.gender);
                m.addProperty("easemob_username", u.easemob_username);
                m.addProperty("comment_count", String.valueOf(e.getValue()));
                m.addProperty("phone_digest", Db.normalizeCode(u.phone_code) + u.phone);
                list.add(m);
            }
            o.add("list", list);
            if (to < sorted.size()) {
                o.addProperty("next_page", page + 1);
            }
            return o;
        });
    }

    //region helpers
    static boolean visibleF(Db db, Db.Post p, Db.User v) {
        return !p.deleted && (!p.ff || p.push) && (p.user_id.equals(v.id) || db.areFriends(v.id, p.user_id));
    }

    static boolean visibleFF(Db db, Db.Post p, Db.User v) {
        if (p.deleted || !(p.ff || p.push)) {
            return false;
        }
        if (p.user_id.equals(v.id)) {
            return true;
        }
        if (db.eliminated.contains(v.id + ">" + p.user_id)) {
            return false;
        }
        return db.areFriends(v.id, p.user_id) || db.fofOf(v.id).contains(p.user_id);
    }

    private static Db.User user(Db db, Http.Req r) {
        Db.User u = db.users.get(r.param("id"));
        if (u == null) {
            throw new Http.ApiError(404, 1007, "no such user");
        }
        return u;
    }

    private static Db.Post visiblePost(Db db, Http.Req r) {
        Db.Post p = db.posts.get(r.param("id"));
        if (p == null || p.deleted || !(visibleF(db, p, r.me()) || visibleFF(db, p, r.me())
                || p.group_members.contains(r.me().id))) {
            throw new Http.ApiError(404, 1062, "post not found");
        }
        return p;
    }

    private static Db.Post topic(Db db, Http.Req r) {
        for (Db.Post p : db.posts.values()) {
            if (!p.deleted && "topic".equals(p.type) && r.param("id").equals(p.groupid)) {
                return p;
            }
        }
        throw new Http.ApiError(404, 1064, "topic not found");
    }

    private static Db.Comment myLike(Db db, Db.Post p, Db.User me) {
        for (Db.Comment c : db.postComments.values()) {
            if (!c.deleted && "like".equals(c.type) && c.moment_id.equals(p.id) && c.user_id.equals(me.id)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject page(Db db, Db.User me, Http.Req r, Predicate<Db.Post> filter, boolean countOnly) {
        List<Db.Post> all = new ArrayList<>();
        for (Db.Post p : db.posts.values()) {
            if (!p.deleted && filter.test(p)) {
                all.add(p);
            }
        }
        all.sort((a, b) -> a.update_at != b.update_at ? Long.compare(b.update_at, a.update_at)
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        if (countOnly) {
            return o;
        }
        int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
        int from = Math.min(all.size(), (page - 1) * PAGE);
        int to = Math.min(all.size(), from + PAGE);
        JsonArray list = new JsonArray();
        for (Db.Post p : all.subList(from, to)) {
            list.add(db.postJson(p, me));
        }
        o.add("list", list);
        if (to < all.size()) {
            o.addProperty("next_page", page + 1);
        }
        return o;
    }

    private static Db.Post publish(StubServer s, Http.Req r, boolean ff) {
        Db db = s.db;
        Db.User me = r.me();
        String type = r.f("type");
        if (type == null) {
            type = "moment";
        }
        long t = Db.now();
        Db.Post p = new Db.Post();
        p.id = db.nextId();
        p.user_id = me.id;
        p.type = type;
        p.ff = ff;
        p.push = "true".equalsIgnoreCase(r.f("push_to_ff"));
        p.note = empty(r.f("note"));
        p.location = empty(r.f("location"));
        p.created_at = t;
        p.update_at = t;
        switch (type) {
            case "moment":
                String ids = UsersApi.required(r.f("image_ids"), "image_ids");
                for (String id : ids.split(",")) {
                    Db.Image img = db.images.get(id.trim());
                    if (img == null || !img.user_id.equals(me.id)) {
                        throw new Http.ApiError(404, 1063, "image not found: " + id);
                    }
                    Db.Moment m = new Db.Moment();
                    m.id = db.nextId();
                    m.user_id = me.id;
                    m.owner_id = me.id;
                    m.image_id = img.id;
                    m.caption = p.note;
                    m.taken_at_gmt = img.taken_at_gmt;
                    m.created_at = t;
                    m.update_at = t;
                    m.usn = 0L;
                    p.moments.add(m);
                    p.images.put(img.id, img);
                }
                break;
            case "mood":
                p.emoticon = UsersApi.required(r.f("emoticon"), "emoticon");
                break;
            case "topic":
                p.groupid = UsersApi.required(r.f("groupid"), "groupid");
                String limit = r.f("group_user_limit");
                p.group_user_limit = limit == null || limit.isEmpty() ? null : Integer.valueOf(limit.trim());
                Http.Part picture = r.file("picture");
                if (picture != null) {
                    p.picture = db.fileUrl(s.storage.putFile("topics/" + me.id, picture));
                }
                p.group_members.add(me.id);
                break;
            default:
                throw new Http.ApiError(400, 1050, "unknown type " + type);
        }
        db.posts.put(p.id, p);
        return p;
    }

    private static String empty(String v) {
        return v == null || v.trim().isEmpty() ? null : v;
    }

    private static void notifyAbout(Db db, Db.Post p, Db.Comment c, String to) {
        if (to == null || to.equals(c.user_id)) {
            return;
        }
        Db.Notification n = new Db.Notification();
        n.seq = db.seq();
        n.to = to;
        n.isF = !p.ff;
        n.comment = c;
        n.post = p;
        db.notifications.add(n);
    }

    private static boolean live(Db.Notification n) {
        return !n.comment.deleted && !n.post.deleted;
    }

    private static JsonObject notifications(Db db, Db.User me, List<Db.Notification> list, String nextSince, String lastSince) {
        JsonArray items = new JsonArray();
        for (Db.Notification n : list) {
            JsonObject o = db.commentJson(n.comment);
            o.addProperty("note", n.post.note);
            if (!n.post.moments.isEmpty()) {
                Db.Image img = n.post.images.get(n.post.moments.get(0).image_id);
                if (img != null) {
                    o.addProperty("image_path", img.picture);
                }
            } else if (n.post.picture != null) {
                o.addProperty("image_path", n.post.picture);
            }
            o.addProperty("moment_type", n.post.type);
            // the page of the post the item is about, as the app routes it (RouteRegTool)
            o.addProperty("moment_comments_uri", "/ff_messages/" + n.post.id + "?isFOF=" + n.post.ff);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("next_since", nextSince);
        o.addProperty("last_since", lastSince);
        o.add("list", items);
        return o;
    }
    //endregion
}
