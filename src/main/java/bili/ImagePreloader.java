package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.io.File;

/**
 * Fetches images into the image loader's disk cache ahead of the screens that show them (the game
 * menu icons of the settings reply), so that they appear at once.
 */
public class ImagePreloader {
    private static final ImagePreloader instance = new ImagePreloader();

    public static ImagePreloader getInstance() {
        return instance;
    }

    /** An empty url, or one already in the cache, is not fetched again. */
    public void preload(String url) {
        if (TextUtils.isEmpty(url) || ImageLoader.getCachedFile(url) != null) {
            return;
        }
        ImageLoader.downloadFile(url, new DownloadCallback<File>() {
            @Override
            public void onFailure(String url, Exception e) {
                TLog.w("ImagePreloader", "preload failed: " + url);
            }
        });
    }
}
