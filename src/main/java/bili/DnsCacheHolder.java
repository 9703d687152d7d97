package bili;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared host cache of the DNS lookups and the handler that lookup tasks report to (message 2
 * carries a finished NetworkInfoHolder, whose answer is cached under its host).
 */
public class DnsCacheHolder {

    public static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 2 && msg.obj instanceof NetworkInfoHolder) {
                NetworkInfoHolder info = (NetworkInfoHolder) msg.obj;
                if (info.host != null && info.localDns != null && info.localDns.length() > 0) {
                    cache.put(info.host, info.localDns);
                }
            }
        }
    };

    /**
     * The host's addresses from the system resolver, joined by ";".
     */
    public static String resolve(String host) throws Exception {
        InetAddress[] addresses = InetAddress.getAllByName(host);
        StringBuilder sb = new StringBuilder();
        for (InetAddress address : addresses) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(address.getHostAddress());
        }
        return sb.toString();
    }
}
