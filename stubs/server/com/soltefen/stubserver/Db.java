/*
 * Stands in for the app's backend server: the in-memory data of the stand-in (users, sessions,
 * folders, moments, images, files, friends, posts, communities, ...) and the views sent to the app.
 * Ids are strings from one counter; times are epoch seconds, sync times epoch milliseconds.
 */
package com.soltefen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Db {

    /** A mood is current for a day. */
    static final long MOOD_SECONDS = 24 * 3600;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    //region entities
    static final class User {
        String id;
        String name;
        String phone;
        String phone_code;
        String profile_picture;
        String location;
        String gender;
        String easemob_username;
        String bio;
        String organization;
        String career;
        String background_picture;
        String country;
        String lang;
        String timezone;
        Boolean active = true;
        transient String password;
        transient String easemob_password;
        transient String push_token;
        transient long created_at;
    }

    static final class Setting {
        int push_chat = 1;
        int push_friend = 1;
        int push_comment = 1;
        int push_like = 1;
        boolean push_upload = true;
        boolean push_share = true;
        boolean push_new_caption = true;
        boolean silence = false;
        boolean upload_wifi_only = false;
        boolean upload_raw = false;
        boolean push_fof = true;
    }

    static final class Blob {
        transient byte[] data;
        String content_type;
        String hash;
        long size;
    }

    static final class Folder {
        String client_id;
        String id;
        String parent_id;
        Boolean unarchived = true;
        Boolean push_update = true;
        String user_id;
        String owner_id;
        String name;
        String icon;
        String icon_type;
        String color;
        Boolean sharable = true;
        String type;
        String alias;
        Long usn;
        String last_modify_user;
        long created_at;
        long update_at;
        Boolean is_local = false;
        Boolean dirty = false;
        Boolean active = true;
    }

    static final class SharedFolder {
        String id;
        String user_id;
        String share_key;
        String folder_id;
        String name;
        Long usn;
        String share_to;
        Boolean accepted = false;
        long created_at;
        long update_at;
        Boolean dirty = false;
        Boolean active = true;
    }

    static final class LinkedFolder {
        String id;
        String user_id;
        String shared_folder_id;
        String folder_id;
        String share_key;
        String share_name;
        Long usn;
        long created_at;
        long update_at;
        Boolean dirty = false;
        Boolean active = true;
    }

    static final class Image {
        String id;
        String client_id;
        String type;
        Boolean is_local = false;
        String user_id;
        String service = "";
        String picture;
        String video;
        String checksum;
        String thumbnail_checksum;
        Long picture_file_size;
        Long video_file_size;
        Integer picture_width;
        Integer picture_height;
        Integer video_duration;
        String location;
        Long taken_at_gmt;
        long created_at;
        long update_at;
        transient String picture_key;
        transient String video_key;
    }

    static final class Moment {
        String client_id;
        String id;
        String parent_id;
        String user_id;
        String owner_id;
        String caption;
        String image_id;
        String source_id;
        Long usn;
        Long taken_at_gmt;
        long created_at;
        long update_at;
        String linked_folder_id;
        Boolean is_local = false;
        Boolean dirty = false;
        Boolean active = true;
        Boolean trashed = false;
        List<String> folder_ids = new ArrayList<>();
    }

    /** A like or a comment (MomentComments), on a post or on an album moment. */
    static final class Comment {
        String id;
        String moment_id;
        String user_id;
        String display_name;
        String profile_picture;
        String content;
        String reply_name;
        String reply_user_id;
        String reply_to_comment_id;
        String target_id;
        String emoticon;
        String emoticon_url;
        String type;
        Boolean privacy = false;
        long created_at;
        transient boolean onPost;
        transient long seq;
        transient boolean deleted;
    }

    /** A post of the friends / friends-of-friends feed (FFShowItemModel). */
    static final class Post {
        String id;
        String user_id;
        String type;
        String note;
        String location;
        String emoticon;
        String picture;
        String groupid;
        Integer group_user_limit;
        long created_at;
        long update_at;
        transient boolean ff;
        transient boolean push;
        transient boolean deleted;
        transient List<Moment> moments = new ArrayList<>();
        transient Map<String, Image> images = new HashMap<>();
        transient List<String> group_members = new ArrayList<>();
        transient Set<String> reported_by = new HashSet<>();
    }

    static final class Notification {
        long seq;
        String to;
        boolean isF;
        Comment comment;
        Post post;
    }

    static final class Friend {
        String id;
        String user_id;
        String friend_id;
        String note;
        Boolean active = true;
        long created_at;
        long update_at;
        transient long seq;
    }

    static final class FriendRequest {
        String id;
        String from;
        String to;
        String note;
        String state = "pending";
        boolean auto;
        long created_at;
        long update_at;
    }

    static final class Contact {
        String name;
        String phone;
        String phone_code;
    }

    static final class Fof {
        String id;
        String shared_note;
        String fof_id;
        Boolean active = true;
        long created_at;
        long update_at;
        transient long seq;
    }

    static final class Community {
        String id;
        String owner_id;
        String display_name;
        String group_id;
        Boolean active = true;
        String type = "group";
        String cover_moment_id;
        long created_at;
        long increased_at;
        long updated_at;
        transient long seq;
        transient List<Member> members = new ArrayList<>();
        transient List<Message> messages = new ArrayList<>();
        transient Map<String, Long> comment_read = new HashMap<>();
    }

    static final class Member {
        String id;
        String community_id;
        String user_id;
        String invite_user_id;
        long created_at;
    }

    static final class Message {
        String id;
        String community_id;
        String user_id;
        String status = "normal";
        long created_at;
        long update_at;
        List<String> moment_ids = new ArrayList<>();
        transient long seq;
        transient boolean deleted;
    }

    static final class Pendant {
        String id;
        long created_at;
        long updated_at;
        String name;
        String picture;
        String privacy;
        String user_name;
        Boolean active = true;
        transient String owner;
        transient int hits;
        transient Map<String, Integer> hits_by = new HashMap<>();
    }

    static final class Bubble {
        String id;
        String type;
        String content;
        String privacy;
        String user_name;
        int template;
        long updated_at;
        long created_at;
        String orientation;
        String font;
        transient String owner;
        transient int hits;
        transient Map<String, Integer> hits_by = new HashMap<>();
    }

    static final class Version {
        int version_code = 1;
        String version_name = "1.0";
        int release_size = 0;
        long release_at = now();
        String update_log = "";
    }

    /** The changes of one folder, for the linked-folder sync of those it is shared with. */
    static final class FolderLog {
        long counter;
        final Map<String, Long> rows = new LinkedHashMap<>();
    }
    //endregion

    //region state
    String base;
    private long counter = 1000;
    private long seqCounter;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> phoneIndex = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> verifyCodes = new HashMap<>();
    final Map<String, Setting> settings = new HashMap<>();
    final Map<String, Blob> blobs = new HashMap<>();

    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, SharedFolder> sharedFolders = new LinkedHashMap<>();
    final Map<String, LinkedFolder> linkedFolders = new LinkedHashMap<>();
    final Map<String, Image> images = new LinkedHashMap<>();
    final Map<String, Moment> moments = new LinkedHashMap<>();
    final Map<String, List<Comment>> momentComments = new HashMap<>();
    final Map<String, Long> usn = new HashMap<>();
    final Map<String, FolderLog> folderLogs = new HashMap<>();

    final Map<String, Friend> friends = new LinkedHashMap<>();
    final Map<String, FriendRequest> friendRequests = new LinkedHashMap<>();
    final Set<String> follows = new HashSet<>();
    final Set<String> eliminated = new HashSet<>();
    final Map<String, Set<String>> reports = new HashMap<>();
    final Map<String, List<Contact>> addressBooks = new HashMap<>();
    final Map<String, List<Contact>> pendingAddressBooks = new HashMap<>();
    final Map<String, Map<String, Fof>> fofs = new HashMap<>();

    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> postComments = new LinkedHashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<String, Long> notificationUnreadSince = new HashMap<>();
    final Map<String, Long> notificationReadSince = new HashMap<>();

    final Map<String, Community> communities = new LinkedHashMap<>();

    final Map<String, Pendant> pendants = new LinkedHashMap<>();
    final Map<String, Bubble> bubbles = new LinkedHashMap<>();
    final List<String> cartoonElements = new ArrayList<>();
    final List<String> cartoonFrames = new ArrayList<>();
    final List<String> backgrounds = new ArrayList<>();
    final List<String> pureColors = new ArrayList<>();
    Version version = new Version();

    final List<Map<String, String>> feedbacks = new ArrayList<>();
    final List<Map<String, String>> invitations = new ArrayList<>();
    final List<String> logLines = new ArrayList<>();
    //endregion

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    String nextId() {
        return String.valueOf(++counter);
    }

    long seq() {
        return ++seqCounter;
    }

    long currentSeq() {
        return seqCounter;
    }

    String fileUrl(String key) {
        return base + "/files/" + key;
    }

    //region users
    static String phoneKey(String phoneCode, String phone) {
        return normalizeCode(phoneCode) + ":" + digits(phone);
    }

    static String normalizeCode(String phoneCode) {
        if (phoneCode == null) {
            return "";
        }
        String c = phoneCode.trim();
        return c.startsWith("+") ? c.substring(1) : c;
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    User userByPhone(String phoneCode, String phone) {
        String id = phoneIndex.get(phoneKey(phoneCode, phone));
        return id == null ? null : users.get(id);
    }

    /** A user named by id, or by phone number (with or without its country code, the viewer's code by default). */
    User findUser(String identifier, User viewer) {
        if (identifier == null || identifier.trim().isEmpty()) {
            return null;
        }
        String idf = identifier.trim();
        User u = users.get(idf);
        if (u != null) {
            return u;
        }
        String d = digits(idf);
        if (d.isEmpty()) {
            return null;
        }
        if (viewer != null) {
            u = userByPhone(viewer.phone_code, d);
            if (u != null) {
                return u;
            }
        }
        for (User x : users.values()) {
            if (d.equals(digits(x.phone)) || d.equals(normalizeCode(x.phone_code) + digits(x.phone))) {
                return x;
            }
        }
        return null;
    }

    Setting setting(String uid) {
        return settings.computeIfAbsent(uid, k -> new Setting());
    }

    String displayName(User u) {
        if (u == null) {
            return null;
        }
        return u.name != null && !u.name.isEmpty() ? u.name : u.phone;
    }
    //endregion

    //region friends graph
    Friend friendRow(String uid, String friendId) {
        for (Friend f : friends.values()) {
            if (f.user_id.equals(uid) && f.friend_id.equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    boolean areFriends(String a, String b) {
        Friend f = friendRow(a, b);
        return f != null && f.active;
    }

    Set<String> friendsOf(String uid) {
        Set<String> out = new LinkedHashSet<>();
        for (Friend f : friends.values()) {
            if (f.user_id.equals(uid) && f.active) {
                out.add(f.friend_id);
            }
        }
        return out;
    }

    /** Friends of friends: not the user, not a friend. */
    Set<String> fofOf(String uid) {
        Set<String> mine = friendsOf(uid);
        Set<String> out = new LinkedHashSet<>();
        for (String f : mine) {
            for (String ff : friendsOf(f)) {
                if (!ff.equals(uid) && !mine.contains(ff)) {
                    out.add(ff);
                }
            }
        }
        return out;
    }

    Set<String> commonFriends(String a, String b) {
        Set<String> out = new LinkedHashSet<>(friendsOf(a));
        out.retainAll(friendsOf(b));
        return out;
    }

    /** Steps from a to b over friendships (1 = friend), or -1 past maxDepth. */
    int distance(String a, String b, int maxDepth) {
        if (a.equals(b)) {
            return 0;
        }
        Map<String, Integer> dist = new HashMap<>();
        Deque<String> queue = new ArrayDeque<>();
        dist.put(a, 0);
        queue.add(a);
        while (!queue.isEmpty()) {
            String cur = queue.poll();
            int d = dist.get(cur);
            if (d >= maxDepth) {
                continue;
            }
            for (String n : friendsOf(cur)) {
                if (!dist.containsKey(n)) {
                    if (n.equals(b)) {
                        return d + 1;
                    }
                    dist.put(n, d + 1);
                    queue.add(n);
                }
            }
        }
        return -1;
    }

    /** The shortest paths from a to b (both included), at most limit of them. */
    List<List<String>> shortestPaths(String a, String b, int maxDepth, int limit) {
        List<List<String>> out = new ArrayList<>();
        Map<String, Integer> dist = new HashMap<>();
        Map<String, List<String>> parents = new HashMap<>();
        Deque<String> queue = new ArrayDeque<>();
        dist.put(a, 0);
        queue.add(a);
        int found = -1;
        while (!queue.isEmpty()) {
            String cur = queue.poll();
            int d = dist.get(cur);
            if (found >= 0 && d >= found) {
                break;
            }
            if (d >= maxDepth) {
                continue;
            }
            for (String n : friendsOf(cur)) {
                Integer dn = dist.get(n);
                if (dn == null) {
                    dist.put(n, d + 1);
                    parents.computeIfAbsent(n, k -> new ArrayList<>()).add(cur);
                    if (n.equals(b)) {
                        found = d + 1;
                    } else {
                        queue.add(n);
                    }
                } else if (dn == d + 1) {
                    parents.get(n).add(cur);
                }
            }
        }
        if (found < 0) {
            return out;
        }
        collectPaths(b, a, parents, new ArrayList<String>(), out, limit);
        return out;
    }

    private void collectPaths(String node, String start, Map<String, List<String>> parents, List<String> suffix,
                              List<List<String>> out, int limit) {
        if (out.size() >= limit) {
            return;
        }
        List<String> path = new ArrayList<>();
        path.add(node);
        path.addAll(suffix);
        if (node.equals(start)) {
            out.add(path);
            return;
        }
        for (String p : parents.getOrDefault(node, new ArrayList<String>())) {
            collectPaths(p, start, parents, path, out, limit);
        }
    }

    boolean inAddressBook(String ownerId, User u) {
        List<Contact> book = addressBooks.get(ownerId);
        if (book == null || u == null) {
            return false;
        }
        for (Contact c : book) {
            if (contactMatches(c, u)) {
                return true;
            }
        }
        return false;
    }

    Contact contactOf(String ownerId, User u) {
        List<Contact> book = addressBooks.get(ownerId);
        if (book != null && u != null) {
            for (Contact c : book) {
                if (contactMatches(c, u)) {
                    return c;
                }
            }
        }
        return null;
    }

    static boolean contactMatches(Contact c, User u) {
        String d = digits(c.phone);
        String up = digits(u.phone);
        return !d.isEmpty() && (d.equals(up) && normalizeCode(c.phone_code).equals(normalizeCode(u.phone_code))
                || d.equals(normalizeCode(u.phone_code) + up));
    }

    /** Brings the stored friends-of-friends rows of a user up to date (new ones added, gone ones made inactive). */
    Map<String, Fof> refreshFof(String uid) {
        Map<String, Fof> rows = fofs.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        Set<String> current = fofOf(uid);
        long t = now();
        for (String id : current) {
            String note = sharedNote(uid, id);
            Fof row = rows.get(id);
            if (row == null) {
                row = new Fof();
                row.id = nextId();
                row.fof_id = id;
                row.created_at = t;
                row.update_at = t;
                row.shared_note = note;
                row.seq = seq();
                rows.put(id, row);
            } else if (!row.active || !eq(row.shared_note, note)) {
                row.active = true;
                row.shared_note = note;
                row.update_at = t;
                row.seq = seq();
            }
        }
        for (Fof row : rows.values()) {
            if (row.active && !current.contains(row.fof_id)) {
                row.active = false;
                row.update_at = t;
                row.seq = seq();
            }
        }
        return rows;
    }

    /** "friend of A, B": the names of the common friends. */
    String sharedNote(String viewer, String other) {
        StringBuilder sb = new StringBuilder();
        for (String c : commonFriends(viewer, other)) {
            String n = displayName(users.get(c));
            if (n == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(n);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    //endregion

    //region sync counters
    long bumpUsn(String uid) {
        long v = usn.getOrDefault(uid, 0L) + 1;
        usn.put(uid, v);
        return v;
    }

    void touchFolder(Folder f) {
        f.update_at = now();
        f.usn = bumpUsn(f.owner_id);
        logFolderRow(f.id, "folder:" + f.id);
    }

    void touchMoment(Moment m, Collection<String> oldFolderIds) {
        m.update_at = now();
        m.usn = bumpUsn(m.owner_id);
        Set<String> all = new LinkedHashSet<>(m.folder_ids);
        if (oldFolderIds != null) {
            all.addAll(oldFolderIds);
        }
        for (String fid : all) {
            logFolderRow(fid, "moment:" + m.id);
        }
    }

    void touchShared(SharedFolder s) {
        s.update_at = now();
        s.usn = bumpUsn(s.user_id);
    }

    void touchLinked(LinkedFolder l) {
        l.update_at = now();
        l.usn = bumpUsn(l.user_id);
    }

    void logFolderRow(String folderId, String row) {
        FolderLog log = folderLogs.computeIfAbsent(folderId, k -> new FolderLog());
        log.counter++;
        log.rows.remove(row);
        log.rows.put(row, log.counter);
    }
    //endregion

    //region views
    JsonObject tree(Object o) {
        return GSON.toJsonTree(o).getAsJsonObject();
    }

    /** A user as the viewer sees it; the phone AES-encrypted with aesKey when given. */
    JsonObject userJson(User u, User viewer, String aesKey) {
        if (u == null) {
            return null;
        }
        JsonObject o = tree(u);
        if (aesKey != null && u.phone != null) {
            o.addProperty("phone", Crypto.encryptAES(aesKey, u.phone));
        }
        if (viewer != null && !viewer.id.equals(u.id)) {
            o.addProperty("is_follow", follows.contains(viewer.id + ">" + u.id));
        }
        return o;
    }

    JsonObject settingJson(String uid) {
        return tree(setting(uid));
    }

    JsonObject folderJson(Folder f) {
        JsonObject o = tree(f);
        JsonArray shared = new JsonArray();
        for (SharedFolder s : sharedFolders.values()) {
            if (s.folder_id.equals(f.id) && s.active) {
                shared.add(sharedFolderJson(s, null));
            }
        }
        o.add("shared_users", shared);
        return o;
    }

    JsonObject sharedFolderJson(SharedFolder s, User viewer) {
        JsonObject o = tree(s);
        Folder f = folders.get(s.folder_id);
        if (f != null) {
            o.addProperty("folder_name", f.name);
        }
        o.add("sharer", userJson(users.get(s.user_id), viewer, null));
        o.add("receiver", userJson(users.get(s.share_to), viewer, null));
        return o;
    }

    JsonObject linkedFolderJson(LinkedFolder l) {
        return tree(l);
    }

    JsonObject imageJson(Image i) {
        return i == null ? null : tree(i);
    }

    JsonObject momentJson(Moment m, User viewer) {
        JsonObject o = tree(m);
        o.add("image", imageJson(images.get(m.image_id)));
        if (viewer != null) {
            o.addProperty("authority_edit", viewer.id.equals(m.owner_id) || viewer.id.equals(m.user_id));
        }
        List<Comment> list = momentComments.get(m.id);
        if (list != null) {
            JsonArray likes = new JsonArray();
            JsonArray comments = new JsonArray();
            for (Comment c : list) {
                if (!c.deleted) {
                    ("like".equals(c.type) ? likes : comments).add(commentJson(c));
                }
            }
            o.add("likes", likes);
            o.add("comments", comments);
        }
        return o;
    }

    JsonObject commentJson(Comment c) {
        JsonObject o = tree(c);
        User u = users.get(c.user_id);
        if (u != null) {
            o.addProperty("display_name", displayName(u));
            o.addProperty("profile_picture", u.profile_picture);
        }
        if (c.reply_user_id != null) {
            o.addProperty("reply_name", displayName(users.get(c.reply_user_id)));
        }
        return o;
    }

    /** Who sees a comment: public ones everybody, private ones the post's author, the commenter and the one replied to. */
    boolean canSeeComment(Comment c, String postAuthor, User viewer) {
        if (!c.privacy) {
            return true;
        }
        return viewer != null && (viewer.id.equals(c.user_id) || viewer.id.equals(postAuthor)
                || viewer.id.equals(c.reply_user_id));
    }

    List<Comment> postCommentsOf(Post p) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : postComments.values()) {
            if (!c.deleted && c.moment_id.equals(p.id)) {
                out.add(c);
            }
        }
        return out;
    }

    JsonObject postJson(Post p, User viewer) {
        JsonObject o = tree(p);
        User author = users.get(p.user_id);
        o.addProperty("user_name", displayName(author));
        o.addProperty("profile_picture", author == null ? null : author.profile_picture);
        // "true": a post of the friends' feed (f_messages), "false": of the friends of friends (ff_messages)
        o.addProperty("belongs_ff", String.valueOf(!p.ff));
        if ("mood".equals(p.type) && now() - p.created_at > MOOD_SECONDS) {
            o.addProperty("status", "outdated");
        }
        if (viewer != null && !viewer.id.equals(p.user_id)) {
            o.addProperty("shared_note", sharedNote(viewer.id, p.user_id));
        }
        JsonArray ms = new JsonArray();
        for (Moment m : p.moments) {
            JsonObject mo = tree(m);
            mo.add("image", imageJson(p.images.get(m.image_id)));
            ms.add(mo);
        }
        o.add("moments", ms);
        JsonArray likes = new JsonArray();
        JsonArray comments = new JsonArray();
        for (Comment c : postCommentsOf(p)) {
            if ("like".equals(c.type)) {
                likes.add(commentJson(c));
            } else if (canSeeComment(c, p.user_id, viewer)) {
                comments.add(commentJson(c));
            }
        }
        o.add("likes", likes);
        o.add("comments", comments);
        if ("topic".equals(p.type)) {
            JsonArray gu = new JsonArray();
            for (String uid : p.group_members) {
                gu.add(userJson(users.get(uid), viewer, null));
            }
            o.add("group_users", gu);
            o.addProperty("group_users_count", p.group_members.size());
        }
        return o;
    }

    JsonObject friendJson(Friend f, User viewer, String aesKey) {
        JsonObject o = tree(f);
        o.add("friend", userJson(users.get(f.friend_id), viewer, aesKey));
        return o;
    }

    /** A friend request as one side sees it: friend_id is the other one. */
    JsonObject friendRequestJson(FriendRequest r, User viewer) {
        JsonObject o = new JsonObject();
        String other = viewer.id.equals(r.from) ? r.to : r.from;
        o.addProperty("id", r.id);
        o.addProperty("user_id", viewer.id);
        o.addProperty("friend_id", other);
        o.addProperty("note", r.note);
        o.addProperty("active", !"rejected".equals(r.state));
        o.addProperty("auto", r.auto);
        o.addProperty("created_at", r.created_at);
        o.addProperty("update_at", r.update_at);
        o.add("friend", userJson(users.get(other), viewer, null));
        return o;
    }

    JsonObject fofJson(Fof f, User viewer, String aesKey) {
        JsonObject o = tree(f);
        o.add("fof", userJson(users.get(f.fof_id), viewer, aesKey));
        return o;
    }

    JsonObject memberJson(Member m) {
        return tree(m);
    }

    JsonObject messageJson(Message m, User viewer) {
        JsonObject o = tree(m);
        JsonArray ms = new JsonArray();
        for (String id : m.moment_ids) {
            Moment mo = moments.get(id);
            if (mo != null) {
                ms.add(momentJson(mo, viewer));
            }
        }
        o.add("moments", ms);
        return o;
    }

    JsonObject communityJson(Community c, User viewer, boolean withMessages) {
        JsonObject o = tree(c);
        int momentsCount = 0;
        int messagesCount = 0;
        for (Message m : c.messages) {
            if (!m.deleted) {
                messagesCount++;
                momentsCount += m.moment_ids.size();
            }
        }
        o.addProperty("messages_count", messagesCount);
        o.addProperty("moments_count", momentsCount);
        o.addProperty("members_count", c.members.size());
        JsonArray members = new JsonArray();
        for (Member m : c.members) {
            members.add(memberJson(m));
        }
        o.add("shared_users", members);
        if (withMessages) {
            JsonArray msgs = new JsonArray();
            for (Message m : c.messages) {
                if (!m.deleted) {
                    msgs.add(messageJson(m, viewer));
                }
            }
            o.add("messages", msgs);
        }
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static <K, V> TreeMap<K, V> sorted(Map<K, V> m) {
        return new TreeMap<>(m);
    }
    //endregion
}
