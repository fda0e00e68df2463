/*
 * Stands in for the app's backend server: users, sessions, verify codes, settings, profile, the public
 * key, address books, friends, friend requests and friends of friends (UsersServerInterface).
 */
package com.soltefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UsersApi {

    private static final int FRIENDS_PAGE = 100;
    private static final int COMMON_FRIENDS_PAGE = 20;

    private UsersApi() {
    }

    static void register(final StubServer s, Http.Router api) {
        final Db db = s.db;

        api.add("GET", "/hello", false, r -> config(db));

        api.add("GET", "/users/registered", false, r -> {
            checkPhone(r.q("phone"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result", db.userByPhone(r.q("phone_code"), r.q("phone")) != null);
            return m;
        });

        api.add("POST", "/verify_codes", false, r -> {
            String phone = r.f("phone");
            checkPhone(phone);
            String code = Crypto.randomDigits(6);
            db.verifyCodes.put(Db.phoneKey(r.f("phone_code"), phone), code);
            // the text message the stand-in "sends"
            System.out.println("verify code for +" + Db.normalizeCode(r.f("phone_code")) + " " + phone + ": " + code);
            return new JsonObject();
        });

        //region sessions
        api.add("POST", "/users", false, r -> {
            String phone = r.f("user[phone]");
            String code = Db.normalizeCode(r.f("user[phone_code]"));
            checkPhone(phone);
            if (db.userByPhone(code, phone) != null) {
                throw new Http.ApiError(400, 1008, "phone number already registered");
            }
            checkVerifyCode(db, code, phone, r.f("verify_code"));
            String password = r.f("user[password]");
            if (password == null || password.isEmpty()) {
                throw new Http.ApiError(400, 1003, "password required");
            }
            Db.User u = new Db.User();
            u.id = db.nextId();
            u.phone = Db.digits(phone);
            u.phone_code = code;
            u.password = password;
            u.push_token = r.f("push_token");
            u.easemob_username = "u" + u.id;
            u.easemob_password = Crypto.randomToken(8);
            u.created_at = Db.now();
            db.users.put(u.id, u);
            db.phoneIndex.put(Db.phoneKey(code, phone), u.id);
            String addressId = r.f("address_id");
            if (addressId != null && db.pendingAddressBooks.containsKey(addressId)) {
                db.addressBooks.put(u.id, db.pendingAddressBooks.remove(addressId));
            }
            return login(db, u, newSession(db, u));
        });

        api.add("POST", "/sessions", false, r -> {
            String phone = r.f("phone");
            checkPhone(phone);
            Db.User u = db.userByPhone(r.f("phone_code"), phone);
            if (u == null) {
                throw new Http.ApiError(400, 1007, "phone number not registered");
            }
            if (!Db.eq(u.password, r.f("password"))) {
                throw new Http.ApiError(400, 1003, "wrong password");
            }
            if (r.f("push_token") != null) {
                u.push_token = r.f("push_token");
            }
            return login(db, u, newSession(db, u));
        });

        api.add("DELETE", "/sessions/current", true, r -> {
            db.sessions.remove(r.token);
            return null;
        });

        api.add("PUT", "/sessions/current", true, r -> {
            if (r.f("push_token") != null) {
                r.me().push_token = r.f("push_token");
            }
            return login(db, r.me(), r.token);
        });

        api.add("PUT", "/users/password", true, r -> {
            if (!Db.eq(r.me().password, r.f("old_password"))) {
                throw new Http.ApiError(400, 1003, "wrong password");
            }
            String password = r.f("password");
            if (password == null || password.isEmpty()) {
                throw new Http.ApiError(400, 1003, "password required");
            }
            r.me().password = password;
            return login(db, r.me(), r.token);
        });

        api.add("PUT", "/users/password/reset", false, r -> {
            String phone = r.f("phone");
            checkPhone(phone);
            Db.User u = db.userByPhone(r.f("phone_code"), phone);
            if (u == null) {
                throw new Http.ApiError(400, 1007, "phone number not registered");
            }
            checkVerifyCode(db, r.f("phone_code"), phone, r.f("verify_code"));
            String password = r.f("password");
            if (password == null || password.isEmpty()) {
                throw new Http.ApiError(400, 1003, "password required");
            }
            u.password = password;
            return login(db, u, newSession(db, u));
        });

        api.add("PUT", "/users/push_token", true, r -> {
            r.me().push_token = r.f("push_token");
            return null;
        });

        api.add("PUT", "/users/easemob", true, r -> login(db, r.me(), r.token));

        api.add("GET", "/public_key", false, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("public_key", s.crypto.publicKeyForApp());
            return m;
        });
        //endregion

        //region settings
        api.add("GET", "/settings", true, r -> db.settingJson(r.me().id));

        api.add("PATCH", "/settings", true, r -> {
            Db.Setting st = db.setting(r.me().id);
            for (String k : new ArrayList<>(r.form.keySet())) {
                if (!k.startsWith("setting[") || !k.endsWith("]")) {
                    continue;
                }
                String name = k.substring("setting[".length(), k.length() - 1);
                String v = r.f(k);
                boolean b = "true".equalsIgnoreCase(v) || "1".equals(v);
                switch (name) {
                    case "push_chat": st.push_chat = parseInt(v); break;
                    case "push_friend": st.push_friend = parseInt(v); break;
                    case "push_comment": st.push_comment = parseInt(v); break;
                    case "push_like": st.push_like = parseInt(v); break;
                    case "push_upload": st.push_upload = b; break;
                    case "push_share": st.push_share = b; break;
                    case "push_new_caption": st.push_new_caption = b; break;
                    case "silence": st.silence = b; break;
                    case "upload_wifi_only": st.upload_wifi_only = b; break;
                    case "upload_raw": st.upload_raw = b; break;
                    case "push_fof": st.push_fof = b; break;
                    default: throw new Http.ApiError(400, 1050, "unknown setting " + name);
                }
            }
            return db.settingJson(r.me().id);
        });
        //endregion

        //region profile
        api.add("GET", "/users/me", true, r -> db.userJson(r.me(), r.me(), null));

        api.add("GET", "/users/me/avatar", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("profile_picture", r.me().profile_picture);
            return m;
        });

        api.add("PATCH", "/users/me", true, r -> {
            Db.User u = r.me();
            if (r.hasField("user[name]")) {
                u.name = emptyToNull(r.f("user[name]"));
            }
            if (r.hasField("user[gender]")) {
                String g = emptyToNull(r.f("user[gender]"));
                if (g != null && !"male".equals(g) && !"female".equals(g)) {
                    throw new Http.ApiError(400, 1050, "gender is male or female");
                }
                u.gender = g;
            }
            if (r.hasField("user[bio]")) {
                u.bio = emptyToNull(r.f("user[bio]"));
            }
            if (r.hasField("user[organization]")) {
                u.organization = emptyToNull(r.f("user[organization]"));
            }
            if (r.hasField("user[career]")) {
                u.career = emptyToNull(r.f("user[career]"));
            }
            if (r.hasField("user[location]")) {
                u.location = emptyToNull(r.f("user[location]"));
            }
            if (r.hasField("user[profile_picture]")) {
                u.profile_picture = pictureField(s, r, "user[profile_picture]", "avatars/" + u.id);
            }
            if (r.hasField("user[background_picture]")) {
                u.background_picture = pictureField(s, r, "user[background_picture]", "backgrounds/" + u.id);
            }
            return db.userJson(u, u, null);
        });

        api.add("POST", "/feedbacks", true, r -> {
            Map<String, String> fb = new LinkedHashMap<>();
            fb.put("user_id", r.me().id);
            fb.put("content", r.f("feedback[content]"));
            fb.put("tag", r.f("feedback[tag]"));
            fb.put("email", r.f("feedback[email]"));
            Http.Part log = r.file("feedback[log]");
            if (log != null) {
                fb.put("log", s.storage.putFile("feedbacks/" + r.me().id, log));
            }
            db.feedbacks.add(fb);
            return new JsonObject();
        });
        //endregion

        //region users, address books
        api.add("GET", "/users", true, r -> {
            String key = s.crypto.unwrapKey(required(r.q("secret_key"), "secret_key"));
            JsonArray list = new JsonArray();
            String ids = r.q("ids");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    Db.User u = db.users.get(id.trim());
                    if (u != null) {
                        list.add(db.userJson(u, r.me(), key));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("result", list);
            return o;
        });

        api.add("POST", "/contacts/match", true, r -> {
            String key = s.crypto.unwrapKey(required(r.f("secret_key"), "secret_key"));
            List<String> matched = new ArrayList<>();
            for (Db.Contact c : parseContacts(Crypto.decryptAES(key, required(r.f("phones"), "phones")), r.me().phone_code)) {
                if (db.userByPhone(c.phone_code, c.phone) != null) {
                    matched.add(c.phone);
                }
            }
            return Crypto.encryptAES(key, String.join(",", matched));
        });

        api.add("POST", "/address_books", false, r -> {
            String key = s.crypto.unwrapKey(required(r.f("secret_key"), "secret_key"));
            String code = r.me() != null ? r.me().phone_code : "86";
            List<Db.Contact> block = parseContacts(Crypto.decryptAES(key, required(r.f("phones"), "phones")), code);
            List<Db.Contact> book;
            if (r.me() != null) {
                book = db.addressBooks.computeIfAbsent(r.me().id, k -> new ArrayList<>());
            } else {
                String addressId = r.f("address_id");
                if (addressId == null || addressId.isEmpty()) {
                    throw new Http.ApiError(401, 1004, "authorization or address_id required");
                }
                book = db.pendingAddressBooks.computeIfAbsent(addressId, k -> new ArrayList<>());
            }
            int registered = 0;
            for (Db.Contact c : block) {
                Db.Contact old = null;
                for (Db.Contact x : book) {
                    if (Db.phoneKey(x.phone_code, x.phone).equals(Db.phoneKey(c.phone_code, c.phone))) {
                        old = x;
                    }
                }
                if (old != null) {
                    old.name = c.name;
                } else {
                    book.add(c);
                }
                Db.User u = db.userByPhone(c.phone_code, c.phone);
                if (u != null && (r.me() == null || !u.id.equals(r.me().id))) {
                    registered++;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fof_count", registered);
            return m;
        });

        api.add("GET", "/address_books", true, r -> {
            String key = s.crypto.unwrapKey(required(r.q("secret_key"), "secret_key"));
            JsonArray users = new JsonArray();
            JsonArray phones = new JsonArray();
            for (Db.Contact c : db.addressBooks.getOrDefault(r.me().id, Collections.<Db.Contact>emptyList())) {
                Db.User u = db.userByPhone(c.phone_code, c.phone);
                JsonObject p = new JsonObject();
                p.addProperty("name", c.name);
                p.addProperty("phone", Crypto.encryptAES(key, c.phone));
                p.addProperty("phone_code", c.phone_code);
                if (u != null && !u.id.equals(r.me().id)) {
                    p.addProperty("user_id", u.id);
                    users.add(db.userJson(u, r.me(), key));
                }
                phones.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("users", users);
            o.add("phones", phones);
            return o;
        });
        //endregion

        //region friends
        api.add("POST", "/friend_requests", true, r -> {
            Db.User me = r.me();
            Db.User target = db.findUser(r.f("identifier"), me);
            if (target == null) {
                throw new Http.ApiError(404, 1007, "no such user");
            }
            if (target.id.equals(me.id)) {
                throw new Http.ApiError(400, 1050, "can't befriend oneself");
            }
            if (db.areFriends(me.id, target.id)) {
                throw new Http.ApiError(400, 1050, "already friends");
            }
            Db.FriendRequest reverse = pendingRequest(db, target.id, me.id);
            if (reverse != null) {
                reverse.auto = true;
                accept(db, reverse);
                return new JsonObject();
            }
            Db.FriendRequest fr = pendingRequest(db, me.id, target.id);
            long t = Db.now();
            if (fr == null) {
                fr = new Db.FriendRequest();
                fr.id = db.nextId();
                fr.from = me.id;
                fr.to = target.id;
                fr.created_at = t;
                db.friendRequests.put(fr.id, fr);
            }
            fr.note = r.f("note");
            fr.update_at = t;
            return new JsonObject();
        });

        api.add("GET", "/friend_requests", true, r -> {
            JsonArray list = new JsonArray();
            for (Db.FriendRequest fr : db.friendRequests.values()) {
                if (fr.to.equals(r.me().id) && "pending".equals(fr.state)) {
                    list.add(db.friendRequestJson(fr, r.me()));
                }
            }
            return list;
        });

        api.add("PUT", "/friend_requests/{id}/accept", true, r -> {
            Db.FriendRequest fr = incomingRequest(db, r);
            accept(db, fr);
            JsonObject o = db.friendRequestJson(fr, r.me());
            Db.Friend row = db.friendRow(r.me().id, fr.from);
            o.addProperty("id", row.id);
            return o;
        });

        api.add("PUT", "/friend_requests/{id}/reject", true, r -> {
            Db.FriendRequest fr = incomingRequest(db, r);
            fr.state = "rejected";
            fr.update_at = Db.now();
            return null;
        });

        api.add("GET", "/friends", true, r -> {
            String key = s.crypto.unwrapKey(required(r.q("secret_key"), "secret_key"));
            long since = parseLong(r.q("updated_since"));
            List<Db.Friend> rows = new ArrayList<>();
            for (Db.Friend f : db.friends.values()) {
                if (f.user_id.equals(r.me().id) && f.seq > since) {
                    rows.add(f);
                }
            }
            rows.sort((a, b) -> Long.compare(a.seq, b.seq));
            boolean next = rows.size() > FRIENDS_PAGE;
            if (next) {
                rows = rows.subList(0, FRIENDS_PAGE);
            }
            JsonArray list = new JsonArray();
            for (Db.Friend f : rows) {
                list.add(db.friendJson(f, r.me(), key));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("next", next);
            o.addProperty("next_since", String.valueOf(rows.isEmpty() ? since : rows.get(rows.size() - 1).seq));
            o.add("phones", new JsonArray());
            return o;
        });

        api.add("DELETE", "/friends/{id}", true, r -> {
            Db.Friend f = db.friends.get(r.param("id"));
            if (f == null || !f.user_id.equals(r.me().id) || !f.active) {
                throw new Http.ApiError(404, 1052, "no such friend");
            }
            long t = Db.now();
            Db.Friend other = db.friendRow(f.friend_id, f.user_id);
            for (Db.Friend x : new Db.Friend[]{f, other}) {
                if (x != null) {
                    x.active = false;
                    x.update_at = t;
                    x.seq = db.seq();
                }
            }
            return db.friendJson(f, r.me(), null);
        });

        api.add("GET", "/users/{id}/friendship", true, r -> {
            Db.User u = db.users.get(r.param("id"));
            if (u == null) {
                throw new Http.ApiError(404, 1007, "no such user");
            }
            return friendship(db, r.me(), u);
        });

        api.add("GET", "/users/friendship", true, r -> {
            Db.User u = db.findUser(r.q("identifier"), r.me());
            if (u == null) {
                JsonObject o = new JsonObject();
                o.addProperty("result", false);
                return o;
            }
            return friendship(db, r.me(), u);
        });

        api.add("GET", "/users/{id}/common_friends", true, r -> {
            Db.User u = db.users.get(r.param("id"));
            if (u == null) {
                throw new Http.ApiError(404, 1007, "no such user");
            }
            List<String> common = new ArrayList<>(db.commonFriends(r.me().id, u.id));
            int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
            int from = Math.min(common.size(), (page - 1) * COMMON_FRIENDS_PAGE);
            int to = Math.min(common.size(), from + COMMON_FRIENDS_PAGE);
            JsonArray list = new JsonArray();
            for (String id : common.subList(from, to)) {
                list.add(db.friendJson(db.friendRow(r.me().id, id), r.me(), null));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("next", to < common.size());
            if (to < common.size()) {
                o.addProperty("next_page", page + 1);
            }
            JsonArray phones = new JsonArray();
            if (page == 1) {
                Set<String> theirs = new LinkedHashSet<>();
                for (Db.Contact c : db.addressBooks.getOrDefault(u.id, Collections.<Db.Contact>emptyList())) {
                    theirs.add(Db.phoneKey(c.phone_code, c.phone));
                }
                for (Db.Contact c : db.addressBooks.getOrDefault(r.me().id, Collections.<Db.Contact>emptyList())) {
                    if (theirs.contains(Db.phoneKey(c.phone_code, c.phone)) && db.userByPhone(c.phone_code, c.phone) == null) {
                        phones.add(Db.digits(c.phone));
                    }
                }
            }
            o.add("phones", phones);
            return o;
        });

        api.add("GET", "/fof_friends", true, r -> {
            long since = parseLong(r.q("updated_since"));
            List<Db.Fof> rows = new ArrayList<>();
            for (Db.Fof f : db.refreshFof(r.me().id).values()) {
                if (f.seq > since) {
                    rows.add(f);
                }
            }
            rows.sort((a, b) -> Long.compare(a.seq, b.seq));
            boolean next = rows.size() > FRIENDS_PAGE;
            if (next) {
                rows = rows.subList(0, FRIENDS_PAGE);
            }
            JsonArray list = new JsonArray();
            for (Db.Fof f : rows) {
                list.add(db.fofJson(f, r.me(), null));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("next", next);
            o.addProperty("next_since", String.valueOf(rows.isEmpty() ? since : rows.get(rows.size() - 1).seq));
            return o;
        });

        api.add("POST", "/users/{id}/report", true, r -> {
            db.reports.computeIfAbsent("user:" + existingUser(db, r).id, k -> new LinkedHashSet<>()).add(r.me().id);
            return null;
        });

        api.add("PUT", "/users/{id}/eliminate", true, r -> {
            db.eliminated.add(r.me().id + ">" + existingUser(db, r).id);
            return null;
        });

        api.add("PUT", "/users/{id}/follow", true, r -> {
            db.follows.add(r.me().id + ">" + existingUser(db, r).id);
            return null;
        });

        api.add("PUT", "/users/{id}/unfollow", true, r -> {
            db.follows.remove(r.me().id + ">" + existingUser(db, r).id);
            return null;
        });
        //endregion
    }

    //region helpers
    static JsonObject config(Db db) {
        JsonObject o = new JsonObject();
        JsonArray api = new JsonArray();
        api.add(db.base);
        JsonArray log = new JsonArray();
        log.add(db.base + "/log");
        JsonArray token = new JsonArray();
        token.add(db.base);
        o.add("api", api);
        o.add("log", log);
        o.add("token", token);
        o.addProperty("account_region", "cn");
        o.addProperty("area", "cn");
        return o;
    }

    private static String newSession(Db db, Db.User u) {
        String token = Crypto.randomToken(20);
        db.sessions.put(token, u.id);
        return token;
    }

    private static JsonObject login(Db db, Db.User u, String token) {
        JsonObject o = new JsonObject();
        o.add("user", db.userJson(u, u, null));
        o.add("config", config(db));
        o.add("setting", db.settingJson(u.id));
        JsonObject hx = new JsonObject();
        hx.addProperty("username", u.easemob_username);
        hx.addProperty("password", u.easemob_password);
        hx.addProperty("registered", true);
        o.add("easemob", hx);
        o.addProperty("auth_token", token);
        return o;
    }

    private static void checkPhone(String phone) {
        String d = Db.digits(phone);
        if (phone == null || d.length() < 5 || d.length() > 15 || !phone.trim().matches("[0-9 +\\-]+")) {
            throw new Http.ApiError(400, 1002, "wrong phone number");
        }
    }

    private static void checkVerifyCode(Db db, String phoneCode, String phone, String code) {
        String key = Db.phoneKey(phoneCode, phone);
        String expected = db.verifyCodes.get(key);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            throw new Http.ApiError(400, 1000, "wrong verify code");
        }
        db.verifyCodes.remove(key);
    }

    static String required(String v, String name) {
        if (v == null || v.isEmpty()) {
            throw new Http.ApiError(400, 1050, name + " required");
        }
        return v;
    }

    private static String emptyToNull(String v) {
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static int parseInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            throw new Http.ApiError(400, 1050, "bad number " + v);
        }
    }

    static long parseLong(String v) {
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Http.ApiError(400, 1050, "bad cursor " + v);
        }
    }

    /** A picture given as an uploaded file (stored, its URL kept) or as a URL text. */
    private static String pictureField(StubServer s, Http.Req r, String field, String prefix) {
        Http.Part part = r.file(field);
        if (part != null) {
            return s.db.fileUrl(s.storage.putFile(prefix, part));
        }
        return emptyToNull(r.f(field));
    }

    /** "name:phone,name:phone" as the app's address-book upload writes it. */
    private static List<Db.Contact> parseContacts(String text, String phoneCode) {
        List<Db.Contact> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        for (String item : text.split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            int colon = item.lastIndexOf(':');
            String name = colon < 0 ? null : item.substring(0, colon).trim();
            String phone = colon < 0 ? item : item.substring(colon + 1);
            String raw = phone.trim();
            String code = Db.normalizeCode(phoneCode);
            String d = Db.digits(raw);
            if (raw.startsWith("+") && !code.isEmpty() && d.startsWith(code)) {
                d = d.substring(code.length());
            }
            if (d.isEmpty()) {
                continue;
            }
            Db.Contact c = new Db.Contact();
            c.name = name;
            c.phone = d;
            c.phone_code = code;
            out.add(c);
        }
        return out;
    }

    private static Db.User existingUser(Db db, Http.Req r) {
        Db.User u = db.users.get(r.param("id"));
        if (u == null) {
            throw new Http.ApiError(404, 1007, "no such user");
        }
        return u;
    }

    private static Db.FriendRequest pendingRequest(Db db, String from, String to) {
        for (Db.FriendRequest fr : db.friendRequests.values()) {
            if (fr.from.equals(from) && fr.to.equals(to) && "pending".equals(fr.state)) {
                return fr;
            }
        }
        return null;
    }

    private static Db.FriendRequest incomingRequest(Db db, Http.Req r) {
        Db.FriendRequest fr = db.friendRequests.get(r.param("id"));
        if (fr == null || !fr.to.equals(r.me().id) || !"pending".equals(fr.state)) {
            throw new Http.ApiError(404, 1052, "no such friend request");
        }
        return fr;
    }

    /** Makes the two friends: one row each way, active. */
    private static void accept(Db db, Db.FriendRequest fr) {
        fr.state = "accepted";
        long t = Db.now();
        fr.update_at = t;
        makeFriend(db, fr.to, fr.from, fr.note, t);
        makeFriend(db, fr.from, fr.to, null, t);
    }

    private static void makeFriend(Db db, String uid, String friendId, String note, long t) {
        Db.Friend f = db.friendRow(uid, friendId);
        if (f == null) {
            f = new Db.Friend();
            f.id = db.nextId();
            f.user_id = uid;
            f.friend_id = friendId;
            f.created_at = t;
            db.friends.put(f.id, f);
        }
        f.note = note;
        f.active = true;
        f.update_at = t;
        f.seq = db.seq();
    }

    /** The relationship of the viewer with a user (FriendshipModel). */
    static JsonObject friendship(Db db, Db.User me, Db.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("shared_number", db.commonFriends(me.id, u.id).size());
        o.addProperty("shared_note", me.id.equals(u.id) ? null : db.sharedNote(me.id, u.id));
        JsonObject user = db.userJson(u, me, null);
        if (me.id.equals(u.id)) {
            o.addProperty("relationship", "user");
            o.add("user", user);
            return o;
        }
        Db.Friend f = db.friendRow(me.id, u.id);
        if (f != null && f.active) {
            o.addProperty("relationship", "friend");
            o.add("friend", db.friendJson(f, me, null));
            return o;
        }
        Db.FriendRequest in = pendingRequest(db, u.id, me.id);
        if (in != null) {
            o.addProperty("relationship", "friend_request");
            o.add("friend_request", db.friendRequestJson(in, me));
            return o;
        }
        Db.FriendRequest out = pendingRequest(db, me.id, u.id);
        if (out != null) {
            o.addProperty("relationship", "invited");
            o.add("friend_request", db.friendRequestJson(out, me));
            o.add("user", user);
            return o;
        }
        if (db.fofOf(me.id).contains(u.id)) {
            o.addProperty("relationship", "friend_of_friend");
            o.add("friend_of_friend", user);
            return o;
        }
        Db.Contact c = db.contactOf(me.id, u);
        if (c != null) {
            o.addProperty("relationship", "contact");
            JsonObject cu = new JsonObject();
            cu.addProperty("name", c.name);
            cu.addProperty("phone", c.phone);
            cu.addProperty("phone_code", c.phone_code);
            cu.addProperty("user_id", u.id);
            o.add("contact_user", cu);
            o.add("user", user);
            return o;
        }
        o.addProperty("relationship", "user");
        o.add("user", user);
        return o;
    }
    //endregion
}
