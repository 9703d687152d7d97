// Stand-in for the video player SDK (TVK player), which cannot be had here: the full answer of the
// SDK's video-info service about one video (play addresses, logos, play type and limits). No such
// service is here; the holder keeps its fields for the SDK's code to read.
package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

public class TVKVideoInfo extends TVKNetVideoInfo {
    private String mActionUrl;
    private String mBitrate;
    private String mPlayUrl;
    private String mJceResponse;
    private int mDownloadType;
    private int mFirstCdnId;
    private int mFp2p;
    private int mLimit;
    private int mPayCh;
    private int mSectionNum;
    private int mSt;
    private int mStatus;
    private int mTestId;
    private int mType;
    private int mVst;
    private final ArrayList<ReferUrl> mUrlList = new ArrayList<>();
    private final ArrayList<TVKLogoInfo> mLogoList = new ArrayList<>();

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getBitrate() {
        return mBitrate;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public String getJceResponse() {
        return mJceResponse;
    }

    public int getDownloadType() {
        return mDownloadType;
    }

    public int getFirstCdnId() {
        return mFirstCdnId;
    }

    public int getFp2p() {
        return mFp2p;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getPayCh() {
        return mPayCh;
    }

    public int getSectionNum() {
        return mSectionNum;
    }

    public int getSt() {
        return mSt;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTestId() {
        return mTestId;
    }

    public int getType() {
        return mType;
    }

    public int getVst() {
        return mVst;
    }

    public ArrayList<ReferUrl> getUrlList() {
        return mUrlList;
    }

    public ArrayList<TVKLogoInfo> getLogoList() {
        return mLogoList;
    }

    /** One play address of the video and the CDN it is on. */
    public static class ReferUrl {
        private final String mUrl;
        private final int mVt;

        public ReferUrl(String url, int vt) {
            mUrl = url;
            mVt = vt;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getVt() {
            return mVt;
        }
    }
}
