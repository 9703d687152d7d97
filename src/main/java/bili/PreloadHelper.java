package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.splash.SplashHelper;

import org.json.JSONObject;

/**
 * Once the user has agreed to the privacy terms, MainApplication has the start screen's splash
 * fetched ahead (on a pool thread), so that the next start finds its file.
 */
public class PreloadHelper {
    private static final String TAG = "PreloadHelper";

    public static void preload() {
        String key = SplashAdCache.buildUserSplashKey();
        String config = key != null ? SplashAdCache.getInstance().getString(key) : null;
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            SplashHelper.Companion.getInstance().getSplashFile(new JSONObject(config));
        } catch (Exception e) {
            TLog.e(TAG, "preload splash failed", e);
        }
    }
}
