/*
 * Holds the lifecycle shared by every network request: command name, sequence number, timeout and
 * retry settings, headers, extra data and timing stats. Timing assumes the order doRequest,
 * onEnQuque, onRequestStart, then onRequestSuccess or onRequestFailed. Both finishing paths notify
 * registry observers through beforeRequestFinish, then the per-request listener through
 * onRequestFinish, then observers again through afterRequestFinish. Subclasses supply the URL, the
 * body, the response transform and the decode step.
 */
package com.tencent.gamehelper.netscene.base;

import android.text.TextUtils;

import bili.NetSceneListener;
import bili.ProtocolListener;
import bili.DelegatingLogger;
import bili.GlobalRegistry;
import bili.RequestResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProtocolRequest<RequestDataType, ResponseDataType> {

    protected static final String TAG = "ProtocolRequest";
    private static final int SUCCESS = 0;
    /**
     * Milliseconds, so 20 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    /**
     * Shared across all instances and starting at 1, so each request gets a distinct, increasing
     * sequence number.
     */
    private static volatile AtomicInteger mSeqNoGen = new AtomicInteger(1);

    private String mCmd;
    private RequestResultListener mListener;
    private boolean mCanRetry;
    private int mTimeout = DEFAULT_TIMEOUT;
    private HashMap<String, String> mHeader;
    private volatile HashMap<Object, Object> mExtraDatas;

    private int mRetryCount;
    private int mSeqNo;

    public static final String TIMELINE_TAG = "GameHelper.Request.Counter";
    public static final String TIMELINE_FORMAT = "[SeqNo:%d] [Cmd:%s] ALL = %dms |INIT = %dms |QUEUE = %dms |NETWORK = %dms |REQ_SIZE = %db |RSP SIZE = %db |DECOMPRESSED RSP SIZE = %db";
    protected long mInitTime;
    /**
     * -1 marks a stage not yet reached; getRequestTimeLine clamps the resulting negative spans to
     * 0.
     */
    protected long mEnQueueTime = -1;
    protected long mSendTime = -1;
    protected long mRecvTime;
    protected long mRspSize;
    protected long mDecompressedRspSize;
    public long mReqSize;

    public ProtocolRequest() {
        this(null);
    }

    public ProtocolRequest(String cmd) {
        mCmd = cmd;
        mInitTime = System.currentTimeMillis();
        synchronized (ProtocolRequest.class) {
            mSeqNo = mSeqNoGen.getAndIncrement();
        }
    }

    /**
     * Error code 0 counts as success; any other code, including the Integer.MIN_VALUE default,
     * goes to onRequestFailed. A null response skips both the listener and statistic.
     */
    private void onRequestFinish(ProtocolResponse response) {
        if (mListener != null && response != null) {
            if (response.getErrorCode() == SUCCESS) {
                mListener.onRequestSucessed(mCmd, this, response);
            } else {
                mListener.onRequestFailed(mCmd, this, response);
            }
        }
        if (response != null) {
            String logStr = getRequestTimeLine() + "\n" + response.getErrorMsg();
            // The cmd is passed in the curUrl slot of statistic.
            statistic(response, mCmd, logStr);
        }
    }

    protected void statistic(ProtocolResponse response, String curUrl, String timeLine) {

    }

    public void addHeader(String key, String value) {
        // Empty or null keys are dropped, and the header map is created on first use, so
        // getPostHeader returns null until then.
        if (!TextUtils.isEmpty(key)) {
            if (mHeader == null) {
                mHeader = new HashMap<String, String>();
            }
            mHeader.put(key, value);
        }
    }

    /**
     * Called after the listener; invokes onSuccess on every registry observer regardless of the
     * error code.
     */
    protected void afterRequestFinish(ProtocolResponse response) {
        List<ProtocolListener> list = GlobalRegistry.getObservers();
        if (response == null || list == null) {
            return;
        }
        for (ProtocolListener listener : list) {
            listener.onSuccess(this, response);
        }
    }

    /**
     * Called before the listener; invokes onFailure on every registry observer regardless of the
     * error code.
     */
    protected void beforeRequestFinish(ProtocolResponse response) {
        List<ProtocolListener> list = GlobalRegistry.getObservers();
        if (response == null || list == null) {
            return;
        }
        for (ProtocolListener listener : list) {
            listener.onFailure(this, response);
        }

    }

    public abstract String getUrl();

    public abstract RequestDataType buildRequestDatas();

    protected abstract ProtocolResponse decode(Map<String, String> headers, ResponseDataType data);

    public String getCookies() {
        return "";
    }

    public boolean useCustomCookie() {
        return false;
    }

    protected abstract ResponseDataType transformResponseDatas(Map<String, String> headers, byte[] data);

    public NetSceneListener getCustomAgent() {
        return null;
    }

    public RequestDataType doRequest() {
        RequestDataType datas = buildRequestDatas();
        mReqSize = getRequestDataTypeLength(datas);
        return datas;
    }

    /**
     * Byte arrays count bytes and strings count chars; any other type, including null, counts as
     * 0.
     */
    protected int getRequestDataTypeLength(RequestDataType datas) {
        if (datas instanceof byte[]) {
            return ((byte[]) datas).length;
        }
        if (datas instanceof String) {
            return ((String) datas).length();
        }
        return 0;
    }

    public String getCmd() {
        return mCmd;
    }

    public long getCost() {
        return mRecvTime - mSendTime;
    }

    public Object getExtraData(Object key) {
        if (mExtraDatas != null && key != null) {
            return mExtraDatas.get(key);
        }
        return null;
    }

    public final HashMap<String, String> getPostHeader() {
        return mHeader;
    }

    public String getRequestTimeLine() {

        // Example: init 1000, enqueue 1010, send 1050 and recv 1250 give ALL 250, INIT 10, QUEUE
        // 40 and NETWORK 200. Spans measured before a stage was reached come out negative and are
        // clamped to 0.
        long enQueueTime = mEnQueueTime - mInitTime;
        if (enQueueTime < 0) {
            enQueueTime = 0;
        }
        long sendTime = mSendTime - mEnQueueTime;
        if (sendTime < 0) {
            sendTime = 0;
        }
        long costTime = getCost();
        if (costTime < 0) {
            costTime = 0;
        }
        // 尚未收到响应
        long sumTime = (mRecvTime - mInitTime);
        // mRecvTime stays 0 until a response arrives, which makes this negative; ALL then measures
        // up to now instead.
        if (sumTime < 0) {
            sumTime = System.currentTimeMillis() - mInitTime;
        }
        // Every call also writes the timeline to the log.
        String timeline = String.format(TIMELINE_FORMAT, mSeqNo, mCmd, sumTime, enQueueTime, sendTime, costTime, mReqSize, mRspSize, mDecompressedRspSize);
        DelegatingLogger.info(TIMELINE_TAG, timeline);
        return timeline;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getSeqNo() {
        return mSeqNo;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public boolean isCanRetry() {
        return mCanRetry;
    }

    public void onEnQuque() {
        mEnQueueTime = System.currentTimeMillis();
    }

    public final void onRequestFailed(int code, String errorMsg) {
        // Failures record zero sizes but still stamp the receive time, so NETWORK shows the time
        // until failure.
        updateStatisticData(0, 0);
        ProtocolResponse response = new ProtocolResponse(false);
        response.setErrorCode(code);
        response.setErrorMsg(errorMsg);
        beforeRequestFinish(response);
        onRequestFinish(response);
        afterRequestFinish(response);
    }

    public void onRequestStart() {
        mSendTime = System.currentTimeMillis();
    }

    public ProtocolResponse onRequestSuccess(long rspSize, Map<String, String> headers, byte[] data) {
        ResponseDataType transformResponseDatas = transformResponseDatas(headers, data);
        // The decompressed size is the transformed byte length; a non-byte result, including null
        // after a failed decrypt, falls back to the raw data length.
        if (transformResponseDatas instanceof byte[]) {
            updateStatisticData(rspSize, ((byte[]) transformResponseDatas).length);
        } else {
            updateStatisticData(rspSize, null != data ? data.length : 0);
        }
        // decode must return a non-null response, since headers are set on the result right away.
        ProtocolResponse response = decode(headers, transformResponseDatas);
        response.setHeaders(headers);
        beforeRequestFinish(response);
        onRequestFinish(response);
        afterRequestFinish(response);

        return response;
    }

    public Object pollExtraData(Object key) {
        if (mExtraDatas != null && key != null) {
            return mExtraDatas.remove(key);
        }
        return null;
    }

    public void putExtraData(Object key, Object value) {
        // Double-checked creation on the volatile field builds the map once; later puts go to a
        // plain HashMap.
        if (mExtraDatas == null) {
            synchronized (this) {
                if (mExtraDatas == null) {
                    mExtraDatas = new HashMap<Object, Object>();
                }
            }
        }
        // A null key may be stored, but getExtraData, pollExtraData and removeExtraData ignore
        // null keys.
        mExtraDatas.put(key, value);
    }

    public void removeExtraData(Object key) {
        if (mExtraDatas != null && key != null) {
            mExtraDatas.remove(key);
        }
    }

    public void setCanRetry(boolean can) {
        mCanRetry = can;
    }

    public void setCmd(String cmd) {
        mCmd = cmd;
    }

    public void setProtocolRequestListener(RequestResultListener listener) {
        mListener = listener;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public void setTimeout(int time) {
        mTimeout = time;
    }

    public void updateStatisticData(long rspSize, int decompressedRspSize) {
        mRspSize = rspSize;
        mDecompressedRspSize = decompressedRspSize;
        mRecvTime = System.currentTimeMillis();
    }
}
