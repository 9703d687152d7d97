// Stand-in for the video player SDK (TVK player), which cannot be had here: the video-info request
// that turns a video id into play addresses. No video-info service is here, so each request is
// answered, on the wrapper's looper, as a failed video-info request.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.Looper;

public class TVKPlayerWrapperCGIModel implements ITVKPlayerLogged, ITVKPlayerRecycled {
    /** Error type and code of a request that no service answers. */
    public static final int ERROR_TYPE_VINFO = 101;
    public static final int ERROR_CODE_NO_VINFO_SERVICE = 101001;

    private final Handler mHandler;
    private final CGIWrapperCallback mCallback;
    private TVKPlayerLogContext mLogContext;

    public TVKPlayerWrapperCGIModel(Looper looper, CGIWrapperCallback callback) {
        mHandler = new Handler(looper);
        mCallback = callback;
    }

    @Override
    public void logContext(TVKPlayerLogContext context) {
        mLogContext = context;
    }

    public void request(final int reqType, TVKPlayerWrapperParam params, TVKPlayerWrapperInfo info) {
        final TVKPlayerWrapperInfo.RequestInfo stamp = info.requestInfo().copy();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onGetVodInfoFailed(reqType, stamp, "", ERROR_TYPE_VINFO,
                        ERROR_CODE_NO_VINFO_SERVICE, "no video info service");
            }
        });
    }

    /** Drops the answers not yet given. */
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void recycle() {
        reset();
    }

    public interface CGIWrapperCallback {
        void onGetHighRailInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo stamp, int errType, int errCode);
        void onGetHighRailInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo stamp, String url, long startTime);
        void onGetLiveInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo stamp, com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo info);
        void onGetLiveInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo stamp, com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo info);
        void onGetVodInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo stamp, String requestId, int errType, int errCode, String errInfo);
        void onGetVodInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo stamp, com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo info);
    }
}
