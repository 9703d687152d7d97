// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal;

public class TVKObjectRecognitionInfoSeverResponse {
    public java.lang.Object getMsg() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.ObjectRecognitionInfoSeverData getObjectRecognitionInfoSeverData() {
        return null;
    }
    public int getRet() {
        return 0;
    }
    public void setMsg(java.lang.String a0) {
    }
    public void setObjectRecognitionInfoSeverData(com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionInfoSeverData a0) {
    }
    public void setRet(int a0) {
    }
    public static class ObjectRecognitionInfoSeverData {
        public java.lang.Object getAnaylysedDataArrayList() {
            return null;
        }
        public java.lang.Object getErrMsg() {
            return null;
        }
        public int getErrcode() {
            return 0;
        }
    }
    public static class TVKObjectRecognitionAnaylysedData {
        public java.lang.Object getObjectRecognitionAnaylysedVaules() {
            return null;
        }
        public java.lang.Object getType() {
            return null;
        }
        public void setObjectRecognitionAnaylysedVaules(java.util.ArrayList<com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionAnaylysedValue> a0) {
        }
        public java.lang.Object setType(int a0) {
            return null;
        }
    }
    public static class TVKObjectRecognitionAnaylysedValue {
        public java.lang.Object getStartId() {
            return null;
        }
        public long getTimeMs() {
            return 0;
        }
        public void setStartId(java.lang.String a0) {
        }
        public void setTimeMs(long a0) {
        }
    }
    public static class TVKObjectRecognitionInfoSeverData {
        public int getErrcode() {
            return 0;
        }
        public void setAnaylysedDataArrayList(java.util.ArrayList<com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionAnaylysedData> a0) {
        }
        public void setErrMsg(java.lang.String a0) {
        }
        public void setErrcode(int a0) {
        }
    }
}
