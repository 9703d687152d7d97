/*
 * Holds the current playback state (position, scale type, video and view sizes, flow id, video
 * info) and turns each media-info request into a TVKRichMediaGetterWrapper bound to the same
 * Looper. requestMediaInfo copies that state into a fresh playing context and tags the wrapper's
 * parameter with a process-wide request id. It also keeps the wrapper in a map so that stopRequest
 * can cancel it. The wrapper reports back through this class as its listener, and the id carried
 * in the parameter's opaque field routes each result or error to OnRichMediaProcessListener. In
 * this program, TVKRichMediaProcess calls these methods only from its Looper's thread.
 */
package com.tencent.qqlive.tvkplayer.richmedia;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.api.richmedia.requestinfo.TVKRichMediaRequestInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.richmediainfo.TVKObjectRecognitionInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.richmediainfo.TVKRichMediaInfo;
import com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapper;
import com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapperParam;
import com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapperResponse;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKVideoInfoErrorCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TVKRichMediaProcessInternal implements ITVKRichMediaProcess, ITVKInnerRichMediaProcess, TVKRichMediaGetterWrapper.OnRichMediaInfoGetterWrapperListener {
    private static final String TAG = "TVKRichMedia[TVKRichMediaProcessInternal.java]";
    /**
     * Static and shared by all instances, so ids do not repeat across them; incrementAndGet makes
     * the first id 2000001.
     */
    private static AtomicInteger sRequestId = new AtomicInteger(2000000);
    /**
     * Asked for the current playback position at the start of each request.
     */
    private OnInnerRichMediaProcessListener mOnInnerRichMediaProcessListener;
    private OnRichMediaProcessListener mOnRichMediaProcessListener;
    private Looper mLooper;
    /**
     * Wrappers of issued requests keyed by request id; stopRequest uses this map to find the
     * wrapper to cancel.
     */
    private Map<Integer, TVKRichMediaGetterWrapper> mRequestIdWrapperMap;
    /**
     * Live state changed by the setters; each request receives a copy, never this object.
     */
    private TVKRichMediaGetterWrapperParam.TVKRichMediaPlayingContext mRichMediaPlayingContext;
    private ArrayList<TVKRichMediaInfo> mRichMediaInfos;

    TVKRichMediaProcessInternal(Looper looper) {
        this.mLooper = looper;
        this.mRequestIdWrapperMap = new HashMap();
        this.mRichMediaPlayingContext = new TVKRichMediaGetterWrapperParam.TVKRichMediaPlayingContext();
        // Seeded with one TVKObjectRecognitionInfo; getAllRichMediaInfos hands out this same list,
        // so every caller shares one instance.
        this.mRichMediaInfos = new ArrayList<>();
        this.mRichMediaInfos.add(new TVKObjectRecognitionInfo());
    }

    /**
     * Copies field by field so later setter calls do not change a request already issued. The
     * video info itself is shared by reference, and the video id is read from it.
     */
    private TVKRichMediaGetterWrapperParam.TVKRichMediaPlayingContext buildGetterWrapperPlayingContext() {
        TVKRichMediaGetterWrapperParam.TVKRichMediaPlayingContext result = new TVKRichMediaGetterWrapperParam.TVKRichMediaPlayingContext();
        result.setCurrentPositionMs(this.mRichMediaPlayingContext.getCurrentPositionMs());
        result.setScaleType(this.mRichMediaPlayingContext.getScaleType());
        result.setVideoWidth(this.mRichMediaPlayingContext.getVideoWidth());
        result.setVideoHeight(this.mRichMediaPlayingContext.getVideoHeight());
        result.setViewWidth(this.mRichMediaPlayingContext.getViewWidth());
        result.setViewHeight(this.mRichMediaPlayingContext.getViewHeight());
        result.setVideoId(this.mRichMediaPlayingContext.getNetVideoInfo().getVid());
        result.setFlowId(this.mRichMediaPlayingContext.getFlowId());
        result.setNetVideoInfo(this.mRichMediaPlayingContext.getNetVideoInfo());
        return result;
    }

    private void notifyGetterWrapperError(int requestId, int serviceId, int errCode, String errMsg, Object obj) {
        TVKLogUtil.i(TAG, "requestId:" + requestId + ", model:" + serviceId + "errorCode:" + errCode + "errorMessage:" + errMsg + ", info" + obj);
        // The listener is read into a local once, so the null check and the call use the same
        // reference.
        OnRichMediaProcessListener onRichMediaProcessListener = this.mOnRichMediaProcessListener;
        if (onRichMediaProcessListener != null) {
            onRichMediaProcessListener.onRichMediaProcessError(this, requestId, serviceId, errCode, errMsg, obj);
        }
    }

    private void notifyGetterWrapperResponse(int requestId, TVKRichMediaGetterWrapperResponse getterWrapperResponse) {
        TVKLogUtil.i(TAG, "requestId:" + requestId + ", richMediaResponseInfo" + getterWrapperResponse.getRichMediaResponseInfo());
        OnRichMediaProcessListener onRichMediaProcessListener = this.mOnRichMediaProcessListener;
        if (onRichMediaProcessListener != null) {
            onRichMediaProcessListener.onRichMediaProcessResponseInfo(this, requestId, getterWrapperResponse.getRichMediaResponseInfo());
        }
    }

    /**
     * Pulls the position from the inner listener and overrides any value pushed through
     * updatePositionMs; with no inner listener set, the last pushed value is kept.
     */
    private void notifyUpdatePosition() {
        OnInnerRichMediaProcessListener onInnerRichMediaProcessListener = this.mOnInnerRichMediaProcessListener;
        if (onInnerRichMediaProcessListener != null) {
            this.mRichMediaPlayingContext.setCurrentPositionMs(onInnerRichMediaProcessListener.onNeedUpdatePosition(this));
        }
    }

    @Override
    public ArrayList<TVKRichMediaInfo> getAllRichMediaInfos() {
        return this.mRichMediaInfos;
    }

    @Override
    public void onRichMediaInfoGetterWrapperError(TVKRichMediaGetterWrapper getterWrapper, int serviceId, int errCode, String errMsg, Object obj) {
        // Recovers the request id from the opaque value that requestMediaInfo put on the wrapper's
        // parameter; the response callback below does the same.
        notifyGetterWrapperError(getterWrapper.getCurrentRichMediaGetterWrapperParam().getOpaque().intValue(), serviceId, errCode, errMsg, obj);
    }

    @Override
    public void onRichMediaInfoGetterWrapperResponse(TVKRichMediaGetterWrapper getterWrapper, TVKRichMediaGetterWrapperResponse getterWrapperResponse) {
        notifyGetterWrapperResponse(getterWrapper.getCurrentRichMediaGetterWrapperParam().getOpaque().intValue(), getterWrapperResponse);
    }

    @Override
    public int requestMediaInfo(@NonNull TVKRichMediaRequestInfo richMediaRequestInfo) {
        TVKLogUtil.i(TAG, "requestMediaInfo:" + richMediaRequestInfo);
        int requestId = sRequestId.incrementAndGet();
        TVKRichMediaGetterWrapper richMediaGetterWrapper = new TVKRichMediaGetterWrapper(this.mLooper);
        richMediaGetterWrapper.setOnRichMediaInfoGetterWrapperListener(this);
        // Refreshes the position before the snapshot is built, so the request carries the latest
        // playback time.
        notifyUpdatePosition();
        TVKRichMediaGetterWrapperParam getterWrapperParam = new TVKRichMediaGetterWrapperParam();
        getterWrapperParam.setRichMediaRequestInfo(richMediaRequestInfo);
        getterWrapperParam.setRichMediaPlayingContext(buildGetterWrapperPlayingContext());
        getterWrapperParam.setOpaque(Integer.valueOf(requestId));
        // The wrapper is stored before the request is sent, so stopRequest can reach it from this
        // point on.
        this.mRequestIdWrapperMap.put(Integer.valueOf(requestId), richMediaGetterWrapper);
        try {
            richMediaGetterWrapper.requestWithParam(getterWrapperParam);
        } catch (IllegalArgumentException e) {
            TVKLogUtil.e(TAG, "requestMediaInfo exception:" + e.toString());
            // Reports the failure with serviceId 0 and a code taken from the exception's cause.
            // The id is still returned below, so the caller gets both the id and the error
            // callback.
            notifyGetterWrapperError(requestId, 0, TVKVideoInfoErrorCodeUtil.getErrCodeByThrowable(e.getCause()), e.toString(), null);
        }
        return requestId;
    }

    @Override
    public void setFlowId(String flowId) {
        this.mRichMediaPlayingContext.setFlowId(flowId);
    }

    @Override
    public void setOnInnerRichMediaProcessListener(OnInnerRichMediaProcessListener listener) {
        this.mOnInnerRichMediaProcessListener = listener;
    }

    @Override
    public void setOnRichMediaProcessListener(OnRichMediaProcessListener listener) {
        this.mOnRichMediaProcessListener = listener;
    }

    @Override
    public void setVideoInfo(TVKNetVideoInfo tvkNetVideoInfo) {
        this.mRichMediaPlayingContext.setNetVideoInfo(tvkNetVideoInfo);
    }

    @Override
    public void setVideoWidthAndHeight(int videowidth, int videoHeight) {
        this.mRichMediaPlayingContext.setVideoWidth(videowidth);
        this.mRichMediaPlayingContext.setVideoHeight(videoHeight);
    }

    @Override
    public void setViewWidthAndHeight(int viewWidth, int viewHeight) {
        this.mRichMediaPlayingContext.setViewWidth(viewWidth);
        this.mRichMediaPlayingContext.setViewHeight(viewHeight);
    }

    @Override
    public void setXYaxis(int scaleType) {
        this.mRichMediaPlayingContext.setScaleType(scaleType);
    }

    /**
     * An id not in the map, such as one already stopped, is only logged. Otherwise the wrapper is
     * cancelled and removed, so a second stop of the same id does nothing.
     */
    @Override
    public void stopRequest(int requestId) {
        TVKLogUtil.i(TAG, "stopRequest:" + requestId);
        if (this.mRequestIdWrapperMap.containsKey(Integer.valueOf(requestId))) {
            this.mRequestIdWrapperMap.get(Integer.valueOf(requestId)).cancle();
            this.mRequestIdWrapperMap.remove(Integer.valueOf(requestId));
            return;
        }
        TVKLogUtil.i(TAG, "stopRequest return coz requestId:" + requestId + " not in requesting");
    }

    @Override
    public void updatePositionMs(long currentPositionMs) {
        // When an inner listener is set, notifyUpdatePosition overwrites this value at the next
        // request.
        this.mRichMediaPlayingContext.setCurrentPositionMs(currentPositionMs);
    }
}
