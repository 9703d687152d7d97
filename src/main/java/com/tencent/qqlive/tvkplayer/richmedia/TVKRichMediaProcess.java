/*
 * Exposes the rich media API to any thread while running all real work on one Looper, delegating
 * each operation to a TVKRichMediaProcessInternal built on that same Looper. Every public call
 * becomes a message. From the Looper's own thread it is handled inline; from any other thread it
 * is posted to EventHandler. The two calls that return a value, requestMediaInfo and
 * getAllRichMediaInfos, then wait: off the Looper they take the write lock, post, and wait on the
 * lock's condition for up to 500 ms. The handler stores the result in mRequestId or
 * mRichMediaInfos and signals under the write lock, and the caller then reads that field.
 */
package com.tencent.qqlive.tvkplayer.richmedia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.api.richmedia.requestinfo.TVKRichMediaRequestInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.richmediainfo.TVKRichMediaInfo;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaParamValidator;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

import java.util.ArrayList;
import java.util.HashMap;

public class TVKRichMediaProcess implements ITVKRichMediaProcess, ITVKInnerRichMediaProcess {
    /**
     * Upper bound in milliseconds that a value-returning call waits for the handler; the wait
     * sites pass the same value as the literal 500L.
     */
    private static final int API_CALL_TIME_OUT_MS = 500;
    private static final boolean ENV_DEBUG = false;
    private static final int MSG_INDEX = 16;
    /**
     * Message codes. handleEventMessage's switch and the public methods use the literal values 17
     * to 27, so renumbering a constant here does not change dispatch.
     */
    private static final int MSG_NO_RETURN_SET_FLOW_ID = 27;
    private static final int MSG_NO_RETURN_SET_ON_INNER_RICH_MEDIA_PROCESS_LISTENER = 19;
    private static final int MSG_NO_RETURN_SET_ON_RICH_MEDIA_PROCESS_LISTENER = 25;
    private static final int MSG_NO_RETURN_SET_VIDEO_INFO = 20;
    private static final int MSG_NO_RETURN_SET_VIDEO_WIDTH_AND_HEIGHT = 21;
    private static final int MSG_NO_RETURN_SET_VIEW_WIDTH_AND_HEIGHT = 22;
    private static final int MSG_NO_RETURN_SET_X_YAXIS = 23;
    private static final int MSG_NO_RETURN_STOP_REQUEST = 18;
    private static final int MSG_NO_RETURN_UPDATE_POSITION_MS = 24;
    private static final int MSG_RETURN_GET_ALL_RICH_MEDIA_INFOS = 26;
    private static final int MSG_RETURN_REQUEST_MEDIA_INFO = 17;
    private static final String TAG = "TVKRichMedia[TVKRichMediaProcess.java]";
    private EventHandler mEventHandler;
    /**
     * Hands return values from the Looper to a waiting caller. It is taken only by callers off the
     * Looper and by the handler when it finishes a value-returning message that arrived through
     * EventHandler.
     */
    private TVKReadWriteLock mLock;
    private Looper mLooper;
    /**
     * Result slot for getAllRichMediaInfos, written on the Looper and read by the caller after its
     * wait. It starts as an empty list, so a first call that times out still returns a list.
     */
    private ArrayList<TVKRichMediaInfo> mRichMediaInfos;
    private TVKRichMediaProcessInternal mRichMediaProcessInternal;
    /**
     * Message names used only in log lines; a code without an entry is printed as its decimal
     * number.
     */
    private static HashMap<Integer, String> sMassgeNameMap = new HashMap<>();
    /**
     * Result slot for requestMediaInfo. The caller resets it to 0 before posting, so 0 comes back
     * if the handler has not run within the wait.
     */
    private int mRequestId = 0;

    /**
     * True on the thread that runs mLooper; there, messages are handled inline, so no locking and
     * no waiting is done.
     */
    private boolean isSameLooper() {
        return Looper.myLooper() == this.mLooper;
    }

    /**
     * Paired with unReadLockIfNeed. Both apply the same isSameLooper test, so a call either takes
     * and releases the read lock or does neither.
     */
    private void readLockIfNeed() {
        if (!isSameLooper()) {
            this.mLock.readLock().lock();
        }
    }

    private void unReadLockIfNeed() {
        if (!isSameLooper()) {
            this.mLock.readLock().unlock();
        }
    }

    /**
     * Held by a calling thread off the Looper across post, wait and result read in the two
     * value-returning methods.
     */
    private void writeLockIfNeed() {
        if (!isSameLooper()) {
            this.mLock.write();
        }
    }

