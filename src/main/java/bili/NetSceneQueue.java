/*
 * Singleton dispatcher that prepares a ProtocolRequest and starts it on a transport listener, or
 * on DefaultNetSceneListener when the registry gives none. sendRequest adds the cached "Gh-Header"
 * and headers from registered NetParams. It answers cacheable requests from local cache, fails
 * through a callback when offline, and rewrites the host through the registry's StringCodec before
 * starting the request. sendAsync skips headers and cache and calls the transport's onEnd on a
 * pool thread. Header strings and user id are static, built once and kept until resetUserId clears
 * the id.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetSceneQueue {
    private Context context;
    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile NetSceneQueue instance = null;
    /**
     * 0 means the headers are not built yet; while it stays 0, each buildHeaderValue call rebuilds
     * both header strings.
     */
    private static long cachedUserId = 0;
    private static String headerCache = null;
    private static String jsHeaderCache = null;

    private NetSceneListener transport;

    private NetSceneQueue() {
        context = GlobalRegistry.getContext();
        transport = GlobalRegistry.getNetwork();
        if (transport == null) {
            transport = new DefaultNetSceneListener();
        }
    }

    public static NetSceneQueue getInstance() {
        if (instance == null) {
            synchronized (NetSceneQueue.class) {
                if (instance == null) {
                    instance = new NetSceneQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the id is enough to refresh the headers, because buildHeaderValue rebuilds them
     * whenever the id is 0.
     */
    public static void resetUserId() {
        cachedUserId = 0;
    }

    /**
     * Headers are built from the user id (0 if the session is absent or unparsable), the
     * controller's width (0 if absent) and the app version name. Example: width 1080, version
     * "5.0", user 42 gives "1-1-1080-5.0-42" for type 1 and "1-3-1080-5.0-42" for type 2; any
     * other type throws RuntimeException.
     */
    private static String buildHeaderValue(Context context, int type) {
        TLog.i("SceneCenter", "userId::" + cachedUserId + " header:" + headerCache + ", jsheader:" + jsHeaderCache);
        if (cachedUserId == 0) {
            UserSession userInfo = GlobalRegistry.getReporter();
            if (userInfo != null) {
                cachedUserId = NumberUtil.parseLongOrZero(userInfo.getUserId());
            }
            int width = 0;
            Measurable imageParams = GlobalRegistry.getController();
            if (imageParams != null) {
                width = imageParams.getWidth();
            }
            String versionName = VersionUtil.getVersionName(context);
            headerCache = "1-1-" + width + "-" + versionName + "-" + cachedUserId;
            jsHeaderCache = "1-3-" + width + "-" + versionName + "-" + cachedUserId;
        }

        if (type == 1) {
            return headerCache;
        } else if (type == 2) {
            return jsHeaderCache;
        } else {
            throw new RuntimeException("unknown type");
        }
    }

    private void addCommonHeaders(ProtocolRequest request) {
        // JsEncryptScene requests get the type 2 header, all others type 1.
        request.addHeader("Gh-Header", buildHeaderValue(context, request instanceof JsEncryptScene ? 2 : 1));
        List<NetParams> paramsArr = GlobalRegistry.getCallbacks();
        for (NetParams params : paramsArr) {
            if (params != null) {
                Map<String, String> headers = params.getHeaders();
                if (headers != null) {
                    Set<Map.Entry<String, String>> entries = headers.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        String key = entry.getKey();
                        String val = entry.getValue();
                        // Entries with an empty key or a null value are skipped; the list from
                        // getCallbacks is iterated without a null check, so it must not be null.
                        if (!TextUtils.isEmpty(key) && val != null) {
                            request.addHeader(key, val);
                        }
                    }
                }
            }
        }
    }

    private void sendWithCookie(ProtocolRequest request) {
        // A request that uses a custom cookie is sent with useDefaultCookie false, which makes
        // sendRequest add its own "Cookie" header.
        sendRequest(request, !request.useCustomCookie());
    }


    public void sendAsync(final ProtocolRequest request) {
        ThreadPool.getInstance().submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext threadContext) {
                // Unlike sendRequest, this path adds no common headers and skips the cache; it
                // only checks connectivity, resolves the host and calls the transport's onEnd.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    notifyNetworkUnavailable(request);
                    return null;
                }

                String url = resolveHost(request.getUrl(), request);

                transport.onEnd(url, request);

                return null;
            }
        });
    }

    private void sendRequest(ProtocolRequest request, boolean useDefaultCookie) {
        addCommonHeaders(request);

        // A cached body is delivered as a 200 response before the network check, so a cacheable
        // request can get the cached response and then a live one or a failure callback. Method 1
        // adds "GH-gzip: true" to mark the cached bytes.
        if (request instanceof CacheableRequest) {
            CacheableRequest ccReq = (CacheableRequest) request;
            String cacheKey = ccReq.getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                byte[] cache = ccReq.getDataFromCache();
                int compress = ccReq.getMethod();
                if (null != cache) {
                    HashMap<String, String> header = null;
                    if (1 == compress) {
                        header = new HashMap<>();
                        header.put("GH-gzip", "true");
                    }
                    ccReq.onResponse(200, header, cache);
                }
            }
        }

        // When offline, the request gets its failure callback and is never started.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyNetworkUnavailable(request);
            return;
        }

        String url = resolveHost(request.getUrl(), request);

        if (!useDefaultCookie) {
            request.addHeader("Cookie", request.getCookies());
        }

        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addHeader("Content-Encrypt", "");
        request.addHeader("Accept-Encrypt", "");

        TLog.d("SceneCenter", "*** send url = " + url);

        // Each registered ProtocolListener's onCancel receives the request before it is started.
        List<ProtocolListener> observers = GlobalRegistry.getObservers();
        if (observers != null) {
            for (ProtocolListener observer : observers) {
                observer.onCancel(request);
            }
        }

        // A request's own agent takes precedence over the shared transport.
        if (request.getCustomAgent() != null) {
            request.getCustomAgent().onStart(url, request, useDefaultCookie);
        } else {
            transport.onStart(url, request, useDefaultCookie);
        }
    }

    public void sendSync(ProtocolRequest request) {
        // Runs on the caller's thread with useDefaultCookie false, so a "Cookie" header from
        // getCookies is always added.
        sendRequest(request, false);
    }

    public void sendInBackground(final ProtocolRequest request) {
        // The send is queued only while the controller reports not enabled; otherwise this method
        // does nothing and no callback runs.
        if (!GlobalRegistry.getController().isEnabled()) {
            ThreadPool.getInstance().submit(new ThreadPool.Job<Object>() {
                @Override
                public Object run(ThreadPool.JobContext threadContext) {
                    sendWithCookie(request);
                    return null;
                }
            });
        }
    }

    private String resolveHost(String url, ProtocolRequest request) {
        // With a ready codec, the URL is encoded to a value that becomes the Host, X-Online-Host
        // and x-tx-host headers. That value is decoded back, and a non-empty result replaces it
        // inside the URL. Without a ready codec the URL comes back unchanged and no host headers
        // are added.
        StringCodec dnsProvider = GlobalRegistry.getCacheProvider();
        if (dnsProvider != null && dnsProvider.isReady()) {
            String ip = dnsProvider.encode(url);
            String hostRecord = dnsProvider.decode(ip);
            request.addHeader("Host", ip);
            if (!TextUtils.isEmpty(hostRecord)) {
                url = url.replace(ip, hostRecord);
            }
            request.addHeader("X-Online-Host", ip);
            request.addHeader("x-tx-host", ip);
        }
        return url;
    }

    private void notifyNetworkUnavailable(final ProtocolRequest request) {
        // The failure, with code 1, is posted through ThreadPool.execute instead of running inline.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                request.onRequestFailed(1, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u8bbe\u7f6e");
            }
        });
    }

}
