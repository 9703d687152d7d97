package bili;

import com.bumptech.glide.load.engine.GlideException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Download progress of image loads: listeners are kept per url, and the OkHttp client that the
 * image loader fetches with wraps each response body so that its reads reach them.
 */
public class ProgressManager {

    private static final Map<String, List<DownloadProgressListener>> listeners = new ConcurrentHashMap<>();

    private static volatile OkHttpClient client;

    private static final DownloadProgressListener dispatcher = new DownloadProgressListener() {
        @Override
        public void onProgress(String url, long bytesRead, long contentLength, boolean isDone, GlideException exception) {
            List<DownloadProgressListener> list = listeners.get(url);
            if (list == null) {
                return;
            }
            for (DownloadProgressListener listener : list) {
                listener.onProgress(url, bytesRead, contentLength, isDone, exception);
            }
        }
    };

    public static void addListener(String url, DownloadProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        List<DownloadProgressListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void removeListener(String url, DownloadProgressListener listener) {
        if (url == null) {
            return;
        }
        List<DownloadProgressListener> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(url);
            }
        }
    }

    public static Call.Factory getCallFactory() {
        if (client == null) {
            synchronized (ProgressManager.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .addNetworkInterceptor(chain -> {
                                Response response = chain.proceed(chain.request());
                                String url = chain.request().url().toString();
                                return response.newBuilder()
                                        .body(new ProgressResponseBody(url, response.body(), dispatcher))
                                        .build();
                            })
                            .build();
                }
            }
        }
        return client;
    }
}
