// Stand-in for the LiteAV live-streaming SDK, which cannot be had here: only the members that its callers use.
package com.tencent.live2;

public class V2TXLiveDef {
    public static class V2TXLiveBufferType {
        public static com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType V2TXLiveBufferTypeUnknown;
    }
    public static class V2TXLivePixelFormat {
        public static com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat V2TXLivePixelFormatUnknown;
    }
    public static class V2TXLivePushStatus {
    }
}
