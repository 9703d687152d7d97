package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithSubtitle;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.richmedia.TVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {

    private TVKPlayerWrapperSwitchModel mSwitcher;

    private TVKPlayerWrapperCGIModel mWrapperCGI;
    private TPMonetSurfaceCallBack mMonetSurfaceCallback;

    private WrapperInnerLooper mLooper;

    private TVKPlayerWrapperListeners mWrapperListener;
    private TVKPlayerState mState;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerWrapperParam mPlaybackParams;
    private WrapperInnerSurfaceCallback mSurfaceCallback;
    private TVKTPPlayer mPlayer;
    private TVKTPPlayerListener mPlayerListener;
    private TVKMonetAdaptor mMonetAdaptor;

    private ITPPlayerProxy mPlayerProxy;
    private List<ITVKPlayerRecycled> mRecycleModes;        // 需要被回收的类一定要放进来，除了与外部对接的类。注意顺序
    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;

    private ITVKInnerRichMediaProcess mInnerRichMediaProcess = null;

    private TPMonetPlayerProcess mMonetPlugin;

    interface MessageExecutor {

        void execute(int msgWhat, long msgArg1, long msgArg2, Object msgParam);
    }

    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<>();

    private String mTag = "TVKPlayer[TVKPlayerWrapper]";


    public TVKPlayerWrapper(Context context, TVKPlayerVideoView playerVideoView,
            @Nullable Looper looper) {
        // Runs before every other field is assigned; mMessageHandler already exists because field
        // initializers run first, but mLooper, mPlayer and the rest are still null here.
        msgFunctionInit();
        // 初始化顺序请勿调整

        // looper
        mLooper = new WrapperInnerLooper(looper);

        // player wrapper listeners
        mWrapperListener = new TVKPlayerWrapperListeners();
        // player wrapper state set self listener,the state change will notify listener
        mState = new TVKPlayerState(mWrapperListener);

        // player wrapper info
        mPlaybackInfo = new TVKPlayerWrapperInfo();

        // player wrapper param for init
        mPlaybackParams = new TVKPlayerWrapperParam();
        // wrapper surface callback
        mSurfaceCallback = new WrapperInnerSurfaceCallback();

        mPlaybackParams.context(context);
        mPlaybackParams.playerView(playerVideoView);
        mPlaybackParams.videoView(playerVideoView);
        // surface create
        mPlaybackParams.renderSurface(playerVideoView, mLooper.getLooper(), mSurfaceCallback);

        // wrapper cgi
        mWrapperCGI = new TVKPlayerWrapperCGIModel(mLooper.getLooper(), new TVKPlayerCGICallback());

        // player wrapper switcher
        mSwitcher = new TVKPlayerWrapperSwitchModel();

        // player
        mPlayer = new TVKTPPlayer(context, mLooper.getLooper());
        // player listener
        mPlayerListener = new TVKTPPlayerListener();
        mPlayer.setOnPreparedListener(mPlayerListener);
        mPlayer.setOnCompletionListener(mPlayerListener);
        mPlayer.setOnInfoListener(mPlayerListener);
        mPlayer.setOnErrorListener(mPlayerListener);
        mPlayer.setOnSeekCompleteListener(mPlayerListener);
        mPlayer.setOnVideoSizeChangedListener(mPlayerListener);
        mPlayer.setOnSubtitleDataListener(mPlayerListener);
        mPlayer.setOnVideoFrameOutListener(mPlayerListener);
        mPlayer.setOnAudioPcmOutputListener(mPlayerListener);

        // monet
        mMonetAdaptor = new TVKMonetAdaptor();
        mMonetSurfaceCallback = new TPMonetSurfaceCallBack();

        // player proxy
        mPlayerProxy = mPlayer.getPlayerProxy();
        mPlayerProxy.setTPPlayerProxyListener(new TVKPlayerProxyListener());
        // recycled
        mRecycleModes = new ArrayList<>(6);
        mRecycleModes.add(mPlaybackParams);
        mRecycleModes.add(mPlaybackInfo);
        mRecycleModes.add(mWrapperCGI);
        mRecycleModes.add(mSwitcher);
        mRecycleModes.add(mWrapperListener);
        // The looper goes in last; every model listed before it was built on this looper.
        mRecycleModes.add(mLooper);
        // report
        mReportHelper = new TVKPlayerWrapperHelper.ReportHelper(mPlayer.getReportManager());

        mInnerRichMediaProcess = new TVKRichMediaProcess(mLooper.getLooper());
        mInnerRichMediaProcess.setOnInnerRichMediaProcessListener(new TVKPlayerRichMedidiaListener());
        // The view may be null, in which case rich media gets no size here.
        if (null != playerVideoView) {
            mInnerRichMediaProcess.setViewWidthAndHeight(playerVideoView.getWidth(),
                    playerVideoView.getHeight());
        }
    }

    private class TVKPlayerRichMedidiaListener implements ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener {
        @Override
        public long onNeedUpdatePosition(ITVKInnerRichMediaProcess process) {
            // Rich media takes its position from the wrapper rather than from the player directly.
            return TVKPlayerWrapper.this.getCurrentPosition();
        }
    }

    private class WrapperInnerSurfaceCallback implements ITVKRenderSurface.IVideoSurfaceCallBack {

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreate(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }

    private class TVKPlayerProxyListener implements ITPPlayerProxyListener {

        @Override
        public long getAdvRemainTimeMs() {
            // The player proxy asks the wrapper listeners for the remaining ad time.
            return mWrapperListener.getAdvRemainTimeMs();
        }
    }

    /**
     * Monet surface events go to the same handlers as the view's own surface events.
     */
    private class TPMonetSurfaceCallBack implements ITVKRenderSurface.IVideoSurfaceCallBack {
        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreate(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }


    /**
     * Supplies the thread that the player, CGI model and rich media process run on, and releases
     * it in recycle only when this wrapper created it.
     */
    private class WrapperInnerLooper implements ITVKPlayerRecycled {

        private Looper looper;
        private boolean selfMaintenance;   // 内部维护线程

        WrapperInnerLooper(Looper looper) {
            // A null or main-thread looper is replaced by a pooled handler thread, so wrapper work
            // never runs on the UI thread; selfMaintenance marks that this wrapper owns the
            // thread.
            if (null == looper || looper == Looper.getMainLooper()) {
                HandlerThread handerThread = TVKHandlerThreadPool.getInstance()
                        .obtain("TVK-PlayerWrapper");
                handerThread.start();
                this.looper = handerThread.getLooper();
                this.selfMaintenance = true;
            } else {
                this.looper = looper;
                this.selfMaintenance = false;
            }

        }

        private Looper getLooper() {
            return this.looper;
        }

        @Override
        public void recycle() {
            // Only a thread obtained here is quit; a looper passed in by the caller belongs to the
            // caller and is left running.
            if (this.selfMaintenance) {
                this.looper.quit();
            }
            TVKLogUtil.i(mTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    /**
     * Queues a type 2 switch task, then asks the player to deselect its current subtitle track.
     * The track argument is not read.
     */
    private void deselectSubtitle(TVKTrackInfo track) {
        mPlaybackInfo.requestInfo().extraString("tvk_original_subtitle_track_name");
        TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher
                .driveAddOneNewTask(2, mPlaybackInfo.requestInfo());
        int selectIndex = TVKPlayerWrapperHelper.PlayerHelper.getPlayerSelectedSubTitleTrackId(mPlayer.getTrackInfo());
        // retCode 1 is the duplicate-task case: it is reported at level 1 and nothing is
        // deselected.
        if (ret.retCode == 1) {

            TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commInfo.level = 1;
            error.commInfo.state = mState.copy();
            error.commInfo.msg = "switch subtitle track model : add task when select, but duplicate , "
                    + "subtitle name :" + ret.retInfo.extraString();
            processException(error);
        } else {
            // -1 means the player has no selected subtitle track; the queued task is failed so the
            // switcher does not keep it pending.
            if (selectIndex == -1) {
                // error
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commInfo.state = mState.copy();
                error.commInfo.level = 1;
                error.commInfo.msg = "switch subtitle , deselect , but no selected track in player ";
                processException(error);
                mSwitcher.driveTaskWhenPlayerFailed(2, ret.taskId);
            } else {

                // Info 128 is sent before the player is asked to deselect; the task id goes with
                // the request.
                mWrapperListener.onInfo(this, 128, 0L, 0L, "");
                mPlayer.deselectTrack(selectIndex, ret.taskId);
            }
        }
    }


    private TVKTrackInfo findTrack(int trackType, String name) {
        // A null or empty name returns null without scanning; otherwise the first track with a
        // matching type and name wins.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfoList()) {
            if (trackInfo.trackType == trackType && trackInfo.name.equals(name)) {
                return trackInfo;
            }
        }
        return null;
    }


    /**
     * Updates download speed and buffer percent from a progress payload, then always passes the
     * message on to the listeners.
     */
    private void handleDownloadProgress(int what, long arg1, long arg2, Object obj) {
        if (obj instanceof TPPlayerMsg.TPDownLoadProgressInfo) {
            TPPlayerMsg.TPDownLoadProgressInfo progressInfo = (TPPlayerMsg.TPDownLoadProgressInfo) obj;
            mPlaybackInfo.setDownloadSpeedKBps(progressInfo.downloadSpeedKBps);

            if (getDuration() > 0) {
                // 计算最新的下载百分比
                float progress;
                if (progressInfo.currentDownloadSize > 0 && progressInfo.totalFileSize > 0) {
                    // Byte ratio when both sizes are known, e.g. 30 MB of 120 MB gives 25.
                    // Otherwise playable time plus 1000 ms over duration, e.g. (9000 + 1000) /
                    // 100000 gives 10. The result is clamped to 0..100 below.
                    progress = progressInfo.currentDownloadSize * 1.0F / progressInfo.totalFileSize * 100.0F;
                } else {
                    progress = (progressInfo.playableDurationMS + 1000L) * 1.0F
                            / getDuration() * 100.0F;
                }
                int bufferPercent = (int) progress;
                if (bufferPercent <= 0) {
                    bufferPercent = 0;
                }
                if (bufferPercent >= 100) {
                    bufferPercent = 100;
                }
                mPlaybackInfo.setBufferPercent(bufferPercent);
            } else if (progressInfo.totalFileSize > 0) {
                int bufferPercent = (int) ((progressInfo.currentDownloadSize * 1.0F) / progressInfo.totalFileSize
                        * 100.0F);
                // Without a duration, an out-of-range value is only logged and the previous
                // percent is kept.
                if (bufferPercent >= 0 && bufferPercent <= 100) {
                    mPlaybackInfo.setBufferPercent(bufferPercent);
                } else {
                    TVKLogUtil.w(mTag, "file dowload progress is invalid:" + bufferPercent);
                }
            }
            if (getDuration() > 0) {
                // The buffer mark is never left behind the play head: with duration 100000 ms,
                // position 40000 ms and 30 percent buffered, 30000 < 40000, so the percent becomes
                // 40.
                if (mPlaybackInfo.getBufferPercent() / 100.0F * getDuration() < getCurrentPosition()) {
                    mPlaybackInfo.setBufferPercent((int) ((getCurrentPosition() * 1.0F) / getDuration() * 100.0F));
                }
            }

        }
        // Forwarded for every message, including ones whose payload is not progress info.
        mWrapperListener.onInfo(this, what, arg1, arg2, obj);
    }


    private void handleHDR10Enhance() {
        // Enhancement needs a nonzero setting, drm type -1 and a source that is not HDR10; only
        // setting 1 adds effect 4. Any other case goes to the else branch and removes effect 4.
        if (null != mPlaybackInfo && 0 != mPlaybackInfo.enableHDREnhance()
                && (-1 == mPlaybackInfo.getDrmType() && !mPlaybackInfo.isHDR10())) {
            if (1 == mPlaybackInfo.enableHDREnhance()) {
                TVKMonetAdaptor process = getMonetPlayerProcess();
                if (null != process) {
                    process.addEffect(new TVKPlayerEffect(4));
                    TVKLogUtil.i(mTag, "Monet: running hdr10 enhance post processing");
                }
            }
        } else {
            if (null != mMonetAdaptor) {
                TVKPlayerEffect enhanceEffect = new TVKPlayerEffect(4);
                mMonetAdaptor.removeEffect(enhanceEffect);
                TVKLogUtil.i(mTag, "Monet: close hdr10 enhance post processing");
            }
        }
    }

    /**
     * Merges the subtitle and audio lists of videoInfo into the track list by name. A track with a
     * matching name keeps its selection state and only gets the new metadata; an entry with an
     * empty name is skipped.
     */
    private void handleMediaTrack(TVKNetVideoInfo videoInfo) {
        for (TVKNetVideoInfo.SubTitle subTitleInfo : videoInfo.getSubTitleList()) {
            if (TextUtils.isEmpty(subTitleInfo.getmName())) {
                TVKLogUtil.w(mTag, "subtitile name is empty.");
                continue;
            }
            TVKTrackInfo track = null;
            for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfoList()) {
                if (trackInfo.trackType == 3 && trackInfo.name
                        .equals(subTitleInfo.getmName())) {
                    track = trackInfo;
                    break;
                }
            }
            if (null != track) {
                // Every type 3 track in the list must be a TVKTrackInfoWithSubtitle, or this cast
                // throws.
                TVKTrackInfoWithSubtitle subTitleTrack = (TVKTrackInfoWithSubtitle) track;
                subTitleTrack.subTitle = subTitleInfo;
            } else {
                TVKTrackInfoWithSubtitle subTitle = new TVKTrackInfoWithSubtitle();
                subTitle.sourceType = TVKTrackInfoWithSubtitle.GETVINFO_SUBTITLE;
                subTitle.trackType = 3;
                subTitle.name = subTitleInfo.getmName();
                subTitle.subTitle = subTitleInfo;
                mPlaybackInfo.addTrackInfo(subTitle);
            }
        }
        // 解析完字幕列表

        boolean flag = false;
        // A default subtitle is applied only when no subtitle track is already selected, so a
        // selection kept from an earlier call wins.
        for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfoList()) {
            if (trackInfo.trackType != 3) {
                continue;
            }
            if (trackInfo.isSelected) {
                flag = true;
                break;
            }
        }
        TVKNetVideoInfo.SubTitle pCurSubtitle = videoInfo.getCurSubtitle();
        // 默认字幕
        if (!flag && null != pCurSubtitle) {
            // 字幕轨道没有被使用
            for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfoList()) {
                if (trackInfo.trackType != 3) {
                    continue;
                }
                TVKTrackInfoWithSubtitle subTitle = (TVKTrackInfoWithSubtitle) trackInfo;
                // Matched by reference, not by name; this works because the loop above stored the
                // very SubTitle objects from this videoInfo.
                if (subTitle.subTitle == pCurSubtitle) {
                    subTitle.isSelected = true;
                }
            }
        }

        // 解析音轨列表
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfoTemp : videoInfo.getAudioTrackList()) {
            if (TextUtils.isEmpty(audioTrackInfoTemp.getAudioTrack())) {
                TVKLogUtil.w(mTag, "audio track name is empty.");
                continue;
            }
            TVKTrackInfo track = null;
            for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfoList()) {
                if (trackInfo.trackType == 2 && trackInfo.name
                        .equals(audioTrackInfoTemp.getAudioTrack())) {
                    track = trackInfo;
                    break;
                }
            }
            if (null != track) {
                // Likewise every type 2 track must be a TVKTrackInfoWithAudio.
                TVKTrackInfoWithAudio audio = (TVKTrackInfoWithAudio) track;
                audio.audioTrack = audioTrackInfoTemp;
            } else {
                TVKTrackInfoWithAudio audio = new TVKTrackInfoWithAudio();
                audio.sourceType = TVKTrackInfoWithAudio.GETVINFO_AUDIOTRACK;
                audio.trackType = 2;
                audio.name = audioTrackInfoTemp.getAudioTrack();
                audio.audioTrack = audioTrackInfoTemp;
                mPlaybackInfo.addTrackInfo(audio);
            }
        }
        // 音轨解析完毕

        flag = false;
        for (TVKTrackInfo trackInfo : mPlaybackInfo.getTrackInfoList()) {
            if (trackInfo.trackType != 2) {
                continue;
            }
            if (trackInfo.isSelected) {
                flag = true;
                break;
            }
        }
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = videoInfo.getCurAudioTrack();
        // 默认音轨
        boolean isAudioSelected = false;
        if (!flag && null != audioTrackInfo) {
            for (TVKTrackInfo track : mPlaybackInfo.getTrackInfoList()) {
                if (track.trackType != 2) {
                    continue;
                }
                TVKTrackInfoWithAudio audio = (TVKTrackInfoWithAudio) track;
                if (audio.audioTrack == audioTrackInfo) {
                    audio.isSelected = true;
                    isAudioSelected = true;
                }
            }
        }

        // The original audio track is added at most once, checked by its fixed name.
        flag = false;
        for (TVKTrackInfo track : mPlaybackInfo.getTrackInfoList()) {
            if (track.trackType != 2) {
                continue;
            }
            if (track.name.equals("tvk_original_audio_track_name")) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            TVKTrackInfoWithAudio audio = new TVKTrackInfoWithAudio();
            audio.sourceType = TVKTrackInfoWithAudio.GETVINFO_AUDIOTRACK;
            audio.trackType = 2;
            audio.name = "tvk_original_audio_track_name";
            audio.audioTrack = null;
            // 没有其他音轨被选中时默认选中原始音轨
            audio.isSelected = !isAudioSelected;
            // The track ends up with a blank AudioTrackInfo rather than null.
            TVKNetVideoInfo.AudioTrackInfo audioTrack = new TVKNetVideoInfo.AudioTrackInfo();
            audio.audioTrack = audioTrack;
            mPlaybackInfo.addTrackInfo(audio);

        }
    }

}
