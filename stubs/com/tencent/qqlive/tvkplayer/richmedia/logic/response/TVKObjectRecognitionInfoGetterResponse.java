// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.response;

public class TVKObjectRecognitionInfoGetterResponse {
    public void setResponseDatas(java.util.ArrayList<com.tencent.qqlive.tvkplayer.richmedia.logic.response.TVKObjectRecognitionInfoGetterResponse.TVKObjectRecognitionInfoGetterResponseData> a0) {
    }
    public static class TVKObjectRecognitionInfoGetterResponseData {
        public java.lang.Object setStarId(java.lang.Object a0) {
            return null;
        }
        public void setTimeMs(java.lang.Object a0) {
        }
        public java.lang.Object setType(java.lang.Object a0) {
            return null;
        }
    }
}
