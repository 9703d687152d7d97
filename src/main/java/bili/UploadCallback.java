/*
 * Upload callback interface: completion with headers, body or error, overall part progress, and
 * each finished part's offset.
 */
package bili;

import java.util.Map;

public interface UploadCallback {
    void onFinished(String request, Map<String,String> qcloudHeaders, byte[] qcloudBody, Throwable error);
    void onUploadProgress(String bucket, String key, String eTag, long completedParts, long totalParts);
    void onPartComplete(String bucket, String key, String eTag, int partNum, long offset);
}
