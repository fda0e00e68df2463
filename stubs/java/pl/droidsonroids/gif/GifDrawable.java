// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose served build is JNI code that
// can't load under Robolectric. Shows the GIF's first frame (decoded by BitmapFactory) and keeps the
// GIF's timing: it reads the frame delays and the loop count from the file, and while running it
// tells its AnimationListeners at the end of each loop, as the animation would, until the loop
// count is used up, stop() is called or no view shows it any more. reset() starts the animation
// again from its beginning.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends BitmapDrawable {

    /** Browsers' and the library's floor for frame delays under 20 ms. */
    private static final int MIN_FRAME_DELAY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();
    private final int loopDurationMs;
    private final int loopCount;
    private int loopNumber;
    private boolean running;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (getCallback() == null) {
                // no longer shown by any view: the animation ends with it
                running = false;
                return;
            }
            int finished = loopNumber++;
            boolean more = loopCount == 0 || loopNumber < loopCount;
            running = more;
            if (more) {
                handler.postAtTime(this, this, SystemClock.uptimeMillis() + loopDurationMs);
            }
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(finished);
            }
        }
    };

    private GifDrawable(Resources res, Bitmap firstFrame, int loopDurationMs, int loopCount) {
        super(res, firstFrame);
        this.loopDurationMs = loopDurationMs;
        this.loopCount = loopCount;
    }

    private GifDrawable(Resources res, byte[] data) throws IOException {
        this(res, decodeFirstFrame(data), loopDuration(data), loopCount(data));
        play();
    }

    /** The resource as a GifDrawable, or null when it is missing or not a GIF. */
    static GifDrawable fromResource(Resources res, int id) {
        try {
            byte[] data = readGif(res, id);
            return data == null ? null : new GifDrawable(res, data);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private void play() {
        if (!running) {
            running = true;
            handler.postAtTime(loopEnd, loopEnd, SystemClock.uptimeMillis() + loopDurationMs);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd, loopEnd);
    }

    public void reset() {
        stop();
        loopNumber = 0;
        play();
    }

    private static byte[] readGif(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            boolean gif = data.length > 13 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
            return gif ? data : null;
        } finally {
            in.close();
        }
    }

    private static Bitmap decodeFirstFrame(byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Cannot decode the GIF");
        }
        return bitmap;
    }

    /** Sum of the frame delays (graphic control extensions); one frame delay if it has none. */
    private static int loopDuration(byte[] data) {
        int total = 0;
        int frames = 0;
        int pos = skipHeader(data);
        while (pos >= 0 && pos < data.length) {
            int block = data[pos] & 0xff;
            if (block == 0x21 && pos + 1 < data.length) {
                int label = data[pos + 1] & 0xff;
                if (label == 0xf9 && pos + 5 < data.length) {
                    int delay = ((data[pos + 4] & 0xff) | ((data[pos + 5] & 0xff) << 8)) * 10;
                    total += delay < 20 ? MIN_FRAME_DELAY_MS : delay;
                    frames++;
                }
                pos = skipSubBlocks(data, pos + 2);
            } else if (block == 0x2c) {
                pos = skipImage(data, pos);
            } else {
                break;
            }
        }
        return frames == 0 ? MIN_FRAME_DELAY_MS : total;
    }

    /** The NETSCAPE2.0 loop count (0 = forever); a GIF without it plays once. */
    private static int loopCount(byte[] data) {
        int pos = skipHeader(data);
        while (pos >= 0 && pos < data.length) {
            int block = data[pos] & 0xff;
            if (block == 0x21 && pos + 1 < data.length) {
                int label = data[pos + 1] & 0xff;
                if (label == 0xff && pos + 18 < data.length && data[pos + 2] == 11
                        && new String(data, pos + 3, 11).startsWith("NETSCAPE")) {
                    return (data[pos + 16] & 0xff) | ((data[pos + 17] & 0xff) << 8);
                }
                pos = skipSubBlocks(data, pos + 2);
            } else if (block == 0x2c) {
                pos = skipImage(data, pos);
            } else {
                break;
            }
        }
        return 1;
    }

    private static int skipHeader(byte[] data) {
        int pos = 13;
        int flags = data[10] & 0xff;
        if ((flags & 0x80) != 0) {
            pos += 3 * (1 << ((flags & 0x07) + 1));
        }
        return pos;
    }

    private static int skipImage(byte[] data, int pos) {
        if (pos + 9 >= data.length) {
            return -1;
        }
        int flags = data[pos + 9] & 0xff;
        pos += 10;
        if ((flags & 0x80) != 0) {
            pos += 3 * (1 << ((flags & 0x07) + 1));
        }
        return skipSubBlocks(data, pos + 1);
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos >= 0 && pos < data.length) {
            int size = data[pos] & 0xff;
            pos += size + 1;
            if (size == 0) {
                return pos;
            }
        }
        return -1;
    }
}
