// Stand-in for the player download proxy SDK, which cannot be had here. The proxy fetches and caches
// what the player plays; the stand-in fetches nothing and caches nothing: a task plays its own address
// (the proxy address of a task is the address it was made with), ad preloading answers empty so
// callers use the direct addresses, and no video or ad is ever found in the cache. Settings and
// callbacks are kept.
package com.tencent.httpproxy.manager;

import com.tencent.httpproxy.cache.ProxyCacheItem;
import com.tencent.httpproxy.model.CachedFileInfo;

import java.util.HashMap;
import java.util.Map;

public class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();
    private static final TaskManager TASKS = new TaskManager();
    private static final ProxyService SERVICE = new ProxyService();
    private static final CacheManager CACHE = new CacheManager();
    private static final DownloadManager DOWNLOAD = new DownloadManager();
    private static final DownloadProxy PROXY = new DownloadProxy();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public static TaskManager getTaskManager() {
        return TASKS;
    }

    public static ProxyService getProxyService() {
        return SERVICE;
    }

    public static CacheManager getCacheManager() {
        return CACHE;
    }

    public static DownloadManager getDownloadManager() {
        return DOWNLOAD;
    }

    public static DownloadProxy getDownloadProxy() {
        return PROXY;
    }

    public ProxyCacheItem getCacheItem(String key) {
        return null;
    }

    public CachedFileInfo getFileInfo(String key) {
        return null;
    }

    public boolean isCacheEnabled(String vid, String format) {
        return false;
    }

    public boolean isVideoCached(String vid, String format) {
        return false;
    }

    public static class TaskManager {
        private final Map<Integer, String> mUrls = new HashMap<>();
        private int mNextId = 1;
        private ProxyCallback mCallback;

        /** A task for the address given last; its id. */
        public synchronized int createTask(int playType, int dlType, int format, String vid, String fileId, int clipNo,
                boolean charge, Object guid, int startMs, int endMs, Object url) {
            int id = mNextId++;
            mUrls.put(id, url != null ? url.toString() : null);
            return id;
        }

        public synchronized String getTaskUrl(int taskId, boolean local) {
            return mUrls.get(taskId);
        }

        synchronized void removeTask(int taskId) {
            mUrls.remove(taskId);
        }

        /** Nothing is cached: no cache information. */
        public String getCacheInfo(String key) {
            return "";
        }

        public void removeCacheTask(Object key) {
            // Nothing was cached under the key.
        }

        public void setCallback(ProxyCallback callback) {
            mCallback = callback;
        }
    }

    public static class ProxyService {
        private ProxyCallback mCallback;

        public int startPlay(int playType, int dlType, int format, String vid, String fileId, int clipNo, boolean charge,
                Object guid, int startMs, int endMs, String url) {
            return TASKS.createTask(playType, dlType, format, vid, fileId, clipNo, charge, guid, startMs, endMs, url);
        }

        public String getPlayUrl(int taskId, boolean local) {
            return TASKS.getTaskUrl(taskId, local);
        }

        public void stopPlay(int taskId) {
            TASKS.removeTask(taskId);
        }

        /** Nothing is preloaded: an empty answer, so the ads play from their own addresses. */
        public String preloadAds(String request) {
            return "";
        }

        public void setCallback(ProxyCallback callback) {
            mCallback = callback;
        }
    }

    public static class CacheManager {
        public com.tencent.httpproxy.model.ProxyCacheItem getCacheItem(String key) {
            return null;
        }

        public boolean isCached(String vid, String format) {
            return false;
        }
    }

    public static class DownloadManager {
        private CharSequence mCookie;
        private int mPlayType;
        private int mPlayFormat;

        /** Downloads go straight to the player's own fetching. */
        public boolean isEnabled() {
            return false;
        }

        public void setCookie(CharSequence cookie) {
            mCookie = cookie;
        }

        public void setPlayParams(int playType, int format) {
            mPlayType = playType;
            mPlayFormat = format;
        }
    }

    public static class DownloadProxy {
        private int mMaxUse;
        private int mMinUse;
        private CharSequence mLoginCookie;

        /** No proxy process runs here. */
        public boolean isRunning() {
            return false;
        }

        public void setConfig(int maxUse, int minUse) {
            mMaxUse = maxUse;
            mMinUse = minUse;
        }

        public void setLoginCookie(CharSequence cookie) {
            mLoginCookie = cookie;
        }
    }
}
