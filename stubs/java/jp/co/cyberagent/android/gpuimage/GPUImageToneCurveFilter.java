// Stand-in for GPUImage for Android 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer
// that can't run here (no GL under Robolectric). Tone curves read from a Photoshop curve file
// (.acv: big-endian 16-bit words: version, curve count, then per curve a point count and
// (output, input) pairs in 0..255). The first curve applies to all channels, the next three to
// red, green and blue; each is a natural cubic spline through its points, flat past its ends.
// Without a curve file, or where the file has fewer curves, a channel stays as it is.
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    /** Lookup tables: composite (RGB), red, green, blue. */
    private final int[][] curves = {identity(), identity(), identity(), identity()};

    public GPUImageToneCurveFilter() {
    }

    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort(); // version
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                int points = in.readShort();
                float[] x = new float[points];
                float[] y = new float[points];
                for (int p = 0; p < points; p++) {
                    y[p] = in.readShort();
                    x[p] = in.readShort();
                }
                if (i < curves.length) {
                    curves[i] = spline(x, y);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        int[] rgb = curves[0];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Each channel curve reads the composite curve's output here. The real filter instead
            // adds both curves' offsets from identity at the input value.
            int r = curves[1][rgb[(c >> 16) & 0xff]];
            int g = curves[2][rgb[(c >> 8) & 0xff]];
            int b = curves[3][rgb[c & 0xff]];
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    private static int[] identity() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        return table;
    }

    /** A 256-entry table of the natural cubic spline through the points (x ascending). */
    private static int[] spline(float[] x, float[] y) {
        int n = x.length;
        if (n == 0) {
            return identity();
        }
        int[] table = new int[256];
        if (n == 1) {
            Arrays.fill(table, clamp255(y[0]));
            return table;
        }
        // second derivatives, natural ends (tridiagonal system, Thomas algorithm)
        float[] m = new float[n];
        float[] c = new float[n];
        float[] d = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float h0 = x[i] - x[i - 1];
            float h1 = x[i + 1] - x[i];
            float a = h0 / 6f;
            float b = (h0 + h1) / 3f;
            float cc = h1 / 6f;
            float rhs = (y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0;
            float denom = b - a * c[i - 1];
            c[i] = cc / denom;
            d[i] = (rhs - a * d[i - 1]) / denom;
        }
        for (int i = n - 2; i >= 1; i--) {
            m[i] = d[i] - c[i] * m[i + 1];
        }
        int seg = 0;
        for (int v = 0; v < 256; v++) {
            float out;
            if (v <= x[0]) {
                out = y[0];
            } else if (v >= x[n - 1]) {
                out = y[n - 1];
            } else {
                while (v > x[seg + 1]) {
                    seg++;
                }
                float h = x[seg + 1] - x[seg];
                float t0 = x[seg + 1] - v;
                float t1 = v - x[seg];
                out = m[seg] * t0 * t0 * t0 / (6f * h) + m[seg + 1] * t1 * t1 * t1 / (6f * h)
                        + (y[seg] / h - m[seg] * h / 6f) * t0 + (y[seg + 1] / h - m[seg + 1] * h / 6f) * t1;
            }
            table[v] = clamp255(out);
        }
        return table;
    }

    private static int clamp255(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
