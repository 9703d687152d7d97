// Stand-in for the video player SDK (TVK player), which cannot be had here: what the player wrapper
// knows of the play in progress (the source to open, the request it made, media and player facts,
// tracks and positions). It keeps what it is given and hands it back; clear() forgets the play.
// The facts that only the video-info service tells (DRM, HDR, pre-play, live back-play, super
// resolution, media format, time played) keep their plain values: no such service is here.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithSubtitle;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;

import java.util.ArrayList;
import java.util.List;

public class TVKPlayerWrapperInfo implements ITVKPlayerLogged, ITVKPlayerRecycled {
    private TVKPlayerLogContext mLogContext;
    private final List<TVKTrackInfo> mTracks = new ArrayList<>();
    private String mCurrentAudioTrack;
    private String mCurrentSubtitleTrack;
    private int mBufferPercent;
    private int mDownloadSpeedKBps;
    private int mDrmType = -1;
    private int mEnableHDREnhance;
    private boolean mHDR10;
    private boolean mLiveBackPlay;
    private boolean mPrePlay;
    private boolean mSuperResolution;
    private long mLastPosition;
    private int mMediaFormat;
    private long mPlayedTime;
    private int mSeekPosWhenPrepared;
    private int mSeekModWhenPrepared;
    private TVKNetVideoInfo mNetVideoInfo;
    private MediaInfo mMediaInfo = new MediaInfo();
    private MediaSource mMediaSource = new MediaSource();
    private PlayerInfo mPlayerInfo = new PlayerInfo();
    private RequestInfo mRequestInfo = new RequestInfo();
    private VideoCropInfo mVideoCropInfo = new VideoCropInfo();

    public void addTrackInfo(TVKTrackInfo track) {
        mTracks.add(track);
    }

    public void addTrackInfo(TVKTrackInfoWithAudio track) {
        mTracks.add(track);
    }

    public void addTrackInfo(TVKTrackInfoWithSubtitle track) {
        mTracks.add(track);
    }

    /** Forgets the play: a new open starts from here. */
    public void clear() {
        mTracks.clear();
        mCurrentAudioTrack = null;
        mCurrentSubtitleTrack = null;
        mBufferPercent = 0;
        mDownloadSpeedKBps = 0;
        mDrmType = -1;
        mEnableHDREnhance = 0;
        mHDR10 = false;
        mLiveBackPlay = false;
        mPrePlay = false;
        mSuperResolution = false;
        mLastPosition = 0;
        mMediaFormat = 0;
        mPlayedTime = 0;
        mSeekPosWhenPrepared = 0;
        mSeekModWhenPrepared = 0;
        mNetVideoInfo = null;
        mMediaInfo = new MediaInfo();
        mMediaSource = new MediaSource();
        mPlayerInfo = new PlayerInfo();
        mRequestInfo = new RequestInfo();
        mVideoCropInfo = new VideoCropInfo();
    }

    @Override
    public void recycle() {
        clear();
    }

    @Override
    public void logContext(TVKPlayerLogContext context) {
        mLogContext = context;
    }

    public void currentAudioTrack(String name) {
        mCurrentAudioTrack = name;
    }

    public void currentSubtitleTrack(String name) {
        mCurrentSubtitleTrack = name;
    }

    public int enableHDREnhance() {
        return mEnableHDREnhance;
    }

    public int getBufferPercent() {
        return mBufferPercent;
    }

    public void setBufferPercent(int percent) {
        mBufferPercent = percent;
    }

    public int getDownloadSpeedKBps() {
        return mDownloadSpeedKBps;
    }

    public void setDownloadSpeedKBps(int speed) {
        mDownloadSpeedKBps = speed;
    }

    /** -1 when the media has no DRM. */
    public int getDrmType() {
        return mDrmType;
    }

    public List<TVKTrackInfo> getTrackInfoList() {
        return mTracks;
    }

    public boolean isHDR10() {
        return mHDR10;
    }

    public boolean isLiveBackPlay() {
        return mLiveBackPlay;
    }

    public boolean isPrePlay() {
        return mPrePlay;
    }

    public long lastPosition() {
        return mLastPosition;
    }

    public void lastPosition(long position) {
        mLastPosition = position;
    }

    public int mediaFormat() {
        return mMediaFormat;
    }

    public MediaInfo mediaInfo() {
        return mMediaInfo;
    }

    public MediaSource mediaSource() {
        return mMediaSource;
    }

    public boolean needSuperResolution() {
        return mSuperResolution;
    }

    public TVKNetVideoInfo netVideoInfo() {
        return mNetVideoInfo;
    }

    public void netVideoInfo(TVKNetVideoInfo info) {
        mNetVideoInfo = info;
    }

    public long playedTime() {
        return mPlayedTime;
    }

    public PlayerInfo playerInfo() {
        return mPlayerInfo;
    }

    public RequestInfo requestInfo() {
        return mRequestInfo;
    }

    public int seekModWhenPrepared() {
        return mSeekModWhenPrepared;
    }

    public void seekModWhenPrepared(int mode) {
        mSeekModWhenPrepared = mode;
    }

    public int seekPosWhenPrepared() {
        return mSeekPosWhenPrepared;
    }

    public void seekPosWhenPrepared(int position) {
        mSeekPosWhenPrepared = position;
    }

    public void seekPosWhenPrepared(long position) {
        mSeekPosWhenPrepared = (int) position;
    }

    public VideoCropInfo videoCropInfo() {
        return mVideoCropInfo;
    }

