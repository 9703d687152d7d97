/*
 * Callback for a transfer identified by id: onFailure carries the exception, while onSuccess
 * carries a code, a message, positions, block counts and timings, and a raw Map.
 */
package bili;

import java.util.Map;

public interface TransferCallback {
    void onFailure(String id, Exception e);

    void onSuccess(String id, int code, String message, long current, long duration, int totalBlocks, long totalTime, long idleTime, Map reverseMap);
}
