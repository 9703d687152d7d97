// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.request;

public class TVKObjectRecognitionInfoGetterRequestParam extends com.tencent.qqlive.tvkplayer.richmedia.logic.request.TVKRichMediaInfoGetterRequestParam {
    public com.tencent.qqlive.tvkplayer.richmedia.logic.request.TVKObjectRecognitionInfoGetterRequestParam.Box getBox() {
        return null;
    }
    public long getTimeMs() {
        return 0;
    }
    public java.lang.String getVid() {
        return null;
    }
    public static class Box {
        public java.lang.Object getHeight() {
            return null;
        }
        public java.lang.Object getTotalHeight() {
            return null;
        }
        public java.lang.Object getTotalWidth() {
            return null;
        }
        public java.lang.Object getUpperLeftX() {
            return null;
        }
        public java.lang.Object getUpperLeftY() {
            return null;
        }
        public java.lang.Object getWidth() {
            return null;
        }
    }
}
