/*
 * Wraps a ThumbPlayer ITPPlayer behind the ITVKTPPlayer interface. Almost every call goes straight
 * to the wrapped player. Events travel the other way through a bridge: the inner TPPlayerListeners
 * object receives the wrapped player's callbacks and hands them to a TVKTPPlayerListeners holder,
 * naming this wrapper as the source. The holder keeps whatever listeners callers set. The bridge
 * is registered with the wrapped player only inside prepareAsync, apart from screenshot capture,
 * which passes it per call. Private helpers turn CGI video info into download parameter lists and
 * a file ID string.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPCaptureCallBack;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPTrackInfo;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class TVKTPPlayer implements ITVKTPPlayer {

    /**
     * Tag handed to the TVKTPPlayerListeners holder in init.
     */
    private String TAG = "TVKPlayer[TVKTPPlayer]";

    /**
     * The wrapped player, created once in either constructor; nearly every public method delegates
     * to it.
     */
    private ITPPlayer mTPPlayer;
    /**
     * Holds the listeners supplied through the setOn... methods and captureVideo; the bridge calls
     * into it whenever the wrapped player reports an event.
     */
    private TVKTPPlayerListeners mListeners;
    /**
     * The single bridge instance registered with the wrapped player in prepareAsync and passed as
     * the capture callback in captureVideo.
     */
    private TPPlayerListeners mTPListeners;

    /**
     * Non-static so that each callback can reach mListeners and pass TVKTPPlayer.this. The
     * ITPPlayer argument is ignored every time, so listeners see the wrapper rather than the
     * ThumbPlayer object.
     */
    public class TPPlayerListeners implements
            ITPPlayerListener.IOnPreparedListener,
            ITPPlayerListener.IOnCompletionListener,
            ITPPlayerListener.IOnInfoListener,
            ITPPlayerListener.IOnErrorListener,
            ITPPlayerListener.IOnSeekCompleteListener,
            ITPPlayerListener.IOnVideoSizeChangedListener,
            ITPPlayerListener.IOnSubtitleDataListener,
            ITPPlayerListener.IOnVideoFrameOutListener,
            ITPPlayerListener.IOnAudioFrameOutputListener, TPCaptureCallBack {


        @Override
        public void onPrepared(ITPPlayer mediaPlayer) {
            mListeners.onPrepared(TVKTPPlayer.this);
        }

        @Override
        public void onCompletion(ITPPlayer mediaPlayer) {
            mListeners.onCompletion(TVKTPPlayer.this);
        }

        @Override
        public void onInfo(ITPPlayer mediaPlayer, int what, long extra1, long extra2, Object extraData) {
            mListeners.onInfo(TVKTPPlayer.this, what, extra1, extra2, extraData);
        }

        @Override
        public void onError(ITPPlayer mediaPlayer, int what, int extra, long extra1, long extra2) {
            mListeners.onError(TVKTPPlayer.this, what, extra, extra1, extra2);
        }

        @Override
        public void onSeekComplete(ITPPlayer mediaPlayer) {
            mListeners.onSeekComplete(TVKTPPlayer.this);
        }

        @Override
        public void onVideoSizeChanged(ITPPlayer mediaPlayer, long width, long height) {
            mListeners.onVideoSizeChanged(TVKTPPlayer.this, width, height);
        }

        @Override
        public void onSubtitleData(ITPPlayer iPlayer, TPSubtitleData tpSubtitleData) {
            mListeners.onSubtitleData(TVKTPPlayer.this, tpSubtitleData);
        }

        @Override
        public void onVideoFrameOut(ITPPlayer player, TPVideoFrameBuffer buffer) {
            mListeners.onVideoFrameOut(TVKTPPlayer.this, buffer);
        }

        @Override
        public void onAudioFrameOut(ITPPlayer player, TPAudioFrameBuffer buffer) {
            mListeners.onAudioFrameOut(TVKTPPlayer.this, buffer);
        }

        /**
         * Capture results carry no player reference and are relayed as they are to the capture
         * listener stored by captureVideo.
         */
        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            mListeners.onCaptureVideoSuccess(bitmap);
        }

        @Override
        public void onCaptureVideoFailed(int e) {
            mListeners.onCaptureVideoFailed(e);
        }
    }


    /**
     * Uses the factory's default overload, with no callback looper given.
     */
    public TVKTPPlayer(Context context) {
        mTPPlayer = TPPlayerFactory.createTPPlayer(context);
        init();
    }

    public TVKTPPlayer(Context context, Looper callbackLooper) {
        // When this config switch is on, the same looper is passed for both looper parameters of
        // the three-argument factory overload; otherwise the two-argument overload receives it
        // once.
        if (TVKMediaPlayerConfig.PlayerConfig.is_support_tpplayer_callbackloop.getValue()) {
            mTPPlayer = TPPlayerFactory.createTPPlayer(context, callbackLooper, callbackLooper);
        } else {
            mTPPlayer = TPPlayerFactory.createTPPlayer(context, callbackLooper);
        }
        init();
    }

    /**
     * Both constructors end here, so mListeners and mTPListeners are non-null before any setter,
     * prepareAsync or callback can touch them.
     */
    private void init() {
        mListeners = new TVKTPPlayerListeners(TAG);
        mTPListeners = new TPPlayerListeners();
    }

    @Override
    public void setSurface(Surface surface) {
        mTPPlayer.setSurface(surface);
    }

    @Override
    public void addAudioTrackSource(String[] audioTrackUrls, String audioTrackName, TPDownloadParamData downloadParam) {
        // Only the first URL is forwarded and the rest are dropped; an empty array throws
        // ArrayIndexOutOfBoundsException and a null array throws NullPointerException.
        mTPPlayer.addAudioTrackSource(audioTrackUrls[0], audioTrackName, downloadParam);
    }

    @Override
    public void addSubtitleSource(String[] subtitleTrackUrls, String trackName, String isDefaultSubtitle) {
        // As with audio tracks, only element 0 is used, so the array must hold at least one URL.
        mTPPlayer.addSubtitleSource(subtitleTrackUrls[0], trackName, isDefaultSubtitle);
    }

    @Override
    public long getPropertyLong(int propertyID) throws IllegalStateException {
        return mTPPlayer.getPropertyLong(propertyID);
    }

    @Override
    public String getPropertyString(int propertyID) throws IllegalStateException {
        return mTPPlayer.getPropertyString(propertyID);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mTPPlayer.setDataSource(path);
    }


    @Override
    public void setDataSource(String path, Map<String, String> headerMap) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mTPPlayer.setDataSource(path, headerMap);
    }

    @Override
    public void setDataSource(ParcelFileDescriptor fd) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mTPPlayer.setDataSource(fd);
    }



    @Override
    public void start() throws IllegalStateException {
        mTPPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        mTPPlayer.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        mTPPlayer.stop();
    }

    @Override
    public void reset() throws IllegalStateException {
        mTPPlayer.reset();
    }

    @Override
    public void release() {
        mTPPlayer.release();
    }

    /**
     * The bridge is attached for all nine event types before prepareAsync is called. This way the
     * prepared event that follows, and anything reported during preparation, reaches mListeners.
     * Without this call no wrapped-player event except capture results is relayed, because caller
     * listeners are never set on the wrapped player directly.
     */
    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        mTPPlayer.setOnPreparedListener(mTPListeners);
        mTPPlayer.setOnCompletionListener(mTPListeners);
        mTPPlayer.setOnInfoListener(mTPListeners);
        mTPPlayer.setOnErrorListener(mTPListeners);
        mTPPlayer.setOnSeekCompleteListener(mTPListeners);
        mTPPlayer.setOnVideoSizeChangedListener(mTPListeners);
        mTPPlayer.setOnSubtitleDataListener(mTPListeners);
        mTPPlayer.setOnVideoFrameOutListener(mTPListeners);
        mTPPlayer.setOnAudioFrameOutputListener(mTPListeners);
        mTPPlayer.prepareAsync();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mTPPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPositionMs() {
        return mTPPlayer.getCurrentPositionMs();
    }

    @Override
    public long getDurationMs() {
        return mTPPlayer.getDurationMs();
    }

    @Override
    public int getVideoWidth() {
        return mTPPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mTPPlayer.getVideoHeight();
    }

    @Override
    public void setLoopback(boolean looping) {
        mTPPlayer.setLoopback(looping);
    }

    @Override
    public int getBufferPercent() {
        return mTPPlayer.getBufferPercent();
    }

    /**
     * Only stores the listener in mListeners; the wrapped player keeps the bridge as its listener,
     * so the caller's listener is reached indirectly.
     */
    @Override
    public void setOnPreparedListener(IOnPreparedListener listener) {
        mListeners.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener listener) {
        mListeners.setOnCompletionListener(listener);
    }

    @Override
    public void setOnInfoListener(IOnInfoListener listener) {
        mListeners.setOnInfoListener(listener);
    }

    @Override
    public void setOnErrorListener(IOnErrorListener listener) {
        mListeners.setOnErrorListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener listener) {
        mListeners.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {
        mListeners.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnSubtitleDataListener(IOnSubtitleDataListener listener) {
        mListeners.setOnSubtitleDataListener(listener);
    }

    @Override
    public void setOnVideoFrameOutListener(IOnVideoFrameOutListener listener) throws IllegalStateException {
        mListeners.setOnVideoFrameOutListener(listener);
    }

    /**
     * Despite the PCM name, this fills the audio-frame slot that the bridge's onAudioFrameOut
     * relays to.
     */
    @Override
    public void setOnAudioPcmOutputListener(IOnAudioFrameOutListener listener) throws IllegalStateException {
        mListeners.setOnAudioPcmOutputListener(listener);
    }

    @Override
    public void setOutputMute(boolean mute)  {
        mTPPlayer.setOutputMute(mute);
    }

    @Override
    public void setPlayerOptionalParam(TPOptionalParam optionalParam){
        mTPPlayer.setPlayerOptionalParam(optionalParam);
    }

    @Override
    public void switchDefinition(String definitionUrl, long opaque, TPVideoInfo tpVideoInfo) throws IllegalStateException {
        mTPPlayer.switchDefinition(definitionUrl, opaque, tpVideoInfo);
    }

    @Override
    public void switchDefinition(String definitionUrl, long opaque, TPVideoInfo tpVideoInfo, int optimizeSrategy) throws IllegalStateException {
        mTPPlayer.switchDefinition(definitionUrl, opaque, tpVideoInfo, optimizeSrategy);
    }

    @Override
    public void setPlaySpeedRatio(float speed) {
        mTPPlayer.setPlaySpeedRatio(speed);
    }

    @Override
    public void setAudioGainRatio(float audioGain) {
        mTPPlayer.setAudioGainRatio(audioGain);
    }

    @Override
    public TPTrackInfo[] getTrackInfo() {
        return mTPPlayer.getTrackInfo();
    }

    @Override
    public void selectTrack(int indexOfTrackInfo, long position) {
        mTPPlayer.selectTrack(indexOfTrackInfo, position);
    }

    @Override
    public void deselectTrack(int indexOfTrackInfo, long position) {
        mTPPlayer.deselectTrack(indexOfTrackInfo, position);
    }

    @Override
    public ITPPlayerProxy getPlayerProxy() {
        return mTPPlayer.getPlayerProxy();
    }

    @Override
    public void setDataSource(ITPMediaAsset asset) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mTPPlayer.setDataSource(asset);
    }

    @Override
    public void switchDefinition(@NonNull ITPMediaAsset asset, long opaque, TPVideoInfo tpVideoInfo) throws IllegalStateException {
        mTPPlayer.switchDefinition(asset, opaque, tpVideoInfo);
    }

    @Override
    public void switchDefinition(@NonNull ITPMediaAsset asset, long opaque, TPVideoInfo tpVideoInfo, int optimizeSrategy) throws IllegalStateException {
        mTPPlayer.switchDefinition(asset, opaque, tpVideoInfo, optimizeSrategy);
    }

    @Override
    public void setLoopback(boolean enable, long startPositionMs, long endPositionMs) throws IllegalStateException, IllegalArgumentException {
        mTPPlayer.setLoopback(enable, startPositionMs, endPositionMs);
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        return mTPPlayer.getReportManager();
    }

    @Override
    public void updateTpVideoInfo(TPVideoInfo tpVideoInfo) {
        // Same effect as setTPVideoInfo: both forward to setVideoInfo.
        mTPPlayer.setVideoInfo(tpVideoInfo);
    }

    @Override
    public void setTPVideoInfo(TPVideoInfo videoInfo) {
        mTPPlayer.setVideoInfo(videoInfo);
    }

    @Override
    public void seekTo(int msec, int mode) throws IllegalStateException {
        mTPPlayer.seekTo(msec, mode);
    }

    @Override
    public void captureVideo(TPCaptureParams tpCaptureParams, IOnCaptureCallback listener) {
        // The listener is stored before capture starts, so it is already in place when the
        // bridge's onCaptureVideoSuccess or onCaptureVideoFailed fires.
        mListeners.setOnCaptureListener(listener);
        mTPPlayer.captureVideo(tpCaptureParams, mTPListeners);
    }

    @Override
    public void pauseDownload() {
        mTPPlayer.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        mTPPlayer.resumeDownload();
    }

    /**
     * Copies the fields shared by every download entry. The duration from getTd is multiplied by
     * 1000 in float arithmetic and truncated, so 12.5 becomes 12500. A null cgiVideoInfo throws
     * NullPointerException, which is why the callers below check for null first.
     */
    private TPDownloadParamData buildCommonParamData(TVKCGIVideoInfo cgiVideoInfo){
        TPDownloadParamData data = new TPDownloadParamData();
        data.setCurrentFormat(cgiVideoInfo.getSelectedFormat());
        data.setDownloadFileID(cgiVideoInfo.getKeyid());
        data.setFileSize(cgiVideoInfo.getSelectedFilesize());
        data.setFileDuration((long) (cgiVideoInfo.getTd() * 1000.0F));
        data.setUrlExpireTime(cgiVideoInfo.getCt());
        data.setBase(cgiVideoInfo.getBase());
        data.setM3u8(cgiVideoInfo.getM3u8());
        data.setLinkVid(cgiVideoInfo.getLnk());
        data.setFp2p(cgiVideoInfo.getFp2p());
        data.setTestid(cgiVideoInfo.getTstid());
        data.setTm(cgiVideoInfo.getTm());
        return data;
    }

    /**
     * Returns null for null input, otherwise a list that is never empty. Download types 3 and 8
     * both yield one entry with DlType 3. Type 1 with clips yields one entry per clip. Everything
     * else yields one entry with DlType 1, and that includes type 1 with an empty clip list.
     */
    private ArrayList<TPDownloadParamData> buildDownloadParamDataList(TVKCGIVideoInfo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        ArrayList<TPDownloadParamData> listParamData = new ArrayList<>();
        // download types 3 and 8 are HLS, type 1 is MP4 (possibly split into clips)
        if (videoInfo.getDltype() == 3 ||
                videoInfo.getDltype() == 8) {
            TPDownloadParamData tpDownloadParamData = buildCommonParamData(videoInfo);
            tpDownloadParamData.setDlType(3);
            listParamData.add(tpDownloadParamData);
        } else if ((videoInfo.getDltype() == 1
                && videoInfo.getMp4ClipInfos().size() > 0)) {
            // Counted once, so every clip entry gets the same clip count; for example, three clips
            // give three entries, each with clip count 3.
            int slices = videoInfo.getMp4ClipInfos().size();
            for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo clipinfo : videoInfo.getMp4ClipInfos()) {
                TPDownloadParamData tpDownloadParamData = buildCommonParamData(videoInfo);
                tpDownloadParamData.setDlType(2);
                // Each clip entry starts from the common data and then overrides its size,
                // duration and file ID with the clip's own values, so these do not describe the
                // whole video.
                tpDownloadParamData.setFileSize(clipinfo.getSize());
                // Done in double arithmetic, unlike the float common duration; a clip of 300.5
                // gives 300500.
                tpDownloadParamData.setFileDuration((long) (clipinfo.getDuration() * 1000.0));
                // The clip number comes from the clip's own index, not from its position in the
                // list.
                tpDownloadParamData.setClipNo(clipinfo.getIdx());
                tpDownloadParamData.setClipCount(slices);
                tpDownloadParamData.setFileMD5(clipinfo.getCmd5());
                tpDownloadParamData.setDownloadFileID(clipinfo.getKeyid());
                listParamData.add(tpDownloadParamData);
            }
        } else {
            TPDownloadParamData tpDownloadParamData = buildCommonParamData(videoInfo);
            tpDownloadParamData.setDlType(1);
            listParamData.add(tpDownloadParamData);
        }
        return listParamData;
    }

    /**
     * Builds the file ID: an empty string for null input, otherwise the key ID if one is set, or
     * else the vid and selected format ID joined by a dot. Types 3 and 8 add ".hls" at the end.
     * For example, type 8 with no key ID, vid "abc" and format ID 2 gives "abc.2.hls".
     */
    private String buildVideoInfoFileID(TVKCGIVideoInfo videoInfo) {
        if (videoInfo == null) {
            return "";
        }
        StringBuffer fileId = new StringBuffer();
        if (videoInfo.getDltype() == 3 ||
                videoInfo.getDltype() == 8) {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
            // vid-based form.
            if (TextUtils.isEmpty( videoInfo.getKeyid())) {
                fileId.append(videoInfo.getVid());
                fileId.append(".");
                fileId.append(videoInfo.getSelectedFormatID());
                fileId.append(".hls");
            } else {
                fileId.append( videoInfo.getKeyid());
                fileId.append(".hls");
            }
        } else {
            // Non-HLS types, type 1 included, use the same fallback rule but with no suffix.
            if (TextUtils.isEmpty(videoInfo.getKeyid())) {
                fileId.append(videoInfo.getVid());
                fileId.append(".");
                fileId.append(videoInfo.getSelectedFormatID());
            } else {
                fileId.append( videoInfo.getKeyid());
            }
        }
        return fileId.toString();
    }
}
