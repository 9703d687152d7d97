/*
 * Lazily created singleton that forwards request, result and progress reports to one reporter,
 * built in the constructor as a CompositeReportListener around a ZhiyunReporter. Each method skips
 * the call when the reporter is null. Any Throwable the reporter throws is logged and not passed
 * on to the caller.
 */
package bili;

import com.tencent.common.log.TLog;

import java.util.Map;

/**
 * 请求上报管理类
 */
public class NetSceneReportManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NetSceneReportManager instance = null;
    private UploadCallback reporter = null;

    public static NetSceneReportManager getInstance() {
        if (instance == null) {
            synchronized (NetSceneReportManager.class) {
                if (instance == null) {
                    instance = new NetSceneReportManager();
                }
            }
        }
        return instance;
    }

    private NetSceneReportManager() {
        reporter = new CompositeReportListener(new ZhiyunReporter());
    }

    /**
     * 上报一次完整的请求
     */
    public void reportRequest(String url, Map<String, String> params, final byte[] body, final Throwable e) {
        if (reporter != null) {
            try {
                reporter.onFinished(url, params, body, e);
            } catch (Throwable t) {
                // The log gets the Throwable's message, which may be null, and the Throwable
                // itself for its stack trace.
                TLog.e("NetSceneReportManager", t.getMessage(), t);
            }
        }
    }

    /**
     * 上报结果
     */
    public void reportResult(final String set, final String methodId, String requestId, final int code, final long rspLength) {
        if (reporter != null) {
            try {
                reporter.onPartComplete(set, methodId, requestId, code, rspLength);
            } catch (Throwable t) {
                TLog.e("NetSceneReportManager", t.getMessage(), t);
            }
        }
    }

    /**
     * 上报进度
     */
    public void reportTiming(String set, String params, String requestId, long currentSize, long totalSize) {
        if (reporter != null) {
            try {
                // All arguments are passed through unchecked; currentSize is not compared with
                // totalSize.
                reporter.onUploadProgress(set, params, requestId, currentSize, totalSize);
            } catch (Throwable t) {
                TLog.e("NetSceneReportManager", t.getMessage(), t);
            }
        }
    }
}
