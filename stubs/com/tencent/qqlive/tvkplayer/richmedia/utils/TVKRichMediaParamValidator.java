// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.utils;

public class TVKRichMediaParamValidator {
    public static void validRequestInfo(com.tencent.qqlive.tvkplayer.api.richmedia.requestinfo.TVKRichMediaRequestInfo a0) {
    }
}
