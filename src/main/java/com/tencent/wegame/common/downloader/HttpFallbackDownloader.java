/*
 * Wraps another downloader so that a failed https download is tried once more over plain http. The
 * wrapped downloader runs first with a FallbackCallback. If it reports ResultCode.ERROR and its
 * url began with https, the callback starts the inherited HttpDownloadTask download. The
 * constructor built that task from the same url rewritten to http, plus the wrapped downloader's
 * mode, retry flag and charset. Other results and failures go straight to the caller's callback,
 * and cancel reaches both the wrapped downloader and the inherited task.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

public class HttpFallbackDownloader extends HttpDownloadTask {

    private boolean httpFallback;

    Downloader downloader;

    public HttpFallbackDownloader(AbstractDownloader downloader) {
        super(getHttpItem(downloader), downloader.getMode(), downloader.autoRetry, downloader.charset);
        this.downloader = downloader;
        // Fallback is armed only when the wrapped url starts with https, case-insensitively; for
        // an http or empty url an error goes straight to the caller.
        this.httpFallback = !TextUtils.isEmpty(downloader.url) && downloader.url.toLowerCase().startsWith("https:");
    }

    private static String getHttpItem(AbstractDownloader downloader) {
        String url = downloader.url;
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("https:")) {
            url = "http:" + url.substring(6, url.length());
        }
        return url;
    }

    @Override
    public void cancel(String tag) {
        if (downloader != null) {
            downloader.cancel(tag);
        }
        super.cancel(tag);
    }

    @Override
    public void download(Callback2<String> callback, String tag) {
        // Only the wrapped downloader starts here; the inherited http task runs later, and only
        // from retryWithHttp.
        downloader.download(new HttpFallbackCallback(callback, tag), tag);
    }

    abstract class FallbackCallback<T> implements Callback2<T> {

        final Callback2<T> delegate;

        public FallbackCallback(Callback2<T> callback) {
            this.delegate = callback;
        }

        @Override
        public void onResult(String tag, ResultCode code, T result) {
            // Any other code, or an error when the url was not https, is passed to the caller
            // unchanged; onFailed below never triggers the http retry.
            if (code == ResultCode.ERROR && httpFallback) {
                TLog.w("HttpsFail2HttpDownloader", "Https fail try http with url:" + getUrl());
                retryWithHttp();
            } else if (delegate != null) {
                delegate.onResult(tag, code, result);
            }
        }

        @Override
        public void onFailed(String tag) {
            if (delegate != null) {
                delegate.onFailed(tag);
            }
        }

        abstract void retryWithHttp();
    }

    class HttpFallbackCallback extends FallbackCallback<String> {
        final String tag;

        /**
         * Receives the outcome of the http retry and forwards it with no further fallback, so an
         * error over http ends the chain.
         */
        class ForwardCallback extends NoopCallback<String> {
            final HttpFallbackCallback fallback;

            ForwardCallback(HttpFallbackCallback fallback) {
                this.fallback = fallback;
            }

            @Override
            public void onResult(String tag, ResultCode code, String result) {
                Callback2<String> delegate = fallback.delegate;
                if (delegate != null) {
                    // The tag handed to the caller here is the wrapped downloader's url, not the
                    // tag this callback received.
                    delegate.onResult(downloader.getUrl(), code, result);
                }
            }

            @Override
            public void onFailed(String tag) {
                Callback2<String> delegate = fallback.delegate;
                if (delegate != null) {
                    delegate.onFailed(tag);
                }
            }
        }

        HttpFallbackCallback(Callback2<String> callback, String tag) {
            super(callback);
            this.tag = tag;
        }

        @Override
        void retryWithHttp() {
            // Calls the HttpDownloadTask download rather than this class's override, which would
            // start the wrapped https downloader again.
            HttpFallbackDownloader.super.download(new ForwardCallback(this), tag);
        }
    }
}
