// Stand-in for the player download proxy SDK, which cannot be had here: only the members that its callers use.
package com.tencent.httpproxy.manager;

public class ProxyManager {
    public com.tencent.httpproxy.cache.ProxyCacheItem getCacheItem(java.lang.String a0) {
        return null;
    }
    public static com.tencent.httpproxy.manager.ProxyManager.CacheManager getCacheManager() {
        return null;
    }
    public static com.tencent.httpproxy.manager.ProxyManager.DownloadManager getDownloadManager() {
        return null;
    }
    public static com.tencent.httpproxy.manager.ProxyManager.DownloadProxy getDownloadProxy() {
        return null;
    }
    public com.tencent.httpproxy.model.CachedFileInfo getFileInfo(java.lang.String a0) {
        return null;
    }
    public static com.tencent.httpproxy.manager.ProxyManager getInstance() {
        return null;
    }
    public static com.tencent.httpproxy.manager.ProxyManager.ProxyService getProxyService() {
        return null;
    }
    public static com.tencent.httpproxy.manager.ProxyManager.TaskManager getTaskManager() {
        return null;
    }
    public boolean isCacheEnabled(java.lang.String a0, java.lang.String a1) {
        return false;
    }
    public boolean isVideoCached(java.lang.String a0, java.lang.String a1) {
        return false;
    }
    public static class CacheManager {
        public com.tencent.httpproxy.model.ProxyCacheItem getCacheItem(java.lang.String a0) {
            return null;
        }
        public boolean isCached(java.lang.String a0, java.lang.String a1) {
            return false;
        }
    }
    public static class DownloadManager {
        public boolean isEnabled() {
            return false;
        }
        public void setCookie(java.lang.CharSequence a0) {
        }
        public void setPlayParams(int a0, int a1) {
        }
    }
    public static class DownloadProxy {
        public boolean isRunning() {
            return false;
        }
        public void setConfig(int a0, int a1) {
        }
        public void setLoginCookie(java.lang.CharSequence a0) {
        }
    }
    public static class ProxyService {
        public java.lang.String getPlayUrl(int a0, boolean a1) {
            return null;
        }
        public java.lang.String preloadAds(java.lang.String a0) {
            return null;
        }
        public void setCallback(com.tencent.httpproxy.manager.ProxyCallback a0) {
        }
        public void stopPlay(int a0) {
        }
    }
    public static class TaskManager {
        public int createTask(int a0, int a1, int a2, java.lang.String a3, java.lang.String a4, int a5, boolean a6, java.lang.Object a7, int a8, int a9, java.lang.Object a10) {
            return 0;
        }
        public java.lang.String getCacheInfo(java.lang.String a0) {
            return null;
        }
        public java.lang.String getTaskUrl(int a0, boolean a1) {
            return null;
        }
        public void removeCacheTask(java.lang.Object a0) {
        }
        public void setCallback(com.tencent.httpproxy.manager.ProxyCallback a0) {
        }
    }
}
