// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public class TVKNetVideoInfo extends java.lang.Object {
    public java.lang.Object getAudioTrackList() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.AudioTrackInfo getCurAudioTrack() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo getCurDefinition() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitle getCurSubtitle() {
        return null;
    }
    public java.lang.Object getDefinitionList() {
        return null;
    }
    public int getDuration() {
        return 0;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitleList getSubTitleList() {
        return null;
    }
    public java.lang.String getVid() {
        return null;
    }
    public boolean isHevc() {
        return false;
    }
    public static class AudioTrackInfo {
        public java.lang.String getAudioPlayUrl() {
            return null;
        }
        public int getAudioType() {
            return 0;
        }
        public java.lang.String getAudioTrack() {
            return null;
        }
        public java.lang.Object getKeyId() {
        return null;
}
        public void setAudioUrlList(java.util.ArrayList<java.lang.String> a0) {
        }
    }
    public static class DefnInfo {
        public int getAudioCodec() {
            return 0;
        }
        public java.lang.String getDefn() {
            return null;
        }
        public int getHdr10EnHance() {
            return 0;
        }
        public int getDefnId() {
            return 0;
        }
        public int getDrm() {
            return 0;
        }
        public int getFileSize() {
            return 0;
        }
        public java.lang.String getFnName() {
            return null;
        }
        public java.lang.Object getSuperResolution() {
        return null;
}
        public int getVideoCodec() {
            return 0;
        }
    }
    public static class RecommadInfo {
    }
    public static class SubTitle {
        public int getCaptionBottomHPercent() {
            return 0;
        }
        public int getCaptionTopHPercent() {
            return 0;
        }
        public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitle.UrlList getUrlList() {
            return null;
        }
        public java.lang.String getmLang() {
            return null;
        }
        public java.lang.String getmName() {
            return null;
        }
        public void setUrlList(java.util.ArrayList<java.lang.String> a0) {
        }
        public static class UrlList {
            public java.lang.String get(int a0) {
                return null;
            }
            public int size() {
                return 0;
            }
        }
    }
    public static class SubTitleList {
        public int size() {
            return 0;
        }
    }
}
