/*
 * Stands in for the app's backend server: a small in-memory HTTP server (com.sun.net.httpserver + Gson)
 * answering the routes of Presenter/server/service/* under /api, the log upload of
 * com.soltefen.sentinel (HttpDao) under /log, the uploaded files under /files, the Qiniu form upload
 * and the S3 calls (path style, at the root) the upload stand-ins make.
 *
 * Run alone:  java com.soltefen.stubserver.StubServer [port] [--amazon]   (port 0 = any free port)
 * In-process: StubServer s = new StubServer(); int port = s.start(0); ... s.stop();
 */
package com.soltefen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    final Db db = new Db();
    final Crypto crypto = new Crypto();
    final Storage storage = new Storage(this);

    private final Http.Router api = new Http.Router();
    private final Http.Router log = new Http.Router();

    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public StubServer() {
        UsersApi.register(this, api);
        FolderApi.register(this, api);
        FeedApi.register(this, api);
        SocialApi.register(this, api);
        MiscApi.register(this, api, log);
        storage.register(api);
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, 0 for any free one
     * @return the port bound
     */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        synchronized (db) {
            db.base = "http://127.0.0.1:" + this.port;
            MiscApi.seed(this);
        }
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The server's own address, e.g. http://127.0.0.1:8089 (the API is under /api, the log under /log). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The last verify code the server sent to a phone number (null when none). */
    public String getVerifyCode(String phoneCode, String phone) {
        synchronized (db) {
            return db.verifyCodes.get(Db.phoneKey(phoneCode, phone));
        }
    }

    /** Upload tokens say Amazon S3 (true) or Qiniu (false, the default). */
    public void setAmazonUpload(boolean amazon) {
        storage.amazon = amazon;
    }

    /** How long the upload tokens handed out from now on are good for (seconds; 3600 by default). */
    public void setUploadTokenSeconds(long seconds) {
        storage.tokenSeconds = seconds;
    }

    /** The log lines the app uploaded. */
    public List<String> getLogLines() {
        synchronized (db) {
            return new ArrayList<>(db.logLines);
        }
    }

    /** The feedbacks the app sent (user_id, content, tag, email, log). */
    public List<Map<String, String>> getFeedbacks() {
        synchronized (db) {
            return new ArrayList<>(db.feedbacks);
        }
    }

    /** The version the server offers (GET /versions/latest). */
    public void setVersion(int versionCode, String versionName, String updateLog) {
        synchronized (db) {
            db.version.version_code = versionCode;
            db.version.version_name = versionName;
            db.version.update_log = updateLog;
            db.version.release_at = Db.now();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        boolean amazon = false;
        for (String a : args) {
            if ("--amazon".equals(a)) {
                amazon = true;
            } else {
                port = Integer.parseInt(a);
            }
        }
        StubServer s = new StubServer();
        s.setAmazonUpload(amazon);
        int bound = s.start(port);
        System.out.println("stub server on " + s.getBaseUrl() + " (api " + s.getBaseUrl() + "/api, log "
                + s.getBaseUrl() + "/log, uploads " + (amazon ? "amazon" : "qiniu") + ")");
        System.out.println("port " + bound);
    }

    //region dispatch
    private void handle(HttpExchange ex) {
        try {
            Object result;
            try {
                Http.Req r = parse(ex);
                result = dispatch(r);
            } catch (Http.ApiError e) {
                result = Http.Resp.json(e.status, e.toJson());
            } catch (Exception e) {
                e.printStackTrace();
                result = Http.Resp.json(500, new Http.ApiError(500, 1099, String.valueOf(e)).toJson());
            }
            write(ex, result);
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Http.Req parse(HttpExchange ex) throws IOException {
        Http.Req r = new Http.Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        r.rawQuery = ex.getRequestURI().getRawQuery();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            r.headers.put(e.getKey(), e.getValue());
        }
        Http.parseUrlEncoded(r.rawQuery, r.query);
        r.body = Http.readAll(ex.getRequestBody());
        String type = r.header("Content-Type");
        if (type != null && !isStoragePath(r.path)) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                Http.parseUrlEncoded(new String(r.body, StandardCharsets.UTF_8), r.form);
            } else if (lower.startsWith("multipart/form-data")) {
                Http.parseMultipart(r.body, type, r.form, r.files);
            }
        }
        String override = r.f("_method");
        if ("POST".equals(r.method) && override != null && !override.isEmpty()) {
            r.method = override.toUpperCase();
        }
        String auth = r.header("Authorization");
        if (auth != null && auth.startsWith("token ")) {
            r.token = auth.substring("token ".length()).trim();
        }
        return r;
    }

    private boolean isStoragePath(String path) {
        return !path.startsWith("/api/") && !path.startsWith("/log/") && !path.startsWith("/qiniu/");
    }

    private Object dispatch(Http.Req r) throws Exception {
        String path = r.path;
        if (path.equals("/api") || path.startsWith("/api/")) {
            return route(api, r, path.substring("/api".length()));
        }
        if (path.equals("/log") || path.startsWith("/log/")) {
            return route(log, r, path.substring("/log".length()));
        }
        synchronized (db) {
            return storage.handle(r);
        }
    }

    private Object route(Http.Router router, Http.Req r, String path) throws Exception {
        Http.Route route = router.find(r.method, path, r.params);
        if (route == null) {
            throw new Http.ApiError(404, 1052, "no such route: " + r.method + " " + path);
        }
        synchronized (db) {
            if (r.token != null) {
                String uid = db.sessions.get(r.token);
                r.user = uid == null ? null : db.users.get(uid);
            }
            if (route.auth && r.user == null) {
                throw new Http.ApiError(401, 1004, r.token == null ? "authorization required" : "invalid token");
            }
            return route.handler.handle(r);
        }
    }

    private void write(HttpExchange ex, Object result) throws IOException {
        Http.Resp resp;
        if (result == null) {
            resp = Http.Resp.empty(204);
        } else if (result instanceof Http.Resp) {
            resp = (Http.Resp) result;
        } else {
            resp = Http.Resp.json(200, result);
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (resp.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
        }
        boolean noBody = resp.body == null || resp.status == 204 || "HEAD".equals(ex.getRequestMethod());
        if (noBody) {
            if (resp.body != null && "HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(resp.body.length));
            }
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(resp.body);
                out.close();
            }
        }
    }
    //endregion
}
