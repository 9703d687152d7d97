/*
 * Downloads one URL with OkHttp and keeps the body in a local cache run by CacheManager, reporting
 * outcomes through a Callback2. A download runs on a ThreadPool worker. In cache-only mode it just
 * reads the cached file. Otherwise it first reports any cached copy as FROM_LOCAL, then sends a
 * request carrying conditional cache headers and cookies, streams the body to a file or to memory,
 * stores it in the cache and reports SUCCESS, ERROR, TIMEOUT or CANCEL. The response, inputStream,
 * canceled and lastModified fields are shared between these steps, and cancel() may flip canceled
 * from another thread while a read loop is running.
 */
package com.tencent.wegame.common.downloader;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bili.HashUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.downloader.Downloader.Callback2;
import com.tencent.wegame.common.downloader.Downloader.Defaults;
import com.tencent.wegame.common.downloader.Downloader.DownLoadType;
import com.tencent.wegame.common.downloader.Downloader.DownloadMode;
import com.tencent.wegame.common.downloader.Downloader.ResultCode;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载实现
 */
public class HttpDownloadTask extends AbstractDownloader {

    private static final String logTag = "b";
    /**
     * Cache key set through cancel(); while it is empty, getCacheKey() falls back to the URL.
     */
    private String cacheKey;
    private String cookie = null;
    /**
     * Modification time of the cache file read most recently; reset before each network download.
     */
    private Date lastModified;
    /**
     * The in-flight response and body stream are kept in fields so closeStreams() and the finally
     * block of doDownload can close them.
     */
    private Response response;
    private InputStream inputStream = null;
    /**
     * Volatile because cancel() writes it from another thread while the worker's read loop checks
     * it after every chunk.
     */
    private volatile boolean canceled = false;
    private long lastDuration = 0;
    private boolean started = false;
    /**
     * Selects where the body goes: when true, it is written to the cache file and callbacks
     * receive that file's path rather than its text.
     */
    private boolean saveToFile;
    /**
     * Cookie list used only when the raw cookie string is empty.
     */
    private ArrayList<NameValuePair> cookies;

    /**
     * autoRetry also decides whether a downloaded body is written into the cache; a null charset
     * becomes "utf8".
     */
    public HttpDownloadTask(String url, DownloadMode mode, boolean autoRetry, String charset){
        this.url = url;
        this.mode = mode;
        this.autoRetry = autoRetry;
        this.charset = charset;
        if (this.charset == null) {
            this.charset = "utf8";
        }
    }

    public HttpDownloadTask(String url, DownloadMode mode, String charset){
        this(url, mode, true, charset);
    }

    public HttpDownloadTask(String url, DownloadMode mode){
        this(url, mode, true, null);
    }

    /**
     * No-op callback that stands in for a null callback on the cache-only path, so the job can
     * call onResult without a null check.
     */
    private static final Callback2<String> EMPTY_CALLBACK = new Callback2<String>() {
        @Override
        public void onResult(String url, ResultCode ResultCode, String result) {

        }

        @Override
        public void onFailed(String url) {

        }
    };

    /**
     * Looks the entry up by the plain URL, not by getCacheKey(). Returns the file text decoded as
     * UTF-8, or null when there is no manager, no entry or no file on disk.
     */
    private String readFromCache(){
        CacheManager cacheManager = CacheManager.getInstance();
        File cacheFile = null;
        if(cacheManager != null) {
            CacheManager.ExpireData expireData = cacheManager.getExpireData(url);
            if(expireData != null) {
                String filePath = expireData.filePath;
                cacheFile = new File(filePath);
            }
        }
        if(cacheFile != null && cacheFile.exists()) {
            lastModified = new Date(cacheFile.lastModified());
            return Utils.readFile(cacheFile, "utf8");
        }else {
            return null;
        }
    }

