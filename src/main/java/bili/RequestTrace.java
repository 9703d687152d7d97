/*
 * Records one request and each attempt made for it. startAttempt stamps a new attempt, appends it
 * and makes it current. recordAttempt then stamps the end time and stores the HTTP request and
 * proxy strategy on that attempt. The request-level times are public fields that this class does
 * not set.
 */
package bili;

import com.tencent.bible.net.http.HttpRequest;
import com.tencent.bible.net.http.strategy.ProxyStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求追踪器
 *
 * 用于跟踪单个请求的完整生命周期信息
 */
public class RequestTrace {

    public int requestId;
    public String requestTag;
    public long startTime;
    public long endTime;
    public long totalTime;

    public List<RequestAttempt> attempts = new ArrayList<RequestAttempt>();

    /**
     * volatile makes an attempt set by startAttempt visible to a recordAttempt call on another
     * thread.
     */
    private volatile RequestAttempt currentAttempt;

    public RequestTrace(int requestId, String requestTag) {
        this.requestId = requestId;
        this.requestTag = requestTag;
    }

    public void startAttempt() {
        RequestAttempt attempt = new RequestAttempt();
        attempt.startTime = System.currentTimeMillis();
        attempts.add(attempt);
        currentAttempt = attempt;
    }

    public void recordAttempt(HttpRequest httpRequest, ProxyStrategy proxyStrategy) {
        // Before the first startAttempt there is no current attempt, so the record is dropped.
        if (currentAttempt != null) {
            currentAttempt.endTime = System.currentTimeMillis();
            currentAttempt.httpRequest = httpRequest;
            currentAttempt.proxyStrategy = proxyStrategy;
        }
    }

    public static class RequestAttempt {
        public long startTime;
        public long endTime;
        public HttpRequest httpRequest;
        public ProxyStrategy proxyStrategy;
    }

}
