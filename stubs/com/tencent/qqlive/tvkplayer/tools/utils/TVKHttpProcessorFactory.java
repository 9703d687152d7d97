// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKHttpProcessorFactory {
    public static com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpProcessorFactory getInstance() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse getSync(java.lang.String a0, java.lang.Object a1, int a2) {
        return null;
    }
    public void postAsync(java.lang.Object a0, java.util.Map<java.lang.String,java.lang.String> a1, byte[] a2, java.lang.Object a3, java.lang.Object a4) {
    }
}
