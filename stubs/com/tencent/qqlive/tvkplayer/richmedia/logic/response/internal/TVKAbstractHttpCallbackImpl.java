// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal;

public class TVKAbstractHttpCallbackImpl {
    public void onFailure(java.io.IOException a0) {
    }
    public void onSuccess(com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse a0) {
    }
}
