/*
 * Supplies image streams to the loader and refuses local video file URIs with an IOException, so
 * they are never read as image bytes. Network fetches get a wall-clock timeout: a task on one
 * shared static Timer disconnects the connection after timeoutTime milliseconds unless a shared
 * AtomicBoolean is already set. The fetch sets that flag and cancels the task once it has a stream
 * or an error. Redirects are followed up to the library's MAX_REDIRECT_COUNT.
 */
package com.soltefen.album.Tools.imageLoader;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.soltefen.album.Tools.util.MediaFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseImageDownloaderForSolteFen extends BaseImageDownloader {
    /**
     * {@value}
     */
    protected static final int BUFFER_SIZE = 4096;
    /**
     * Milliseconds between scheduling and disconnecting. It is public and static, so a change
     * applies to every later network fetch from all instances.
     */
    public static int timeoutTime = 20000;
    /**
     * Created lazily by getmTimer and shared by all instances. A Timer runs its tasks on its
     * single background thread.
     */
    private static Timer mTimer;

    public BaseImageDownloaderForSolteFen(Context context) {
        super(context);
    }

    private static Timer getmTimer() {
        if (mTimer == null) {
            mTimer = new Timer("timeout_timertask");
        }
        return mTimer;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        if (imageUri != null) {
            if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.FILE) {
                if (MediaFile.isVideoMedia(imageUri)) {
                    // Video files are thumbnailed by the custom decoder instead, so this stream is
                    // only requested when that decoder falls through.
                    throw new IOException("JUST FOR LOCAL VIDEO");
                }
            }
        }
        return super.getStream(imageUri, extra);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createConnection(imageUri, extra);
        int redirectCount = 0;

        // Set by whichever side acts first, either the timeout or a finished fetch, so the other
        // side can see it.
        final AtomicBoolean needDisconnect = new AtomicBoolean(false);
        // Inside run, conn and needDisconnect are the fields passed to the constructor, so the
        // task disconnects the connection opened before any redirect.
        TimerTask timeoutTimeTask = new TimeoutTimeTask(conn, needDisconnect) {
            @Override
            public void run() {
                if (!needDisconnect.get()) {
                    if (conn != null) {
                        try {
                            conn.disconnect();
                            needDisconnect.set(true);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };
        // The clock starts before the response code is read, so time spent connecting and
        // following redirects counts against timeoutTime.
        getmTimer().schedule(timeoutTimeTask, timeoutTime);
        // A 3xx status opens a new connection to the Location header. For example, 302 gives
        // 302/100 == 3, while 200 gives 2 and ends the loop.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            conn = createConnection(conn.getHeaderField("Location"), extra);
            redirectCount++;
        }
        // The flag can only be true here if the timeout task disconnected first, since the fetch
        // has not set it yet.
        if (needDisconnect.get()) {
            throw new IOException("自定义超时异常");
        }
        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
            // Setting the flag and cancelling the task keep a late timeout from disconnecting once
            // the stream is in hand.
            needDisconnect.set(true);
            timeoutTimeTask.cancel();
        } catch (IOException e) {
            // Read and close the error stream
            IoUtils.readAndCloseStream(conn.getErrorStream());
            // The error stream is drained, then the timeout is stopped on this failure path too
            // before the original exception is rethrown.
            needDisconnect.set(true);
            timeoutTimeTask.cancel();
            throw e;
        }
        // Wraps the stream in a 4096-byte buffer and reports the server's content length, which
        // HttpURLConnection gives as -1 when unknown.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, BUFFER_SIZE), conn.getContentLength());
    }

    /**
     * Carries the connection and flag into the anonymous timeout task. As an inner class, each
     * instance also holds a reference to its downloader.
     */
    abstract class TimeoutTimeTask extends TimerTask {
        HttpURLConnection conn;
        AtomicBoolean needDisconnect;

        public TimeoutTimeTask(HttpURLConnection conn, AtomicBoolean needDisconnect) {
            this.conn = conn;
            this.needDisconnect = needDisconnect;
        }
    }

}
