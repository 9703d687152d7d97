// Stand-in for the video player SDK (TVK player), which cannot be had here: what the SDK's video-info
// service tells of a video (its definitions, audio tracks and subtitles). No such service is here, so
// the stand-in player hands out none; the holders keep what they are given.
package com.tencent.qqlive.tvkplayer.api;

import java.util.ArrayList;

public class TVKNetVideoInfo {
    private String mVid;
    private int mDuration;
    private boolean mHevc;
    private DefnInfo mCurDefinition;
    private final ArrayList<DefnInfo> mDefinitionList = new ArrayList<>();
    private AudioTrackInfo mCurAudioTrack;
    private final ArrayList<AudioTrackInfo> mAudioTrackList = new ArrayList<>();
    private SubTitle mCurSubtitle;
    private final ArrayList<SubTitle> mSubTitleList = new ArrayList<>();

    public String getVid() {
        return mVid;
    }

    public int getDuration() {
        return mDuration;
    }

    public boolean isHevc() {
        return mHevc;
    }

    public DefnInfo getCurDefinition() {
        return mCurDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return mDefinitionList;
    }

    public AudioTrackInfo getCurAudioTrack() {
        return mCurAudioTrack;
    }

    public ArrayList<AudioTrackInfo> getAudioTrackList() {
        return mAudioTrackList;
    }

    public SubTitle getCurSubtitle() {
        return mCurSubtitle;
    }

    public ArrayList<SubTitle> getSubTitleList() {
        return mSubTitleList;
    }

    public static class AudioTrackInfo {
        private String mAudioTrack;
        private String mKeyId;
        private int mAudioType;
        private ArrayList<String> mAudioUrlList = new ArrayList<>();

        public String getAudioTrack() {
            return mAudioTrack;
        }

        public String getKeyId() {
            return mKeyId;
        }

        public int getAudioType() {
            return mAudioType;
        }

        /** The first of the track's addresses, or null. */
        public String getAudioPlayUrl() {
            return mAudioUrlList.isEmpty() ? null : mAudioUrlList.get(0);
        }

        public void setAudioUrlList(ArrayList<String> urlList) {
            mAudioUrlList = urlList != null ? new ArrayList<>(urlList) : new ArrayList<String>();
        }
    }

    public static class DefnInfo {
        private String mDefn;
        private String mFnName;
        private int mDefnId;
        private int mVideoCodec;
        private int mAudioCodec;
        private int mDrm;
        private int mFileSize;
        private int mHdr10EnHance;
        private int mSuperResolution;

        public String getDefn() {
            return mDefn;
        }

        public String getFnName() {
            return mFnName;
        }

        public int getDefnId() {
            return mDefnId;
        }

        public int getVideoCodec() {
            return mVideoCodec;
        }

        public int getAudioCodec() {
            return mAudioCodec;
        }

        public int getDrm() {
            return mDrm;
        }

        public int getFileSize() {
            return mFileSize;
        }

        public int getHdr10EnHance() {
            return mHdr10EnHance;
        }

        public int getSuperResolution() {
            return mSuperResolution;
        }
    }

    public static class SubTitle {
        private String mLang;
        private String mName;
        private int mCaptionTopHPercent;
        private int mCaptionBottomHPercent;
        private ArrayList<String> mUrlList = new ArrayList<>();

        public String getmLang() {
            return mLang;
        }

        public String getmName() {
            return mName;
        }

        public int getCaptionTopHPercent() {
            return mCaptionTopHPercent;
        }

        public int getCaptionBottomHPercent() {
            return mCaptionBottomHPercent;
        }

        public ArrayList<String> getUrlList() {
            return mUrlList;
        }

        public void setUrlList(ArrayList<String> urlList) {
            mUrlList = urlList != null ? new ArrayList<>(urlList) : new ArrayList<String>();
        }
    }

    /** A video offered to play next; the app passes it back when the user picks it. */
    public static class RecommadInfo {
    }
}
