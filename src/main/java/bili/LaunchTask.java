package bili;

import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.splash.SplashHelper;

import org.json.JSONObject;

/**
 * The last step of the main page's start, off the main thread: the splash files of earlier
 * splash configs are cleared from the cache, keeping the current one (fetched when missing).
 */
public class LaunchTask implements Runnable {
    private static final String TAG = "LaunchTask";

    public void start() {
        ThreadPool.execute(this);
    }

    @Override
    public void run() {
        String key = SplashAdCache.buildUserSplashKey();
        String config = key != null ? SplashAdCache.getInstance().getString(key) : null;
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            SplashHelper.Companion.getInstance().getSplashFileCleaning(new JSONObject(config), true);
        } catch (Exception e) {
            TLog.e(TAG, "clean splash cache failed", e);
        }
    }
}