    private void unWriteLockIfNeed() {
        if (!isSameLooper()) {
            this.mLock.unWriteLock();
        }
    }

    /**
     * These helpers act only when the message came through EventHandler, where a caller on another
     * thread may be waiting; inline handling passes false because no caller waits in that case.
     */
    private void writeLockIfFromEventHandler(boolean isFromEventHandler) {
        if (isFromEventHandler) {
            this.mLock.write();
        }
    }

    private void unWriteLockIfFromeEventHandler(boolean isFromEventHandler) {
        if (isFromEventHandler) {
            this.mLock.unWriteLock();
        }
    }

    private void writeLockCondSignalAllIfFromEventHandler(boolean isFromEventHandler) {
        if (isFromEventHandler) {
            this.mLock.writeLockCondSignalAll();
        }
    }

    /**
     * Takes the write lock, signals every waiter on its condition, then releases it, which wakes a
     * caller blocked in internalWLockWait. The signal is sent while the lock is held, as a
     * condition requires.
     */
    private void unWriteLockAndConditionIfFromEventHandler(boolean isFromEventHandler) {
        writeLockIfFromEventHandler(isFromEventHandler);
        writeLockCondSignalAllIfFromEventHandler(isFromEventHandler);
        unWriteLockIfFromeEventHandler(isFromEventHandler);
    }

    /**
     * Example: 17 gives "requestMediaInfo", while an unmapped 99 gives "99".
     */
    private String stringOfMsg(int msg) {
        if (!sMassgeNameMap.containsKey(Integer.valueOf(msg))) {
            return String.format("%s", Integer.valueOf(msg));
        }
        return sMassgeNameMap.get(Integer.valueOf(msg));
    }

