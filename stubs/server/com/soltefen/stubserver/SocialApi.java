/*
 * Stands in for the app's backend server: communities (groups sharing album moments; SocialService):
 * members, messages of moments, the comments on those moments with a per-member read marker.
 */
package com.soltefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SocialApi {

    private static final int PAGE = 20;

    private SocialApi() {
    }

    static void register(final StubServer s, Http.Router api) {
        final Db db = s.db;

        api.add("POST", "/communities", true, r -> {
            long t = Db.now();
            Db.Community c = new Db.Community();
            c.id = db.nextId();
            c.owner_id = r.me().id;
            c.display_name = r.f("community[name]");
            c.group_id = "community" + c.id;
            c.created_at = t;
            c.increased_at = t;
            c.updated_at = t;
            addMember(db, c, r.me().id, r.me().id);
            invite(db, c, r);
            db.communities.put(c.id, c);
            List<String> momentIds = r.fList("moment_ids[]");
            if (!momentIds.isEmpty()) {
                addMessage(db, c, r, momentIds);
            }
            touch(db, c);
            return db.communityJson(c, r.me(), true);
        });

        api.add("GET", "/communities", true, r -> {
            long since = UsersApi.parseLong(r.q("since"));
            boolean inactive = !Boolean.FALSE.equals(r.boolArg("include_inactive"));
            boolean withMessages = Boolean.TRUE.equals(r.boolArg("include_messages"));
            List<Db.Community> list = new ArrayList<>();
            for (Db.Community c : db.communities.values()) {
                boolean member = isMember(c, r.me().id) && c.active;
                boolean wasMember = c.comment_read.containsKey(r.me().id);
                if (c.seq > since && (member || (inactive && wasMember))) {
                    list.add(c);
                }
            }
            list.sort((a, b) -> Long.compare(a.seq, b.seq));
            boolean next = list.size() > PAGE;
            if (next) {
                list = list.subList(0, PAGE);
            }
            JsonArray items = new JsonArray();
            for (Db.Community c : list) {
                JsonObject o = db.communityJson(c, r.me(), withMessages);
                if (!isMember(c, r.me().id)) {
                    o.addProperty("active", false);
                }
                items.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("next_since", String.valueOf(list.isEmpty() ? since : list.get(list.size() - 1).seq));
            o.addProperty("next", next);
            o.add("list", items);
            return o;
        });

        api.add("GET", "/communities/{id}", true, r -> db.communityJson(member(db, r), r.me(), true));

        api.add("PATCH", "/communities/{id}", true, r -> {
            Db.Community c = member(db, r);
            if (r.hasField("community[name]") && r.f("community[name]") != null) {
                c.display_name = r.f("community[name]");
            }
            String cover = r.f("community[cover_moment_id]");
            if (cover != null) {
                if (!inCommunity(c, cover)) {
                    throw new Http.ApiError(404, 1062, "moment not found in the community");
                }
                c.cover_moment_id = cover;
            }
            touch(db, c);
            return db.communityJson(c, r.me(), true);
        });

        api.add("DELETE", "/communities/{id}", true, r -> {
            Db.Community c = owned(db, r);
            c.active = false;
            touch(db, c);
            return null;
        });

        api.add("GET", "/communities/{id}/members", true, r -> {
            Db.Community c = member(db, r);
            int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
            int from = Math.min(c.members.size(), (page - 1) * PAGE);
            int to = Math.min(c.members.size(), from + PAGE);
            JsonArray list = new JsonArray();
            for (Db.Member m : c.members.subList(from, to)) {
                list.add(db.memberJson(m));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            if (to < c.members.size()) {
                o.addProperty("next_page", String.valueOf(page + 1));
            }
            return o;
        });

        api.add("PUT", "/communities/{id}/kick", true, r -> {
            Db.Community c = owned(db, r);
            for (String uid : r.fList("user_ids[]")) {
                if (!uid.equals(c.owner_id)) {
                    c.members.removeIf(m -> m.user_id.equals(uid));
                }
            }
            touch(db, c);
            return null;
        });

        api.add("PUT", "/communities/{id}/quit", true, r -> {
            Db.Community c = member(db, r);
            c.members.removeIf(m -> m.user_id.equals(r.me().id));
            if (c.members.isEmpty()) {
                c.active = false;
            } else if (c.owner_id.equals(r.me().id)) {
                c.owner_id = c.members.get(0).user_id;
            }
            touch(db, c);
            return null;
        });

        api.add("PUT", "/communities/{id}/invite", true, r -> {
            Db.Community c = member(db, r);
            invite(db, c, r);
            touch(db, c);
            return db.communityJson(c, r.me(), true);
        });

        api.add("DELETE", "/communities/{id}/moments", true, r -> {
            Db.Community c = member(db, r);
            List<String> ids = r.fList("moment_ids[]");
            for (Db.Message m : c.messages) {
                if (m.deleted) {
                    continue;
                }
                boolean changed = false;
                for (String id : ids) {
                    Db.Moment mo = db.moments.get(id);
                    if (m.moment_ids.contains(id) && (m.user_id.equals(r.me().id) || c.owner_id.equals(r.me().id)
                            || (mo != null && r.me().id.equals(mo.owner_id)))) {
                        m.moment_ids.remove(id);
                        changed = true;
                    }
                }
                if (changed) {
                    m.deleted = m.moment_ids.isEmpty();
                    m.update_at = Db.now();
                    m.seq = db.seq();
                }
            }
            touch(db, c);
            return null;
        });

        //region messages
        api.add("GET", "/communities/{id}/messages", true, r -> {
            Db.Community c = member(db, r);
            long before = r.q("since") == null ? Long.MAX_VALUE : UsersApi.parseLong(r.q("since"));
            List<Db.Message> list = new ArrayList<>();
            for (Db.Message m : c.messages) {
                if (!m.deleted && Long.parseLong(m.id) < before) {
                    list.add(0, m);
                }
            }
            boolean next = list.size() > PAGE;
            if (next) {
                list = list.subList(0, PAGE);
            }
            JsonObject o = new JsonObject();
            o.addProperty("next_min", list.isEmpty() ? null : list.get(list.size() - 1).id);
            o.addProperty("next", next);
            o.add("list", messages(db, list, r.me()));
            return o;
        });

        api.add("GET", "/communities/{id}/messages/updates", true, r -> {
            Db.Community c = member(db, r);
            long since = UsersApi.parseLong(r.q("since"));
            List<Db.Message> list = new ArrayList<>();
            for (Db.Message m : c.messages) {
                if (m.seq > since) {
                    list.add(m);
                }
            }
            list.sort((a, b) -> Long.compare(a.seq, b.seq));
            boolean next = list.size() > PAGE;
            if (next) {
                list = list.subList(0, PAGE);
            }
            JsonArray items = new JsonArray();
            for (Db.Message m : list) {
                JsonObject o = db.messageJson(m, r.me());
                if (m.deleted) {
                    o.addProperty("status", "deleted");
                }
                items.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("next_since", String.valueOf(list.isEmpty() ? since : list.get(list.size() - 1).seq));
            o.addProperty("next", next);
            o.add("list", items);
            return o;
        });

        api.add("GET", "/communities/{community_id}/messages/{id}", true, r -> {
            Db.Community c = community(db, r.param("community_id"), r.me());
            for (Db.Message m : c.messages) {
                if (m.id.equals(r.param("id")) && !m.deleted) {
                    return db.messageJson(m, r.me());
                }
            }
            throw new Http.ApiError(404, 1052, "no such message");
        });

        api.add("POST", "/communities/{id}/messages", true, r -> {
            Db.Community c = member(db, r);
            Db.Message m = addMessage(db, c, r, r.fList("moment_ids[]"));
            touch(db, c);
            JsonArray list = new JsonArray();
            list.add(db.messageJson(m, r.me()));
            JsonObject o = new JsonObject();
            o.add("messages", list);
            return o;
        });

        api.add("GET", "/communities/{id}/contents", true, r -> {
            Db.Community c = member(db, r);
            List<Db.Message> all = new ArrayList<>();
            for (Db.Message m : c.messages) {
                if (!m.deleted) {
                    all.add(0, m);
                }
            }
            int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
            int from = Math.min(all.size(), (page - 1) * PAGE);
            int to = Math.min(all.size(), from + PAGE);
            JsonObject o = new JsonObject();
            if (to < all.size()) {
                o.addProperty("next_page", page + 1);
            }
            o.add("list", messages(db, all.subList(from, to), r.me()));
            return o;
        });
        //endregion

        //region comments on the community's moments
        api.add("GET", "/communities/{id}/comments", true, r -> {
            Db.Community c = member(db, r);
            long since = UsersApi.parseLong(r.q("since"));
            return comments(db, c, since, null);
        });

        api.add("GET", "/communities/{id}/comments/unread", true, r -> {
            Db.Community c = member(db, r);
            long since = r.q("since") != null ? UsersApi.parseLong(r.q("since")) : c.comment_read.getOrDefault(r.me().id, 0L);
            return comments(db, c, since, r.me().id);
        });

        api.add("PUT", "/communities/{id}/comments/clear", true, r -> {
            Db.Community c = member(db, r);
            c.comment_read.put(r.me().id, db.currentSeq());
            return null;
        });

        api.add("GET", "/moments/social_counts", true, r -> {
            boolean liked = false;
            int likes = 0;
            int comments = 0;
            String ids = UsersApi.required(r.q("moment_ids"), "moment_ids");
            for (String id : ids.split(",")) {
                Db.Moment m = FolderApi.visibleMoment(db, r, id.trim());
                for (Db.Comment c : db.momentComments.getOrDefault(m.id, new ArrayList<Db.Comment>())) {
                    if (c.deleted) {
                        continue;
                    }
                    if ("like".equals(c.type)) {
                        likes++;
                        liked |= c.user_id.equals(r.me().id);
                    } else {
                        comments++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_like", liked);
            o.addProperty("likes_count", likes);
            o.addProperty("comments_count", comments);
            o.addProperty("moment_id", ids);
            return o;
        });
        //endregion
    }

    //region helpers
    static boolean isMember(Db.Community c, String uid) {
        for (Db.Member m : c.members) {
            if (m.user_id.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static Db.Community community(Db db, String id, Db.User me) {
        Db.Community c = db.communities.get(id);
        if (c == null || !c.active) {
            throw new Http.ApiError(404, 1064, "community not found");
        }
        if (!isMember(c, me.id)) {
            throw new Http.ApiError(403, 1034, "only members can do this");
        }
        return c;
    }

    private static Db.Community member(Db db, Http.Req r) {
        return community(db, r.param("id"), r.me());
    }

    private static Db.Community owned(Db db, Http.Req r) {
        Db.Community c = member(db, r);
        if (!c.owner_id.equals(r.me().id)) {
            throw new Http.ApiError(403, 1033, "only the owner can do this");
        }
        return c;
    }

    private static void touch(Db db, Db.Community c) {
        c.updated_at = Db.now();
        c.seq = db.seq();
    }

    private static void addMember(Db db, Db.Community c, String uid, String inviter) {
        if (isMember(c, uid)) {
            return;
        }
        Db.Member m = new Db.Member();
        m.id = db.nextId();
        m.community_id = c.id;
        m.user_id = uid;
        m.invite_user_id = inviter;
        m.created_at = Db.now();
        c.members.add(m);
        c.comment_read.putIfAbsent(uid, 0L);
        c.increased_at = m.created_at;
    }

    /** Adds the users named by user_ids[] and the registered ones among phone_numbers[]. */
    private static void invite(Db db, Db.Community c, Http.Req r) {
        for (String uid : r.fList("user_ids[]")) {
            if (!db.users.containsKey(uid)) {
                throw new Http.ApiError(404, 1007, "no such user " + uid);
            }
            addMember(db, c, uid, r.me().id);
        }
        for (String phone : r.fList("phone_numbers[]")) {
            Db.User u = db.findUser(phone, r.me());
            if (u != null) {
                addMember(db, c, u.id, r.me().id);
            }
        }
    }

    private static Db.Message addMessage(Db db, Db.Community c, Http.Req r, List<String> momentIds) {
        if (momentIds.isEmpty()) {
            throw new Http.ApiError(400, 1050, "moment_ids[] required");
        }
        for (String id : momentIds) {
            Db.Moment m = db.moments.get(id);
            if (m == null || !m.active || !(r.me().id.equals(m.owner_id) || r.me().id.equals(m.user_id))) {
                throw new Http.ApiError(404, 1062, "moment not found: " + id);
            }
        }
        long t = Db.now();
        Db.Message m = new Db.Message();
        m.id = db.nextId();
        m.community_id = c.id;
        m.user_id = r.me().id;
        m.moment_ids = new ArrayList<>(momentIds);
        m.created_at = t;
        m.update_at = t;
        m.seq = db.seq();
        c.messages.add(m);
        c.increased_at = t;
        return m;
    }

    private static boolean inCommunity(Db.Community c, String momentId) {
        for (Db.Message m : c.messages) {
            if (!m.deleted && m.moment_ids.contains(momentId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray messages(Db db, List<Db.Message> list, Db.User me) {
        JsonArray a = new JsonArray();
        for (Db.Message m : list) {
            a.add(db.messageJson(m, me));
        }
        return a;
    }

    /** The comments (and likes) on the community's moments after since; not those of exceptUser. */
    private static JsonObject comments(Db db, Db.Community c, long since, String exceptUser) {
        List<Db.Comment> list = new ArrayList<>();
        for (Db.Message m : c.messages) {
            if (m.deleted) {
                continue;
            }
            for (String id : m.moment_ids) {
                for (Db.Comment cm : db.momentComments.getOrDefault(id, new ArrayList<Db.Comment>())) {
                    if (!cm.deleted && cm.seq > since && (exceptUser == null || !exceptUser.equals(cm.user_id))
                            && !list.contains(cm)) {
                        list.add(cm);
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.seq, a.seq));
        JsonArray items = new JsonArray();
        for (Db.Comment cm : list) {
            items.add(db.commentJson(cm));
        }
        JsonObject o = new JsonObject();
        o.addProperty("next_since", String.valueOf(list.isEmpty() ? since : list.get(0).seq));
        o.addProperty("last_since", list.isEmpty() ? null : String.valueOf(list.get(list.size() - 1).seq));
        o.add("list", items);
        return o;
    }
    //endregion
}