    public void videoCropInfo(TPPlayerMsg.TPVideoCropInfo crop) {
        mVideoCropInfo.width = crop.width;
        mVideoCropInfo.height = crop.height;
        mVideoCropInfo.cropLeft = crop.cropLeft;
        mVideoCropInfo.cropRight = crop.cropRight;
        mVideoCropInfo.cropTop = crop.cropTop;
        mVideoCropInfo.cropBottom = crop.cropBottom;
    }

    public static class MediaInfo {
        private long mDuration;
        private String mMediaInfoStr;
        private String mOriginalAudioTrackName;
        private int mVideoWidth;
        private int mVideoHeight;
        private int mVideoRotation;

        public long duration() {
            return mDuration;
        }

        public void duration(long duration) {
            mDuration = duration;
        }

        public String mediaInfoStr() {
            return mMediaInfoStr;
        }

        public void mediaInfoStr(String info) {
            mMediaInfoStr = info;
        }

        public void originalAudioTrackName(String name) {
            mOriginalAudioTrackName = name;
        }

        public int videoHeight() {
            return mVideoHeight;
        }

        public void videoHeight(int height) {
            mVideoHeight = height;
        }

        public int videoRotation() {
            return mVideoRotation;
        }

        public int videoWidth() {
            return mVideoWidth;
        }

        public void videoWidth(int width) {
            mVideoWidth = width;
        }
    }

    /** What the player opens: 1 an address, 2 a file, 3 a media asset; 0 nothing yet. */
    public static class MediaSource {
        private int mType;
        private String mUrl;
        private ParcelFileDescriptor mFileDescriptor;
        private ITPMediaAsset mMediaAsset;
        private TPVideoInfo mTpVideoInfo;

        public void url(String url, TPVideoInfo tpVideoInfo) {
            mType = 1;
            mUrl = url;
            mTpVideoInfo = tpVideoInfo;
        }

        public void fileDescriptor(ParcelFileDescriptor fd) {
            mType = 2;
            mFileDescriptor = fd;
        }

        public ParcelFileDescriptor fileDescriptor() {
            return mFileDescriptor;
        }

        public boolean isValid() {
            return (mType == 1 && mUrl != null && !mUrl.isEmpty())
                    || (mType == 2 && mFileDescriptor != null)
                    || (mType == 3 && mMediaAsset != null);
        }

        public ITPMediaAsset mediaAsset() {
            return mMediaAsset;
        }

        public TPVideoInfo tpVideoInfo() {
            return mTpVideoInfo;
        }

        public int type() {
            return mType;
        }

        public String url() {
            return mUrl;
        }
    }

    public static class PlayerInfo {
        private int mAudioDecoderType;
        private int mPlayerType;
        private int mVideoDecoderType;

        public void audioDecoderType(int type) {
            mAudioDecoderType = type;
        }

        public void playerType(int type) {
            mPlayerType = type;
        }

        public void videoDecoderType(int type) {
            mVideoDecoderType = type;
        }

    }

    /** What a video-info request asked for; a switch task compares two of them. */
    public static class RequestInfo {
        private String mAudioTrack;
        private String mDefinition;
        private boolean mDolbyEnable;
        private int mDrmCap;
        private long mExtraInt;
        private String mExtraString;
        private String mFlowId;
        private int mFormatId;
        private boolean mH265Enable;
        private boolean mHdr10Enable;

        public String audioTrack() {
            return mAudioTrack;
        }

        public void audioTrack(String track) {
            mAudioTrack = track;
        }

        public RequestInfo copy() {
            RequestInfo copy = new RequestInfo();
            copy.copyFrom(this);
            return copy;
        }

        public void copyFrom(RequestInfo other) {
            mAudioTrack = other.mAudioTrack;
            mDefinition = other.mDefinition;
            mDolbyEnable = other.mDolbyEnable;
            mDrmCap = other.mDrmCap;
            mExtraInt = other.mExtraInt;
            mExtraString = other.mExtraString;
            mFlowId = other.mFlowId;
            mFormatId = other.mFormatId;
            mH265Enable = other.mH265Enable;
            mHdr10Enable = other.mHdr10Enable;
        }

        public String definition() {
            return mDefinition;
        }

        public void definition(String definition) {
            mDefinition = definition;
        }

        public boolean dolbyEnable() {
            return mDolbyEnable;
        }

        public void dolbyEnable(boolean enable) {
            mDolbyEnable = enable;
        }

        public int drmCap() {
            return mDrmCap;
        }

        public void drmCap(int cap) {
            mDrmCap = cap;
        }

        public long extraInt() {
            return mExtraInt;
        }

        public void extraInt(long value) {
            mExtraInt = value;
        }

        public String extraString() {
            return mExtraString;
        }

        public void extraString(String value) {
            mExtraString = value;
        }

        public void flowId(String flowId) {
            mFlowId = flowId;
        }

        public int formatId() {
            return mFormatId;
        }

        public void formatId(int formatId) {
            mFormatId = formatId;
        }

        public boolean h265Enable() {
            return mH265Enable;
        }

        public void h265Enable(boolean enable) {
            mH265Enable = enable;
        }

        public boolean hdr10Enable() {
            return mHdr10Enable;
        }

        public void hdr10Enable(boolean enable) {
            mHdr10Enable = enable;
        }
    }

    public static class VideoCropInfo {
        public int cropBottom;
        public int cropLeft;
        public int cropRight;
        public int cropTop;
        public int height;
        public int width;
    }
}