    static {
        sMassgeNameMap.put(17, "requestMediaInfo");
        sMassgeNameMap.put(18, "stopRequest");
        sMassgeNameMap.put(19, "setOnInnerRichMediaProcessListener");
        sMassgeNameMap.put(20, "setVideoInfo");
        sMassgeNameMap.put(21, "setVideoWidthAndHeight");
        sMassgeNameMap.put(22, "setViewWidthAndHeight");
        sMassgeNameMap.put(23, "setXYaxis");
        sMassgeNameMap.put(24, "updatePositionMs");
        sMassgeNameMap.put(25, "setOnRichMediaProcessListener");
        sMassgeNameMap.put(26, "getAllRichMediaInfos");
        sMassgeNameMap.put(27, "setFlowId");
    }

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on mLooper and passes true so that cases 17 and 26 signal the caller waiting on
         * another thread.
         */
        @Override
        public void handleMessage(Message msg) {
            TVKRichMediaProcess.this.handleEventMessage(msg, true);
        }
    }

    /**
     * Routes one message to the internal process. Only cases 17 and 26 signal, since only their
     * public callers wait; the other cases return nothing to the caller.
     */
    private void handleEventMessage(Message msg, boolean isFromEventHandler) {
        switch (msg.what) {
            case 17:
                TVKRichMediaRequestInfo requestInfo = (TVKRichMediaRequestInfo) msg.obj;
                internalRequestMediaInfo(requestInfo);
                unWriteLockAndConditionIfFromEventHandler(isFromEventHandler);
                return;
            case 18:
                internalStopRequest(msg.arg1);
                return;
            case 19:
                ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener onInnerRichMediaProcessListener = (ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener) msg.obj;
                internalSetOnInnerRichMediaProcessListener(onInnerRichMediaProcessListener);
                return;
            case 20:
                TVKNetVideoInfo tvkNetVideoInfo = (TVKNetVideoInfo) msg.obj;
                internalSetVideoInfo(tvkNetVideoInfo);
                return;
            case 21:
                internalSetVideoWidthAndHeight(msg.arg1, msg.arg2);
                return;
            case 22:
                internalSetViewWidthAndHeight(msg.arg1, msg.arg2);
                return;
            case 23:
                internalSetXYaxis(msg.arg1);
                return;
            case 24:
                // A long position does not fit the int arg1/arg2, so it travels boxed in obj.
                long position = ((Long) msg.obj).longValue();
                internalUpdatePositionMs(position);
                return;
            case 25:
                ITVKRichMediaProcess.OnRichMediaProcessListener onRichMediaProcessListener = (ITVKRichMediaProcess.OnRichMediaProcessListener) msg.obj;
                internalSetOnRichMediaProcessListener(onRichMediaProcessListener);
                return;
            case 26:
                internalGetAllRichMediaInfos();
                unWriteLockAndConditionIfFromEventHandler(isFromEventHandler);
                return;
            case 27:
                String flowId = (String) msg.obj;
                internalSetFlowId(flowId);
                return;
            default:
                TVKLogUtil.e(TAG, msg.what + " not implement");
                return;
        }
    }

    /**
     * Does the same wait as internalWLockWaitNormal but logs the elapsed time and a timeout flag,
     * which is the negation of the wait's return value.
     */
    private void internalWLockWaitDebug(String callInfo, long timeout) {
        long startTime = System.currentTimeMillis();
        boolean notifyWithOutTimeout = this.mLock.writeLockCondWait(timeout);
        TVKLogUtil.i(TAG, "api ：" + callInfo + " , notified , coast time : " + (System.currentTimeMillis() - startTime) + ", is timeout :'" + (!notifyWithOutTimeout));
    }

    private void internalWLockWaitNormal(long timeout) {
        this.mLock.writeLockCondWait(timeout);
    }

    /**
     * On the Looper, internalMessage has already handled the message inline, so there is nothing
     * to wait for; callInfo is unused on this path.
     */
    private void internalWLockWait(String callInfo, long timeout) {
        if (isSameLooper()) {
            return;
        }
        internalWLockWaitNormal(timeout);
    }

    /**
     * Common send path for every API call. The message is dropped with a log if there is no
     * handler, or if it is marked as returning a value and object is null. With removeSameMsg,
     * pending messages with the same code are cleared first, so only the newest survives. On the
     * Looper the message is handled synchronously; elsewhere it is posted after delayMs. Each
     * branch releases the read lock it took.
     */
    private void internalMessage(int what, int arg1, int arg2, Object object, boolean isReturn, boolean removeSameMsg, long delayMs) {
        readLockIfNeed();
        if (this.mEventHandler == null) {
            TVKLogUtil.i(TAG, stringOfMsg(what) + " , send failed , handler null");
            unReadLockIfNeed();
        } else if (isReturn && object == null) {
            TVKLogUtil.i(TAG, stringOfMsg(what) + ", send failed , params null");
            unReadLockIfNeed();
        } else {
            if (removeSameMsg) {
                this.mEventHandler.removeMessages(what);
            }
            Message msg = this.mEventHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = object;
            if (isSameLooper()) {
                handleEventMessage(msg, false);
            } else {
                this.mEventHandler.sendMessageDelayed(msg, delayMs);
            }
            unReadLockIfNeed();
        }
    }

    /**
     * Handler and internal process share the given looper, so all internal work runs on that one
     * thread.
     */
    public TVKRichMediaProcess(Looper looper) {
        this.mLooper = looper;
        this.mEventHandler = new EventHandler(looper);
        this.mLock = new TVKReadWriteLock();
        this.mRichMediaInfos = new ArrayList<>();
        this.mRichMediaProcessInternal = new TVKRichMediaProcessInternal(looper);
    }

    private void internalRequestMediaInfo(TVKRichMediaRequestInfo richMediaRequestInfo) {
        // Stores the new id in the shared slot that requestMediaInfo reads after its wait.
        this.mRequestId = this.mRichMediaProcessInternal.requestMediaInfo(richMediaRequestInfo);
    }

    private void internalStopRequest(int requestId) {
        this.mRichMediaProcessInternal.stopRequest(requestId);
    }

    private void internalSetOnInnerRichMediaProcessListener(ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener innerRichMediaProcessListener) {
        this.mRichMediaProcessInternal.setOnInnerRichMediaProcessListener(innerRichMediaProcessListener);
    }

    private void internalSetOnRichMediaProcessListener(ITVKRichMediaProcess.OnRichMediaProcessListener richMediaProcessListener) {
        this.mRichMediaProcessInternal.setOnRichMediaProcessListener(richMediaProcessListener);
    }

    private void internalSetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        this.mRichMediaProcessInternal.setVideoInfo(tvkNetVideoInfo);
    }

    private void internalUpdatePositionMs(long currentPositionMs) {
        this.mRichMediaProcessInternal.updatePositionMs(currentPositionMs);
    }

    private void internalSetVideoWidthAndHeight(int videowidth, int videoHeight) {
        this.mRichMediaProcessInternal.setVideoWidthAndHeight(videowidth, videoHeight);
    }

    private void internalSetViewWidthAndHeight(int viewWidth, int viewHeight) {
        this.mRichMediaProcessInternal.setViewWidthAndHeight(viewWidth, viewHeight);
    }

    private void internalSetXYaxis(int scaleType) {
        this.mRichMediaProcessInternal.setXYaxis(scaleType);
    }

    private void internalSetFlowId(String flowId) {
        this.mRichMediaProcessInternal.setFlowId(flowId);
    }

    private void internalGetAllRichMediaInfos() {
        // The internal process returns its own list field, so callers receive that shared instance
        // rather than a copy.
        this.mRichMediaInfos = this.mRichMediaProcessInternal.getAllRichMediaInfos();
    }

    @Override
    public void setFlowId(String flowId) {
        TVKLogUtil.i(TAG, "api call : setFlowId:" + flowId);
        internalMessage(27, 0, 0, flowId, false, false, 0L);
    }

    @Override
    public void setOnInnerRichMediaProcessListener(ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener listener) {
        TVKLogUtil.i(TAG, "api call : setOnInnerRichMediaProcessListener:" + listener);
        internalMessage(19, 0, 0, listener, false, false, 0L);
    }

    @Override
    public void setOnRichMediaProcessListener(ITVKRichMediaProcess.OnRichMediaProcessListener listener) {
        TVKLogUtil.i(TAG, "api call : setOnRichMediaProcessListener:" + listener);
        internalMessage(25, 0, 0, listener, false, false, 0L);
    }

    @Override
    public void setVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        TVKLogUtil.i(TAG, "api call : setVideoInfo:" + tvkNetVideoInfo);
        internalMessage(20, 0, 0, tvkNetVideoInfo, false, false, 0L);
    }

    @Override
    public void updatePositionMs(long currentPositionMs) {
        TVKLogUtil.i(TAG, "api call : updatePositionMs:" + currentPositionMs);
        internalMessage(24, 0, 0, Long.valueOf(currentPositionMs), false, false, 0L);
    }

    @Override
    public void setVideoWidthAndHeight(int videowidth, int videoHeight) {
        TVKLogUtil.i(TAG, "api call : setVideoWidthAndHeight:" + videowidth + ", " + videoHeight);
        internalMessage(21, videowidth, videoHeight, null, false, false, 0L);
    }

    @Override
    public void setViewWidthAndHeight(int viewWidth, int viewHeight) {
        TVKLogUtil.i(TAG, "api call : setViewWidthAndHeight:" + viewWidth + ", " + viewHeight);
        internalMessage(22, viewWidth, viewHeight, null, false, false, 0L);
    }

    @Override
    public void setXYaxis(int scaleType) {
        TVKLogUtil.i(TAG, "api call : setXYaxis:" + scaleType);
        internalMessage(23, scaleType, 0, null, false, false, 0L);
    }

    /**
     * Validation runs before any lock is taken, so if it throws, no lock is left held. Off the
     * Looper the order is: take the write lock, reset mRequestId, post, wait up to 500 ms, read
     * the id, release the lock.
     */
    @Override
    public int requestMediaInfo(@NonNull TVKRichMediaRequestInfo richMediaRequestInfo) throws IllegalArgumentException {
        TVKLogUtil.i(TAG, "api call : requestMediaInfo:" + richMediaRequestInfo);
        TVKRichMediaParamValidator.validRequestInfo(richMediaRequestInfo);
        writeLockIfNeed();
        // Example: if the Looper stays busy for 600 ms, the wait times out and 0 is returned. The
        // queued message still runs later and issues the request under a real id. On the Looper,
        // the inline run overwrites this 0 before it is read.
        this.mRequestId = 0;
        internalMessage(17, 0, 0, richMediaRequestInfo, false, false, 0L);
        internalWLockWait("api call : requestMediaInfo", 500L);
        // Read before the lock is released. A late handler run may still overwrite the field, but
        // it does not change this return value.
        int requestId = this.mRequestId;
        unWriteLockIfNeed();
        return requestId;
    }

    @Override
    public void stopRequest(int requestId) {
        TVKLogUtil.i(TAG, "api call : stopRequest:" + requestId);
        // From another thread this only queues the cancel; it takes effect when the Looper
        // processes the message.
        internalMessage(18, requestId, 0, null, false, false, 0L);
    }

    /**
     * Uses the same lock, post and wait pattern as requestMediaInfo. On timeout it returns the
     * last stored list, initially the empty list from the constructor.
     */
    @Override
    @Nullable
    public ArrayList<TVKRichMediaInfo> getAllRichMediaInfos() {
        TVKLogUtil.i(TAG, "api call : getAllRichMediaInfos");
        writeLockIfNeed();
        internalMessage(26, 0, 0, null, false, false, 0L);
        internalWLockWait("api call : getAllRichMediaInfos", 500L);
        unWriteLockIfNeed();
        return this.mRichMediaInfos;
    }
}
