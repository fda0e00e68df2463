// Stand-in for the (customised) Qiniu Android SDK 6.x's com.qiniu.resumableio.ResumableIO (no registry
// serves it). The upload token is "<accessKey>:<signature>:<policy>", the policy being URL-safe base64
// of a JSON object with "scope" (the bucket) and "up_url" (the upload address of the server stand-in,
// on this machine). putFile reads the file's bytes from the Uri, POSTs them as multipart/form-data
// (fields token, key, the PutExtra params, file) to up_url on a background thread, reports onProcess
// while sending and onSuccess with the server's JSON answer ({"key":...,"hash":...}); an HTTP error
// arrives as the app's QiniuErrorCodeException(message, status). Like the app's customised SDK, the
// call returns once the upload has ended, and the cancel id it gets lets stop() pause it (onPause).
package com.qiniu.resumableio;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.dalvetec.upload.progress.models.QiniuErrorCodeException;
import com.qiniu.auth.JSONObjectRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ResumableIO {

    private static final int STOPPED = -1;
    private static final int CHUNK = 64 * 1024;
    private static final AtomicInteger nextTaskId = new AtomicInteger(1);
    private static final Map<Integer, Upload> running = new ConcurrentHashMap<Integer, Upload>();

    public static void putFile(String id, AtomicInteger cancelId, Context context, String uptoken, String key,
                               Uri uri, PutExtra extra, JSONObjectRet ret) {
        int taskId = nextTaskId.getAndIncrement();
        Upload upload = new Upload(context, uptoken, key, uri, extra != null ? extra : new PutExtra(), ret);
        running.put(taskId, upload);
        while (true) {
            int current = cancelId.get();
            if (current == STOPPED) {
                running.remove(taskId);
                ret.onPause(upload.extra);
                return;
            }
            if (cancelId.compareAndSet(current, taskId)) {
                break;
            }
        }
        Thread worker = new Thread(upload, "qiniu-upload-" + id);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            upload.cancel();
            Thread.currentThread().interrupt();
        } finally {
            running.remove(taskId);
        }
    }

    public static void stop(AtomicInteger cancelId) {
        Upload upload = running.get(cancelId.getAndSet(STOPPED));
        if (upload != null) {
            upload.cancel();
        }
    }

    private static class Upload implements Runnable {

        final Context context;
        final String uptoken;
        final String key;
        final Uri uri;
        final PutExtra extra;
        final JSONObjectRet ret;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Upload(Context context, String uptoken, String key, Uri uri, PutExtra extra, JSONObjectRet ret) {
            this.context = context;
            this.uptoken = uptoken;
            this.key = key;
            this.uri = uri;
            this.extra = extra;
            this.ret = ret;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
        }

        @Override
        public void run() {
            String upUrl = uploadAddress(uptoken);
            if (upUrl == null) {
                ret.onFailure(new QiniuErrorCodeException("invalid upload token", 401));
                return;
            }
            InputStream in = null;
            try {
                long total;
                if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                    File file = new File(uri.getPath());
                    total = file.length();
                    in = new FileInputStream(file);
                } else {
                    byte[] bytes = readAll(context.getContentResolver().openInputStream(uri));
                    total = bytes.length;
                    in = new ByteArrayInputStream(bytes);
                }
                send(upUrl, in, total);
            } catch (IOException e) {
                if (cancelled) {
                    ret.onPause(extra);
                } else {
                    ret.onFailure(e);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                HttpURLConnection open = connection;
                if (open != null) {
                    open.disconnect();
                }
            }
        }

        private void send(String upUrl, InputStream in, long total) throws IOException {
            String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            field(head, boundary, "token", uptoken);
            if (key != null) {
                field(head, boundary, "key", key);
            }
            if (extra.params != null) {
                for (Map.Entry<String, String> param : extra.params.entrySet()) {
                    field(head, boundary, param.getKey(), param.getValue());
                }
            }
            String fileName = key != null ? key : (uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file");
            String mimeType = extra.mimeType != null && extra.mimeType.length() > 0 ? extra.mimeType : "application/octet-stream";
            head.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName.replace("\"", "") + "\"\r\n"
                    + "Content-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
            byte[] headBytes = head.toByteArray();

            if (cancelled) {
                throw new IOException("stopped");
            }
            HttpURLConnection http = (HttpURLConnection) new URL(upUrl).openConnection();
            connection = http;
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setConnectTimeout(15000);
            http.setReadTimeout(60000);
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            http.setFixedLengthStreamingMode(headBytes.length + total + tail.length);

            OutputStream out = http.getOutputStream();
            out.write(headBytes);
            byte[] buffer = new byte[CHUNK];
            long sent = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("stopped");
                }
                out.write(buffer, 0, read);
                sent += read;
                ret.onProcess(sent, total);
            }
            if (cancelled) {
                throw new IOException("stopped");
            }
            out.write(tail);
            out.flush();
            out.close();

            int status = http.getResponseCode();
            InputStream answerStream = status >= 400 ? http.getErrorStream() : http.getInputStream();
            String answer = answerStream != null ? new String(readAll(answerStream), "UTF-8") : "";
            if (status != HttpURLConnection.HTTP_OK) {
                String message = "upload failed: HTTP " + status;
                try {
                    JSONObject error = new JSONObject(answer);
                    message = error.optString("error", message);
                } catch (JSONException ignored) {
                }
                ret.onFailure(new QiniuErrorCodeException(message, status));
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(answer);
            } catch (JSONException e) {
                ret.onFailure(new QiniuErrorCodeException("bad answer from the upload server: " + answer, status));
                return;
            }
            extra.finished = true;
            if (extra.notify != null) {
                extra.notify.onSuccessUpload(extra);
            }
            ret.onSuccess(json);
        }
    }

    /** The up_url of the token's policy, or null when the token can't be read. */
    private static String uploadAddress(String uptoken) {
        if (uptoken == null) {
            return null;
        }
        String[] parts = uptoken.split(":", 3);
        if (parts.length != 3) {
            return null;
        }
        try {
            JSONObject policy = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
            String upUrl = policy.optString("up_url", null);
            return upUrl != null && upUrl.length() > 0 ? upUrl : null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void field(ByteArrayOutputStream body, String boundary, String name, String value) throws IOException {
        body.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value != null ? value : "") + "\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no data");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
