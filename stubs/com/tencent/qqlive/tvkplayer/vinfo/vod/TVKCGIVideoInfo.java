// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKCGIVideoInfo {
    public java.lang.Object getBase() {
        return null;
    }
    public java.lang.Object getCt() {
        return null;
    }
    public int getDltype() {
        return 0;
    }
    public java.lang.Object getFp2p() {
        return null;
    }
    public java.lang.String getKeyid() {
        return null;
    }
    public java.lang.Object getLnk() {
        return null;
    }
    public java.lang.Object getM3u8() {
        return null;
    }
    private final java.util.ArrayList<TVKCGIVideoMp4ClipInfo> mMp4ClipInfos = new java.util.ArrayList<>();

    public java.util.ArrayList<TVKCGIVideoMp4ClipInfo> getMp4ClipInfos() {
        return mMp4ClipInfos;
    }
    public java.lang.Object getSelectedFilesize() {
        return null;
    }
    public java.lang.Object getSelectedFormat() {
        return null;
    }
    public java.lang.Object getSelectedFormatID() {
        return null;
    }
    public float getTd() {
        return 0;
    }
    public java.lang.Object getTm() {
        return null;
    }
    public java.lang.Object getTstid() {
        return null;
    }
    public java.lang.Object getVid() {
        return null;
    }
    public static class TVKCGIVideoMp4ClipInfo {
        public java.lang.Object getCmd5() {
            return null;
        }
        public double getDuration() {
            return 0;
        }
        public java.lang.Object getIdx() {
            return null;
        }
        public java.lang.Object getKeyid() {
            return null;
        }
        public java.lang.Object getSize() {
            return null;
        }
    }
}
