// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo;

public class TVKVideoInfo extends com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo {
    public java.lang.String getActionUrl() {
        return null;
    }
    public java.lang.String getBitrate() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo.DefinitionList getDefinitionList() {
        return null;
    }
    public int getDownloadType() {
        return 0;
    }
    public int getFirstCdnId() {
        return 0;
    }
    public int getFp2p() {
        return 0;
    }
    public java.lang.Object getJceResponse() {
        return null;
    }
    public int getLimit() {
        return 0;
    }
    public com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo.LogoList getLogoList() {
        return null;
    }
    public int getPayCh() {
        return 0;
    }
    public java.lang.String getPlayUrl() {
        return null;
    }
    public int getSectionNum() {
        return 0;
    }
    public int getSt() {
        return 0;
    }
    public int getStatus() {
        return 0;
    }
    public int getTestId() {
        return 0;
    }
    public int getType() {
        return 0;
    }
    public com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo.UrlList getUrlList() {
        return null;
    }
    public int getVst() {
        return 0;
    }
    public boolean isHevc() {
        return false;
    }
    public static class DefinitionList {
        public int size() {
            return 0;
        }
    }
    public static class LogoList {
        public int size() {
            return 0;
        }
    }
    public static class ReferUrl extends com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo.UrlList {
        public java.lang.String getUrl() {
            return null;
        }
        public int getVt() {
            return 0;
        }
    }
    public static class UrlList {
        public com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo.UrlList get(int a0) {
            return null;
        }
        public int getVt() {
            return 0;
        }
        public int size() {
            return 0;
        }
    }
}
