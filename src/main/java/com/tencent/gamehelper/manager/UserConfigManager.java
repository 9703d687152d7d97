/*
 * Keeps user-level settings in a SharedPreferences file named after the platform account's uin,
 * which init reads and opens. The writers, getInt and getString call init themselves when no file
 * is open yet. getBoolean and getLong instead return their defaults without opening one. Once
 * opened, the file stays bound to the uin read at the last init call.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.content.SharedPreferences;

import bili.GameToolsManager;

/**
 * 存放用户相关的配置管理
 */
public class UserConfigManager {

    public static final String KEY_CURRENT_SELECTED_ACCOUNT = "key_current_selected_account_";
    public static final String KEY_CURRENT_SELECTED_ROLEID = "key_current_selected_roleid_";
    public static final String KEY_CURRENT_SELECTED_GAME_ID = "key_current_selected_game_id";
    public static final String KEY_HONOR_PIC_CURRENT_ROLE = "key_honor_pic_current_role";

    /**
     * uin is set only by init and also serves as the preferences file name.
     */
    private String uin = null;
    private SharedPreferences mSharedPreferences;

    private static volatile UserConfigManager sInstance = null;

    private UserConfigManager() {
    }

    public static UserConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (UserConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new UserConfigManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        uin = AccountMgr.getInstance().getPlatformAccountInfo().uin;
        // Reads the uin from AccountMgr at the moment of the call, so settings written later go to
        // that account's file.
        mSharedPreferences = GameToolsManager.getInstance().getContext().getSharedPreferences(uin, Context.MODE_PRIVATE);
    }

    /**
     * 异常情况下，再次尝试init
     */
    private void checkSharedPrefsInstance() {
        // Reopens only while no file is open; a file already open is kept even if the account has
        // changed.
        if (mSharedPreferences == null) {
            init();
        }
    }

    public void putBoolean(String key, boolean value) {

        checkSharedPrefsInstance();
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
    public boolean getBoolean(String key) {

        // No lazy init here: before init has run this returns false.
        if (mSharedPreferences != null) return mSharedPreferences.getBoolean(key, false);
        return false;
    }

    public boolean getBoolean(String key, boolean defValue) {

        // Returns defValue both when the key is absent and when no file is open yet.
        if (mSharedPreferences != null) return mSharedPreferences.getBoolean(key, defValue);
        return defValue;
    }

    public void putInt(String key, int value) {
        checkSharedPrefsInstance();
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {

        checkSharedPrefsInstance();
        // Opens the file if needed; an absent key gives 0.
        return mSharedPreferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        checkSharedPrefsInstance();
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {

        // Like getBoolean, gives 0 without opening the file.
        if (mSharedPreferences != null) return mSharedPreferences.getLong(key, 0l);
        return 0;
    }

    public void putString(String key, String value) {
        checkSharedPrefsInstance();
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        checkSharedPrefsInstance();
        // Opens the file if needed; an absent key gives an empty string, not null.
        return mSharedPreferences.getString(key, "");
    }

}
