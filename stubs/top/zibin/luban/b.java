// Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves. The app
// calls it under its shortened names: l(context) starts a request, l(path) adds an image, j(kb)
// sets the size at or below which an image is kept as it is, n(dir) the folder for the results,
// h(filter) which paths are compressed at all, m(callback) who is told the results, k() runs the
// request on a worker thread (results on the main thread), and i(path) compresses one image at
// once. An image is scaled down by a power of two until its longer side is at most 1280 pixels
// and saved as a JPEG.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import bili.FileDownloadCallback;
import bili.StringFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class b {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private StringFilter filter;
    private FileDownloadCallback callback;

    private b(Context context) {
        this.context = context;
    }

    public static b l(Context context) {
        return new b(context);
    }

    public b l(String path) {
        paths.add(path);
        return this;
    }

    public b j(int kb) {
        ignoreKb = kb;
        return this;
    }

    public b n(String dir) {
        targetDir = dir;
        return this;
    }

    public b h(StringFilter filter) {
        this.filter = filter;
        return this;
    }

    public b m(FileDownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void k() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> work = new ArrayList<>(paths);
        new Thread(() -> {
            for (final String path : work) {
                if (callback != null) {
                    main.post(callback::onStart);
                }
                try {
                    final File result = i(path);
                    if (callback != null) {
                        main.post(() -> callback.onSuccess(result));
                    }
                } catch (final IOException | RuntimeException e) {
                    if (callback != null) {
                        main.post(() -> callback.onError(e));
                    }
                }
            }
        }, "luban").start();
    }

    /** The compressed image; the image itself when the filter refuses it or it is small enough. */
    public File i(String path) throws IOException {
        File source = new File(path);
        if ((filter != null && !filter.isAllowed(path)) || source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
