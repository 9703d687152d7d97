// Stand-in for the video player SDK (TVK player), which cannot be had here: a rich-media request as the
// getter wrapper takes it (what is asked, the playing context, and the caller's opaque tag), kept as set.
package com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper;

import com.tencent.qqlive.tvkplayer.api.richmedia.requestinfo.TVKRichMediaRequestInfo;

public class TVKRichMediaGetterWrapperParam {
    private Integer mOpaque;
    private TVKRichMediaPlayingContext mPlayingContext;
    private TVKRichMediaRequestInfo mRequestInfo;

    public Integer getOpaque() {
        return mOpaque;
    }

    public void setOpaque(Integer opaque) {
        mOpaque = opaque;
    }

    public void setRichMediaPlayingContext(TVKRichMediaPlayingContext playingContext) {
        mPlayingContext = playingContext;
    }

    public void setRichMediaRequestInfo(TVKRichMediaRequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    public static class TVKRichMediaPlayingContext {
        private long mCurrentPositionMs;
        public long getCurrentPositionMs() {
            return mCurrentPositionMs;
        }
        private java.lang.String mFlowId;
        public java.lang.String getFlowId() {
            return mFlowId;
        }
        private com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo mNetVideoInfo;
        public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo getNetVideoInfo() {
            return mNetVideoInfo;
        }
        private int mScaleType;
        public int getScaleType() {
            return mScaleType;
        }
        private int mVideoHeight;
        public int getVideoHeight() {
            return mVideoHeight;
        }
        private int mVideoWidth;
        public int getVideoWidth() {
            return mVideoWidth;
        }
        private int mViewHeight;
        public int getViewHeight() {
            return mViewHeight;
        }
        private int mViewWidth;
        public int getViewWidth() {
            return mViewWidth;
        }
        public void setCurrentPositionMs(long a0) {
            mCurrentPositionMs = a0;
        }
        public void setFlowId(java.lang.String a0) {
            mFlowId = a0;
        }
        public void setNetVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0) {
            mNetVideoInfo = a0;
        }
        public void setScaleType(int a0) {
            mScaleType = a0;
        }
        public void setVideoHeight(int a0) {
            mVideoHeight = a0;
        }
        private java.lang.String mVideoId;
        public void setVideoId(java.lang.String a0) {
            mVideoId = a0;
        }
        public void setVideoWidth(int a0) {
            mVideoWidth = a0;
        }
        public void setViewHeight(int a0) {
            mViewHeight = a0;
        }
        public void setViewWidth(int a0) {
            mViewWidth = a0;
        }
    }
}
