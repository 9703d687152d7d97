/*
 * Turns upload callbacks into access-report records keyed by resource id. Each callback builds one
 * record and reports it at once.
 */
package bili;

import java.util.Map;

public class ZhiyunReporter implements UploadCallback {

    @Override
    public void onFinished(String resourceId, Map<String, String> headers, byte[] resp, Throwable error) {
        // A null response counts as size 0. The error argument is not read, and every finish is
        // reported with result code -999 and zero cost time.
        final long length = resp == null ? 0 : resp.length;
        com.tencent.bible.zhiyun.sdk.AccessReporter.obtainRecord(resourceId)
                .setResultCode(-999)
                .setCostTime(0L)
                .setResponseSize(length)
                .report();
    }

    @Override
    public void onUploadProgress(String key, String uploadId, String resourceId, long current, long total) {
        // Progress reuses the record fields: total goes into cost time and current into response
        // size.
        com.tencent.bible.zhiyun.sdk.AccessReporter.obtainRecord(resourceId)
                .setResultCode(0)
                .setCostTime(total)
                .setResponseSize(current)
                .report();
    }

    @Override
    public void onPartComplete(String key, String uploadId, String resourceId, int part, long bytes) {
        // For a finished part, the part number becomes the result code and the byte count becomes
        // the cost time.
        com.tencent.bible.zhiyun.sdk.AccessReporter.obtainRecord(resourceId)
                .setResultCode(part)
                .setCostTime(bytes)
                .setResponseSize(0L)
                .report();
    }
}
