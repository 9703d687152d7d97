/*
 * Starts the TVK video player SDK once per process. init stores the player key and skips devices
 * that CpuAbiUtils.isNonX86 rejects. initSdk then routes SDK logs to TLog, starts the SDK with
 * that key and turns debug off. A static flag makes every later call a no-op.
 */
package bili;

import android.app.Application;
import android.os.Looper;

import com.tencent.common.log.TLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

public class VideoPlayerInitializer {
    public static final String TAG = "iw3";

    private static boolean initialized = false;
    /**
     * Overwritten on every init call, even one made after the SDK has started; initSdk reads it
     * when it starts the SDK.
     */
    private static String playerKey;

    private static void initSdk(Application application) {

        if (initialized) {
            TLog.i(TAG, "has init , return");
            return;
        }

        // The flag is set before the thread check, so a call that throws below still makes later
        // calls return early without starting the SDK.
        initialized = true;

        // The thread check compares the main looper's thread with the caller's thread; a mismatch
        // throws a RuntimeException.
        if (!Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            throw new RuntimeException("The Video Player must be initial in main thread");
        }

        // Forwards SDK log lines to TLog, with "QQVideo_" prefixed to each tag.
        TVKSDKMgr.setOnLogListener(new TVKSDKMgr.OnLogListener() {
            @Override
            public int v(String key, String message) {
                TLog.v("QQVideo_" + key, message);
                return 0;
            }

            @Override
            public int d(String key, String message) {
                TLog.d("QQVideo_" + key, message);
                return 0;
            }

            @Override
            public int i(String key, String message) {
                TLog.i("QQVideo_" + key, message);
                return 0;
            }

            @Override
            public int w(String key, String message) {
                TLog.w("QQVideo_" + key, message);
                return 0;
            }

            @Override
            public int e(String key, String message) {
                TLog.e("QQVideo_" + key, message);
                return 0;
            }
        });
        // The log listener is registered before initSdk, so log lines the SDK writes while
        // starting also go to TLog.
        TVKSDKMgr.initSdk(application, playerKey, "");
        TVKSDKMgr.setDebugEnable(false);
    }

    public static void init(Application app, String playerKey) {
        VideoPlayerInitializer.playerKey = playerKey;
        // A false result returns before initSdk, so the flag stays false and a later init call can
        // still start the SDK.
        if (!CpuAbiUtils.isNonX86()) {
            TLog.i(TAG, "not support cpu, skip init");
            return;
        }
        initSdk(app);
    }
}
