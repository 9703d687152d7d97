/*
 * Contract for downloading a URL, with the result delivered through Callback2. The factory builds
 * an HttpDownloadTask and, for HTTPS URLs with fallback enabled, wraps it in
 * HttpFallbackDownloader.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;

public interface Downloader {
    String getUrl();

    void cancel(String key);

    void download(Downloader.Callback2<String> callback, String target);

    public abstract static class DownloaderFactory {
        public static Downloader create(String url, DownloadMode downloadMode, boolean enableRetry, String cookie) {
            return createWithOptions(url, downloadMode, enableRetry, cookie, true);
        }

        /**
         * The scheme check ignores case. A null or empty URL, or any non-HTTPS URL, returns the
         * plain task whatever enableFallback is.
         */
        public static Downloader createWithOptions(String url, DownloadMode downloadMode, boolean enableRetry, String cookie, boolean enableFallback) {
            HttpDownloadTask task = new HttpDownloadTask(url, downloadMode, enableRetry, cookie);
            if (TextUtils.isEmpty(url)) {
                return task;
            } else if (!url.toLowerCase().startsWith("https:")) {
                return task;
            } else {
                return !enableFallback ? task : new HttpFallbackDownloader(task);
            }
        }

        public static Downloader createCached(String url, boolean cached, boolean enableRetry) {
            // cached true maps to USER_CACHE and false maps to ONLY_FROM_NET. No cookie is sent,
            // and fallback stays enabled.
            return create(url, cached ? DownloadMode.USER_CACHE : DownloadMode.ONLY_FROM_NET, enableRetry, (String)null);
        }
    }

    public static final class Defaults {
        /**
         * Mutable static shared by every caller.
         */
        public static int bufferSize = 200000;
    }

    public enum DownLoadType {
        DOWN_LOAD_TYPE_GET,
        DOWN_LOAD_TYPE_POS
    }

    public interface Callback2<T> {
        void onResult(String url, Downloader.ResultCode resultCode, T result);

        void onFailed(String url);
    }

    public enum DownloadMode {
        USER_CACHE,
        ONLY_FROM_NET,
        ONLY_FROM_LOCAL
    }

    public enum ResultCode {
        SUCCESS,
        TIMEOUT,
        NO_NET,
        ERROR,
        CANCEL,
        FROM_LOCAL
    }
}
