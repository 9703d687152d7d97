package bili;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The network settings of the process, made once at start-up (MainApplication.initNetwork) from
 * a Builder: whether requests go over HTTPS, are retried and cached, may use QUIC, are logged in
 * detail, and the hosts (with their ports) the app talks to. init may run again, e.g. after the
 * user switched the server environment; the last call's settings hold.
 */
public class NetConfig {
    private static final String TAG = "NetConfig";

    private static volatile NetConfig current;

    private final boolean useHttps;
    private final boolean retry;
    private final boolean cache;
    private final boolean quic;
    private final boolean debug;
    private final List<String> hosts;

    private NetConfig(Builder builder) {
        useHttps = builder.useHttps;
        retry = builder.retry;
        cache = builder.cache;
        quic = builder.quic;
        debug = builder.debug;
        hosts = Collections.unmodifiableList(new ArrayList<>(builder.hosts));
    }

    public static void init(Context context, Builder builder, Marker6 listener) {
        current = new NetConfig(builder);
        DelegatingLogger.info(TAG, "https=" + current.useHttps + " retry=" + current.retry + " cache=" + current.cache
                + " quic=" + current.quic + " debug=" + current.debug + " hosts=" + current.hosts);
    }

    public static class Builder {
        private boolean useHttps;
        private boolean retry;
        private boolean cache;
        private boolean quic;
        private boolean debug;
        private final List<String> hosts = new ArrayList<>();

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setQuic(boolean quic) {
            this.quic = quic;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** A host and port; each pair is kept once. */
        public Builder addHost(String host, int port) {
            String entry = host + ":" + port;
            if (!hosts.contains(entry)) {
                hosts.add(entry);
            }
            return this;
        }
    }
}
