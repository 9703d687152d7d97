// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper;

public class TVKRichMediaGetterWrapperParam {
    public void setOpaque(java.lang.Integer a0) {
    }
    public void setRichMediaPlayingContext(com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapperParam.TVKRichMediaPlayingContext a0) {
    }
    public void setRichMediaRequestInfo(com.tencent.qqlive.tvkplayer.api.richmedia.requestinfo.TVKRichMediaRequestInfo a0) {
    }
    public static class TVKRichMediaPlayingContext {
        public long getCurrentPositionMs() {
            return 0;
        }
        public java.lang.String getFlowId() {
            return null;
        }
        public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo getNetVideoInfo() {
            return null;
        }
        public int getScaleType() {
            return 0;
        }
        public int getVideoHeight() {
            return 0;
        }
        public int getVideoWidth() {
            return 0;
        }
        public int getViewHeight() {
            return 0;
        }
        public int getViewWidth() {
            return 0;
        }
        public void setCurrentPositionMs(long a0) {
        }
        public void setFlowId(java.lang.String a0) {
        }
        public void setNetVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0) {
        }
        public void setScaleType(int a0) {
        }
        public void setVideoHeight(int a0) {
        }
        public void setVideoId(java.lang.String a0) {
        }
        public void setVideoWidth(int a0) {
        }
        public void setViewHeight(int a0) {
        }
        public void setViewWidth(int a0) {
        }
    }
}
