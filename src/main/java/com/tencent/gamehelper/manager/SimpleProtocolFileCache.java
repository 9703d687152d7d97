/*
 * Keeps one process-wide instance over the "simple_cache_sp" SharedPreferences and uses it for two
 * kinds of flag: a per-device, per-game chat-role int and a per-role boolean. Two JSON configs,
 * the online status config and the advertisement JSON, are instead read from SimpleCacheUtils
 * object storage. When that storage is empty they fall back to SplashAdCache, and a non-empty
 * fallback is written into SimpleCacheUtils on ThreadPool. Every write in this class also calls
 * SplashAdCache clearKey for the same key.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import bili.AppHelper;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.SimpleCacheUtils;
import bili.SplashAdCache;

import com.tencent.bible.utils.thread.ThreadPool;

/**
 * 一些简单的协议缓存
 */
public class SimpleProtocolFileCache {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SimpleProtocolFileCache sInstance = null;

    private SharedPreferences sharedPreferences;

    private SimpleProtocolFileCache() {
        // Needs GameToolsManager to already hold a context when getInstance is first called, since
        // the preferences are opened here once.
        sharedPreferences = GameToolsManager.getInstance().getContext().getSharedPreferences("simple_cache_sp", Context.MODE_PRIVATE);
    }

    public static SimpleProtocolFileCache getInstance() {
        if (sInstance == null) {
            synchronized (SimpleProtocolFileCache.class) {
                if (sInstance == null) {
                    sInstance = new SimpleProtocolFileCache();
                }
            }
        }

        return sInstance;
    }


    /**
     * Each call returns a new editor; its changes are stored only once apply or commit is called
     * on it.
     */
    public SharedPreferences.Editor getPrefenceEditor() {
        return sharedPreferences.edit();
    }


    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public int getHasChatRole(Integer gameId) {
        String KEY_HAS_CHATROLE = "KEY_HAS_CHATROLE_";
        String key;

        // Under the new common mode the passed gameId is replaced by GameIdMapping.platformId, so
        // every game reads the same entry.
        if (GameManager.isNewCommon()) {
            gameId =  GameIdMapping.platformId;
        }

        // Key is prefix, device id, underscore and game id, e.g. "KEY_HAS_CHATROLE_" + deviceId +
        // "_" + 7 for game 7.
        key =   KEY_HAS_CHATROLE + AppHelper.getDeviceId() + "_" + gameId;
        // Returns 0 when nothing has been stored for this device and game.
        return getSharedPreferences().getInt(key, 0);
    }

    public void setHasChatRole(Integer gameId, int result){
        String KEY_HAS_CHATROLE = "KEY_HAS_CHATROLE_";
        String key;
        if (GameManager.isNewCommon()) {
            // Same substitution as in getHasChatRole, so the two methods always build identical
            // keys.
            gameId =  GameIdMapping.platformId;
        }

        key =   KEY_HAS_CHATROLE + AppHelper.getDeviceId() + "_" + gameId;
        getPrefenceEditor().putInt(key, result).apply();
        SplashAdCache.getInstance().clearKey(key);
    }

    /**
     * 记录游戏角色是否报号
     */
    public void markHasGetChatRole(int roleId, boolean result) {
        // Keyed by role id only, with no device id, unlike the chat-role int above.
        String key =   "GAME_HAS_GET_ROLE_" + roleId;
        getPrefenceEditor().putBoolean(key, result).apply();
        SplashAdCache.getInstance().clearKey(key);
    }

    /**
     * 角色是否进行报号
     * @return true if YES
     */
    public boolean hasGetChatRole(int roleId) {
        String key =   "GAME_HAS_GET_ROLE_" + roleId;
        return sharedPreferences.getBoolean(key, false);
    }


    public String  getOnlineStatusConfig() {
        Context context = GameToolsManager.getInstance().getContext();
        String key = "ONLINE_STATUS_CONFIG";
        // The stored object is cast to String; a null read counts as empty and triggers the
        // fallback.
        String json = (String) SimpleCacheUtils.readObject(context, key);
        if (TextUtils.isEmpty(json)) {
            json = SplashAdCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(json)) {
                final String tmpConfig = json;
                // The copy runs on the pool, not the caller's thread, and goes through
                // saveOnlineStatusConfig, which also calls clearKey on the SplashAdCache entry it
                // came from.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveOnlineStatusConfig(tmpConfig);
                    }
                });
            }
        }

        return json;
    }

    public void saveOnlineStatusConfig(String config) {
        String key = "ONLINE_STATUS_CONFIG";
        SplashAdCache.getInstance().clearKey(key);
        // Argument order is context, object, then key.
        SimpleCacheUtils.writeObject(GameToolsManager.getInstance().getContext(), config, key);
    }

    public String getAdvismentJson() {
        Context context = GameToolsManager.getInstance().getContext();
        String key = SplashAdCache.advertisementKey;
        // Same read-with-fallback flow as getOnlineStatusConfig, using
        // SplashAdCache.advertisementKey as the key in both stores.
        String json = (String) SimpleCacheUtils.readObject(context, key);
        if (TextUtils.isEmpty(json)) {
            json = SplashAdCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(json)) {
                final String tmpConfig = json;
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveAdvisementJson(tmpConfig);
                    }
                });
            }
        }

        return json;
    }

    public void saveAdvisementJson(String config) {
        String key = SplashAdCache.advertisementKey;
        SplashAdCache.getInstance().clearKey(key);
        SimpleCacheUtils.writeObject(GameToolsManager.getInstance().getContext(), config, key);
    }
}
