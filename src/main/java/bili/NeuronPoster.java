/*
 * Uploads pending telemetry events. post first checks whether posting is allowed, then splits the
 * events into packages of at most PostLimits.batchLimit and picks a URL from the channel number.
 * It then sends each package synchronously through the RedirectHandler's client. In testing mode
 * it uses plain http and shorter timeouts, and may redirect to a custom or redirect-service host.
 * After the shouldPost check, results go to the handler's dispatcher as PostResults carrying the
 * HTTP status or a negative local failure code.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.android.log.BLog;

public class NeuronPoster {
    /**
     * This must stay a RedirectHandler, because post casts it without checking; any other
     * PostStrategy makes post throw ClassCastException.
     */
    @NonNull
    public PostStrategy dispatcher;
    public final CacheConfig2 config;

    /**
     * The listener is handed to the RedirectHandler, and post reports results through that
     * handler's dispatcher.
     */
    public NeuronPoster(PostListener listener) {
        super();
        this.config = AppServiceLocator.getInstance().getRuntimeConfig();
        this.dispatcher = new RedirectHandler(listener);
    }

    /**
     * Runs on the caller's thread and blocks on each HTTP call. n selects the endpoint: 1 is
     * realtime, 2 is the configurable unrealtime URL, and anything else is the default unrealtime
     * URL.
     */
    public void post(int n, @NonNull List<PendingEvent> items) {
        if (!((RedirectHandler) this.dispatcher).shouldPost(n, items.size())) {
            return;
        }
        RedirectHandler handler = (RedirectHandler) this.dispatcher;

        // Without a device id nothing is sent: the whole list is reported at once with code -2,
        // zero bytes and no traffic record.
        if (TextUtils.isEmpty(AppServiceLocator.getInstance().provider.getDeviceId())) {
            PostResult pack = new PostResult(items, 0, -2, null);
            ((DefaultPostListener) handler.dispatcher).onResult(pack);
            return;
        }

        // Testing mode switches the scheme to plain http and also turns on the redirect logic
        // further down.
        boolean https = !NeuronConfig.getInstance().testing;
        AppServiceLocator.getInstance().provider.getConfig();
        int limit = PostLimits.batchLimit;
        boolean zipPayload = AppServiceLocator.getInstance().provider.isGzipEnabled();
        ArrayList<ItemListHolder> packages = new ArrayList<ItemListHolder>();
        ArrayList<PendingEvent> list = new ArrayList<PendingEvent>();

        // 按 limit 分批，每批一个上报包
        for (PendingEvent item : items) {
            // Fills the current batch up to limit; the item that would overflow it closes that
            // batch and starts the next. With limit 2 and items a to e this yields [a,b] and [c,d]
            // here, and [e] after the loop.
            if (list.size() < limit) {
                list.add(item);
                continue;
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (https) {
                stringBuilder.append("https://");
            } else {
                stringBuilder.append("http://");
            }
            String url;
            // With n == 2, a null provider URL falls back to the default unrealtime path.
            if (n != 1) {
                if (n == 2) {
                    url = AppServiceLocator.getInstance().provider.getUnrealtimeUrl();
                    if (url == null) {
                        url = "telemetry.example/log/pbmobile/unrealtime?android";
                    }
                } else {
                    url = "telemetry.example/log/pbmobile/unrealtime?android";
                }
            } else {
                url = "telemetry.example/log/pbmobile/realtime?android";
            }
            ItemListHolder holder = new ItemListHolder(stringBuilder.append(url).toString(), list, zipPayload);
            packages.add(holder);
            list = new ArrayList<PendingEvent>();
            list.add(item);
        }

        // Flushes the last partial batch, which the loop never closes itself; its URL choice
        // repeats the one above and must be kept in step with it.
        if (list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            if (https) {
                stringBuilder.append("https://");
            } else {
                stringBuilder.append("http://");
            }
            String url;
            if (n != 1) {
                if (n == 2) {
                    url = AppServiceLocator.getInstance().provider.getUnrealtimeUrl();
                    if (url == null) {
                        url = "telemetry.example/log/pbmobile/unrealtime?android";
                    }
                } else {
                    url = "telemetry.example/log/pbmobile/unrealtime?android";
                }
            } else {
                url = "telemetry.example/log/pbmobile/realtime?android";
            }
            ItemListHolder holder = new ItemListHolder(stringBuilder.append(url).toString(), list, zipPayload);
            packages.add(holder);
        }

        // Reached only when items is empty, since any item lands in some batch; the empty list is
        // reported with code -3.
        if (packages.isEmpty()) {
            PostResult pack = new PostResult(items, 0, -3, null);
            ((DefaultPostListener) handler.dispatcher).onResult(pack);
            return;
        }
        // Packages are sent one at a time in order, each with its own onResult call, so one post
        // can produce several results.
        for (ItemListHolder pack : packages) {
            List<PendingEvent> batch = pack.items;
            PostResult result;
            try {
                // 打包
                byte[] body = NeuronUtils.packBatch(pack);

                // 发送
                int len = body.length;
                // The traffic record is keyed by the package URL and filled with size, start time,
                // status and cost as the send proceeds.
                TrafficRecord.Builder trafficBuilder = new TrafficRecord.Builder(pack.name);
                trafficBuilder.requestBytes = len;

                RequestPayload requestBody = RequestPayload.create(MediaType3.parse("application/octet-stream"), body);
                HttpRequest.Builder builder = new HttpRequest.Builder()
                        .url(pack.name)
                        .method("POST", requestBody)
                        .header("Neuron-Events", String.valueOf(batch.size()));
                // flag holds the gzip setting read before batching; the Content-Encoding header is
                // added only when it is set.
                if (pack.flag) {
                    builder.addHeader("Content-Encoding", "gzip");
                }

                // 尝试redirect
                String url = pack.name;

                try {
                    // Redirect runs only in testing mode. If it fails, the error is logged and the
                    // request is still sent with whatever the builder holds at that point.
                    handler.enabled = NeuronConfig.getInstance().testing;
                    if (handler.enabled) {
                        Uri uri = Uri.parse(url);
                        String hostPortStr = uri.getAuthority();
                        // A client still at 60000 ms timeouts is replaced by one built from the
                        // shared client with 6000 ms connect, read and write timeouts.
                        if (handler.enabled && handler.client.timeoutMillis == 60000) {
                            NetClient.Builder newBuilder = new NetClient.Builder(NetClients.shared());
                            if (handler.enabled) {
                                newBuilder.connectTimeout(6000L, TimeUnit.MILLISECONDS).readTimeout(6000L, TimeUnit.MILLISECONDS).writeTimeout(6000L, TimeUnit.MILLISECONDS);
                            } else {
                                newBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS).readTimeout(60000L, TimeUnit.MILLISECONDS).writeTimeout(60000L, TimeUnit.MILLISECONDS);
                            }
                            handler.client = new NetClient(newBuilder);
                        }
                        // The custom IP and test UUID come from the neuron_config preferences, and
                        // either one being non-empty takes priority over the redirect service.
                        String customHost = ((BatchedSharedPreferences) NeuronUtils.getBLSharedPreferences(AppGlobals.getApplication(), "neuron_config", true)).getValue("custom_ip", null);
                        String customUUID = ((BatchedSharedPreferences) NeuronUtils.getBLSharedPreferences(AppGlobals.getApplication(), "neuron_config", true)).getValue("test_uuid", null);
                        boolean did = false;

                        // 优先看自定义设置IP+UUID
                        if (!TextUtils.isEmpty(customHost) || !TextUtils.isEmpty(customUUID)) {
                            handler.applyRedirectHeaders(builder, uri, hostPortStr, customHost, customUUID);
                            did = true;
                        }
                        if (!did) {
                            // 尝试命中redirect service
                            RedirectConfig redirectConfig = handler.redirectConfig;
                            // The redirect service is used only when its config has a uuid and it
                            // maps this host:port to a replacement host.
                            if (redirectConfig != null && redirectConfig.uuid != null) {
                                String redirectHost = redirectConfig.redirect(hostPortStr);
                                if (redirectHost != null) {
                                    handler.applyRedirectHeaders(builder, uri, hostPortStr, redirectHost, handler.redirectConfig.uuid);
                                }
                            }
                        }

                    }
                } catch (Throwable tr) {
                    BLog.efmt("neuron.poster", "Try redirect http poster with exception %s.", tr.toString());
                }

                // On failure, cost is the wall time elapsed since this point; on success it uses
                // the response's own sent and received timestamps.
                long startTs = System.currentTimeMillis();
                trafficBuilder.startTime = startTs;
                NetResponse response = null;
                int code;
                try {
                    NetCall call = handler.client.newCall(builder.build());
                    response = ((RealNetCall) call).execute();
                    // code is the raw HTTP status, so non-2xx replies still count as a completed
                    // send and are left for the listener to judge.
                    code = response.code;
                    trafficBuilder.statusCode = code;
                    trafficBuilder.cost = response.receivedAtMillis - response.sentAtMillis;
                    BLog.i("neuron.poster", "Send package with events=" + batch.size() + ", bytes=" + len + ", statusCode=" + code + ", sn=" + pack.describeItems());
                } catch (IOException e) {
                    // IOException maps to -5 and any other throwable to -4; both record status -1
                    // and the error in the traffic record.
                    BLog.efmt("neuron.poster", "Send package failed with exception %s.", e.toString());
                    trafficBuilder.statusCode = -1;
                    trafficBuilder.error = e;
                    trafficBuilder.cost = System.currentTimeMillis() - startTs;
                    code = -5;
                } catch (Throwable e) {
                    trafficBuilder.statusCode = -1;
                    trafficBuilder.error = e;
                    trafficBuilder.cost = System.currentTimeMillis() - startTs;
                    code = -4;
                } finally {
                    // The response is closed on every path once its status has been read.
                    if (response != null) {
                        response.close();
                    }
                }
                TrafficRecord t = new TrafficRecord(trafficBuilder);
                // len is the packed body size in bytes; the event count comes from batch.
                result = new PostResult(batch, len, code, t);
            } catch (ErrorInfo e) {
                BLog.e("neuron.poster", e.getLocalizedMessage());
                Tracker tracker = Tracker.Holder.INSTANCE;
                if (tracker.enabled) {
                    tracker.track("app.neruon.internal.track", NeuronUtils.buildErrorFields(e));
                }
                // An ErrorInfo raised outside the two inner try blocks, for example while packing,
                // gives code -6 and, when the tracker is enabled, an internal tracking event.
                result = new PostResult(batch, -6);

            }
            ((DefaultPostListener) handler.dispatcher).onResult(result);
        }
    }

}
