/*
 * Stands in for the app's backend server: search with relation paths (SearchService), stickers and
 * speech bubbles (PendantService; they start empty), background pictures, version, invitations,
 * app notifications, the web pages opened off the API base, and the log upload of
 * com.soltefen.sentinel (HttpDao, under /log).
 */
package com.soltefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

final class MiscApi {

    private static final int PAGE = 20;
    private static final int MAX_LOG_BYTES = 1024 * 1024;

    private MiscApi() {
    }

    /** The pictures the server offers from the start (backgrounds, pure colours, cartoon elements and frames, the invitation picture). */
    static void seed(StubServer s) {
        Db db = s.db;
        if (!db.backgrounds.isEmpty()) {
            return;
        }
        Color[][] gradients = {
                {new Color(0x3a7bd5), new Color(0x00d2ff)},
                {new Color(0xf7797d), new Color(0xfbd786)},
                {new Color(0x11998e), new Color(0x38ef7d)},
                {new Color(0x8e2de2), new Color(0x4a00e0)}};
        for (int i = 0; i < gradients.length; i++) {
            String key = "assets/backgrounds/" + (i + 1) + ".png";
            s.storage.putBlob(key, png(720, 405, gradients[i][0], gradients[i][1]), "image/png");
            db.backgrounds.add(db.fileUrl(key));
        }
        int[] colors = {0xffffff, 0x000000, 0xf44336, 0xffeb3b, 0x4caf50, 0x2196f3};
        for (int c : colors) {
            String key = "assets/colors/" + String.format("%06x", c) + ".png";
            s.storage.putBlob(key, png(64, 64, new Color(c), new Color(c)), "image/png");
            db.pureColors.add(db.fileUrl(key));
        }
        for (int i = 0; i < 3; i++) {
            String key = "assets/cartoons/elements/" + (i + 1) + ".png";
            s.storage.putBlob(key, png(128, 128, new Color(colors[i + 2]), new Color(colors[i + 3])), "image/png");
            db.cartoonElements.add(db.fileUrl(key));
        }
        for (int i = 0; i < 2; i++) {
            String key = "assets/cartoons/frames/" + (i + 1) + ".png";
            s.storage.putBlob(key, png(300, 300, new Color(colors[i + 3]), new Color(colors[i + 4]), 30), "image/png");
            db.cartoonFrames.add(db.fileUrl(key));
        }
        s.storage.putBlob("assets/invitation.png", png(200, 200, new Color(0xff7043), new Color(0xffca28)), "image/png");
    }

    private static byte[] png(int w, int h, Color from, Color to) {
        return png(w, h, from, to, 0);
    }