    private void startDownload(final Callback2<String> callback, final DownLoadType type, final String proxyInfo) {
        if (mode == DownloadMode.ONLY_FROM_LOCAL) {
            // A null callback is replaced by a no-op one on this path. An empty or missing cache
            // gives ERROR.
            final Callback2<String> target = callback != null ? callback : EMPTY_CALLBACK;
            // Cache-only reads run as a HIGH-priority pool job and never touch the network.
            ThreadPool.getInstance().submit(new ThreadPool.Job<Object>() {
                @Override
                public Object run(ThreadPool.JobContext jobContext) {
                    String data = readFromCache();
                    ResultCode code = TextUtils.isEmpty(data) ? ResultCode.ERROR : ResultCode.FROM_LOCAL;
                    target.onResult(url, code, data);
                    return null;
                }
            }, ThreadPool.Priority.HIGH);
        } else {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String key = getCacheKey();
                    lastModified = null;
                    CacheManager cacheManager = CacheManager.getInstance();
                    CacheManager.ExpireData expireData = null;
                    File cacheFile = null;
                    if(cacheManager != null) {
                        expireData = cacheManager.getExpireData(key);
                        if(expireData != null) {
                            String filePath = expireData.filePath;
                            cacheFile = new File(filePath);
                        }
                    }
                    String data = null;
                    if(cacheFile != null && cacheFile.exists()) {
                        lastModified = new Date(cacheFile.lastModified());

                        // In file mode the cached "data" is the file path, so that path is what is
                        // reported and later passed on as localData.
                        if (saveToFile) {
                            data = expireData.filePath;
                        } else {
                            data = Utils.readFile(cacheFile, "utf8");
                        }
                    }

                    // Reports the cached copy right away, so the caller can show it before the
                    // network answers; ONLY_FROM_NET skips this.
                    if (callback != null && !TextUtils.isEmpty(data) && mode != DownloadMode.ONLY_FROM_NET) {
                        callback.onResult(getUrl(), ResultCode.FROM_LOCAL, data);
                    }
                    // Releases any response or stream left by an earlier run of this task before a
                    // new request is opened.
                    closeStreams();
                    // Together these two lines keep data and expireData only as a pair. If either
                    // is missing, both become null, so doDownload sends no conditional headers and
                    // has no local copy to compare against.
                    data = data != null && expireData != null ? data : null;
                    expireData = data != null && expireData != null ? expireData : null;
                    doDownload(callback, getUrl(), expireData, key, data, null, type, proxyInfo);
                }
            });
        }
    }

    private void closeStreams() {
        try {
            if (response != null) {
                response.close();
                response = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The inherited enabled flag only turns on the gzip request header. Conditional headers are
     * added only in USER_CACHE mode when the cached file still exists. max-age=0 forces the server
     * to revalidate, so a matching Last-Modified or ETag can return 304.
     */
    private void addCacheHeaders(CacheManager.ExpireData expireData, String key, Request.Builder request) {
        if(enabled) request.addHeader("Accept-Encoding", "gzip");
        CacheManager cache = CacheManager.getInstance();
        if (cache != null && mode == DownloadMode.USER_CACHE && expireData != null) {
            File cacheFile = new File(expireData.filePath);
            if (cacheFile.exists()) {
                request.addHeader("Cache-Control", "max-age=0");
                if (!isBlank(expireData.lastModified)) {
                    request.addHeader("If-Modified-Since", expireData.lastModified);
                }
                if (!isBlank(expireData.etag)) {
                    request.addHeader("If-None-Match", expireData.etag);
                }
            } else {
                // The entry points to a file that is gone, so it is dropped and the full body is
                // fetched.
                cache.remove(key);
            }
        }
    }

    /**
     * Pins value into [min, max], e.g. clamp(150, 0, 40) gives 40 and clamp(-3, 0, 40) gives 0.
     */
    private static int clamp(int value, int min, int max){
        return Math.max(min, Math.min(value, max));
    }

    @NonNull
    private Response executeRequest(String url, CacheManager.ExpireData expireData, String key, DownLoadType type) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(Defaults.bufferSize, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        OkHttpClient client = builder.build();
        Request.Builder request = new Request.Builder();
        request.url(url);
        // The method is set explicitly only for the GET type.
        if (DownLoadType.DOWN_LOAD_TYPE_GET == type) {
            request.get();
        }
        addCacheHeaders(expireData, key, request);
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        } else if (cookies != null && !cookies.isEmpty()) {
            // Each pair becomes name=encodedValue followed by ';'. For example, [("a","1"),("b","x
            // y")] gives "a=1;b=x+y;", because URLEncoder turns a space into '+'.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < cookies.size(); i++) {
                NameValuePair p = cookies.get(i);
                String value = URLEncoder.encode(p.getValue());
                buffer.append(p.getName());
                buffer.append("=");
                buffer.append(value);
                buffer.append(";");
            }
            request.addHeader("Cookie", buffer.toString());
        }
        return client.newCall(request.build()).execute();
    }

    /**
     * cacheFile is null when called from startDownload, so the write helpers resolve the file from
     * the cache key themselves.
     */
    private void doDownload(Callback2<String> callback, String url, CacheManager.ExpireData expireData, String key, String localData, File cacheFile,
            DownLoadType type, String proxyInfo) {
        long startTs = System.currentTimeMillis();
        int result = -1;
        // Starts as the cached copy, so an error or non-200 answer still hands the cached text (or
        // path) to the callback.
        String data = localData;
        ResultCode code = ResultCode.ERROR;
        try {
            Response response = executeRequest(url, expireData, key, type);
            // The response is stored in a field so that closeStreams() can also reach it.
            this.response = response;
            result = response.code();
            TLog.d("Downloader", "ResultCode = " + result);
            if (result == 200) {
                boolean enableGzip = isGzipEncoded(url, response);
                InputStream ins = response.body().byteStream();
                // The gzip Accept-Encoding header is added by hand, and in that case OkHttp leaves
                // the body compressed, so it is unwrapped here.
                if (enableGzip) {
                    ins = new GZIPInputStream(ins);
                }
                TLog.i(logTag, "enableGzip:" + enableGzip + ", length:" + ((ins != null) ? ins.available() : 0));
                if (saveToFile) {
                    data = writeToFile(response, ins, cacheFile);
                } else {
                    data = writeToMemory(response, ins, cacheFile);
                }
                // A file download always counts as SUCCESS. In memory mode the body is compared
                // with the cached text: if the MD5 hashes match, the result is FROM_LOCAL, which
                // suppresses a second callback for content already reported.
                if (saveToFile) {
                    code = ResultCode.SUCCESS;
                } else if (mode != DownloadMode.ONLY_FROM_NET && !TextUtils.isEmpty(localData)) {
                    String localMd5 = HashUtils.md5Hex(localData);
                    String calcMd5 = HashUtils.md5Hex(data);
                    if (localMd5 == null || calcMd5 == null || !localMd5.equals(calcMd5)) {
                        code = ResultCode.SUCCESS;
                    } else {
                        code = ResultCode.FROM_LOCAL;
                    }
                } else {
                    code = ResultCode.SUCCESS;
                }


            } else if (result == 304) {
                code = ResultCode.FROM_LOCAL;
            }
        } catch (SSLException e) {
            TLog.e(logTag, buildErrorMessage(url, e));
        } catch (UnknownHostException e) {
            TLog.e(logTag, buildErrorMessage(url, e));
        } catch (SocketTimeoutException e) {
            TLog.e(logTag, buildErrorMessage(url, e));
            code = ResultCode.TIMEOUT;
        } catch (IOException e) {
            TLog.e(logTag, buildErrorMessage(url, e));
        } catch (Exception e) {
            TLog.e(logTag, buildErrorMessage(url, e));
        } finally {
            long elapse = System.currentTimeMillis() - startTs;
            TLog.i(logTag, String.format(Locale.getDefault(), "finish download result:%d canceled ?%b url:%s, elapse :%d len:%s(%s)", result, canceled, url,
                    elapse, (data == null) ? null : data.length(), truncate(data, 100)));
            // A cancel overrides every other outcome, including a successful read.
            if (canceled) {
                code = ResultCode.CANCEL;
            }
            // FROM_LOCAL is the one outcome that produces no callback here.
            if (code != ResultCode.FROM_LOCAL && callback != null) {
                callback.onResult(url, code, data);
            }
            if (this.response != null) {
                this.response.close();
            }
        }

    }

    private String buildErrorMessage(String url, Exception e) {
        return String.format("download error %s %s, %s", e.getMessage(), url, e.getClass());
    }

    private String getCacheKey() {
        return TextUtils.isEmpty(cacheKey) ? getUrl() : cacheKey;
    }

    /**
     * Whatever BodyDecoder returns from the headers and body is used as the charset name. If it
     * returns null or throws an IOException, the task's own charset (default "utf8") is used
     * instead.
     */
    private String decodeBody(Response response, InputStream stream) {
        List<NameValuePair> headerList = extractHeaders(response);
        String charset = decodeWithCharset(headerList, stream);
        if (charset != null) {
            return charset;
        }
        return this.charset;
    }

    private String decodeWithCharset(List<NameValuePair> headerList, InputStream stream) {
        try {
            return BodyDecoder.decode(headerList, stream);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is always closed here, so callers must pass in a stream they do not need
            // afterwards.
            Utils.closeQuietly(stream);
        }
    }

    /**
     * Yields one pair per distinct header name. response.header returns the last value for a name,
     * so repeated headers collapse to their final value.
     */
    private List<NameValuePair> extractHeaders(Response response) {
        Headers headers = response.headers();
        List<NameValuePair> headerList = new ArrayList<NameValuePair>(headers.size());
        Map<String, List<String>> map = headers.toMultimap();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = response.header(key);
            headerList.add(new NameValuePair(key, value));
        }
        return headerList;
    }

    /**
     * For example, a 250-character text with maxLength 100 returns its first 100 characters plus
     * "...", while a 40-character text comes back unchanged.
     */
    private static String truncate(String text, int maxLength) {
        if (text == null) {
            return null;
        }
        maxLength = clamp(maxLength, 0, text.length());
        final String value = text.substring(0, maxLength);
        final boolean remained = maxLength < text.length();
        return remained ? value + "..." : value;
    }

    private static boolean isBlank(String text) {
        return (text == null || text.length() == 0);
    }

    /**
     * Unwraps the body if either the URL path ends in ".gz" in any letter case, e.g.
     * "/data.JSON.GZ", or Content-Encoding mentions gzip. A URL that fails to parse only loses the
     * path test.
     */
    private boolean isGzipEncoded(String url, Response response) {
        boolean enableGzip = false;
        boolean isGzipFile = false;
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            isGzipFile = path != null && path.toLowerCase().endsWith(".gz");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String gzip = Utils.getHeader(response, "content-encoding");
        boolean header = !TextUtils.isEmpty(gzip) && gzip.toLowerCase().contains("gzip");
        enableGzip = isGzipFile || header;
        return enableGzip;
    }

    @Override
    public void cancel(String key) {
        // The running download stops at its next read and reports CANCEL. The key replaces the
        // one used for cache lookups and writes; the URL is used while the key is empty.
        canceled = true;
        cacheKey = key;
    }

    @Override
    public void download(Callback2<String> callback, String proxyInfo) {
        // Public downloads always use the POS request type.
        startDownload(callback, DownLoadType.DOWN_LOAD_TYPE_POS, proxyInfo);
    }

    @Override
    public DownloadMode getMode() {
        return mode;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Copies the body in 5 KB chunks, checking the cancel flag after each read. The cache entry,
     * together with the response's Last-Modified and Etag headers for later conditional requests,
     * is recorded only when the copy was not canceled and autoRetry is on. Returns the absolute
     * path of the written file, or null on cancel.
     */
    protected String writeToFile(Response response, InputStream inputStream, File cacheFile) throws Exception {
        this.inputStream = inputStream;
        Objects.requireNonNull(inputStream);
        CacheManager cacheManager = CacheManager.getInstance();
        if(cacheFile==null && cacheManager != null) cacheFile = cacheManager.getCacheFile(getCacheKey());
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(cacheFile));
        byte[] bytes = new byte[5 * 1024];
        try {
            int number;
            while (-1 != (number = inputStream.read(bytes))) {
                if (canceled) break;
                out.write(bytes, 0, number);
            }
        } finally {
            Utils.closeQuietly(out);
            Utils.closeQuietly(inputStream);
        }
        if (cacheManager != null && !canceled && autoRetry) {
            try {
                String lastModified = Utils.getHeader(response, "Last-Modified");
                String etag = Utils.getHeader(response, "Etag");
                cacheManager.put(getCacheKey(), lastModified, etag, cacheFile);
            } catch (Exception e) {
                TLog.e(logTag, "add to cache error : " + e.getMessage());
            }
        }
        return (canceled || cacheFile == null) ? null : cacheFile.getAbsolutePath();
    }

    /**
     * Buffers the whole body, then decodes it with the charset chosen by decodeBody. The text is
     * stored in the cache only when the read was not canceled and autoRetry is on. A canceled read
     * returns null, so partial text never reaches a callback.
     */
    protected String writeToMemory(Response response, InputStream inputStream, File cacheFile) throws Exception {
        this.inputStream = inputStream;
        Objects.requireNonNull(inputStream);
        ByteArrayOutputStream out = new ByteArrayOutputStream(10 * 1024);
        byte[] bytes = new byte[5 * 1024];
        boolean success = false;
        try {
            int number;
            while (-1 != (number = inputStream.read(bytes))) {
                if (canceled) break;
                out.write(bytes, 0, number);
            }
            // reached the end of the stream or was canceled without a read error
            success = true;
        } catch (Exception e) {
            throw e;
        } finally {
            Utils.closeQuietly(out);
            Utils.closeQuietly(inputStream);
        }
        // decodeBody closes the stream it is given, so it gets a separate in-memory copy of the
        // bytes.
        InputStream bais = new ByteArrayInputStream(out.toByteArray());
        String encoding = decodeBody(response, bais);
        String data = out.toByteArray() == null ? null : new String(out.toByteArray(), encoding);
        CacheManager cache = CacheManager.getInstance();
        if (cache != null && !canceled && autoRetry && success) {
            try {
                cache.putWithResponse(getCacheKey(), response, data, cacheFile);
            } catch (Exception e) {
                TLog.e(logTag, "add to cache error : " + e.getMessage());
            }
        }
        return canceled ? null : data;
    }

}
