// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal;

public class TVKAbstractHttpCallbackImpl {
    public java.lang.Object getErrMsg() {
    return null;
}
    public java.lang.Object getErrcode() {
    return null;
}
}
