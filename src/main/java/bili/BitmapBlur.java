package bili;

import android.graphics.Bitmap;

/**
 * Blurs a picture (the frosted backgrounds behind cards and profile headers): three passes of a
 * moving-average blur across the rows and then the columns, which together come close to a
 * Gaussian blur of the given radius.
 */
public final class BitmapBlur {
    private static final int PASSES = 3;

    private BitmapBlur() {
    }

    /**
     * The blurred picture, or null for none. With canReuseInBitmap the source's pixels are
     * replaced when it is mutable; otherwise a copy is blurred. A radius below 1 blurs nothing.
     */
    public static Bitmap stackBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
                : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[Math.max(w, h)];
        int[] line = new int[Math.max(w, h)];
        int passRadius = Math.max(1, radius / PASSES);
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    line[x] = pixels[y * w + x];
                }
                blurLine(line, buffer, w, passRadius);
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = buffer[x];
                }
            }
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    line[y] = pixels[y * w + x];
                }
                blurLine(line, buffer, h, passRadius);
                for (int y = 0; y < h; y++) {
                    pixels[y * w + x] = buffer[y];
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** out[i] = the average of in[i - r .. i + r], the ends repeated past the edges. */
    private static void blurLine(int[] in, int[] out, int n, int r) {
        int window = 2 * r + 1;
        long a = 0;
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int i = -r; i <= r; i++) {
            int p = in[clamp(i, n)];
            a += p >>> 24;
            red += (p >> 16) & 0xff;
            green += (p >> 8) & 0xff;
            blue += p & 0xff;
        }
        for (int i = 0; i < n; i++) {
            out[i] = (int) (a / window) << 24 | (int) (red / window) << 16
                    | (int) (green / window) << 8 | (int) (blue / window);
            int leaving = in[clamp(i - r, n)];
            int entering = in[clamp(i + r + 1, n)];
            a += (entering >>> 24) - (leaving >>> 24);
            red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            blue += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
