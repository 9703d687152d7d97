// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper;

public class TVKRichMediaGetterWrapper {
    public TVKRichMediaGetterWrapper(android.os.Looper a0) {
    }
    public void cancle() {
    }
    public com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapper.CurrentRichMediaGetterWrapperParam getCurrentRichMediaGetterWrapperParam() {
        return null;
    }
    public void requestWithParam(com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapperParam a0) {
    }
    public void setOnRichMediaInfoGetterWrapperListener(java.lang.Object a0) {
    }
    public static class CurrentRichMediaGetterWrapperParam {
        public java.lang.Integer getOpaque() {
            return null;
        }
    }
    public interface OnRichMediaInfoGetterWrapperListener {
        void onRichMediaInfoGetterWrapperError(com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapper a0, int a1, int a2, java.lang.String a3, java.lang.Object a4);
        void onRichMediaInfoGetterWrapperResponse(com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapper a0, com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper.TVKRichMediaGetterWrapperResponse a1);
    }
}