    /** A gradient picture; with a border, only a band that wide round a clear middle (a frame). */
    private static byte[] png(int w, int h, Color from, Color to, int border) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, from, w, h, to));
            g.fillRect(0, 0, w, h);
            if (border > 0) {
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(border, border, w - 2 * border, h - 2 * border);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(final StubServer s, Http.Router api, Http.Router log) {
        final Db db = s.db;

        //region search
        api.add("GET", "/search/users", true, r -> {
            String q = UsersApi.required(r.q("name"), "name").trim().toLowerCase();
            final Db.User me = r.me();
            List<Object[]> found = new ArrayList<>();
            for (Db.User u : db.users.values()) {
                if (u.id.equals(me.id)) {
                    continue;
                }
                boolean byName = u.name != null && u.name.toLowerCase().contains(q);
                boolean byPhone = q.matches("[0-9+ \\-]+") && Db.digits(q).equals(Db.digits(u.phone));
                if (byName || byPhone) {
                    int d = db.distance(me.id, u.id, 7);
                    found.add(new Object[]{d < 0 ? Integer.MAX_VALUE : d, u});
                }
            }
            found.sort(Comparator.comparingInt((Object[] a) -> (Integer) a[0])
                    .thenComparing(a -> String.valueOf(((Db.User) a[1]).name)));
            int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
            int from = Math.min(found.size(), (page - 1) * PAGE);
            int to = Math.min(found.size(), from + PAGE);
            JsonArray list = new JsonArray();
            for (Object[] f : found.subList(from, to)) {
                Db.User u = (Db.User) f[1];
                int d = (Integer) f[0];
                JsonObject o = new JsonObject();
                o.addProperty("id", u.id);
                o.addProperty("user_id", u.id);
                o.addProperty("name", u.name);
                o.addProperty("profile_picture", u.profile_picture);
                o.addProperty("shared_note", db.sharedNote(me.id, u.id));
                if (d != Integer.MAX_VALUE) {
                    o.addProperty("paths_count", String.valueOf(d));
                    o.addProperty("relation", d == 1 ? "ff" : d == 2 ? "fof" : null);
                }
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            if (to < found.size()) {
                o.addProperty("next_page", page + 1);
            }
            return o;
        });

        api.add("GET", "/search/paths", true, r -> {
            String identifier = UsersApi.required(r.q("identifier"), "identifier");
            Db.User target = "true".equalsIgnoreCase(r.q("is_user_id")) ? db.users.get(identifier) : db.findUser(identifier, r.me());
            if (target == null) {
                throw new Http.ApiError(404, 1007, "no such user");
            }
            JsonArray list = new JsonArray();
            for (List<String> path : db.shortestPaths(r.me().id, target.id, 7, 20)) {
                JsonArray p = new JsonArray();
                for (String uid : path) {
                    Db.User u = db.users.get(uid);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", u.id);
                    o.addProperty("user_id", u.id);
                    o.addProperty("name", db.displayName(u));
                    o.addProperty("profile_picture", u.profile_picture);
                    p.add(o);
                }
                list.add(p);
            }
            JsonObject o = new JsonObject();
            o.addProperty("paths_count", list.size() == 0 ? 0 : list.get(0).getAsJsonArray().size() - 1);
            o.add("list", list);
            return o;
        });
        //endregion

        //region pendants, bubbles, cartoons
        api.add("GET", "/pendants", true, r -> {
            final String me = r.me().id;
            String order = r.q("order");
            List<Db.Pendant> list = new ArrayList<>();
            for (Db.Pendant p : db.pendants.values()) {
                if (p.active && ("public".equals(p.privacy) || p.owner.equals(me))
                        && (!"favorite".equals(order) || p.hits_by.containsKey(me))) {
                    list.add(p);
                }
            }
            if ("hot".equals(order)) {
                list.sort((a, b) -> b.hits - a.hits);
            } else if ("favorite".equals(order)) {
                list.sort((a, b) -> b.hits_by.get(me) - a.hits_by.get(me));
            } else {
                list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
            }
            return page(db, list, r);
        });

        api.add("POST", "/pendants", true, r -> {
            Http.Part picture = r.file("pendant[picture]");
            if (picture == null) {
                throw new Http.ApiError(400, 1050, "pendant[picture] required");
            }
            long t = Db.now();
            Db.Pendant p = new Db.Pendant();
            p.id = db.nextId();
            p.owner = r.me().id;
            p.name = r.f("pendant[name]");
            p.privacy = privacy(r.f("pendant[privacy]"));
            p.picture = db.fileUrl(s.storage.putFile("pendants/" + r.me().id, picture));
            p.user_name = db.displayName(r.me());
            p.created_at = t;
            p.updated_at = t;
            db.pendants.put(p.id, p);
            return db.tree(p);
        });

        api.add("PATCH", "/pendants/{id}", true, r -> {
            Db.Pendant p = db.pendants.get(r.param("id"));
            if (p == null || !p.active) {
                throw new Http.ApiError(404, 1052, "no such pendant");
            }
            if (!p.owner.equals(r.me().id)) {
                throw new Http.ApiError(403, 1033, "only the owner can change it");
            }
            if (r.f("pendant[privacy]") != null) {
                p.privacy = privacy(r.f("pendant[privacy]"));
            }
            if (r.f("pendant[name]") != null) {
                p.name = r.f("pendant[name]");
            }
            p.updated_at = Db.now();
            return db.tree(p);
        });

        api.add("PUT", "/pendants/{id}/hit", true, r -> {
            Db.Pendant p = db.pendants.get(r.param("id"));
            if (p == null || !p.active || !("public".equals(p.privacy) || p.owner.equals(r.me().id))) {
                throw new Http.ApiError(404, 1052, "no such pendant");
            }
            p.hits++;
            p.hits_by.merge(r.me().id, 1, Integer::sum);
            return null;
        });

        api.add("GET", "/bubbles", true, r -> {
            final String me = r.me().id;
            String order = r.q("order");
            String type = r.q("type");
            List<Db.Bubble> list = new ArrayList<>();
            for (Db.Bubble b : db.bubbles.values()) {
                if (("public".equals(b.privacy) || b.owner.equals(me)) && (type == null || type.equals(b.type))
                        && (!"favorite".equals(order) || b.hits_by.containsKey(me))) {
                    list.add(b);
                }
            }
            if ("hot".equals(order)) {
                list.sort((a, b) -> b.hits - a.hits);
            } else if ("favorite".equals(order)) {
                list.sort((a, b) -> b.hits_by.get(me) - a.hits_by.get(me));
            } else {
                list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
            }
            return page(db, list, r);
        });

        api.add("POST", "/bubbles", true, r -> {
            long t = Db.now();
            Db.Bubble b = new Db.Bubble();
            b.id = db.nextId();
            b.owner = r.me().id;
            b.type = UsersApi.required(r.f("bubble[type]"), "bubble[type]");
            b.content = UsersApi.required(r.f("bubble[content]"), "bubble[content]");
            b.font = r.f("bubble[font]");
            b.template = r.intArg("bubble[template]") == null ? 0 : r.intArg("bubble[template]");
            b.orientation = r.f("bubble[orientation]");
            b.privacy = privacy(r.f("bubble[privacy]"));
            b.user_name = db.displayName(r.me());
            b.created_at = t;
            b.updated_at = t;
            db.bubbles.put(b.id, b);
            return db.tree(b);
        });

        api.add("PUT", "/bubbles/{id}/hit", true, r -> {
            Db.Bubble b = db.bubbles.get(r.param("id"));
            if (b == null || !("public".equals(b.privacy) || b.owner.equals(r.me().id))) {
                throw new Http.ApiError(404, 1052, "no such bubble");
            }
            b.hits++;
            b.hits_by.merge(r.me().id, 1, Integer::sum);
            return null;
        });

        api.add("GET", "/cartoons/elements", true, r -> db.cartoonElements);
        api.add("GET", "/cartoons/frames", true, r -> db.cartoonFrames);
        //endregion

        //region app
        api.add("GET", "/backgrounds", true, r -> db.backgrounds);
        api.add("GET", "/backgrounds/pure_colors", true, r -> db.pureColors);

        api.add("GET", "/versions/latest", false, r -> db.tree(db.version));

        api.add("GET", "/notifications", true, r -> {
            JsonArray list = new JsonArray();
            for (Db.SharedFolder sf : db.sharedFolders.values()) {
                Db.Folder f = db.folders.get(sf.folder_id);
                if (sf.active && !sf.accepted && r.me().id.equals(sf.share_to) && f != null && f.active) {
                    list.add(db.sharedFolderJson(sf, r.me()));
                }
            }
            JsonObject o = new JsonObject();
            o.add("invitations", list);
            return o;
        });

        api.add("GET", "/invitations/link", true, r -> {
            String name = db.displayName(r.me());
            String url = db.base + "/api/invitations/" + r.me().id;
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            o.addProperty("invitation", name + " invites you to share photos: "); // the app adds the url where it needs it
            o.addProperty("picture", db.fileUrl("assets/invitation.png"));
            return o;
        });

        api.add("GET", "/invitations/{id}", false, r -> {
            Db.User u = db.users.get(r.param("id"));
            if (u == null) {
                throw new Http.ApiError(404, 1007, "no such invitation");
            }
            return page("Invitation", esc(db.displayName(u)) + " invites you to share photos.");
        });

        api.add("POST", "/invitations", true, r -> {
            String identifiers = UsersApi.required(r.f("identifiers"), "identifiers");
            for (String phone : identifiers.split(",")) {
                if (phone.trim().isEmpty()) {
                    continue;
                }
                java.util.Map<String, String> inv = new java.util.LinkedHashMap<>();
                inv.put("from", r.me().id);
                inv.put("delivery_method", r.f("delivery_method"));
                inv.put("to", phone.trim());
                inv.put("content", r.f("content"));
                db.invitations.add(inv);
            }
            return Http.Resp.json(201, new JsonObject());
        });

        api.add("GET", "/terms", false, r -> page("Terms", "Use the service kindly; your photos stay yours."));
        api.add("GET", "/help", false, r -> page("Help", "Share photos with friends and friends of friends."));
        api.add("GET", "/download", false, r -> page("Download", "The newest version is "
                + esc(db.version.version_name) + "."));
        //endregion

        //region log upload
        log.add("POST", "/csa/android/log", false, r -> {
            if (r.body.length > MAX_LOG_BYTES) {
                throw new Http.ApiError(413, 1053, "log too large");
            }
            if (r.f("firstLog") != null || r.f("lastLog") != null) {
                addLine(db, r.f("firstLog"));
                addLine(db, r.f("lastLog"));
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (!e.isJsonArray()) {
                throw new Http.ApiError(400, 1050, "a JSON array of lines is expected");
            }
            for (JsonElement line : e.getAsJsonArray()) {
                addLine(db, line.isJsonPrimitive() ? line.getAsString() : line.toString());
            }
            return new JsonObject();
        });

        log.add("POST", "/csa/andorid/log", false, r -> {
            Http.Part file = r.file("file");
            if (file == null) {
                throw new Http.ApiError(400, 1050, "file required");
            }
            if (file.data.length > MAX_LOG_BYTES) {
                throw new Http.ApiError(413, 1053, "log too large");
            }
            for (String line : new String(file.data, StandardCharsets.UTF_8).split("\n")) {
                addLine(db, line);
            }
            return new JsonObject();
        });
        //endregion
    }

    private static void addLine(Db db, String line) {
        if (line != null && !line.trim().isEmpty()) {
            db.logLines.add(line);
        }
    }

    private static String privacy(String v) {
        return "private".equals(v) ? "private" : "public";
    }

    private static <T> JsonObject page(Db db, List<T> all, Http.Req r) {
        int page = r.intArg("page") == null ? 1 : Math.max(1, r.intArg("page"));
        int from = Math.min(all.size(), (page - 1) * PAGE);
        int to = Math.min(all.size(), from + PAGE);
        JsonArray list = new JsonArray();
        for (T item : all.subList(from, to)) {
            list.add(db.tree(item));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        if (to < all.size()) {
            o.addProperty("next_page", page + 1);
        }
        return o;
    }

    private static Http.Resp page(String title, String text) {
        return Http.Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
