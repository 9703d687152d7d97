// Stand-in for the video player SDK (TVK player), which cannot be had here: the base of a rich-media
// request's HTTP callback: the request it answers and whether that request was cancelled.
package com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

public abstract class TVKAbstractHttpCallbackImpl implements ITVKHttpProcessor.ITVKHttpCallback {
    private volatile int mRequestId;
    private volatile boolean mCancled;

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    public boolean isCancled() {
        return mCancled;
    }

    public void setCancled(boolean cancled) {
        mCancled = cancled;
    }
}
