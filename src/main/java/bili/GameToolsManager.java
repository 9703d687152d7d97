/*
 * Keeps a lazily created singleton that holds the app context, game id and channel. init stores
 * the context and calls loadGameInfo, which reads keyed params from the application context. It
 * takes the game id from the "cGameId" entry, backed by a SharedPreferences cache, and builds the
 * channel from the params key. The isGameN checks read the params again on each call and compare
 * the key to a fixed string. Until init runs, most getters return defaults or log an error.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;

import java.util.Map;

public class GameToolsManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile GameToolsManager instance;

    private String originalChannel;

    private Context context;
    private int gameId;

    private String channel;

    private Handler mainHandler;

    private GameToolsManager() {
        originalChannel = "";
        // -1 marks a game id not yet loaded. loadGameInfo replaces any value still negative with
        // AppConfig.gameCode.
        gameId = -1;
        gameIdKey = "cGameId";
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Final, but assigned in the constructor, because that is where the key is first needed.
     */
    private final String gameIdKey;

    public static GameToolsManager getInstance() {
        if (instance == null) {
            synchronized (GameToolsManager.class) {
                if (instance == null) {
                    instance = new GameToolsManager();
                }
            }
        }
        return instance;
    }

    private void loadGameInfo() {
        try {
            KeyedParams keyedParams = KeyedParamsReader.read(context.getApplicationContext());
            String channelKey = null;
            if (keyedParams != null) {
                Map<String, String> params = keyedParams.getParams();
                if (params != null) {
                    String gameIdStr = params.get(gameIdKey);
                    if (!TextUtils.isEmpty(gameIdStr)) {
                        // A value parsed as 0 falls back to the cached "GAMEID" if that is
                        // positive. Any non-zero value is written to the cache. For example,
                        // cGameId "0" with 20001 cached gives 20001.
                        gameId = NumberParser.toInt(gameIdStr);
                        SharedPreferences sp = context.getSharedPreferences("gametools", Context.MODE_PRIVATE);
                        if (gameId == 0) {
                            int gameIdCache = sp.getInt("GAMEID", 0);
                            if (gameIdCache > 0) {
                                gameId = sp.getInt("GAMEID", 0);
                            }
                        } else {
                            // commit writes synchronously, so the cache is on disk before loading
                            // continues.
                            sp.edit().putInt("GAMEID", gameId).commit();
                        }
                    }
                }
                // The channel key is read even when the params map is null or has no game id.
                channelKey = keyedParams.getKey();
                if (channelKey != null) {
                    originalChannel = channelKey;
                }
            }
            // Id 10012 is swapped for AppConfig.gameCode only when that code equals 1008.
            // Otherwise it is kept.
            if (gameId == 10012) {
                if (AppConfig.gameCode == 1008) {
                    gameId = AppConfig.gameCode;
                }
            }
            // Still negative means no usable game id was found in the params, so the build's game
            // code is used.
            if (gameId < 0) {
                gameId = AppConfig.gameCode;
            }
            if (!TextUtils.isEmpty(channelKey)) {
                // For example, key "abc" with game id 20001 gives "abc_20001", and with game id 0
                // gives "abc". An empty or missing key gives "0".
                String extraGameId = gameId == 0 ? "" : "_" + gameId;
                channel = channelKey + extraGameId;
            } else {
                channel = "0";
            }
        } catch (Exception e) {
            // Any exception resets the game id and channel, but originalChannel may already hold
            // the key by this point.
            gameId = AppConfig.gameCode;
            channel = "0";
            TLog.e("GameTools", e.getMessage(), e);
        }
        Log.i("GameTools", "game id " + gameId + "  channel " + channel + ", mOriginalChannel:" + originalChannel);
    }

    public String getChannelName() {
        if (context == null) {
            Log.e("GameTools", "game id " + gameId + "  please call init first ");
            return "";
        }
        // Reads the params again on each call instead of using originalChannel. The key returned
        // may be null.
        KeyedParams keyedParams = KeyedParamsReader.read(context.getApplicationContext());
        if (keyedParams == null) {
            return "";
        }
        return keyedParams.getKey();
    }

    public String getChannel() {
        // Concatenating with "" turns a null channel (before init) into the text "null".
        return "" + channel;
    }

    public Context getContext() {
        if (context == null) {
            new Throwable("please call init first");
        }
        // Returns null until init has stored a context.
        return this.context;
    }

    public int getGameId() {
        return gameId;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getOriginalChannel() {
        return originalChannel;
    }

    /**
     * Must run before the getters that depend on the context. Calling it again reloads the game id
     * and channel from the new context.
     */
    public void init(Context context) {
        this.context = context;
        loadGameInfo();
    }

    public boolean isSpecialGame() {
        // Each check reads the params again and compares the raw key string, not gameId. Any one
        // of "25", "9", "5", "53" or "6" makes the result true.
        if (GameToolsManager.getInstance().isGame25()) {
            return true;
        } else if (GameToolsManager.getInstance().isGame9()) {
            return true;
        } else if (GameToolsManager.getInstance().isGame5()) {
            return true;
        } else if (GameToolsManager.getInstance().isGame53()) {
            return true;
        } else if (GameToolsManager.getInstance().isGame6()) {
            return true;
        }
        return false;
    }

    public boolean isGame9() {
        if (context == null) {
            Log.e("GameTools", "game id " + gameId + "  please call init first ");
            return false;
        }
        KeyedParams params = KeyedParamsReader.read(context.getApplicationContext());
        return params != null && "9".equals(params.getKey());
    }

    public boolean isGame25() {
        if (context == null) {
            Log.e("GameTools", "game id " + gameId + "  please call init first ");
            return false;
        }
        KeyedParams params = KeyedParamsReader.read(context.getApplicationContext());
        return params != null && "25".equals(params.getKey());
    }

    public boolean isGame6() {
        if (context == null) {
            Log.e("GameTools", "game id " + gameId + "  please call init first ");
            return false;
        }
        KeyedParams params = KeyedParamsReader.read(context.getApplicationContext());
        return params != null && "6".equals(params.getKey());
    }

    public boolean isGame53() {
        if (context == null) {
            Log.e("GameTools", "game id " + gameId + "  please call init first ");
            return false;
        }
        KeyedParams params = KeyedParamsReader.read(context.getApplicationContext());
        return params != null && "53".equals(params.getKey());
    }

    public boolean isGame5() {
        if (context == null) {
            Log.e("GameTools", "game id " + gameId + "  please call init first ");
            return false;
        }
        KeyedParams params = KeyedParamsReader.read(context.getApplicationContext());
        return params != null && "5".equals(params.getKey());
    }

    public boolean isGameIdInRange2(int gameId) {
        // Both bounds are exclusive: 20000 and 29999 give false, while 20001 through 29998 give
        // true. The same holds for range 1 with 10000 and 19999.
        return (gameId > 20000 && gameId < 29999);
    }

    public boolean isGameIdInRange1(int gameId) {
        return (gameId > 10000 && gameId < 19999);
    }

}
