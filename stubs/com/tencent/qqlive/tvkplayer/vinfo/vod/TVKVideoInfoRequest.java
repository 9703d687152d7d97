// Stand-in for the video player SDK (TVK player), which cannot be had here: the request that asks
// the video-info service for a video's play addresses. No such service is here, so each request is
// answered, on the main thread, as failed.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.ITVKVideoInfoResponse;

public class TVKVideoInfoRequest {
    /** The error code and internal code of a request that no service answers. */
    public static final String ERROR_NO_SERVICE = "101.101001";
    public static final int CODE_NO_SERVICE = 101001;
    private static int sNextRequestId = 1;
    private TVKPlayerLogContext mLogContext;

    public void logContext(TVKPlayerLogContext logContext) {
        mLogContext = logContext;
    }

    public int startRequest(final TVKVideoInfoParams params, final ITVKVideoInfoResponse response) {
        final int requestId;
        synchronized (TVKVideoInfoRequest.class) {
            requestId = sNextRequestId++;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onFailure(requestId, ERROR_NO_SERVICE, 0, CODE_NO_SERVICE,
                        "no video info service for vid " + params.get("vid"));
            }
        });
        return requestId;
    }
}
