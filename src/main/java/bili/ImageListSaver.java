/*
 * Loads a list of image URLs as bitmaps and hands them to one callback in URL order, optionally
 * resized first. Each download fills its own slot, and the download that fills the last slot
 * either starts the background resize task or calls back directly.
 */
package bili;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class ImageListSaver {
    private static volatile ImageListSaver instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static ImageListSaver getInstance() {
        if (instance == null) {
            synchronized (ImageListSaver.class) {
                if (instance == null) {
                    instance = new ImageListSaver();
                }
            }
        }
        return instance;
    }

    AsyncTask<Object, Void, Boolean> createSaveTask() {
        return new AsyncTask<Object, Void, Boolean>() {

            private ImageLoadCallback callback = null;

            private List<Bitmap> bitmaps = new ArrayList<>();

            @Override
            protected Boolean doInBackground(Object... objArray) {
                try {
                    // Arguments are positional: list, width, height, callback. A bad cast throws,
                    // is logged, and returns FALSE, so no callback fires.
                    List<Bitmap> sources = (List<Bitmap>) objArray[0];
                    int width = (Integer) objArray[1];
                    int height = (Integer) objArray[2];
                    callback = (ImageLoadCallback) objArray[3];
                    for (Bitmap bitmap : sources) {
                        // A missing side is derived from the first bitmap's aspect ratio and then
                        // reused for every later bitmap, e.g. width 200 on a 400x300 image gives
                        // height 150.
                        if (width > 0 && height <= 0) {
                            height = (int) ((float) width * 1.0f * (float) bitmap.getHeight() / (float) bitmap.getWidth() + 0.5);
                        } else if (width <= 0 && height > 0) {
                            width = (int) ((float) height * 1.0f * (float) bitmap.getWidth() / (float) bitmap.getHeight() + 0.5);
                        }
                        if (width > 0 && height > 0) {
                            bitmap = LegacyBitmapUtils.resizeBitmap(bitmap, width, height);
                            bitmaps.add(bitmap);
                        } else {
                            bitmaps.add(bitmap);
                        }
                    }
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    TLog.e("ImageListSaver", ex.getMessage(), ex);
                }
                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(Boolean boo) {
                if (boo) {
                    if (callback != null) {
                        callback.onSuccess(bitmaps);
                    }
                }
            }
        };
    }

    public void saveImages(List<String> urlList, final int width, final int height, final ImageLoadCallback callback) {
        final List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            bitmaps.add(null);
        }
        // An empty URL list starts no loads, so the callback is never invoked.
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            final int index = i;
            ImageLoader.loadBitmap(url, new DownloadCallback<Bitmap>() {
                @Override
                public void onSuccess(String url, Bitmap result) {
                    // Slots are filled by index, so the order matches the URLs whatever the order
                    // of completion. Any null slot means another load is still pending.
                    bitmaps.set(index, result);
                    int i = 0;
                    while (i < bitmaps.size()) {
                        if (bitmaps.get(i) == null) {
                            return;
                        }
                        ++i;
                    }
                    // The two-argument overload passes -1, so it skips the task; width 0 with
                    // height 100 runs the task, which derives the width.
                    if (width >= 0 && height >= 0) {
                        createSaveTask().execute(bitmaps, width, height, callback);
                    } else {
                        callback.onSuccess(bitmaps);
                    }
                }

                @Override
                public void onFailure(String url, Exception exception) {
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                }

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(String url, float progress) {

                }
            });
        }
    }

    public void saveImages(List<String> urlList, final ImageLoadCallback callback) {
        saveImages(urlList, -1, -1, callback);
    }
}
