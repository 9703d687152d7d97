// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper;

public class TVKRichMediaGetterWrapperResponse {
    public java.lang.Object getRichMediaResponseInfo() {
        return null;
    }
}
