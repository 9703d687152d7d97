package bili;

import java.util.Map;

/** Told of each image download: its timings and sizes when it finished, the cause when it failed. */
public interface ImageListener {
    void onDownloadFinished(String url, int statusCode, String host, long connectTime, long downloadTime,
                            int bytesSent, long bytesReceived, long responseSize, Map respHeaders);

    void onDownloadFailed(String url, Exception e);
}
