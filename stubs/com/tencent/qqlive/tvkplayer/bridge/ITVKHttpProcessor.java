// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.bridge;

public interface ITVKHttpProcessor {
    public static class HttpResponse {
        public byte[] mData;
    }
    public static class InvalidResponseCodeException extends java.io.IOException {
        public int responseCode;
    }
}
