/*
 * Stands in for the app's backend server (HTTP plumbing of the in-memory stand-in):
 * requests, responses, routes and the error answer ServerError {code, error, type}.
 */
package com.soltefen.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    private Http() {
    }

    /** An uploaded file part of a multipart body. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request. */
    static final class Req {
        String method;
        String path;
        String rawQuery;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Db.User user;
        String token;

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        String param(String name) {
            return params.get(name);
        }

        boolean hasQuery(String name) {
            return query.containsKey(name);
        }

        /** A query parameter, or null. */
        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A form field (url-encoded or a text part), or null. */
        String f(String name) {
            List<String> v = form.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A form field given as name[] (repeated), or an empty list. */
        List<String> fList(String name) {
            List<String> v = form.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        boolean hasField(String name) {
            return form.containsKey(name) || files.containsKey(name);
        }

        Part file(String name) {
            return files.get(name);
        }

        /** A query parameter or a form field. */
        String arg(String name) {
            String v = q(name);
            return v != null ? v : f(name);
        }

        Integer intArg(String name) {
            String v = arg(name);
            if (v == null || v.isEmpty()) {
                return null;
            }
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, 1050, "bad number: " + name);
            }
        }

        Boolean boolArg(String name) {
            String v = arg(name);
            if (v == null || v.isEmpty()) {
                return null;
            }
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        Db.User me() {
            return user;
        }
    }

    /** A response with its own status, type or body. */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Resp json(int status, Object o) {
            return new Resp(status, "application/json; charset=utf-8", Db.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Resp text(int status, String contentType, String text) {
            return new Resp(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp empty(int status) {
            return new Resp(status, null, null);
        }
    }

    /** An error answered as ServerError {code, error, type}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;
        final String type;

        ApiError(int status, int code, String message) {
            this(status, code, message, null);
        }

        ApiError(int status, int code, String message, String type) {
            super(message);
            this.status = status;
            this.code = code;
            this.type = type != null ? type : typeOf(status);
        }

        private static String typeOf(int status) {
            switch (status) {
                case 401:
                    return "unauthorized";
                case 403:
                    return "forbidden";
                case 404:
                    return "not_found";
                case 413:
                    return "too_large";
                default:
                    return status >= 500 ? "server_error" : "invalid_request";
            }
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("error", getMessage());
            m.put("type", type);
            return m;
        }
    }

    interface Handler {
        /** @return an object answered as JSON (200), a Resp, or null for 204 */
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segments;
        final boolean auth;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.auth = auth;
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /** Routes of one prefix; the most literal match wins. */
    static final class Router {
        private final List<Route> routes = new ArrayList<>();

        void add(String method, String pattern, boolean auth, Handler handler) {
            routes.add(new Route(method, pattern, auth, handler));
        }

        Route find(String method, String path, Map<String, String> paramsOut) {
            String[] parts = split(path);
            Route best = null;
            Map<String, String> bestParams = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                if (r.segments.length == parts.length && r.match(r.method, parts) != null) {
                    pathKnown = true;
                }
                Map<String, String> p = r.match(method, parts);
                if (p != null && (best == null || r.literals > best.literals)) {
                    best = r;
                    bestParams = p;
                }
            }
            if (best == null) {
                if (pathKnown) {
                    throw new ApiError(405, 1051, "method not allowed: " + method + " " + path);
                }
                return null;
            }
            paramsOut.putAll(bestParams);
            return best;
        }
    }

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a multipart/form-data body: text parts go to form, parts with a file name to files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, List<String>> form, Map<String, Part> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            throw new ApiError(400, 1050, "multipart without boundary");
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[end - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Part(name, filename, type, data));
                } else {
                    form.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
