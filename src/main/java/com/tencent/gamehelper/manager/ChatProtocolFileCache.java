/*
 * Keeps the chat role menu text, keyed per app id, in a file cache, and moves it there from MMKV
 * preferences when the file cache is empty. A read tries SimpleCacheUtils first. On an empty
 * result it falls back to MMKV, returns that value at once, and on a ThreadPool thread writes it
 * to the file cache and deletes the MMKV entry, so later reads use the file.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import bili.AppIdProvider;
import bili.MmkvPrefs;
import bili.GameToolsManager;
import bili.SimpleCacheUtils;

import com.tencent.bible.utils.thread.ThreadPool;

public class ChatProtocolFileCache {
    private static volatile ChatProtocolFileCache sInstance;

    private ChatProtocolFileCache() {

    }

    public static ChatProtocolFileCache getInstance() {
        if (null == sInstance) {
            synchronized (ChatProtocolFileCache.class) {
                if (null == sInstance) {
                    sInstance = new ChatProtocolFileCache();
                }
            }
        }
        return sInstance;
    }

    /** 聊天菜单 缓存  */
    public String getChatRoleMenu()
    {
        String cacheKey = "KEY_CHATROLE_MENU"+ AppIdProvider.getAppId();
        // The cast assumes the cached object is a String; any other stored type would throw
        // ClassCastException here.
        String chatRoleMenu = (String) SimpleCacheUtils.readObject(GameToolsManager.getInstance().getContext(), cacheKey);
        if(TextUtils.isEmpty(chatRoleMenu))
        {
            chatRoleMenu = MmkvPrefs.getDefault().getString(cacheKey);
            if(!TextUtils.isEmpty(chatRoleMenu)) {
                final String tmpRoleMenu = chatRoleMenu;
                // The migration runs off the calling thread. A read made before it finishes still
                // misses the file cache and falls back to MMKV again.
                ThreadPool.execute( new Runnable() {
                    @Override
                    public void run() {
                        saveChatRoleMenu(tmpRoleMenu);
                    }
                });
            }

        }
        return chatRoleMenu;

    }
    public void saveChatRoleMenu(String menuJson)
    {
        String cacheKey = "KEY_CHATROLE_MENU"+AppIdProvider.getAppId();
        SimpleCacheUtils.writeObject(GameToolsManager.getInstance().getContext(), menuJson, cacheKey);
        // Removing the MMKV copy under the same key leaves the file cache as the only store
        // getChatRoleMenu finds after this call.
        MmkvPrefs.getDefault().remove(cacheKey);
    }
}
