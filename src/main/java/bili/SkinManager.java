/*
 * Process-wide singleton that maps a game id to a built-in skin file name and drives SkinLoader
 * with it. init keeps the application context, used for debug toasts, and sets up the loader;
 * switchSkin remembers the last applied file so switching to it again completes at once. A game
 * with no known name makes switchSkin restore the default skin.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bible.skin.interfaces.SkinType;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;

public class SkinManager {
    private Context appContext;
    private String currentSkin;
    private volatile static SkinManager instance = null;
    private SkinLoader skinLoader = SkinLoader.getInstance();

    /**
     * Appends ".skin" to the game name, so "abc" gives "abc.skin"; null when no name is known, so
     * the result is never empty.
     */
    private static String getSkinFileName(int gameId) {
        String gameName = GameIdMapping.getGameName(gameId);
        if (!TextUtils.isEmpty(gameName)) {
            return gameName + ".skin";
        }
        return null;
    }

    private SkinManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * another thread.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void addListener(SkinListener skinListener) {
        this.skinLoader.addListener(skinListener);
    }

    public void init(Context context, SkinConfig skinConfig, SkinOptions skinOptions) {
        this.appContext = context.getApplicationContext();
        this.skinLoader.init(context, skinConfig);
        if (skinOptions != null) {
            this.skinLoader.setOptions(skinOptions);
        }
    }

    /**
     * Returns null for a game with no known name.
     */
    public Resources getSkinResources(Activity activity, int gameId) {
        String skinFileName = getSkinFileName(gameId);
        if (skinFileName != null) {
            return this.skinLoader.getSkinResources(activity, skinFileName, SkinType.BUILTIN);
        }
        return null;
    }

    public void switchSkin(final int gameId, final SkinCallback skinCallback) {
        final String skinFileName = getSkinFileName(gameId);
        // Already current: the callback runs synchronously and the loader is not called.
        if (skinFileName != null && skinFileName.equals(this.currentSkin)) {
            if (skinCallback != null) {
                skinCallback.onSuccess();
                return;
            }
            return;
        }
        // skinFileName is either null or non-empty here, so this branch covers every named game.
        if (!TextUtils.isEmpty(skinFileName)) {
            this.skinLoader.switchSkin(skinFileName, new SkinCallback() {
                @Override
                public void onSuccess() {
                    if (DebugEnvironment.isDebug(SkinManager.this.appContext)) {
                        ToastUtil.makeText(SkinManager.this.appContext, "[调试信息]切换到" + skinFileName, Toast.LENGTH_SHORT).show();
                    }
                    if (skinCallback != null) {
                        skinCallback.onSuccess();
                    }
                    // currentSkin changes only on loader success, and only after the caller's
                    // callback has run.
                    SkinManager.this.currentSkin = skinFileName;
                }
            }, SkinType.BUILTIN);
            return;
        }
        // Reset to empty so a later switch to any named skin goes through the loader.
        this.currentSkin = "";
        this.skinLoader.restoreDefaultSkin();
        if (skinCallback != null) {
            skinCallback.onSuccess();
        }
        if (DebugEnvironment.isDebug(this.appContext) && !GameManager.isGatherGame()) {
            ToastUtil.makeText(this.appContext, "[调试信息]切换到默认皮肤", Toast.LENGTH_SHORT).show();
        }
        // Logged on every fallback, whether or not the debug toast showed.
        TLog.e("GameHelperSkinManager", "Switch skin failed as cannot find game short name for gameId:" + gameId);
    }

    /**
     * Does nothing for a game with no known name.
     */
    public void applySkin(Activity activity, int gameId) {
        String skinFileName = getSkinFileName(gameId);
        if (skinFileName != null) {
            this.skinLoader.applySkin(activity, skinFileName);
        }
    }
}
