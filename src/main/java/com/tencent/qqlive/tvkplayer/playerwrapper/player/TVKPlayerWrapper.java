/*
 * Wraps a TVKTPPlayer behind the wrapper playback API, adding a state machine, an asynchronous
 * video-info request step and a task queue for switches. An open call stores the caller's settings
 * in mPlaybackParams and sends a request through mWrapperCGI. TVKPlayerCGICallback merges the
 * answer into mPlaybackInfo and routes it by request type to the open, retry, reopen or switch
 * handlers. Most of those handlers end in playVideoWithMediaSource, which resets the player,
 * applies options and tracks, picks a surface and calls prepareAsync; TVKTPPlayerListener then
 * moves mState on in onPrepared and dispatches player info through mMessageHandler. Failures
 * become TVKPlayerWrapperException objects, and processException decides by level whether to log,
 * retry, reopen or stop and report.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import androidx.annotation.Nullable;
import bili.MonetBridge;
import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithSubtitle;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetUtils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.richmedia.TVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKCommonErrorCodeUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogReporter;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.gamehelper.video.vicontroller.impl.tvk.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vr.ITVKInnerVRControl;
import com.tencent.qqlive.tvkplayer.vr.TVKVrRenderControl;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.TPPropertyID;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a TVKTPPlayer with a state machine (mState) and a suspend state used during definition
 * switches. Most public calls check invalidCall first, then report a bad state through
 * processException and return a neutral value instead of throwing. Video info results come back
 * through TVKPlayerCGICallback and are routed by reqType to the matching handler.
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {

    /**
     * Task queue for switches, keyed by switch type: 0 for manual definition switches, 3 for
     * self-adaptive definition switches, 1 for audio tracks and 2 for subtitles. Its Ret.retCode
     * is read the same way everywhere: 0 means go on, 1 a duplicate task, 2 a task it does not
     * know and 3 a task that has been superseded by a newer one. The warning texts attached to
     * each code say the same. Task ids travel through extraInt, the player and message 111 or 130.
     */
    private TVKPlayerWrapperSwitchModel mSwitcher;

    /**
     * Runs the asynchronous video-info requests. sendCGIRequest passes a source number, and the
     * CGI callback branches on the same number as reqType. A new source number therefore also
     * needs a branch in TVKPlayerCGICallback, or its result is merged but not acted on.
     */
    private TVKPlayerWrapperCGIModel mWrapperCGI;
    /**
     * Forwards surface events to the same three handlers as mSurfaceCallback, but as a separate
     * object; stopInner removes this instance from the render surface on its own.
     */
    private TPMonetSurfaceCallBack mMonetSurfaceCallback;

    /**
     * Source of the looper given to the render surface, CGI model, player and rich media process;
     * it is the last entry recycled by releaseInner.
     */
    private WrapperInnerLooper mLooper;

    /**
     * Single fan-out for every upward callback and onInfo event, including the state change
     * notices that mState raises, since the state object was built with this listener.
     */
    private TVKPlayerWrapperListeners mWrapperListener;
    /**
     * Holds three things: the main state checked by invalidCall and invalidCallBack; a suspend
     * state marking an in-flight switch, retry, reopen or live seek; and extra flags such as 1001.
     * Each finished or abandoned switch sets the suspend state back to 100.
     */
    private TVKPlayerState mState;
    /**
     * Runtime data for the current item: the merged net video info and media source, the track
     * list, the last known position, buffer percent and download speed, media info read from the
     * player, and the request info reused by the next video-info request.
     */
    private TVKPlayerWrapperInfo mPlaybackInfo;
    /**
     * Caller-supplied settings: context, views, render surface, user and video info, definition,
     * start and skip-end positions, loopback, mute, speed, VR control and the init optional params
     * collected by setPlayerOptionalParam.
     */
    private TVKPlayerWrapperParam mPlaybackParams;
    private WrapperInnerSurfaceCallback mSurfaceCallback;
    /**
     * The underlying player. The inner start, pause, stop, seek and release paths catch its
     * IllegalStateException and report it as a level-1 warning rather than passing it on.
     */
    private TVKTPPlayer mPlayer;
    /**
     * One listener object registered for all nine player callbacks in the constructor. It also
     * receives capture results from captureImageInTime and is the object through which the open
     * paths raise onVideoCGIED.
     */
    private TVKTPPlayerListener mPlayerListener;
    /**
     * Holds the post-processing effects. getMonetPlayerProcess sets its plugin, and the teardown
     * paths clear it whenever mMonetPlugin is dropped.
     */
    private TVKMonetAdaptor mMonetAdaptor;

    /**
     * Proxy taken from mPlayer. handleRealTimeInfoMsg toggles its active flag, and
     * TVKPlayerProxyListener answers its remaining-ad-time queries.
     */
    private ITPPlayerProxy mPlayerProxy;
    /**
     * releaseInner recycles the entries in list order, so the looper, added last, is quit only
     * after the other models have been recycled.
     */
    private List<ITVKPlayerRecycled> mRecycleModes;        // 需要被回收的类一定要放进来，除了与外部对接的类。注意顺序
    /**
     * Reporting helper built on the player's report manager; it is told about each video-info
     * request, the response or error code, and the HLS tag.
     */
    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;

    /**
     * Created in the constructor on the wrapper looper; it reads the playback position back
     * through TVKPlayerRichMedidiaListener.
     */
    private ITVKInnerRichMediaProcess mInnerRichMediaProcess = null;

    /**
     * Post-processing plugin, created lazily by initMonetProcess. While it is non-null the surface
     * handlers give the render surface to the plugin instead of the player. Any teardown therefore
     * sets it back to null and clears the adaptor's plugin, as stop, the reopen switch, the DRM or
     * HDR10 switch path and handleSuperResolution do.
     */
    private TPMonetPlayerProcess mMonetPlugin;

    /**
     * Handler for one converted player info id. It receives the converted what together with the
     * raw arg1, arg2 and payload of the info message.
     */
    interface MessageExecutor {

        void execute(int msgWhat, long msgArg1, long msgArg2, Object msgParam);
    }

    /**
     * Filled once by msgFunctionInit from the constructor. Ids without an entry are passed to the
     * listener unchanged by handleOnPlayerInfo, so adding an entry takes that message away from
     * the default forwarding.
     */
    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<>();

    /**
     * Log tag, replaced by logContext with one that carries the prefix, lifecycle id and play task
     * id.
     */
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";


    /**
     * Builds every collaborator in a fixed order. The looper comes first because the render
     * surface, CGI model, player and rich media process all take its looper. mPlayer must exist
     * before the proxy and report helper are read from it. A null or main looper makes the wrapper
     * start a pooled thread of its own. playerVideoView is checked for null only before the rich
     * media view size is set.
     */
    public TVKPlayerWrapper(Context context, TVKPlayerVideoView playerVideoView,
            @Nullable Looper looper) {
        // Runs before the player exists, so the message table is complete before any info message
        // can arrive.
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

        // Context and views are stored before the render surface is built from the same view.
        // playerView and videoView hold the same object here, and videoView is later cast back to
        // ITVKRenderSurface whenever the plain render surface is rebuilt.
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
        // The same listener takes every player callback, so all player events reach the wrapper
        // through TVKTPPlayerListener and its callback state checks.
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
        // Lets the player proxy ask for the remaining ad time, which is answered from the wrapper
        // listeners.
        mPlayerProxy.setTPPlayerProxyListener(new TVKPlayerProxyListener());
        // recycled
        mRecycleModes = new ArrayList<>(6);
        // This order is the recycle order in releaseInner: params, info, CGI model, switcher and
        // listeners are recycled before the looper is quit.
        mRecycleModes.add(mPlaybackParams);
        mRecycleModes.add(mPlaybackInfo);
        mRecycleModes.add(mWrapperCGI);
        mRecycleModes.add(mSwitcher);
        mRecycleModes.add(mWrapperListener);
        mRecycleModes.add(mLooper);
        // report
        mReportHelper = new TVKPlayerWrapperHelper.ReportHelper(mPlayer.getReportManager());

        // The rich media process gets the wrapper looper, and its listener asks for positions
        // through the wrapper's own getCurrentPosition.
        mInnerRichMediaProcess = new TVKRichMediaProcess(mLooper.getLooper());
        mInnerRichMediaProcess.setOnInnerRichMediaProcessListener(new TVKPlayerRichMedidiaListener());
        // The initial view size is passed only when a view exists. Later sizes come from
        // handleSurfaceChanged and updatePlayerVideoView.
        if (null != playerVideoView) {
            mInnerRichMediaProcess.setViewWidthAndHeight(playerVideoView.getWidth(),
                    playerVideoView.getHeight());
        }
    }

    /**
     * Answers position queries from the rich media module with getCurrentPosition. The answer
     * therefore goes through the same state check: it is 0 in a bad state, and during a reopen,
     * retry or live seek it is the cached last position.
     */
    private class TVKPlayerRichMedidiaListener implements ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener {
        @Override
        public long onNeedUpdatePosition(ITVKInnerRichMediaProcess process) {
            return TVKPlayerWrapper.this.getCurrentPosition();
        }
    }

    /**
     * Surface callback registered on the render surface. Each event goes to the wrapper handler,
     * which checks the callback state before acting.
     */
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

    /**
     * Answers the proxy's remaining-ad-time query from the listener set held in mWrapperListener.
     */
    private class TVKPlayerProxyListener implements ITPPlayerProxyListener {

        @Override
        public long getAdvRemainTimeMs() {
            return mWrapperListener.getAdvRemainTimeMs();
        }
    }

    /**
     * Same forwarding as WrapperInnerSurfaceCallback in a separate object, so it can be added to
     * or removed from the render surface on its own.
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
     * Chooses the looper for the wrapper. A null or main looper is replaced by a pooled
     * HandlerThread that is started here and marked self-maintained, which keeps wrapper work off
     * the main thread. Any other looper is used as given. recycle quits only a thread this class
     * started, because quitting a caller's looper would stop the caller's own thread.
     */
    private class WrapperInnerLooper implements ITVKPlayerRecycled {

        private Looper looper;
        private boolean selfMaintenance;   // 内部维护线程

        WrapperInnerLooper(Looper looper) {
            if (null == looper || looper == Looper.getMainLooper()) {
                HandlerThread handerThread = TVKHandlerThreadPool.getInstance()
                        .obtain("TVK-PlayerWrapper");
                // HandlerThread.getLooper returns null on a thread that was never started, so
                // start has to run first.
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
            if (this.selfMaintenance) {
                this.looper.quit();
            }
            TVKLogUtil.i(mTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    /**
     * Queues a subtitle deselect as a type-2 task named with the wrapped original subtitle name,
     * then asks the player to deselect its current subtitle. A duplicate task is only logged. If
     * the player has no subtitle selected (-1), the task is failed at once so the queue moves on.
     * Otherwise info 128 is sent, and the player call carries the task id, which comes back with
     * message 130.
     */
    private void deselectSubtitle(TVKTrackInfo track) {
        // The task is built from the request info, so the name has to be set before
        // driveAddOneNewTask.
        mPlaybackInfo.requestInfo().extraString("tvk_original_subtitle_track_name");
        TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher
                .driveAddOneNewTask(2, mPlaybackInfo.requestInfo());
        // Index of the subtitle the player has selected right now, or -1 for none. It is read from
        // the player's own track list, not from mPlaybackInfo.
        int selectIndex = TVKPlayerWrapperHelper.PlayerHelper.getPlayerSelectedSubTitleTrackId(mPlayer.getTrackInfo());
        // A duplicate task means an equal switch is already pending, so no deselect is sent.
        if (ret.retCode == 1) {

            TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commInfo.level = 1;
            error.commInfo.state = mState.copy();
            error.commInfo.msg = "switch subtitle track model : add task when select, but duplicate , "
                    + "subtitle name :" + ret.retInfo.extraString();
            processException(error);
        } else {
            if (selectIndex == -1) {
                // error
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commInfo.state = mState.copy();
                error.commInfo.level = 1;
                error.commInfo.msg = "switch subtitle , deselect , but no selected track in player ";
                processException(error);
                // No player event will come back for this task, so failing it here is what
                // releases it from the queue.
                mSwitcher.driveTaskWhenPlayerFailed(2, ret.taskId);
            } else {

                // Info 128 announces the start of the subtitle switch. Completion arrives later as
                // message 130 carrying ret.taskId and ends in the subtitle success or failure
                // handler.
                mWrapperListener.onInfo(this, 128, 0L, 0L, "");
                mPlayer.deselectTrack(selectIndex, ret.taskId);
            }
        }
    }


    /**
     * Returns the first track of the given type whose name matches, or null for an empty name or
     * no match. Names are compared with equals on the stored track, so every track in the list is
     * expected to have a name.
     */
    private TVKTrackInfo findTrack(int trackType, String name) {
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
     * Turns download progress into a buffer percent and passes the message up. The percent uses
     * file sizes when both are known, otherwise playable time against duration. It is clamped to
     * 0..100 and never left below the share already played. Without a duration, only sizes can be
     * used. The download speed is stored first in every case.
     */
    private void handleDownloadProgress(int what, long arg1, long arg2, Object obj) {
        if (obj instanceof TPPlayerMsg.TPDownLoadProgressInfo) {
            TPPlayerMsg.TPDownLoadProgressInfo progressInfo = (TPPlayerMsg.TPDownLoadProgressInfo) obj;
            mPlaybackInfo.setDownloadSpeedKBps(progressInfo.downloadSpeedKBps);

            // getDuration goes through the state check and returns the media info duration, so
            // before prepare it may be 0 and the size-only branch is used.
            if (getDuration() > 0) {
                // 计算最新的下载百分比
                float progress;
                // Sizes win when both are known: 3,000,000 of 12,000,000 bytes gives 25.
                if (progressInfo.currentDownloadSize > 0 && progressInfo.totalFileSize > 0) {
                    progress = progressInfo.currentDownloadSize * 1.0F / progressInfo.totalFileSize * 100.0F;
                } else {
                    // Otherwise playable time plus one second is measured against duration: 49,000
                    // ms playable of 100,000 ms gives (49,000 + 1,000) / 100,000 * 100 = 50.
                    progress = (progressInfo.playableDurationMS + 1000L) * 1.0F
                            / getDuration() * 100.0F;
                }
                // The cast truncates toward zero, and the two checks below clamp the result to
                // 0..100, so a playable time at the very end still reports 100.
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
                if (bufferPercent >= 0 && bufferPercent <= 100) {
                    mPlaybackInfo.setBufferPercent(bufferPercent);
                } else {
                    TVKLogUtil.w(mTag, "file dowload progress is invalid:" + bufferPercent);
                }
            }
            // The buffered share never trails playback: 20 percent of a 100,000 ms video is 20,000
            // ms, so at position 30,000 ms the percent is raised to 30.
            if (getDuration() > 0) {
                if (mPlaybackInfo.getBufferPercent() / 100.0F * getDuration() < getCurrentPosition()) {
                    mPlaybackInfo.setBufferPercent((int) ((getCurrentPosition() * 1.0F) / getDuration() * 100.0F));
                }
            }

        }
        // Every progress message, including one whose payload is not a progress info, is passed up
        // unchanged.
        mWrapperListener.onInfo(this, what, arg1, arg2, obj);
    }


    /**
     * Turns the HDR enhance effect on or off. It is added only when the info asks for it with
     * value 1, there is no DRM (-1) and the source is not HDR10. Other nonzero values with those
     * conditions do nothing. Any other case removes the effect. It runs on each prepare and before
     * each in-place definition switch.
     */
    private void handleHDR10Enhance() {
        if (null != mPlaybackInfo && 0 != mPlaybackInfo.enableHDREnhance()
                && (-1 == mPlaybackInfo.getDrmType() && !mPlaybackInfo.isHDR10())) {
            if (1 == mPlaybackInfo.enableHDREnhance()) {
                // getMonetPlayerProcess returns null while a VR control exists. Otherwise it may
                // create the plugin, which moves the player's output onto the plugin's input
                // surface.
                TVKMonetAdaptor process = getMonetPlayerProcess();
                if (null != process) {
                    process.addEffect(new TVKPlayerEffect(TVKPlayerEffect.EFFECT_TYPE_ENHANCE));
                    TVKLogUtil.i(mTag, "Monet: running hdr10 enhance post processing");
                }
            }
        } else {
            // Removal goes through the adaptor only. The plugin itself is torn down elsewhere,
            // when handleSuperResolution finds no effects left.
            if (null != mMonetAdaptor) {
                TVKPlayerEffect enhanceEffect = new TVKPlayerEffect(TVKPlayerEffect.EFFECT_TYPE_ENHANCE);
                mMonetAdaptor.removeEffect(enhanceEffect);
                TVKLogUtil.i(mTag, "Monet: close hdr10 enhance post processing");
            }
        }
    }

    /**
     * Merges the subtitle and audio lists of a video-info response into the track list. Existing
     * tracks are updated by name and keep their selection, and new ones are appended. A default
     * from the response is applied only when no track of that type is selected. An entry for the
     * original audio track is added once per list, selected unless the defaulting step picked
     * another track.
     */
    private void handleMediaTrack(TVKNetVideoInfo videoInfo) {
        // Subtitles are matched to existing type-3 tracks by name. A match receives the new
        // SubTitle object, an unnamed entry is skipped with a warning, and anything else is
        // appended as a video-info subtitle track.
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
                // The cast assumes every type-3 track in the list is a TVKTrackInfoWithSubtitle,
                // as the tracks built by this method are.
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
        // A selection made by the caller or by an earlier response is kept; the response's current
        // subtitle is applied only when no subtitle is selected.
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
                // Matched by reference, so only a SubTitle object just stored from this same
                // response can become selected.
                if (subTitle.subTitle == pCurSubtitle) {
                    subTitle.isSelected = true;
                }
            }
        }

        // 解析音轨列表
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfoTemp : videoInfo.getAudioTrackList()) {
            // Audio tracks follow the same merge as subtitles: matched by name among type-2
            // tracks, updated in place, or appended with source type GETVINFO_AUDIOTRACK.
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
        // The default audio track is chosen like the default subtitle. isAudioSelected records
        // whether this step selected one, and that decides whether the original-track entry starts
        // selected.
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

        flag = false;
        // The entry named tvk_original_audio_track_name is added only when the list lacks it, so a
        // second response does not create a duplicate.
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
            // The placeholder holds an empty AudioTrackInfo rather than null, so code that reads
            // audioTrack on every type-2 track, such as setupPresetMediaTrack calling
            // getAudioPlayUrl, finds an object.
            TVKNetVideoInfo.AudioTrackInfo audioTrack = new TVKNetVideoInfo.AudioTrackInfo();
            audio.audioTrack = audioTrack;
            mPlaybackInfo.addTrackInfo(audio);

        }
    }

    /**
     * Asks TVKPlayerWrapperRetryModel what to do with a player error and turns the answer into one
     * exception. Every branch records model 200, the player's error model as type, the error as
     * code, and the current position. Modes 2 to 6 are level 4: they copy the current request info
     * with one capability changed, so processRetryException asks for video info again and resumes
     * at that position. Mode 1, 0 and unknown modes are level 2 and end playback with onError.
     */
    private void handleOnPlayerError(int model, int error) {
        // 1: 不重试，直接返回 playerwrapper Exception
        // 2: 关闭h265重试 3: 关闭dolby重试 4: 切换drm能力重试
        // 5: 关闭hdr10重试 6: 切换清晰度重试
        // 其他: 不重试
        int mode = TVKPlayerWrapperRetryModel.actionForPlayerError(model, error, mPlaybackParams, mPlaybackInfo);
        switch (mode) {
            case 1: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 2;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                processException(ex);
            }
            break;
            case 2: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.h265Enable(false);
                processException(ex);
            }
            break;
            case 3: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.dolbyEnable(false);
                processException(ex);
            }
            break;
            case 4: {
                // The chosen DRM capability goes only into the copied request info;
                // processRetryException copies it back into the live request info before the new
                // request.
                int drm = TVKPlayerWrapperRetryModel.drmCapForPlayerErrorRetry(mPlaybackParams, mPlaybackInfo);
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.drmCap(drm);
                processException(ex);
            }
            break;
            case 5: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.hdr10Enable(false);
                processException(ex);
            }
            break;
            case 6: {
                String dfn = TVKPlayerWrapperRetryModel.definitionForPlayerErrorRetry(mPlaybackParams, mPlaybackInfo);
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.definition(dfn);
                // With no definition left the exception is raised as level 2, so playback ends
                // instead of retrying with a null definition.
                if (dfn == null) {
                    // 没有可用清晰度了，上抛即可
                    ex.commInfo.level = 2;
                }
                processException(ex);
            }
            break;
            case 0:
            default: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 2;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                processException(ex);
            }
            break;
        }
    }

    /**
     * Converts the player's id to the wrapper's id first. mMessageHandler is keyed by converted
     * ids, and it is the converted id, not the raw one, that reaches the listener when no handler
     * exists.
     */
    private void handleOnPlayerInfo(int what, long arg1, long arg2, Object obj) {
        what = TVKPlayerWrapperHelper.PlayerHelper.convertPlayerMsg(what);
        // Frequent ids are kept out of the log by the helper's filter.
        if (!TVKPlayerWrapperHelper.PlayerHelper.isPlayerInfoRejectLogPrint(what)) {
            TVKLogUtil.i(mTag, "player info" + ", what : " + TVKPlayerWrapperMsg.StringDefine(what));
        }
        // A registered handler takes over completely; it decides for itself whether the message is
        // forwarded upward.
        MessageExecutor executor = mMessageHandler.get(what);
        if (executor != null) {
            executor.execute(what, arg1, arg2, obj);
        } else {
            // Do nothing, transmit the message to upper;
            mWrapperListener.onInfo(this, what, arg1, arg2, obj);
        }
    }

    /**
     * 获取videoinfo需要处理的通用信息放在这里
     *
     * @param callbackFrom videoinfo请求回调的来源
     * @param videoInfo    请求的返回参数
     */
    private void handleOnVideoInfoDealCommonInfo(
            final int callbackFrom, TVKNetVideoInfo videoInfo) {
        // The response is stored first because every helper below reads it back through
        // mPlaybackInfo.netVideoInfo(). The helpers then run in a fixed order: merge into the
        // caller's video info, start and skip times, live-back data, pre-play, definitions,
        // format, pay type, DRM, HDR enhance, preset subtitles and urls, then duration. Track
        // merging and the pre-roll ad duration come after those steps.
        mPlaybackInfo.netVideoInfo(videoInfo);
        // 将新的数据导入到参数中
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoMergeFromNetVideoInfo(
                mPlaybackParams.videoInfo(), videoInfo);
        // 处理videoinfo中的开播时间
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoStartSkipTime(
                callbackFrom, mPlaybackParams, mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoRemoveQuickPlay(
                mPlaybackParams.videoInfo());
        // 处理liveback的信息
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoLiveBackPlay(mPlaybackParams.videoInfo(),
                mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoPrePlay(
                mPlaybackParams.videoInfo(), mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoDefinitionList(
                mPlaybackInfo.netVideoInfo());
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoConvertMediaFormat(
                mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoPayType(
                mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoDRM(mPlaybackInfo,
                mPlaybackInfo.netVideoInfo());
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoHDREnhance(mPlaybackInfo,
                mPlaybackInfo.netVideoInfo());
        // 处理预置字幕
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoPresetSubtitle(
                mPlaybackParams.videoInfo(), mPlaybackInfo.netVideoInfo());
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(
                mPlaybackInfo, mPlaybackParams);
        // 处理NetVideoMediaInfo duration
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoMediaInfoDuration(mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        // 处理mediaTrack
        handleMediaTrack(videoInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealMediaDurationWhenHasPAd(mPlaybackInfo.netVideoInfo(), mPlaybackInfo);

        TVKPlayerWrapperHelper.LogHelper.printVideoInfoResponse(callbackFrom, mPlaybackInfo);
        // onNetVideoInfo reaches the listener before event 521, which carries both the response
        // and the caller's merged video info.
        mWrapperListener.onNetVideoInfo(this, mPlaybackInfo.netVideoInfo());
        if (mPlaybackInfo.netVideoInfo().getCurDefinition() != null) {
            TVKLogUtil.i("SuperResolution", "enable sr : "
                    + mPlaybackInfo.netVideoInfo().getCurDefinition().getSuperResolution());
        }

        // 通知客户端成功获取videoinfo
        TVKEventParams.GetVInfoResponseParam param = new TVKEventParams.GetVInfoResponseParam();
        param.videoInfo = videoInfo;
        param.playerVideoInfo = mPlaybackParams.videoInfo();
        TVKLogUtil.i(mTag, "adsid=" + mPlaybackParams.videoInfo().getSessionId());
        mWrapperListener.onInfo(this, 521, 0, 0, param);

        // 打点
        mReportHelper.setNetVideoInfo(videoInfo);
        // A finish with a null error code marks the request as successful for reporting; the
        // failure path passes its error code instead.
        mReportHelper.cgiRequestFinish(mState, "", null);

        // 设置videoinfo给富媒体模块
        mInnerRichMediaProcess.setVideoInfo(videoInfo);
    }

    /**
     * Handles a failed video-info request; errorStage is the reqType of that request. Event 521
     * with the error code and the report finish go out first in every case. Most stages end
     * playback with a level-2 error. Stage 1 (in-place definition switch) first drives the switch
     * task as failed. Stages 3 and 7 only warn. Stages without a case add nothing after the event.
     */
    private void handleOnVideoInfoError(int errorStage, TVKPlayerWrapperInfo.RequestInfo requestInfo, int errorModel, int errorType, String errorCode, String errorMsg)
    {
        TVKEventParams.GetVInfoResponseParam eventParam = new TVKEventParams.GetVInfoResponseParam();
        eventParam.errorCode = errorCode;
        mWrapperListener.onInfo(this, 521, 0, 0, eventParam);
        mReportHelper.cgiRequestFinish(mState, "", errorCode);

        TVKPlayerWrapperException exception = null;
        switch (errorStage)
        {
            case 0:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 1:
            {
                // extraInt holds the task id that switchDefinition stored before sending request
                // 1, so the failure is applied to that exact task.
                int retCode = mSwitcher.driveTaskWhenVideoInfoFailed(0, requestInfo.extraInt()).retCode;
                // Codes 2 and 3 mean the failed request belongs to an unknown or superseded task,
                // so playback goes on and only a warning is logged.
                if (retCode == 2)
                {
                    exception = new TVKPlayerWrapperException();
                    exception.commInfo.level = 1;
                    exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                    exception.commInfo.state = mState.copy();
                    processException(exception);
                }
                else if (retCode == 3)
                {
                    exception = new TVKPlayerWrapperException();
                    exception.commInfo.level = 1;
                    exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                    exception.commInfo.state = mState.copy();
                    processException(exception);
                }
                else if (retCode == 0)
                {
                    // Code 0 means the current task failed: the suspend state is cleared and the
                    // failure ends playback as a level-2 error.
                    mState.changeSuspendState(100);
                    exception = new TVKPlayerWrapperException();
                    exception.commInfo.level = 2;
                    exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                    exception.commInfo.state = mState.copy();
                    exception.errInfo.model = errorModel;
                    exception.errInfo.type = errorType;
                    exception.errInfo.code = errorType;
                    processException(exception);
                }
            }
            break;
            case 2:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 3:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                processException(exception);
                // After an audio-track info failure playback continues; only the suspend state set
                // by selectAudioTrack is cleared.
                mState.changeSuspendState(100);
            }
            break;
            case 4:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 5:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 6:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 7:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 8:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 9:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 16:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            default:
            break;
        }
    }

    /**
     * Result of request 16 sent by handlePlayerProxyNoMoreData. The new info is handed to the
     * running player without a restart, and exttag is removed from the extra request params.
     */
    private void handleOnVideoInfoForNoMoreData()
    {
        mPlayer.updateTpVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
        mPlaybackParams.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    /**
     * Result of request 8 sent after an expired url. It makes the same update as the no-more-data
     * case but skips the player call when no media source exists.
     */
    private void handleOnVideoInfoForVideoKeyExpire()
    {
        if (null != mPlaybackInfo.mediaSource())
        {
            mPlayer.updateTpVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
        }
        mPlaybackParams.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    /**
     * Open path: state 3 is set before onVideoCGIED, whose callback check (109) runs against that
     * new state.
     */
    private void handleOnVideoInfoForNormalOpen()
    {
        mState.changeState(3);
        mPlayerListener.onVideoCGIED(mPlaybackInfo.netVideoInfo());
    }

    /**
     * Live-back seek (request 7): the new urls are played by rebuilding the player; suspend 105
     * set by seekForLiveInner is cleared in handleState.
     */
    private void handleOnVideoInfoForLiveBackPlay()
    {
        playVideoWithMediaSource();
    }

    /**
     * Reopen (request 9) rebuilds the player under suspend 106; handleState then resumes play if
     * the state was 5 or 6 and sends 529.
     */
    private void handleOnVideoInfoForReOpen()
    {
        playVideoWithMediaSource();
    }

    /**
     * Retry (request 6) rebuilds the player. The start option is the lastPosition that
     * processRetryException stored from the failed run.
     */
    private void handleOnVideoInfoForErrorRetry()
    {
        playVideoWithMediaSource();
    }

    /**
     * Completes an in-place definition switch once its video info arrives. The task id in extraInt
     * must still be the current one; otherwise only a warning is logged. An HDR10 or DRM source
     * shuts down VR and Monet and moves the player back to the plain render surface, sending info
     * 73, 74 or 75. Other sources re-run the enhance and super-resolution checks. The player then
     * switches with the task id, which comes back with message 111.
     */
    private void handleOnVideoInfoForSwitchDefinition(TVKPlayerWrapperInfo.RequestInfo requestInfo)
    {
        TVKPlayerWrapperSwitchModel.Ret taskCode = mSwitcher.driveTaskWhenVideoInfoSuccess(0, requestInfo.extraInt());
        if (taskCode.retCode == 2)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch definition : video info suc,but non_existent_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            return;
        }
        else if (taskCode.retCode == 3)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch definition : video info suc,but not_latest_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            return;
        }

        if(!mPlaybackInfo.isHDR10() && mPlaybackInfo.getDrmType() == -1){
            handleHDR10Enhance();
            handleSuperResolution();
        }else {
            if(null != mPlaybackParams.vrControl()){
                TVKLogUtil.i(mTag, "VR closed by source is HDR10 or DRM");
                mWrapperListener.onInfo(this, 73, 0, 0, null);
                ((TVKVrRenderControl)mPlaybackParams.vrControl()).releaseRender();

                // After the VR render is released, the plain render surface is rebuilt from the
                // view, and the player gets its render object, or null when none could be built.
                mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(), mSurfaceCallback);
                if (null != mPlaybackParams.renderSurface())
                {
                    mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                }
                else
                {
                    mPlayer.setSurface(null);
                }
            }

            // Monet is torn down the same way. Info 74 is sent when HDR enhance had been requested
            // and 75 otherwise, then the plain render surface is rebuilt and reattached.
            if (null != mMonetAdaptor) {
                if(null != mMonetPlugin) {
                    mMonetPlugin.w();
                    mMonetPlugin = null;
                }
                mMonetAdaptor.setPlugin(null);
                TVKLogUtil.i(mTag, "Monet closed by source is HDR10 or DRM");
                if( mPlaybackInfo.enableHDREnhance() != 0){
                    mWrapperListener.onInfo(this, 74, 0, 0, null);
                } else {
                    mWrapperListener.onInfo(this, 75, 0, 0, null);
                }

                mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(), mSurfaceCallback);
                if (null != mPlaybackParams.renderSurface())
                {
                    mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                }
                else
                {
                    mPlayer.setSurface(null);
                }
            }
        }

        // A null or invalid source ends playback with error 111007 even though only a switch was
        // asked for.
        if (null == mPlaybackInfo.mediaSource())
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "switch definition, but media source in playback info is null";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }
        else if (!mPlaybackInfo.mediaSource().isValid())
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "switch definition, but media source in playback info is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }
        // 3 when the video is self adaptive, 2 otherwise
        int switchDefCode = 2;
        // Checked on the caller's video info config, so a self-adaptive stream keeps code 3 across
        // switches.
        if (mPlaybackParams.videoInfo() != null
                && mPlaybackParams.videoInfo().getConfigMapValue("self_adaptive", "false").equalsIgnoreCase(
                "true"))
        {
            switchDefCode = 3;
        }

        try
        {
            // Only url (type 1) and asset (type 3) sources can be switched in place; other types
            // skip the player call, and no switch event is sent for them.
            if (mPlaybackInfo.mediaSource().type() == 1)
            {
                notifyDefinitionEvent(523, 1);
                mPlayer.switchDefinition(mPlaybackInfo.mediaSource().url(), taskCode.taskId,
                        mPlaybackInfo.mediaSource().tpVideoInfo(), switchDefCode);
            }
            else if (mPlaybackInfo.mediaSource().type() == 3)
            {
                notifyDefinitionEvent(523, 1);
                mPlayer.switchDefinition(mPlaybackInfo.mediaSource().mediaAsset(), taskCode.taskId,
                        mPlaybackInfo.mediaSource().tpVideoInfo(), switchDefCode);
            }
            if(null != mMonetPlugin){
                mMonetPlugin.o(0,0,0);
            }
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from the switch ends playback as a level-2 error; the error
            // code stays unset and only the type is 111007.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "switch definition, tp player occur an exception : "
                    + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            processException(exception);
        }
    }

    private void handleOnVideoInfoForSwitchDefinitionReOpen()
    {
        playVideoWithMediaSource();
    }

    /**
     * Audio-track info (request 3) goes straight to the task-based selectAudioTrack with the
     * request info, which carries the task id added by the first step.
     */
    private void handleOnVideoInfoForSelectAudioTrack(TVKPlayerWrapperInfo.RequestInfo requestInfo)
    {
        selectAudioTrack(requestInfo);
    }

    /**
     * Player-side failure of an audio switch. Codes 0 and 2 log a warning and clear the suspend
     * state. Code 3 leaves suspend as it is, because a newer audio task is still pending and its
     * own result resets it.
     */
    private void handlePlayerSelectAudioTrackFailed(long trackIndex)
    {
        int retCode = mSwitcher.driveTaskWhenPlayerFailed(1, trackIndex).retCode;
        if (retCode == 0)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch audio track model : switch failed";
            exception.commInfo.state = mState.copy();
            processException(exception);
            mState.changeSuspendState(100);
        }
        else if (retCode == 2)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch audio track model : switch failed,non_existent_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            mState.changeSuspendState(100);
        }
        else if (retCode == 3)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch audio track model : switch failed,not_latest_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
        }
    }

    private void handlePlayerBuffer(int eventId)
    {
        mWrapperListener.onInfo(this, eventId, 0, 0, null);
    }

    private void handlePlayerDecodingSlow(int eventId)
    {
        mWrapperListener.onInfo(this, eventId, 0, 0, null);
    }

    /**
     * Ids 114 and 115 carry the decoder type in arg1. 114 is converted as an audio decoder type
     * and 115 as a video decoder type; the value is stored in playerInfo and sent as both arg1 and
     * payload.
     */
    private void handlePlayerDecoderType(int eventId, int decoderType)
    {
        if (eventId == 114)
        {
            int innerType = TVKPlayerWrapperHelper.PlayerHelper.convertAudioDecoderType(decoderType);
            mPlaybackInfo.playerInfo().audioDecoderType(innerType);
            mWrapperListener.onInfo(this, eventId, innerType, 0, innerType);
            TVKPlayerWrapperHelper.LogHelper.printPlayerInfo(mPlaybackInfo.playerInfo());
        }
        else if (eventId == 115)
        {
            int innerType = TVKPlayerWrapperHelper.PlayerHelper.convertVideoDecoderType(decoderType);
            mPlaybackInfo.playerInfo().videoDecoderType(innerType);
            mWrapperListener.onInfo(this, eventId, innerType, 0, innerType);
            TVKPlayerWrapperHelper.LogHelper.printPlayerInfo(mPlaybackInfo.playerInfo());
        }
    }

    /**
     * Called when the video-info service reports an item that cannot play offline. Play type 2 is
     * set, compatible_mode is dropped from the config map, and the same request type is sent
     * again, so its result lands in the same branch as the first attempt.
     */
    private void handlePlayerOfflineCgiFailedChanageToOnline(int cgiType)
    {
        mPlaybackParams.videoInfo().setPlayType(2);
        mPlaybackParams.videoInfo().removeConfigMap("compatible_mode");
        TVKLogUtil.i(mTag, "sendRequest Offline changer to PLAYER_TYPE_ONLINE_VOD");
        sendCGIRequest(cgiType);
    }

    /**
     * The HLS tag is recorded for reports before it is passed up as info 123.
     */
    private void handlePlayerHlsTag(String hlsTag)
    {
        mReportHelper.setHlsTag(hlsTag);
        mWrapperListener.onInfo(this, 123, 0, 0, hlsTag);
    }

    /**
     * The player proxy ran out of data. Its extra params are merged into the video info, and the
     * request info is set to the current media format with DRM capability 3. Request 16 fetches
     * fresh info, and info 209 is passed up after the request is sent.
     */
    private void handlePlayerProxyNoMoreData(Map<String, String> extraParams)
    {
        for (Map.Entry<String, String> e : extraParams.entrySet())
        {
            mPlaybackParams.videoInfo().addExtraRequestParamsMap(e.getKey(), e.getValue());
        }
        mPlaybackInfo.requestInfo().formatId(mPlaybackInfo.mediaFormat());
        mPlaybackInfo.requestInfo().drmCap(3);
        mPlaybackParams.videoInfo().setPlayType(2);
        sendCGIRequest(16);
        mWrapperListener.onInfo(this, 209, 0, 0, null);
    }

    /**
     * The listener and rich media learn the new view size first, then the VR control. The player
     * is given the surface again on every change only when set_display_mul_times_surfacechange is
     * on, and objects other than Surface or SurfaceHolder are skipped.
     */
    private void handleSurfaceChanged(Object surface, int width, int height) {
        if (invalidCallBack(111, "onSurfaceChanged")) {
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(111);
        this.mWrapperListener.onVideoViewChanged(this, width, height);
        this.mInnerRichMediaProcess.setViewWidthAndHeight(width, height);
        if (this.mPlaybackParams.vrControl() != null) {
            ((ITVKRenderSurface.IVideoSurfaceCallBack) this.mPlaybackParams.vrControl()).onSurfaceChanged(surface, width, height);
        }
        // mPlayer is checked for null here, though the constructor always sets it.
        if (this.mPlayer != null && TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue().booleanValue()) {
            if (surface instanceof Surface) {
                this.mPlayer.setSurface((Surface) surface);
            } else if (surface instanceof SurfaceHolder) {
                this.mPlayer.setSurface(((SurfaceHolder) surface).getSurface());
            }
        }
    }

    /**
     * Attaches a newly created surface. The VR control's render object wins when VR is on.
     * Otherwise the render surface's object is given to the player, but only when no Monet plugin
     * exists, since the plugin owns the player's output then; the plugin's v method gets the
     * render object instead. Info 518 goes up first.
     */
    private void handleSurfaceCreate(Object surface) {
        if (invalidCallBack(110, "onSurfaceCreated")) {
            return;
        }
        if (this.mWrapperListener != null) {
            this.mWrapperListener.onInfo(this, 518, 0, 0, null);
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(110);
        if (this.mPlaybackParams.vrControl() != null && this.mPlayer != null) {
            this.mPlayer.setSurface(((ITVKRenderSurface) this.mPlaybackParams.vrControl()).getRenderObject());
            ((ITVKInnerVRControl) this.mPlaybackParams.vrControl()).setRenderSurface(this.mPlaybackParams.renderSurface());
        } else if (this.mMonetPlugin == null && this.mPlayer != null && this.mPlaybackParams.renderSurface() != null) {
            this.mPlayer.setSurface(this.mPlaybackParams.renderSurface().getRenderObject());
        }
        // Flag 1001 was recorded when the surface went away in state 6 or 7; it is cleared here
        // under the same state condition.
        if (this.mState.is(7, 6) && this.mState.hasExtra(1001)) {
            this.mState.removeExtraState(1001);
        }
        if (this.mMonetPlugin != null && this.mPlaybackParams.renderSurface() != null) {
            this.mMonetPlugin.v(this.mPlaybackParams.renderSurface().getRenderObject());
        }
        if (this.mPlaybackParams.vrControl() != null) {
            ((ITVKRenderSurface.IVideoSurfaceCallBack) this.mPlaybackParams.vrControl()).onSurfaceCreated(surface);
        }
    }

    /**
     * Handles the loss of a surface. Losing it in state 6 or 7 records flag 1001, which startInner
     * later reads to set option 501. The player's surface is cleared only when no Monet plugin
     * exists; otherwise the plugin's v method is called with null. Info 519 and the VR control
     * come last.
     */
    private void handleSurfaceDestroyed(Object surface) {
        if (invalidCallBack(112, "onSurfaceDestroyed")) {
            TVKLogUtil.i(this.mTag, "onSurfaceDestroyed return");
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(112);
        if (this.mState.is(6, 7)) {
            this.mState.recordExtraState(1001);
        }
        if (this.mPlayer != null && this.mMonetPlugin == null) {
            this.mPlayer.setSurface(null);
        }
        if (this.mMonetPlugin != null) {
            this.mMonetPlugin.v(null);
        }
        if (this.mWrapperListener != null) {
            this.mWrapperListener.onInfo(this, 519, 0, 0, null);
        }
        if (this.mPlaybackParams.vrControl() != null) {
            ((ITVKRenderSurface.IVideoSurfaceCallBack) this.mPlaybackParams.vrControl()).onSurfaceDestroy(surface);
        }
    }

    /**
     * Turns super-resolution on or off. It is tried only outside capture mode, when the info asks
     * for it and there is no DRM. The device must then report an ability of at least 196609, run
     * Android N or later and pass the codec check. Success and an unsupported device both return
     * early. The removal path below therefore runs only when super-resolution is not wanted.
     */
    private void handleSuperResolution() {
        if (!this.mPlaybackParams.isVideoCaptureMode()) {
            if (this.mPlaybackInfo != null && this.mPlaybackInfo.needSuperResolution() && this.mPlaybackInfo.getDrmType() == -1) {
                int isSupport = TVKMonetUtils.checkSRAbility();
                int sdkVersion = Build.VERSION.SDK_INT;
                // The ability value is logged in hex below when this check fails.
                if (isSupport >= 196609 && sdkVersion >= Build.VERSION_CODES.N && TVKCodecUtils.isSupportSuperResolution()) {
                    if (this.mPlaybackInfo.needSuperResolution()) {
                        TVKMonetAdaptor monetAdaptor = getMonetPlayerProcess();
                        if (monetAdaptor != null) {
                            TVKPlayerEffect sRPlayerEffect = new TVKPlayerEffect(TVKPlayerEffect.EFFECT_TYPE_SUPER_RESOLUTION);
                            monetAdaptor.addEffect(sRPlayerEffect);
                            TVKLogUtil.i(this.mTag, "Monet: running super resolution enhance post processing");
                        }
                    }
                    return;
                }
                TVKLogUtil.e(this.mTag, "The phone dont support SuperResolution: (GLES-Version): " + Integer.toHexString(isSupport));
                return;
            }
        }
        // Removal drops the effect. Once checkEffectMap reports false the plugin is torn down, the
        // render surface is rebuilt from the view, and the player gets it back if it is ready.
        if (this.mMonetAdaptor != null) {
            TVKPlayerEffect srEffect = new TVKPlayerEffect(TVKPlayerEffect.EFFECT_TYPE_SUPER_RESOLUTION);
            this.mMonetAdaptor.removeEffect(srEffect);
            TVKLogUtil.i(this.mTag, "Monet: close super resolution enhance post processing");
            if (!this.mMonetAdaptor.checkEffectMap() && this.mMonetPlugin != null) {
                this.mMonetPlugin.w();
                this.mMonetPlugin = null;
                this.mMonetAdaptor.setPlugin(null);
                this.mPlaybackParams.renderSurface((ITVKRenderSurface) this.mPlaybackParams.videoView(), this.mLooper.getLooper(), this.mSurfaceCallback);
                // A surface that is not ready is left alone; onSurfaceCreated attaches it to the
                // player once it exists.
                if (this.mPlaybackParams.renderSurface() != null && this.mPlaybackParams.renderSurface().isSurfaceReady()) {
                    this.mPlayer.setSurface(this.mPlaybackParams.renderSurface().getRenderObject());
                }
            }
        }
    }

    /**
     * Crop info is always stored, so a plugin created later by initMonetProcess can apply it. A
     * live plugin gets it now unless the device maker is on the crop black list.
     */
    private void handlePlayerVideoCrop(TPPlayerMsg.TPVideoCropInfo cropInfo) {
        if (this.mMonetPlugin != null && !TVKCodecUtils.isManufacturerBlackListForCrop()) {
            this.mMonetPlugin.t(cropInfo.width, cropInfo.height, cropInfo.cropLeft, cropInfo.cropRight, cropInfo.cropTop, cropInfo.cropBottom, TVKMediaPlayerConfig.PlayerConfig.crop_black_list.getValue());
        }
        this.mPlaybackInfo.videoCropInfo(cropInfo);
    }

    /**
     * Converts the player type, stores it, logs the player info and sends it as both arg1 and
     * payload of info 124.
     */
    private void handlePlayerType(int type) {
        int playerType = TVKPlayerWrapperHelper.PlayerHelper.convertPlayerType(type);
        this.mPlaybackInfo.playerInfo().playerType(playerType);
        TVKPlayerWrapperHelper.LogHelper.printPlayerInfo(this.mPlaybackInfo.playerInfo());
        this.mWrapperListener.onInfo(this, 124, playerType, 0, Integer.valueOf(playerType));
    }

    /**
     * arg1 of 1000 means success. The payload is the task id as a Long, the same value
     * switchDefinition passed to the player.
     */
    private void handlePlayerSwitchDefinition(long eventCode, Object eventData) {
        if (eventCode == 1000) {
            handlePlayerSwitchDefinitionSuccess(((Long) eventData).longValue());
        } else {
            handlePlayerSwitchDefinitionFailed(((Long) eventData).longValue());
        }
    }

    /**
     * A definition switch finished in the player. The task id is looked up in queue 0 (manual) and
     * queue 3 (self-adaptive); if neither knows it, only a warning is logged. The queue that knows
     * it picks the event: queue 0 sends 111 with mode 1, queue 3 sends 512 with the new
     * definition. Example: a self-adaptive task gives ret code 2 and ret3 code 0, so ret1 is ret3
     * and 512 is sent.
     */
    private void handlePlayerSwitchDefinitionSuccess(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret1;
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerSuccess(0, taskId);
        TVKPlayerWrapperSwitchModel.Ret ret3 = this.mSwitcher.driveTaskWhenPlayerSuccess(3, taskId);
        if (ret.retCode == 2 && ret3.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch suc,but non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
            return;
        }
        if (ret.retCode == 2) {
            ret1 = ret3;
        } else {
            ret1 = ret;
        }
        if (ret1.retCode == 3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch suc,but not_latest_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
            return;
        }
        if (ret1.retCode == 0) {
            // Media info is refreshed from the player because size and duration can change with
            // the definition; the duration is left alone in pre-play.
            String tplDefinitionInfo = this.mPlayer.getPropertyString(TPPropertyID.STRING_MEDIA_INFO);
            if (tplDefinitionInfo != null) {
                this.mPlaybackInfo.mediaInfo().mediaInfoStr(tplDefinitionInfo);
            }
            this.mPlaybackInfo.mediaInfo().videoWidth(this.mPlayer.getVideoWidth());
            this.mPlaybackInfo.mediaInfo().videoHeight(this.mPlayer.getVideoHeight());
            if (!this.mPlaybackInfo.isPrePlay()) {
                this.mPlaybackInfo.mediaInfo().duration(this.mPlayer.getDurationMs());
            }
            this.mState.changeSuspendState(100);
            TVKPlayerWrapperHelper.LogHelper.printMediaInfoWhenPrepared(this.mPlaybackInfo.mediaInfo());
            // Reference comparison tells which queue answered: ret itself means the manual queue.
            if (ret == ret1) {
                notifyDefinitionEvent(111, 1);
            } else {
                notifyDefinitionEvent(512, ret1.retInfo.definition());
            }
            if (this.mMonetPlugin != null) {
                this.mMonetPlugin.o(1, 0, 0);
            }
        }
    }

    /**
     * Only queue 0 is driven on failure. Code 0 logs and clears the suspend state; codes 2 and 3
     * only warn.
     */
    private void handlePlayerSwitchDefinitionFailed(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerFailed(0, taskId);
        if (ret.retCode == 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch failed";
            e.commInfo.state = this.mState.copy();
            processException(e);
            this.mState.changeSuspendState(100);
        } else if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch failed,non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch failed,not_latest_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        }
    }

    /**
     * Routes a player track-select result. Task ids 9999 and 9998 are not queue tasks: 9999
     * refreshes the original audio track name and 9998 the selected subtitle name from the
     * player's track list. Other ids are looked up with retrieveTask. Its retType (1 audio, 2
     * subtitle) picks the handler, and arg1 of 1000 picks success over failure.
     */
    private void handlePlayerSelectTrack(long eventCode, Object eventData) {
        long taskId = ((Long) eventData).longValue();
        // 9999 is the tag selectAudioTrack puts on a user switch of a track that can be played
        // directly.
        if (taskId == 9999) {
            this.mPlaybackInfo.currentAudioTrack(TVKPlayerWrapperHelper.PlayerHelper.getOriginalAudioTrackNameWhenPrepared(this.mPlayer.getTrackInfo()));
            return;
        }
        if (taskId == 9998) {
            String selectedSubtitleTrackName = TVKPlayerWrapperHelper.PlayerHelper.getPlayerSelectedSubTitleTrackName(this.mPlayer.getTrackInfo());
            this.mPlaybackInfo.currentSubtitleTrack(selectedSubtitleTrackName);
            return;
        }
        // An id the queue does not know is logged at log level 0 and otherwise ignored.
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.retrieveTask(Long.valueOf(taskId));
        if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.state = this.mState.copy();
            e.commInfo.level = 1;
            e.commInfo.logLevel = 0;
            e.commInfo.msg = "player select track success , but no task retrieved";
            processException(e);
            return;
        }
        if (eventCode == 1000) {
            if (ret.retType == 1) {
                handlePlayerSelectAudioTrackSuccess(taskId);
                return;
            }
        }
        if (eventCode != 1000) {
            if (ret.retType == 1) {
                handlePlayerSelectAudioTrackFailed(taskId);
                return;
            }
        }
        if (eventCode == 1000) {
            if (ret.retType == 2) {
                handlePlayerSelectSubtitleTrackSuccess(taskId);
                return;
            }
        }
        if (eventCode != 1000 && ret.retType == 2) {
            handlePlayerSelectSubtitleTrackFailed(taskId, eventCode);
        }
    }

    /**
     * On success the subtitle name held by the task becomes current and is sent with info 129 and
     * arg1 0.
     */
    private void handlePlayerSelectSubtitleTrackSuccess(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerSuccess(2, taskId);
        if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch suc,but non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch suc,but not_latest_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 0) {
            this.mPlaybackInfo.currentSubtitleTrack(ret.retInfo.extraString());
            this.mWrapperListener.onInfo(this, 129, 0, 0, ret.retInfo.extraString());
        }
    }

    /**
     * When the current task fails, info 129 is sent with the player's event code as arg1, which
     * tells it apart from the success case.
     */
    private void handlePlayerSelectSubtitleTrackFailed(long taskId, long eventCode) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerFailed(2, taskId);
        if (ret.retCode == 0) {
            this.mWrapperListener.onInfo(this, 129, eventCode, 0, ret.retInfo.extraString());
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch failed";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch failed,non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch failed,not_latest_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        }
    }

    /**
     * Audio switch success. Code 3 still records the track, since the player did switch, but
     * leaves suspend for the newer task. Code 2 only clears suspend. Code 0 records the track,
     * clears suspend and sends 126 with the rewrapped name.
     */
    private void handlePlayerSelectAudioTrackSuccess(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerSuccess(1, taskId);
        if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch audio track model : switch suc,but non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
            this.mState.changeSuspendState(100);
        } else if (ret.retCode == 3) {
            this.mPlaybackInfo.currentAudioTrack(ret.retInfo.audioTrack());
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch audio track model : switch suc,but not_latest_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 0) {
            this.mPlaybackInfo.currentAudioTrack(ret.retInfo.audioTrack());
            this.mState.changeSuspendState(100);
            notifyAudioTrackInfoEvent(126, ret.retInfo.audioTrack());
        }
    }

    /**
     * Expired url: the new params are merged into the video info, and request 8 fetches info whose
     * result is handed to the running player.
     */
    private void handlePlayerUrlExpired(Map<String, String> newParams) {
        for (Map.Entry<String, String> entry : newParams.entrySet()) {
            this.mPlaybackParams.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        sendCGIRequest(8);
    }

    /**
     * Type 1 sets the proxy active for value 0 and inactive for 1. Other integers are ignored, and
     * a null or non-integer value is only logged. Type 6 with a Map updates the skip-end position.
     * Other types are dropped.
     */
    private void handleRealTimeInfoMsg(int type, Object value) {
        if (type == 1) {
            if (value != null && (value instanceof Integer)) {
                int status = ((Integer) value).intValue();
                if (status == 0) {
                    TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : active");
                    this.mPlayerProxy.setIsActive(true);
                    return;
                } else if (status == 1) {
                    TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : non-active");
                    this.mPlayerProxy.setIsActive(false);
                    return;
                } else {
                    return;
                }
            }
            TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value invalid ");
        } else if (type == 6) {
            if (value == null || !(value instanceof Map)) {
                TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
            } else {
                TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + value);
                updateEndPos((Map) value);
            }
        }
    }

    // 订阅要处理的消息
    private void msgFunctionInit() {
        // 切换清晰度
        mMessageHandler.put(111, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // Ids 111 and 130 carry the result code in arg1 and the task id as a Long payload;
                // the handlers cast the payload without a check.
                handlePlayerSwitchDefinition(arg1, obj);
            }
        });
        // 选择轨道
        mMessageHandler.put(130, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerSelectTrack(arg1, obj);
            }
        });
        //缓冲
        mMessageHandler.put(112, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // 112 and 113 share one handler that forwards the id with empty arguments and no
                // payload.
                handlePlayerBuffer(what);
            }
        });
        mMessageHandler.put(113, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerBuffer(what);
            }
        });
        //解码器类型
        mMessageHandler.put(114, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // arg1 is narrowed to int for the decoder type; 115 below is registered the same
                // way under its own entry.
                handlePlayerDecoderType(what, (int) arg1);
            }
        });
	    mMessageHandler.put(115, new MessageExecutor() {
          public void execute(int what, long arg1, long arg2, Object obj) {
            TVKPlayerWrapper.this.handlePlayerDecoderType(what, (int) arg1);
          }
        });
        // 解码慢
        mMessageHandler.put(116, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // 116 to 119 are forwarded with the id only, so any arguments the player sent are
                // dropped.
                handlePlayerDecodingSlow(what);
            }
        });
        mMessageHandler.put(117, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        mMessageHandler.put(118, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        mMessageHandler.put(119, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        // 设置窗口渲染角度
        mMessageHandler.put(121, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerSurfaceRotate((int) arg1);
            }
        });
        // Video裁剪
        mMessageHandler.put(122, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // The payload must be a TPVideoCropInfo; any other non-null type fails the cast.
                handlePlayerVideoCrop((TPPlayerMsg.TPVideoCropInfo) obj);
            }
        });
        // HLS TAG
        mMessageHandler.put(123, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerHlsTag((String) obj);
            }
        });
        // 播放器类型
        mMessageHandler.put(124, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerType((int) arg1);
            }
        });
        // 下载进度
        mMessageHandler.put(207, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handleDownloadProgress(what, arg1, arg2, obj);
            }
        });
        // 播放前请求超时
        mMessageHandler.put(526, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // Timeouts before and during playback become player errors with the matching
                // common error code as both model and code, so they go through the same retry
                // model as real player errors.
                handleOnPlayerError(TVKCommonErrorCodeUtil.PLAYER_ERR_PREPARED_TIMEOUT,
                        TVKCommonErrorCodeUtil.PLAYER_ERR_PREPARED_TIMEOUT);
            }
        });
        // 播放中请求超时
        mMessageHandler.put(527, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handleOnPlayerError(TVKCommonErrorCodeUtil.PLAYER_ERR_BUFFERING_TIMEOUT,
                        TVKCommonErrorCodeUtil.PLAYER_ERR_BUFFERING_TIMEOUT);
            }
        });
        // URL过期
        mMessageHandler.put(208, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // The payload is the map of new request params; handlePlayerUrlExpired merges them
                // and asks for fresh info.
                handlePlayerUrlExpired((Map<String, String>) obj);
            }
        });
        // 本地代理没有更多数据
        mMessageHandler.put(209, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerProxyNoMoreData((Map<String, String>) obj);
            }
        });
        // 码率切换自适应
        mMessageHandler.put(211, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                // arg1 is the bitrate the player measured, handed to the self-adaptive chooser.
                handleSwitchDefinitionWithSelfAdaption((int) arg1);
            }
        });
    }

    /**
     * The track name goes through reWrapperAudioTrackName before it is sent as the payload.
     */
    private void notifyAudioTrackInfoEvent(int event ,String audioTrackName) {
        String rcName = TVKPlayerWrapperHelper.PlayerHelper.reWrapperAudioTrackName(audioTrackName);
        mWrapperListener.onInfo(this, event, 0, 0, rcName);
    }

    /**
     * Only 522, 523 and 111 are sent from this overload, with the mode in arg1 and no payload.
     * Calls with a String or other object second argument, such as 511 and 512, resolve to the
     * Object overload instead.
     */
    private void notifyDefinitionEvent(int event ,int definition) {
        if (event == 522) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition start , mode : " + definition);
            mWrapperListener.onInfo(this, 522, definition, 0, null);

        } else if (event == 523) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition player start , mode : " + definition);
            mWrapperListener.onInfo(this, 523, definition, 0, null);

        } else if (event == 111) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition done , mode : " + definition);
            mWrapperListener.onInfo(this, 111, definition, 0, null);
        }
    }

    /**
     * Picks a definition for the measured bitrate. Each non-audio definition's rate is file size
     * divided by duration. The list is sorted from highest to lowest rate, and the first rate not
     * above the bitrate wins, with the lowest as fallback. Example: rates hd 500, sd 250 and msd
     * 100 with bitrate 300 give sd; bitrate 50 ends the loop on msd.
     */
    private void  handleSwitchDefinitionWithSelfAdaption(int bitrate) {
        TVKLogUtil.i(mTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + bitrate);
        TVKNetVideoInfo netVideo = mPlaybackInfo.netVideoInfo();
        // A duration of 0 or less is rejected before it is used as the divisor below.
        if (null == netVideo || netVideo.getDuration() <= 0) {
            TVKLogUtil.w(mTag, "handleSwitchDefinitionSelfAdaption, netVideo is empty.");
            return;
        }

        List<TVKNetVideoInfo.DefnInfo> definitionList = netVideo.getDefinitionList();
        if (null == definitionList || definitionList.isEmpty()) {
            TVKLogUtil.w(mTag, "handleSwitchDefinitionSelfAdaption, definition list is empty.");
            return;
        }

        // 过滤掉音频，计算各清晰度的码率
        Map<String, Integer> definitionMap = new HashMap<>();
        for (TVKNetVideoInfo.DefnInfo defnInfo : definitionList) {
            // Definitions with an empty name or named audio are left out, and a repeated name
            // keeps only its last rate.
            if (!TextUtils.isEmpty(defnInfo.getDefn()) && !defnInfo.getDefn().equalsIgnoreCase("audio")) {
                definitionMap.put(defnInfo.getDefn(), defnInfo.getFileSize() / netVideo.getDuration());
            }
        }

        // 按码率从高到低排序
        ArrayList<Map.Entry<String, Integer>> arrayList = new ArrayList<>();
        arrayList.addAll(definitionMap.entrySet());
        Collections.sort(arrayList, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
                // Subtracting lhs from rhs orders higher rates first.
                return rhs.getValue() - lhs.getValue();
            }
        });

        // 取第一个不高于当前码率的清晰度，都高于时取最低的
        String def = null;
        // def holds the last key visited, so when no rate fits the loop ends on the lowest.
        for (Map.Entry<String, Integer> entry : arrayList) {
            def = entry.getKey();
            if (bitrate >= entry.getValue()) {
                break;
            }
        }

        // 进行切换definition操作
        if (TextUtils.isEmpty(def)) {
            TVKLogUtil.w(mTag, "handleSwitchDefinitionSelfAdaption, err, def:" + def);
        } else {
            TVKLogUtil.i(mTag, "handleSwitchDefinitionSelfAdaption, switch to:" + def);
            switchDefinitionWithSelfAdaption(def);
        }
    }

    /**
     * True when the API id is not allowed in the current state according to
     * TVKPlayerStateStrategy; the callers decide how loud to be.
     */
    private boolean invalidCall(int state) {
        return !TVKPlayerStateStrategy.validStateCall(state, mState);
    }

    /**
     * Same check for callbacks. A rejected callback is logged as a level-1 warning with log level
     * 2, and the caller returns without acting.
     */
    private boolean invalidCallBack(int state, String tag) {
        if (!TVKPlayerStateStrategy.validStateCallback(state, mState)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "callback :" + tag + " error state";
            exception.commInfo.state = mState.copy();
            exception.commInfo.logLevel = 2;
            processException(exception);
            return true;
        }
        return false;
    }

    /**
     * State 7 is set only when the player paused without throwing.
     */
    private void pauseInner() throws TVKPlayerWrapperException {
        try {
            mPlayer.pause();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "pause inner, tp player occur exception, " + e.getMessage();
            processException(exception);
            return;
        }
        mState.changeState(7);
    }

    /**
     * The finally block runs even when the player throws. The models are recycled, the looper is
     * quit if owned, the state becomes 12 and the suspend state is cleared in every case.
     */
    private void releaseInner() throws TVKPlayerWrapperException {
        try {
            stopInner();
            mPlayer.reset();
            mPlayer.release();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "release inner, tp player occur exception, " + e.getMessage();
            processException(exception);
        } finally {
            // The looper's recycle may quit the thread this very call runs on; it is the last
            // entry in the list.
            for (ITVKPlayerRecycled recycled : mRecycleModes) {
                recycled.recycle();
            }
            mState.changeState(12);
            mState.changeSuspendState(100);
        }
    }

    /**
     * Builds and prepares the player from mPlaybackInfo.mediaSource(). The order is fixed: reset,
     * options and preset tracks, data source, the enhance and super-resolution checks, the surface
     * choice, then prepareAsync. A missing source or a setup failure ends playback with 111007.
     * Only a plain open sets state 4 and calls onVideoPreparing; under suspend 101, 104 or 106 the
     * state is left as it was and the listener is not told.
     */
    private void playVideoWithMediaSource() throws TVKPlayerWrapperException {
        if (mPlaybackInfo.mediaSource() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "play video, but media source in playback info is null";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }

        if (!mPlaybackInfo.mediaSource().isValid()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "play video, but media source in playback info is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }

        // Reset first, so no source or option from the previous run carries over.
        mPlayer.reset();
        try {
            // Options must be in place before the data source. The start option comes from
            // lastPosition, so a retry or reopen resumes where playback stopped.
            setupPlayerOptionalParams();
            setupMediaTrackWrap();
            // Url and asset sources carry extra video info for the player; a file descriptor
            // source (type 2) has none.
            if (mPlaybackInfo.mediaSource().type() == 1) {
                mPlayer.setTPVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
                mPlayer.setDataSource(mPlaybackInfo.mediaSource().url());
            } else if (mPlaybackInfo.mediaSource().type() == 2) {
                mPlayer.setDataSource(mPlaybackInfo.mediaSource().fileDescriptor());
            } else if (mPlaybackInfo.mediaSource().type() == 3) {
                mPlayer.setTPVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
                mPlayer.setDataSource(mPlaybackInfo.mediaSource().mediaAsset());
            }

        } catch (IOException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 2;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "play video, set dataSource occur exception, " + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        } catch (NullPointerException e) {
            TVKLogUtil.e(mTag,"playVideoWithMediaSource NullPointerException");
            final TVKLogReporter reporter = new TVKLogReporter();
            reporter.logReport("800009", "hd");
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 2;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "play video, setup player occur null pointer exception, " + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }

        // These run before the surface choice because they may create or drop the Monet plugin.
        handleHDR10Enhance();
        handleSuperResolution();
        // VR is not kept with DRM, HDR10 or super-resolution, so its render is released and the
        // control dropped before the surface is picked.
        if (mPlaybackInfo.getDrmType() != -1 || mPlaybackInfo.isHDR10() || mPlaybackInfo.needSuperResolution()) {
            if (mPlaybackParams.vrControl() != null) {
                ((TVKVrRenderControl) mPlaybackParams.vrControl()).releaseRender();
                mPlaybackParams.vrControl(null);
            }
        }
        // Surface priority: the VR render object, then a Surface on the Monet plugin's m() result,
        // then the render surface if it is ready. With none of them the player is prepared without
        // a surface and gets one from onSurfaceCreated.
        if (mPlaybackParams.vrControl() != null) {
            mPlayer.setSurface(((ITVKRenderSurface) mPlaybackParams.vrControl()).getRenderObject());
        } else if (mMonetPlugin != null && mMonetPlugin.m() != null) {
            mPlayer.setSurface(new Surface(mMonetPlugin.m()));
        } else if (mPlaybackParams.renderSurface() != null && mPlaybackParams.renderSurface().isSurfaceReady()) {
            mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
        }
        // The wrapper callback is registered on the render surface here, so later surface events
        // reach the handlers.
        if (mPlaybackParams.renderSurface() != null) {
            mPlaybackParams.renderSurface().addSurfaceCallBack(mSurfaceCallback);
        }

        try {
            mPlayer.prepareAsync();
        } catch (IOException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 2;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "play video, prepare tp player occur exception, " + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }
        // A reopen definition switch (suspend 102) tells the listener the player stage has
        // started, mode 2.
        if (mState.suspendIs(102)) {
            notifyDefinitionEvent(523, 2);
        }
        // Suspend 101, 104 and 106 keep the state as it was; handleState checks that state later
        // to decide whether to restart playback.
        if (!mState.suspendIs(101, 104, 106)) {
            mState.changeState(4);
            mWrapperListener.onVideoPreparing(this);
        }
    }

    /**
     * Final handling for level 2. It stops the player, clears params, info and the three switch
     * queues, and clears the suspend state. The error then goes either to onPermissionTimeout or
     * to onError.
     */
    private void processErrorException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 2) {
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        stopInner();

        mPlaybackParams.clear();
        mPlaybackInfo.clear();
        mSwitcher.clear(0, 1, 2);
        mState.changeSuspendState(100);

        // Type 111012 is the preview permission timeout raised by seeks, position reads,
        // completion and the CGI callbacks. It skips state 1 and onError.
        if (exception.errInfo.type == 111012) {
            mWrapperListener.onPermissionTimeout(this);
            return;
        }

        mState.changeState(1);
        // The model is shifted by 10000 in place, so model 200 reaches onError as 10200; the
        // position is narrowed to int.
        exception.errInfo.model += 10000;
        mWrapperListener.onError(this, exception.errInfo.model, exception.errInfo.code,
                (int) exception.commInfo.position, "", null);
    }

    private void processWarningException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 1) {
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);
    }

    /**
     * Level-4 handling. Mode 1 stores the failed position, replaces the request info with the
     * retry copy, sets suspend 104 and sends request 6, whose result rebuilds the player at that
     * position. Mode 2 is escalated to a level-2 error. Other modes are dropped after logging.
     */
    private void processRetryException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 4) {
            return;
        }
        if (exception.retryInfo == null) {
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        // Suspend 104 keeps start refused and onVideoPreparing quiet until handleState finishes
        // the retry.
        if (exception.retryInfo.mode == 1) {
            mPlaybackInfo.lastPosition(exception.commInfo.position);
            mPlaybackInfo.requestInfo().copyFrom(exception.retryInfo.sourceInfo);
            // 在线重试
            mState.changeSuspendState(104);
            sendCGIRequest(6);
            return;
        }

        if (exception.retryInfo.mode == 2) {
            exception.commInfo.level = 2;
            processException(exception);
            return;
        }
    }

    /**
     * Level-5 handling: suspend 106 and request 9. The result rebuilds the player, and handleState
     * resumes play and sends 529.
     */
    private void processReOpenException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 5) {
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        mState.changeSuspendState(106);
        sendCGIRequest(9);
    }

    /**
     * Level 3 is used for bad state or bad parameters in API calls. In debug builds the exception
     * is rethrown to the caller; this compiles without a throws clause only because the type is
     * unchecked. Otherwise it is downgraded to a level-2 error that ends playback.
     */
    private void processFatalException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 3) {
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        // TVKSDKMgrWrapper.isDebug decides at run time whether a misused API call crashes or just
        // stops playback.
        if (TVKSDKMgrWrapper.isDebug) {
            throw exception;
        }

        exception.commInfo.level = 2;
        processException(exception);
    }

    /**
     * Routes by level: 1 warning (log only), 2 error (stop and report), 3 fatal (throw in debug,
     * else error), 4 retry and 5 reopen. A null exception or an unknown level is ignored.
     */
    private void processException(TVKPlayerWrapperException exception) {
        if (exception == null) {
            return;
        }
        if (exception.commInfo.level == 1) {
            processWarningException(exception);
            return;
        }
        if (exception.commInfo.level == 3) {
            processFatalException(exception);
            return;
        }
        if (exception.commInfo.level == 2) {
            processErrorException(exception);
            return;
        }
        if (exception.commInfo.level == 4) {
            processRetryException(exception);
            return;
        }
        if (exception.commInfo.level == 5) {
            processReOpenException(exception);
            return;
        }
    }

    /**
     * Moves a live stream to a time point given in seconds, or in milliseconds when it has more
     * than 10 digits. Live back play with a real time rebuilds the player from urls updated
     * locally. Live back with -1, or a plain live stream with a time, asks for new info with
     * request 7. A plain live stream with -1 only warns. Each accepted case sets suspend 105 and
     * stops the player first.
     */
    private void seekForLiveInner(long seekPosition) {
        long startTimeSec = seekPosition;
        // more than 10 digits means the position was given in milliseconds
        if (String.valueOf(seekPosition).length() > 10) {
            // For example 12345678901234 has 14 digits and becomes 12345678901 seconds; -1 has two
            // characters and stays -1.
            startTimeSec = seekPosition / 1000;
        }
        TVKPlayerWrapperHelper.LogHelper.printSeekForLiveInfo(mTag, seekPosition, mPlaybackInfo);
        // The stored live play-back time is read when the urls are rebuilt, so it is set before
        // stopInner and the url update.
        if (startTimeSec != -1L && mPlaybackInfo.isLiveBackPlay()) {
            mState.changeSuspendState(105);
            mPlaybackParams.livePlayBackTimeSec(startTimeSec);
            stopInner();
            TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);
            playVideoWithMediaSource();
        } else if (startTimeSec == -1L && mPlaybackInfo.isLiveBackPlay()) {
            mState.changeSuspendState(105);
            mPlaybackParams.livePlayBackTimeSec(startTimeSec);
            stopInner();
            sendCGIRequest(7);
        } else if (startTimeSec != -1L && !mPlaybackInfo.isLiveBackPlay()) {
            mState.changeSuspendState(105);
            mPlaybackParams.livePlayBackTimeSec(startTimeSec);
            stopInner();
            sendCGIRequest(7);
        } else {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekForLive , error state or error params";
            processException(exception);
        }
    }

    /**
     * A seek past the preview limit ends playback as a permission timeout before the player is
     * touched; a player exception during the seek is only a warning.
     */
    private void seekToInner(int seekPosition, int seekType) throws TVKPlayerWrapperException {
        if (TVKPlayerWrapperHelper.PlayerHelper.permissionTimeoutByPos(mPlaybackInfo, seekPosition)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.errInfo.type = 111012;
            exception.errInfo.code = 111012;
            exception.errInfo.model = 200;
            exception.commInfo.msg = "player seek [preview permission timeout] error";
            processException(exception);
            return;
        }

        try {
            mPlayer.seekTo(seekPosition, seekType);
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "seek inner, tp player occur exception, " + e.getMessage();
            processException(exception);
        }
    }

    /**
     * Starts an audio switch for a track from the list. It needs API state 12 and multi-audio
     * support, and either failure is level 3. Suspend 103 marks the switch. Tracks that can
     * already be played go to the task-based selectAudioTrack at once; others first need video
     * info through request 3.
     */
    private void selectAudioTrack(TVKTrackInfo trackInfo, boolean requestSwitch) throws TVKPlayerWrapperException {
        if (invalidCall(12)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch audio track, but state is error : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        // The feature flag is read from config on each call; with it off, every call here is a
        // level-3 problem.
        if (!((TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue())).booleanValue()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "state error, not support multi audioTrack";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }

        // stopInner clears suspend 103 along with the queues, so stopping during a switch leaves
        // no audio switch pending.
        mState.changeSuspendState(103);
        String trackLanguage = trackInfo.name;
        TVKTrackInfoWithAudio audio = (TVKTrackInfoWithAudio) trackInfo;
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = audio.audioTrack;

        // external tracks and tracks that already carry a play url are switched in the player directly
        if (audio.sourceType == TVKTrackInfoWithAudio.EXTERNAL_AUDIOTRACK || (audioTrackInfo != null
                && !TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl()))) {

            long taskId = -1L;
            // A user switch (requestSwitch false) sends 524 and tags the request with 9999. A
            // preset selection keeps -1, so the next step adds a queue task for it.
            if (!requestSwitch) {
                notifyAudioTrackInfoEvent(524, trackLanguage);
                taskId = 9999L;
            }
            mPlaybackInfo.requestInfo().extraInt(taskId);
            mPlaybackInfo.requestInfo().audioTrack(trackLanguage);
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());

            selectAudioTrack(mPlaybackInfo.requestInfo());

        } else {
            mPlaybackInfo.requestInfo().audioTrack(trackLanguage);
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());

            // A duplicate task means the same track is already being fetched, so no second request
            // is sent.
            TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher.driveAddOneNewTask(1,
                    mPlaybackInfo.requestInfo());
            if (ret.retCode == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.state = mState.copy();
                exception.commInfo.msg = "switch audio track model : add task, but duplicate, no re video info";
                processException(exception);
                return;
            }
            if (ret.retCode != 0) {
                return;
            }
            notifyAudioTrackInfoEvent(524, trackLanguage);

            // The task id goes into extraInt so the info handler drives the same task when request
            // 3 returns.
            mPlaybackInfo.requestInfo().extraInt(ret.taskId);
            mWrapperCGI.request(3, mPlaybackParams, mPlaybackInfo);
        }
    }

    /**
     * Queues a subtitle select task and asks the player to select the track with the same name.
     * The player id is read before queuing. A duplicate task returns before any event. Info 128
     * goes out for each queued task. When the player has no such track, the task is failed at once
     * and 129 follows, so the listener still sees an end.
     */
    private void selectSubtitle(TVKTrackInfo trackInfo) {
        String subtitleName = trackInfo.name;
        // The id comes from the player's track list by name, so a subtitle source must have been
        // added to the player under that name.
        int id = TVKPlayerWrapperHelper.PlayerHelper.getSubtitleTrackIdByName(subtitleName, mPlayer.getTrackInfo());
        mPlaybackInfo.requestInfo().extraString(subtitleName);

        TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher.driveAddOneNewTask(2,
                mPlaybackInfo.requestInfo());
        if (ret.retCode == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg =
                    "switch subtitle track model : add task when select, but duplicate , "
                            + "subtitle name :" + ret.retInfo.extraString();
            processException(exception);
            return;
        }

        // Sent before the player call, so 128 precedes the 129 that the success or failure path
        // sends.
        mWrapperListener.onInfo(this, 128, 0, 0, subtitleName);

        if (id == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch subtitle , but player track id -1, failed ";
            processException(exception);
            mSwitcher.driveTaskWhenPlayerFailed(2, ret.taskId);

            mWrapperListener.onInfo(this, 129, 0, 0, subtitleName);
            return;
        }
        mPlayer.selectTrack(id, ret.taskId);
    }

    /**
     * Every video-info request goes through here, so info 520 and the report start accompany each
     * one.
     */
    private void sendCGIRequest(int requestSrc) {
        mWrapperCGI.request(requestSrc, mPlaybackParams, mPlaybackInfo);
        mWrapperListener.onInfo(this, 520, 0, 0, null);
        mReportHelper.cgiRequest();
    }

    /**
     * Applies buffer and feature options from config before prepare. min_buffer_mode 1 uses the
     * minimum pool size. A live stream (play type 1) uses the live size, or the quiz size when
     * live_type is QAGame. VOD uses the high size for media format 4 or 5 and the average size
     * otherwise, each with a self-adaptive variant. Caller init params are set after the pool,
     * preload and accurate-start options and before the remaining flags.
     */
    private void setConfigParams() {

        int avgSize;
        int backPoolSize;

        boolean minRequestBufferPool = false;

        TPOptionalParam param;
        // The config value is parsed as an int with 0 as fallback, so only the exact value 1
        // selects the minimum pool.
        if (mPlaybackParams.videoInfo() != null && 1 == TVKUtils.optInt(mPlaybackParams.videoInfo()
                .getConfigMapValue("min_buffer_mode", ""), 0)) {
            minRequestBufferPool = true;
        }

        if (minRequestBufferPool) {
            avgSize = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_min_size.getValue().intValue();
        } else if (mPlaybackParams.videoInfo() != null && mPlaybackParams.videoInfo().getPlayType() == 1) {
            avgSize = ("QAGame"
                    .equals(mPlaybackParams.videoInfo().getConfigMapValue("live_type", "")))
                    ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_livestreaming_dati.getValue().intValue()
                    : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming.getValue().intValue();
        } else {
            boolean selfAdaptionConfig = mPlaybackParams.videoInfo() != null
                    && mPlaybackParams.videoInfo().getConfigMapValue("self_adaptive", "false")
                    .equalsIgnoreCase("true");
            if (mPlaybackInfo.mediaFormat() == 4
                    || mPlaybackInfo.mediaFormat() == 5) {
                avgSize = (selfAdaptionConfig ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize_self_adaption.getValue()
                        : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize.getValue()).intValue();
            } else {
                avgSize = (selfAdaptionConfig ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize_self_adaption.getValue()
                        : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize.getValue()).intValue();
            }
        }
        // The back pool size is the average size chosen above, sent as option 102.
        backPoolSize = avgSize;
        param = new TPOptionalParam().buildLong(102, backPoolSize);
        // A size of 0 or less is not sent at all.
        if (param.getParamLong().value > 0) {
            mPlayer.setPlayerOptionalParam(param);
        }

        // The preload size depends only on play type: live uses its own config, everything else
        // the VOD config; 0 or less is not sent.
        long preloadbackbufersize = 0;
        if (mPlaybackParams.videoInfo() != null && mPlaybackParams.videoInfo().getPlayType() == 1) {
            preloadbackbufersize =
                    TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming.getValue().intValue();
        } else {
            preloadbackbufersize = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_vod.getValue().intValue();
        }

        if (preloadbackbufersize > 0) {
            param = new TPOptionalParam().buildLong(103, preloadbackbufersize);
            mPlayer.setPlayerOptionalParam(param);
        }

        // Accurate start is used only for videos shorter than duration_of_accurate_startpos. It
        // reads the net video info, so a net video info must be present here.
        boolean isAccurateSeek = (TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue().booleanValue())
                && (mPlaybackInfo.netVideoInfo().getDuration() < TVKMediaPlayerConfig.PlayerConfig.duration_of_accurate_startpos
                .getValue().intValue());
        if (isAccurateSeek) {
            param = new TPOptionalParam().buildBoolean(101,
                    ((TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }


        // Caller params with keys below 500 are applied here, after the pool, preload and
        // accurate-start options.
        if (mPlaybackParams.getInitOptionalParamList() != null) {
            for (TPOptionalParam optionalParameter : mPlaybackParams.getInitOptionalParamList()) {
                mPlayer.setPlayerOptionalParam(optionalParameter);
            }
        }

        if ((TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()).booleanValue()) {
            param = new TPOptionalParam().buildBoolean(201,
                    ((TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }

        if ((TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue()).booleanValue()) {
            param = new TPOptionalParam().buildBoolean(115,
                    ((TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }


        if ((TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()).booleanValue()) {
            param = new TPOptionalParam().buildBoolean(401,
                    ((TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()))
                            .booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }

        if (TVKCodecUtils.isInListForManufactureCommon(TVKMediaPlayerConfig.PlayerConfig.wifi_latency_manufacturer_white_list
                .getValue())) {
            // Devices on the wifi latency white list get option 409 set to 2000.
            param = new TPOptionalParam().buildLong(409, 2000L);
            mPlayer.setPlayerOptionalParam(param);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            param = new TPOptionalParam().buildLong(104,
                    ((TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue())).intValue());
            mPlayer.setPlayerOptionalParam(param);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.enable_set_mediacodec_operate_rate.getValue().booleanValue()) {
            param = new TPOptionalParam().buildBoolean(208,
                    ((TVKMediaPlayerConfig.PlayerConfig.enable_set_mediacodec_operate_rate.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }

    }

    private void setupMediaTrackWrap() {
        setupPresetMediaTrack();
    }

    /**
     * Sets the options the player needs before a data source: player and decoder strategy, start
     * and skip-end positions, gain, loopback, mute, speed and the HLS tag to report. Option 205 is
     * set false for a live quiz, for live without live_use_proxy, for live back play and when
     * use_proxy is off. Capture mode adds five options of its own, HDR at 100 or more frames can
     * set 122, and setConfigParams runs last.
     */
    private void setupPlayerOptionalParams() {


        // The decoder strategy is chosen for the player picked here, so the two must be computed
        // in this order.
        int player = TVKPlayerWrapperPlayerStrategy.choosePlayerStrategy(mPlaybackParams.videoInfo(),
                mPlaybackInfo.netVideoInfo());
        int mediacodec = TVKPlayerWrapperPlayerStrategy
                .chooseDecoderStrategy(player, mPlaybackParams.videoInfo(), mPlaybackInfo.netVideoInfo());

        TPOptionalParam param = new TPOptionalParam().buildLong(202, player);
        TPOptionalParam paramMediacodec = new TPOptionalParam()
                .buildLong(203, mediacodec);
        mPlayer.setPlayerOptionalParam(param);
        mPlayer.setPlayerOptionalParam(paramMediacodec);

        TVKPlayerWrapperHelper.LogHelper.dumpPlayerStrategy(player, mediacodec);

        // The start position comes from lastPosition. Open sets it to the start position, and
        // stop, retry and the switches update it, so a rebuilt player resumes in place.
        TPOptionalParam startPositionParam = new TPOptionalParam().buildLong(100, mPlaybackInfo.lastPosition());
        TPOptionalParam skipEndParam = new TPOptionalParam()
                .buildLong(500, mPlaybackParams.skipEndPosition());
        mPlayer.setAudioGainRatio(mPlaybackParams.audioGainRatio());
        // The loop end is duration minus skip end: a 600,000 ms video with a 30,000 ms skip end
        // loops up to 570,000 ms. Before onPrepared the duration may not be known yet, and
        // onPrepared applies the loop range again.
        if (mPlaybackParams.isLoopback()) {
            mPlayer.setLoopback(mPlaybackParams.isLoopback(), mPlaybackParams.startPosition(),
                    mPlaybackInfo.mediaInfo().duration() - mPlaybackParams.skipEndPosition());
        }
        mPlayer.setOutputMute(mPlaybackParams.isOutputMute());
        mPlayer.setPlaySpeedRatio(mPlaybackParams.speedRato());
        TPOptionalParam hlsTagParam = new TPOptionalParam()
                .buildQueueString(118, TVKPlayerCommonEnum.LIVE_STREAM_HLS_TAG);
        mPlayer.setPlayerOptionalParam(hlsTagParam);

        if (TVKPlayerWrapperHelper.PlayerVideoInfoHelper.liveStreamingQuiz(mPlaybackParams.videoInfo())) {
            TPOptionalParam param5 = new TPOptionalParam().buildLong(202, 1L);
            TPOptionalParam param6 =
                    new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
            mPlayer.setPlayerOptionalParam(param6);
        }


        // Only play type 1 is treated as live for the proxy decision; live back play is checked
        // separately below.
        if (!TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue().booleanValue()
                && mPlaybackParams.videoInfo().getPlayType() == 1) {
            TPOptionalParam param5 =
                    new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
        }


        if (TVKPlayerWrapperHelper.PlayerVideoInfoHelper.liveStreamingBackPlay(mPlaybackParams.videoInfo())) {
            TPOptionalParam param5 =
                    new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
        }


        // Capture mode sets options 121, 301, 300, 400 and 119 together; the same 37 is used as
        // the capture format in captureImageInTime.
        boolean isVideoCapture = mPlaybackParams.isVideoCaptureMode();
        if (isVideoCapture) {
            TPOptionalParam param5 = new TPOptionalParam().buildLong(121, 37L);
            TPOptionalParam param6 = new TPOptionalParam().buildLong(301, -1L);
            TPOptionalParam param7 = new TPOptionalParam().buildLong(300, -1L);
            TPOptionalParam param8 = new TPOptionalParam().buildBoolean(400, false);
            TPOptionalParam param9 = new TPOptionalParam()
                    .buildBoolean(119, true);
            mPlayer.setPlayerOptionalParam(param5);
            mPlayer.setPlayerOptionalParam(param6);
            mPlayer.setPlayerOptionalParam(param7);
            mPlayer.setPlayerOptionalParam(param8);
            mPlayer.setPlayerOptionalParam(param9);
        }


        boolean useProxy = (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()).booleanValue();
        if (!useProxy) {
            TPOptionalParam param5 = new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
        }

        mPlayer.setPlayerOptionalParam(startPositionParam);
        mPlayer.setPlayerOptionalParam(skipEndParam);

        // spsfrhdr comes from the extra request params, with 0 as fallback.
        int hdrFrameRate = TVKUtils
                .optInt(mPlaybackParams.videoInfo().getExtraRequestParamValue("spsfrhdr", String.valueOf(0)), 0);
        boolean disableHdrDrop = TVKMediaPlayerConfig.PlayerConfig.hdr_high_frame_rate_drop_enable.getValue()
                .booleanValue();
        if (disableHdrDrop && hdrFrameRate >= 100) {
            TPOptionalParam param5 = new TPOptionalParam().buildBoolean(122, true);
            mPlayer.setPlayerOptionalParam(param5);
        }

        // Config options run last, after the start and skip-end positions have been set.
        setConfigParams();

    }

    /**
     * Starts playback. When flag 1001 shows the surface was lost in state 6 or 7, option 501 is
     * set to 1 before start. A player exception is only a warning, and the state is then set to 6.
     */
    private void startInner() throws TVKPlayerWrapperException {
        /**
         * 处理后台切入前台的逻辑
         */
        if(mState.hasExtra(1001)
            && mState.is(6, 7)) {
            TVKLogUtil.i(mTag, "start player , back stage resume , set important option id");
            mPlayer.setPlayerOptionalParam(new TPOptionalParam().buildLong(501, 1L));
        }
        try {
            mPlayer.start();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "start inner, tp player occur exception, " + e.getMessage();
            processException(exception);
        }

        mState.changeState(6);
    }

    /**
     * Stops the player and keeps the position for later rebuilds. The position is read first,
     * before stop and reset. Monet and the Monet surface callback are handled after the player.
     * The finally block clears suspend 101 and 103 and all three switch queues even when the
     * player throws, so a switch result arriving later is treated as unknown.
     */
    private void stopInner() throws TVKPlayerWrapperException {
        try {
            // lastPosition feeds the start option of the next playVideoWithMediaSource, so reading
            // it before stop is what lets a retry, reopen or live seek resume.
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());
            TVKPlayerWrapperHelper.LogHelper.printPlayerStopDetailInfo(mTag, mPlaybackInfo, mState);
            mPlayer.stop();
            mPlayer.reset();
            mWrapperCGI.reset();

            if (mMonetPlugin != null) {
                mMonetPlugin.o(2, 0, 0);
            }
            if (mPlaybackParams.renderSurface() != null) {
                mPlaybackParams.renderSurface().removeSurfaceCallBack(mMonetSurfaceCallback);
            }

        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "stop inner, tp player occur exception, " + e.getMessage();
            processException(exception);
            return;
        } finally {
            // Suspend 102, 104, 105 and 106 are left set because their flows continue after the
            // stop.
            if (mState.suspendIs(101, 103)) {
                mState.changeSuspendState(100);
            }
            mSwitcher.clear(0, 1, 2);
        }
    }

    /**
     * Common part of the definition switches. Bad state, null video info or no net video info are
     * level 3. The request info gets the flow id and definition. With releaseCache the player is
     * stopped, and request 2 rebuilds it under suspend 102, sending event 522 mode 2. Otherwise a
     * queue-0 task is added under suspend 101, and request 1 carries its id in extraInt; a
     * duplicate only warns but still sends 522.
     */
    private void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                                  String definition, boolean releaseCache) throws TVKPlayerWrapperException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition, but state is error : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }
        if (videoInfo == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition, but play video info is null";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }
        if (mPlaybackInfo.netVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition, but state error, net video info null";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }
        // The prefix reopen is logged only for the releaseCache path.
        TVKLogUtil.i(mTag, (releaseCache ? "reopen" : "") + " switch definition to " + definition);
        mPlaybackParams.userInfo(userInfo);
        mPlaybackParams.videoInfo(videoInfo);
        mPlaybackParams.definition(definition);

        mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
        mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
        //重新打开: 停止播放后重新CGI
        if (releaseCache) {
            // Suspend 102 makes start and captures refuse, and getCurrentPosition return the
            // cached position, until handleState finishes the reopen.
            mState.changeSuspendState(102);
            notifyDefinitionEvent(522, 2);
            stopInner();
            sendCGIRequest(2);
            return;
        }
        // Suspend 101 is set before the task is added; stopInner clears it if playback is stopped
        // mid-switch.
        mState.changeSuspendState(101);
        TVKPlayerWrapperSwitchModel.Ret switchRet = mSwitcher.driveAddOneNewTask(
                0, mPlaybackInfo.requestInfo());
        if (switchRet.retCode == 0) {
            notifyDefinitionEvent(522, 1);
            mPlaybackInfo.requestInfo().extraInt(switchRet.taskId);
            sendCGIRequest(1);
        } else if (switchRet.retCode == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition : add task, but duplicate, no re video info";
            processException(exception);
            notifyDefinitionEvent(522, 1);
        }
    }

    /**
     * Starts a self-adaptive switch as a queue-3 task under suspend 101 and request 1. The chosen
     * definition goes to the listener as the payload of 523 through the 511 branch of the Object
     * overload.
     */
    private void switchDefinitionWithSelfAdaption(String definition)
            throws TVKPlayerWrapperException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition with self adaption, but state is error : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }
        if (mPlaybackInfo.netVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition with self adaption, but state error, net video info null";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
        mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
        mState.changeSuspendState(101);
        TVKPlayerWrapperSwitchModel.Ret switchRet = mSwitcher.driveAddOneNewTask(
                3, mPlaybackInfo.requestInfo());
        if (switchRet.retCode == 0) {
            notifyDefinitionEvent(511, definition);
            mPlaybackInfo.requestInfo().extraInt(switchRet.taskId);
            sendCGIRequest(1);
        } else if (switchRet.retCode == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition with self adaption: add task, but duplicate, " +
                    "no re video info";
            processException(exception);
            notifyDefinitionEvent(511, definition);
        }
    }

    /**
     * Only key 2 is read. Its value is clamped to 0 or more, stored as the skip-end position and
     * sent to the running player as option 500.
     */
    private void updateEndPos(Map<Integer, Long> configMap) {
        for (Map.Entry<Integer, Long> configEntry : configMap.entrySet()) {

            switch (configEntry.getKey()) {
                case 2:
                    // Negative or zero values both become 0.
                    mPlaybackParams.skipEndPosition(configEntry.getValue() <= 0L ? 0L : configEntry.getValue());
                    break;
                default:
                    break;
            }
        }

        // 更新播放尾点
        TVKLogUtil.i(mTag, "updateEndPos,skip end time=" + mPlaybackParams.skipEndPosition());
        if (mPlayer != null) {
            TPOptionalParam param = new TPOptionalParam().
                    buildLong(500,
                            mPlaybackParams.skipEndPosition());
            mPlayer.setPlayerOptionalParam(param);
        }
    }

    /**
     * Appends a caller track to the list without telling the player; tracks in the list are
     * injected into the player on the next prepare by setupPresetMediaTrack.
     */
    @Override
    public void addTrackInfo(TVKTrackInfo mediaTrackInfo) {
        if (invalidCall(35)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "addTrackInfo, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(35);
        mPlaybackInfo.addTrackInfo(mediaTrackInfo);
    }

    /**
     * Asks the player for a frame at the given size. It is refused during a reopen, retry or live
     * seek (suspend 102, 104 or 105), in a bad state, or for a negative size, each returning -1
     * with a warning. The result arrives later through mPlayerListener, so 0 only means the
     * request was sent.
     */
    @Override
    public int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException {
        if (mState.suspendIs(102,
                105,
                104)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "captureImageInTime, error state";
            processException(exception);
            return -1;
        }
        if (invalidCall(31)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "captureImageInTime, error state";
            processException(exception);
            return -1;
        }
        if (width < 0 || height < 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "captureImageInTime, width, height less 0";
            processException(exception);
            return -1;
        }
        TPCaptureParams captureParam = new TPCaptureParams();
        captureParam.width = width;
        captureParam.height = height;
        captureParam.format = 37;
        // Tolerances come from config and are clamped to 0 or more, so a negative setting means an
        // exact frame.
        long before = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue() > 0 ?
                TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue() : 0;
        long after = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue() > 0 ?
                TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue() : 0;
        captureParam.requestedTimeMsToleranceBefore = before;
        captureParam.requestedTimeMsToleranceAfter = after;
        mPlayer.captureVideo(captureParam, mPlayerListener);
        return 0;
    }

    /**
     * The index counts over the whole track list, audio and subtitles together, as
     * getSelectedTrack and selectTrack do. Only subtitle tracks can be deselected.
     */
    @Override
    public void deselectTrack(int index) {
        if (invalidCall(39)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "deselectTrack, error state";
            processException(exception);
            return;
        }
        // A snapshot array is used, so the index refers to the list as it is at this moment.
        TVKTrackInfo[] trackInfoArray = mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        if (index >= trackInfoArray.length || index < 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, index out of range.";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(39);
        TVKTrackInfo trackInfo = trackInfoArray[index];
        if (!trackInfo.isSelected) {
            TVKLogUtil.i(mTag, "the media track has been deselected.");

            return;
        }

        // The flag is cleared before the task is queued, so it stays cleared even if the player
        // later fails.
        if (trackInfo.trackType == 3) {
            trackInfo.isSelected = false;
            deselectSubtitle(trackInfo);
        } else {
            TVKLogUtil.i(mTag, "the media track not supported.");
        }
    }

    /**
     * 获取Buffer百分比
     *
     * @return 百分比
     */
    @Override
    public int getBufferPercent() {
        // Returns the percent kept by handleDownloadProgress. A bad state returns 0 and logs at
        // debug level, since this is polled often.
        if (invalidCall(20)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getBufferPercent, error state";
            exception.commInfo.logLevel = Log.DEBUG;
            processException(exception);
            return 0;
        }

        return mPlaybackInfo.getBufferPercent();
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        if (invalidCall(27)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getCurNetVideoInfo, error state";
            processException(exception);
            return null;
        }

        return mPlaybackInfo.netVideoInfo();
    }

    @Override
    public long getCurrentPosition() {
        // During a reopen, retry or live seek (suspend 102, 104 or 105) the player is being
        // rebuilt, so the cached lastPosition is returned.
        if (invalidCall(23)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getCurrentPosition, error state";
            exception.commInfo.logLevel = Log.DEBUG;
            processException(exception);
            return 0L;
        }
        // These three suspend states return before the permission check below, so the preview
        // limit is not tested while rebuilding.
        if (mState.suspendIs(102)) {
            return mPlaybackInfo.lastPosition();
        }
        if (mState.suspendIs(104)) {
            return mPlaybackInfo.lastPosition();
        }
        if (mState.suspendIs(105)) {
            return mPlaybackInfo.lastPosition();
        }

        // Only in state 6 or 7 is the cache refreshed from the player; in other states the last
        // stored value is returned.
        if (mState.is(6, 7)) {
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());
        }

        // Passing the preview limit ends playback as a permission timeout, yet the position is
        // still returned to the caller.
        if (TVKPlayerWrapperHelper.PlayerHelper.permissionTimeoutByPos(
                mPlaybackInfo, mPlaybackInfo.lastPosition())) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.errInfo.type = 111012;
            exception.errInfo.code = 111012;
            exception.errInfo.model = 200;
            exception.commInfo.msg = "player position [preview permission timeout] error";
            processException(exception);
            return mPlaybackInfo.lastPosition();
        }

        return mPlaybackInfo.lastPosition();
    }

    /**
     * 获取下载速度
     *
     * @return 下载速度 (KB/s)
     */
    @Override
    public int getDownloadSpeed(int id) {
        // Unlike the other getters this throws IllegalStateException in a bad state. The id
        // argument is not used.
        if (invalidCall(22)) {
            throw new IllegalStateException("getDownloadSpeed, error state :" + mState);
        }
        return mPlaybackInfo.getDownloadSpeedKBps();
    }

    @Override
    public long getDuration() {
        if (invalidCall(21)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getDurationMs, error state";
            exception.commInfo.logLevel = Log.DEBUG;
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().duration();
    }

    /**
     * Returns null while VR is on; getVRControl likewise refuses while a plugin exists, so the two
     * are kept apart. Otherwise it creates the plugin if needed and sets it into the adaptor. If
     * plugin setup fails, the adaptor is returned with a null plugin.
     */
    @Override
    public TVKMonetAdaptor getMonetPlayerProcess() {
        if (mPlaybackParams.vrControl() != null) {
            return null;
        }
        MonetBridge monetPluginBase = initMonetProcess();
        mMonetAdaptor.setPlugin(monetPluginBase);
        return mMonetAdaptor;
    }

    @Override
    public boolean getOutputMute() {
        if (invalidCall(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getOutputMute, error state";
            processException(exception);
            return false;
        }
        return mPlaybackParams.isOutputMute();
    }

    @Override
    public long getPlayedTime() {
        if (invalidCall(26)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getPlayedTime, error state";
            processException(exception);
            return 0L;
        }
        return mPlaybackInfo.playedTime();

    }

    /**
     * Injects known tracks into a freshly reset player and replays their selection. Subtitles use
     * their first url as SubRip, and audio tracks are added only when they have a play url.
     * Selected subtitles go through selectSubtitle. Selected audio tracks, except the original
     * one, go through selectAudioTrack with requestSwitch true, so each becomes a queue task.
     */
    private void setupPresetMediaTrack() {
        // 注入字幕和音轨到播放内核中
        List<TVKTrackInfo> trackInfos = mPlaybackInfo.getTrackInfoList();
        for (TVKTrackInfo trackInfo : trackInfos) {
            if (trackInfo.trackType == 3) {
                TVKTrackInfoWithSubtitle subTitleWrap = (TVKTrackInfoWithSubtitle) trackInfo;
                List<String> urlList = subTitleWrap.subTitle.getUrlList();
                // Tracks with no url list, an empty list or an empty first url are skipped.
                if ((urlList == null) || urlList.isEmpty() || TextUtils.isEmpty(urlList.get(0))) {
                    continue;
                }
                mPlayer.addSubtitleSource(new String[]{urlList.get(0)}, "text/x-subrip", subTitleWrap.name);
            } else if (trackInfo.trackType == 2) {
                TVKTrackInfoWithAudio audioWrap = (TVKTrackInfoWithAudio) trackInfo;
                // The original-track placeholder has an AudioTrackInfo object, so this call does
                // not hit null on it.
                if (!TextUtils.isEmpty(audioWrap.audioTrack.getAudioPlayUrl())) {
                    TPDownloadParamData downloadParamData = new TPDownloadParamData();
                    downloadParamData.setAudioTrackKeyId(audioWrap.audioTrack.getKeyId());
                    mPlayer.addAudioTrackSource(new String[]{audioWrap.audioTrack.getAudioPlayUrl()},
                            audioWrap.name, downloadParamData);
                }
            }
        }
        // 预置选择
        for (TVKTrackInfo trackInfo : trackInfos) {
            // The selection pass runs after all sources are added, so the player's track ids can
            // be found by name.
            if (!trackInfo.isSelected) {
                continue;
            }
            if (trackInfo.trackType == 3) {
                selectSubtitle(trackInfo);
            } else if (trackInfo.trackType == 2) {
                // The original track needs no switch; it is what the player plays without one.
                if (!TVKPlayerWrapperHelper.PlayerHelper.isWrappedOriginalAudioTrackName(trackInfo.name)) {
                    selectAudioTrack(trackInfo, true);
                }
            }
        }
    }

    /**
     * No state check: the player call may throw IllegalStateException straight to the caller.
     */
    @Override
    public long getPropertyLong(int propertyID) throws IllegalStateException {
        long ret = mPlayer.getPropertyLong(propertyID);
        TVKLogUtil.i(
                mTag,"paramId=" + propertyID + ", propertyLong=" + ret);
        return ret;
    }

    @Override
    public String getPropertyString(int propertyID) throws IllegalStateException {
        return mPlayer.getPropertyString(propertyID);
    }

    @Override
    public ITVKRichMediaProcess getRichMediaProcess() {
        ITVKRichMediaProcess richMediaProcess = null;
        if (mInnerRichMediaProcess instanceof ITVKRichMediaProcess) {
            richMediaProcess = (ITVKRichMediaProcess) mInnerRichMediaProcess;
        } else {
            TVKLogUtil.w(mTag, "rich media process  is null");
        }
        return richMediaProcess;
    }

    /**
     * Returns the index, in the combined track list, of the first selected track of the type, or
     * -1. selectTrack and deselectTrack take the same index.
     */
    @Override
    public int getSelectedTrack(int trackType) {
        if (invalidCall(38)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, error state";
            processException(exception);
            return -1;
        }

        int ret = -1;

        TVKTrackInfo[] traceList = mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        for (int i = 0, size = traceList.length; i < size; i++) {
            TVKTrackInfo trackInfo = traceList[i];
            if (trackInfo.trackType == trackType) {
                if (trackInfo.isSelected) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public String getStreamDumpInfo() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getStreamDumpInfo, error state";
            processException(exception);
            return null;
        }
        return mPlaybackInfo.mediaInfo().mediaInfoStr();
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        if (invalidCall(36)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "addTrackInfo, error state";
            processException(exception);
            return new TVKTrackInfo[0];
        }

        TVKTrackInfo[] list = mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        return (list == null) ? (new TVKTrackInfo[0]) : list;
    }

    /**
     * Creates or closes the VR render control. Creation is refused while a Monet plugin exists,
     * and for DRM or HDR10 sources, where the player goes back to the render surface. An existing
     * control is returned as is. A new control wraps the render surface. Closing releases the
     * render, rebuilds the plain render surface, moves the player back from state 4 on and returns
     * null.
     */
    @Override
    public ITVKVRControl getVRControl(boolean isCreate) {
        ITVKVRControl control = null;

        if (isCreate) {
            if (mMonetPlugin != null) {
                TVKLogUtil.e(mTag, "getVRControl error, had monet!");
                mPlaybackParams.vrControl(null);
                return control;
            }
            //drm或HDR，vr不能打开
            if (mPlaybackInfo.getDrmType() == -1 && !mPlaybackInfo.isHDR10()) {
                if (mPlaybackParams.vrControl() != null) {
                    return mPlaybackParams.vrControl();
                } else {
                    TVKVrRenderControl vrControl = new TVKVrRenderControl(mPlaybackParams.context(),
                            mPlaybackParams.renderSurface(), null);

                    ITVKRenderSurface oriRenderSurface = mPlaybackParams.renderSurface();

                    // State 4 is set by playVideoWithMediaSource after prepareAsync. Before that,
                    // the same method picks the VR render object itself.
                    if (mPlayer != null && mState.state() >= 4) {
                        mPlayer.setSurface(vrControl.getRenderObject());
                    }
                    // The original render surface is handed to the control after the player
                    // switch, so the VR control draws onto the view.
                    vrControl.setRenderSurface(oriRenderSurface);
                    mPlaybackParams.vrControl(vrControl);

                    // The control takes the media size; onPrepared and onVideoSizeChanged set it
                    // again with the player's values.
                    vrControl.setFixedSize(mPlaybackInfo.mediaInfo().videoWidth(), mPlaybackInfo.mediaInfo().videoHeight());

                    control = vrControl;
                }
            } else {
                // For DRM or HDR10 the control is cleared, and the player gets the render
                // surface's object or null.
                TVKLogUtil.e(mTag, "getVRControl error,drm or hdr10!");

                mPlaybackParams.vrControl(null);

                if (mPlayer != null) {
                    if (mPlaybackParams.renderSurface() != null) {
                        mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                    } else {
                        mPlayer.setSurface(null);
                    }
                    mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(),
                            mSurfaceCallback);
                }
            }

        } else {
            //关闭vr
            if (mPlaybackParams.vrControl() != null) {
                // Release order: detach the surface, release the render, drop the control, then
                // rebuild the render surface from the view.
                TVKVrRenderControl vrRenderControl = (TVKVrRenderControl) mPlaybackParams.vrControl();
                vrRenderControl.setRenderSurface(null);
                vrRenderControl.releaseRender();
                mPlaybackParams.vrControl(null);

                mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(),
                        mSurfaceCallback);

                if (mPlayer != null && mState.state() >= 4) {
                    if (mPlaybackParams.renderSurface() != null) {
                        mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                    } else {
                        mPlayer.setSurface(null);
                    }
                }
            }
            return null;
        }
        return control;
    }

    @Override
    public int getVideoHeight() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getVideoHeight, error state";
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().videoHeight();
    }

    @Override
    public int getVideoRotation() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getVideoRotation, error state";
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().videoRotation();
    }

    @Override
    public int getVideoWidth() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getVideoWidth, error state";
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().videoWidth();
    }

    /**
     * Creates the Monet plugin once and reroutes the player through it. prepare must return
     * 12000000, or the plugin is dropped and null returned. Stored crop info is applied, the
     * player's surface is cleared, the plugin gets the video size and render surface, and the
     * player then renders into a Surface built on the plugin's input surface. Later calls return
     * the existing plugin unchanged.
     */
    public MonetBridge initMonetProcess() {
        if (mMonetPlugin != null) {
            return mMonetPlugin;
        }
        mMonetPlugin = new TPMonetPlayerProcess(mPlaybackParams.context());

        int ret = mMonetPlugin.prepare();
        // On failure the field is reset, so the next call tries to create the plugin again.
        if (ret != 12000000) {
            TVKLogUtil.w(mTag, "initMonetProcess,prepare failed!");
            mMonetPlugin = null;
            return null;
        }

        // Crop info stored by handlePlayerVideoCrop before the plugin existed is applied here.
        if (mPlaybackInfo.videoCropInfo() != null && !TVKCodecUtils.isManufacturerBlackListForCrop()) {
            mMonetPlugin.setVideoCropInfo(mPlaybackInfo.videoCropInfo().width, mPlaybackInfo.videoCropInfo().height,
                    mPlaybackInfo.videoCropInfo().cropLeft, mPlaybackInfo.videoCropInfo().cropRight,
                    mPlaybackInfo.videoCropInfo().cropTop, mPlaybackInfo.videoCropInfo().cropBottom, TVKMediaPlayerConfig.PlayerConfig.crop_black_list.getValue());
        }

        TVKLogUtil.i(mTag, "monet release surface for player");
        // The player's surface is cleared before the plugin takes the render object, so both do
        // not draw to it.
        if (mPlaybackParams.renderSurface() != null) {
            mPlayer.setSurface(null);
        }

        // 设置视频宽高
        mMonetPlugin.setVideoSize(mPlaybackInfo.mediaInfo().videoWidth(), mPlaybackInfo.mediaInfo().videoHeight());

        //设置渲染面
        if (mPlaybackParams.renderSurface() != null) {
            mMonetPlugin.setRenderObject(mPlaybackParams.renderSurface().getRenderObject());
        }

        //获取到新的mSurfaceTexture来设置给播放器
        TVKLogUtil.i(mTag, "monet update surface for player");
        // With no input surface the player keeps no surface until a later surface event.
        if (mMonetPlugin.getInputSurface() != null) {
            mPlayer.setSurface(new Surface(mMonetPlugin.getInputSurface()));
        }

        return mMonetPlugin;
    }

    @Override
    public boolean isLoopBack() {
        if (invalidCall(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "isLoopBack, error state";
            processException(exception);
            return false;
        }
        return mPlaybackParams.isLoopback();
    }

    /**
     * True only in state 7. A bad state logs at log level 3 and returns false.
     */
    @Override
    public boolean isPausing() {
        if (invalidCall(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "isPausing, error state";
            exception.commInfo.logLevel = 3;
            processException(exception);
            return false;
        }

        return mState.is(7);
    }

    @Override
    public boolean isPlaying() {
        if (invalidCall(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "isPlaying, error state";
            exception.commInfo.logLevel = 3;
            processException(exception);
            return false;
        }

        return mState.is(6);
    }

    /**
     * Builds one log context with the wrapper tag and passes it to the listeners, state, params,
     * info, CGI model, switcher and helpers, so their logs share the lifecycle and play task ids.
     */
    @Override
    public void logContext(TVKPlayerLogContext context) {
        mTag = TVKPlayerLogContext.commonPlayerTag(context.tagPrefix(), context.lifeCycleId(),
                context.playTaskId(), "TVKPlayerWrapper");

        mPlaybackParams.setLoggerContext(new TVKPlayerLogContext(context.tagPrefix(), context.lifeCycleId(),
                context.playTaskId(), "TVKPlayerWrapper"));

        mWrapperListener.logContext(mPlaybackParams.logContext());
        mState.logContext(mPlaybackParams.logContext());
        mPlaybackParams.logContext(mPlaybackParams.logContext());
        mPlaybackInfo.logContext(mPlaybackParams.logContext());
        mWrapperCGI.logContext(mPlaybackParams.logContext());
        mSwitcher.logContext(mPlaybackParams.logContext());
        TVKPlayerWrapperHelper.logContext(mPlaybackParams.logContext());
    }

    @Override
    public void onRealTimeInfoChange(int mamID, Object value) throws IllegalArgumentException {
        if (invalidCall(32)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "onRealTimeInfoChange, error state";
            exception.commInfo.logLevel = 3;
            processException(exception);
            return;
        }

        handleRealTimeInfoMsg(mamID, value);
    }

    /**
     * Starts a normal open. A bad state is a level-2 error, and invalid params are level 3. The
     * params are stored, the info is cleared with lastPosition set to the start, the report helper
     * is set up and the request info filled, then request 0 asks for video info and the state
     * becomes 2. The rest continues in onGetVodInfoSuccess or onGetLiveInfoSuccess.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndPositionMs) {
        if (invalidCall(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "openMediaPlayer, error state ";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111003;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        if (!TVKPlayerWrapperHelper.ParamsHelper.validParamsForOpenMedia(context, userInfo, videoInfo, definition, startPositionMs, skipEndPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayer, params is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(2);

        mPlaybackParams.userInfo(userInfo);
        mPlaybackParams.videoInfo(videoInfo);
        mPlaybackParams.definition(definition);
        mPlaybackParams.startPosition(startPositionMs);
        mPlaybackParams.skipEndPosition(skipEndPositionMs);
        // The application context is stored, so the params do not hold the caller's own context.
        mPlaybackParams.context(context.getApplicationContext());
        mPlaybackParams.mediaSource(new TVKMediaSource(videoInfo));

        // Clearing the info drops the tracks and net info of a previous item before the new
        // request.
        mPlaybackInfo.clear();
        mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());

        TVKPlayerWrapperHelper.LogHelper.dumpPlaybackParams("api : openMediaPlayer", mPlaybackParams);

        mReportHelper.initReportHelper(userInfo, videoInfo);

        // The first request starts with DRM capability -1; a retry can later change it through
        // handleOnPlayerError.
        mPlaybackInfo.requestInfo().drmCap(-1);

        mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
        mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
        mPlaybackInfo.requestInfo().formatId(TVKPlayerWrapperHelper.PlayerVideoInfoHelper.configVideoInfoFormat(mPlaybackParams.videoInfo()));
        mPlaybackInfo.requestInfo().audioTrack(TVKPlayerWrapperHelper.PlayerVideoInfoHelper.configVideoInfoAudio(mPlaybackParams.videoInfo()));

        // The state becomes 2 after the request is sent.
        sendCGIRequest(0);

        mState.changeState(2);
    }

    /**
     * Opens a local file descriptor with no video-info request. Empty user and video info are
     * used, urls are built locally, the state goes straight to 3, and onVideoCGIED is raised with
     * null.
     */
    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor parcelFileDescriptor, long startPositionMs, long skipEndPositionMs) {
        if (invalidCall(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByPfd, error state";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        if (!TVKPlayerWrapperHelper.ParamsHelper.validParamsForOpenMedia(context, parcelFileDescriptor, startPositionMs, skipEndPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByPfd, params invalid";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(2);

        mPlaybackParams.userInfo(new TVKUserInfo());
        mPlaybackParams.videoInfo(new TVKPlayerVideoInfo());
        mPlaybackParams.startPosition(startPositionMs);
        mPlaybackParams.skipEndPosition(skipEndPositionMs);
        mPlaybackParams.context(context.getApplicationContext());
        mPlaybackParams.mediaSource(new TVKMediaSource(parcelFileDescriptor));

        mPlaybackInfo.clear();
        mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());

        // Urls come from the descriptor source, not from any response.
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);

        mReportHelper.initReportHelper(mPlaybackParams.userInfo(), mPlaybackParams.videoInfo());

        // The state jumps to 3 here, the same state a video-info response would set.
        mState.changeState(3);

        mPlayerListener.onVideoCGIED(null);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndPositionMs) throws TVKPlayerWrapperException {
        openMediaPlayerByUrl(context, url, definition, startPositionMs, skipEndPositionMs, null, null);
    }

    @Override
    public void pause() {
        if (invalidCall(8)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "pause, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(8);

        pauseInner();
    }

    @Override
    public void pauseDownload() {
        if (invalidCall(18)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "pauseDownload, error state";
            processException(exception);
            return;
        }
        mPlayer.pauseDownload();
    }

    /**
     * Builds and prepares the player from the stored media source; with no source it ends playback
     * with 111007.
     */
    @Override
    public void prepare() {
        if (invalidCall(33)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "prepare, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(33);

        playVideoWithMediaSource();
    }
    /**
     * No state check. It sends 528, stops the player and raises a level-5 exception, whose
     * handling sets suspend 106 and reopens through request 9.
     */
    @Override
    public void refreshPlayer() {
        this.mWrapperListener.onInfo(this, 528, 0L, 0L, null);
        stopInner();
        final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.commInfo.state = this.mState.copy();
        exception.commInfo.level = 5;
        exception.commInfo.msg = "api call refreshPlayer";
        processException(exception);
    }

    @Override
    public void release() {
        boolean invalid = invalidCall(13);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "release, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(13);
        releaseInner();
    }
    
    @Override
    public void resumeDownload() {
        boolean invalid = invalidCall(19);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.logLevel = 3;
            exception.commInfo.msg = "resumeDownload, error state";
            processException(exception);
            return;
        }
        this.mPlayer.resumeDownload();
    }
    
    /**
     * 0 is rejected here; -1 and real times go on to seekForLiveInner.
     */
    @Override
    public void seekForLive(long back) {
        boolean invalid = invalidCall(34);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekForLive, error state";
            processException(exception);
            return;
        }
        if (back == 0L) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekForLive, position error";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(14);
        seekForLiveInner(back);
    }
    
    /**
     * Before state 5 the position and mode 0 are also saved, and onPrepared seeks again with them.
     * The direct seek below is sent either way.
     */
    @Override
    public void seekTo(int msec) {
        boolean invalid = invalidCall(14);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekTo, error state";
            processException(exception);
            return;
        }
        if (this.mState.less(5)) {
            this.mPlaybackInfo.seekPosWhenPrepared(msec);
            this.mPlaybackInfo.seekModWhenPrepared(0);
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(14);
        seekToInner(msec, 0);
    }
    
    /**
     * Same as seekTo with seek mode 3, which is also what onPrepared replays.
     */
    @Override
    public void seekToAccuratePos(int msec) {
        boolean invalid = invalidCall(14);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekToAccuratePos, error state";
            processException(exception);
            return;
        }
        if (this.mState.less(5)) {
            this.mPlaybackInfo.seekPosWhenPrepared(msec);
            this.mPlaybackInfo.seekModWhenPrepared(3);
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(14);
        seekToInner(msec, 3);
    }
    
    /**
     * Reported as level 3 after the state check, so debug builds throw and others end playback.
     */
    @Override
    public void seekToAccuratePosFast(int msec) {
        boolean invalid = invalidCall(14);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekToAccuratePosFast, error state";
            processException(exception);
            return;
        }
        final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.commInfo.state = this.mState.copy();
        exception.commInfo.level = 3;
        exception.commInfo.msg = "seekToAccuratePosFast, unsupported api now";
        processException(exception);

    }
    
    /**
     * Selects a track by its index in the combined list. A track already selected returns early.
     * For subtitles and audio, the other selections of that type are cleared and the new one
     * marked before the switch starts. The flags therefore show the request, not the player's
     * confirmed state.
     */
    @Override
    public void selectTrack(int idx) {
        boolean invalid = invalidCall(37);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, error state";
            processException(exception);
            return;
        }
        
        final TVKTrackInfo[] trackArr = this.mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        if (idx >= trackArr.length ||idx < 0) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, index out of range.";
            processException(exception);
            return;
        }
        
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(37);
        final TVKTrackInfo selectedTrank = trackArr[idx];
        if (selectedTrank.isSelected == true) {
            TVKLogUtil.i(this.mTag, "the media track has been selected.");
            return;
        }
        
        // track type 3: subtitle, track type 2: audio
        if (selectedTrank.trackType == 3) {
            // Only tracks of the same type are unselected; a selected audio track is kept when a
            // subtitle is chosen.
            for (TVKTrackInfo trunkInfo : this.mPlaybackInfo.getTrackInfoList()) {
                if (trunkInfo.trackType == 3 && trunkInfo.isSelected ) {
                    trunkInfo.isSelected = false;
                }
            }
            // The array entries are the same objects as the list, so marking the array marks the
            // stored track.
            trackArr[idx].isSelected = true;
            selectSubtitle(trackArr[idx]);
            
        } else if (selectedTrank.trackType == 2) {
            for (TVKTrackInfo trunkInfo : this.mPlaybackInfo.getTrackInfoList()) {
                if (trunkInfo.trackType == 2 && trunkInfo.isSelected) {
                    trunkInfo.isSelected = false;
                }
            }
            trackArr[idx].isSelected = true;
            selectAudioTrack(trackArr[idx], false);
            
        } else {
            TVKLogUtil.i(this.mTag, "the media track not supported.");
        }
    }
    
    @Override
    public void setAudioGainRatio(float ratio) {
        boolean invalid = invalidCall(17);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setAudioGainRatio, error state";
            processException(exception);
            return;
        }
        this.mPlaybackParams.audioGainRatio(ratio);
        this.mPlayer.setAudioGainRatio(ratio);
    }
    
    /**
     * No state check; the rich media process gets the same flow id.
     */
    @Override
    public void setFlowId(final String flowId) {
        this.mPlaybackParams.flowId(flowId);
        this.mInnerRichMediaProcess.setFlowId(flowId);
    }
    
    /**
     * Loops from the stored start position to duration minus skip end; see the three-argument
     * overload for an explicit range.
     */
    @Override
    public void setLoopback(boolean loop) {
        boolean invalid = invalidCall(16);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setLoopback, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(16);
        this.mPlaybackParams.loopback(loop);
        this.mPlayer.setLoopback(loop, this.mPlaybackParams.startPosition(), this.mPlaybackInfo.mediaInfo().duration() - this.mPlaybackParams.skipEndPosition());
    }
    
    /**
     * In a bad state a warning is logged but the listener is still installed. The CGIed, prepared
     * and preparing setters are the ones that return early instead.
     */
    @Override
    public void setOnAudioPcmDataListener(ITVKPlayerWrapper.OnAudioPcmDataListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnAudioPcmDataListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnAudioPcmDataListener(listener);
    }
    
    @Override
    public void setOnCaptureImageListener(ITVKPlayerWrapper.OnCaptureImageListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnCaptureImageListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnCaptureImageListener(listener);
    }
    
    @Override
    public void setOnCompletionListener(ITVKPlayerWrapper.OnCompletionListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnCompletionListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnCompletionListener(listener);
    }
    
    @Override
    public void setOnErrorListener(ITVKPlayerWrapper.OnErrorListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnErrorListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnErrorListener(listener);
    }
    
    @Override
    public void setOnGetUserInfoListener(ITVKPlayerWrapper.OnGetUserInfoListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnGetUserInfoListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnGetUserInfoListener(listener);
    }
    
    @Override
    public void setOnInfoListener(ITVKPlayerWrapper.OnInfoListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnInfoListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnInfoListener(listener);
    }
    
    @Override
    public void setOnLogoPositionListener(ITVKPlayerWrapper.OnLogoPositionListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnLogoPositionListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnLogoPositionListener(listener);
    }
    
    
    @Override
    public void setOnLoopbackChangedListener(ITVKPlayerWrapper.OnLoopBackChangedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnLoopbackChangedListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnLoopbackChangedListener(listener);
    }
    
    @Override
    public void setOnNetVideoInfoListener(ITVKPlayerWrapper.OnNetVideoInfoListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnNetVideoInfoListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnNetVideoInfoListener(listener);
    }
    
    @Override
    public void setOnPermissionTimeoutListener(ITVKPlayerWrapper.OnPermissionTimeoutListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnPermissionTimeoutListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnPermissionTimeoutListener(listener);
    }
    
    @Override
    public void setOnPlayStateChangeListener(ITVKPlayerWrapper.OnPlayerStateChangeListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnPlayStateChangeListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnPlayStateChangeListener(listener);
    }
    
    /**
     * The only listener setter with no state check.
     */
    @Override
    public void setOnPlayerProxyListener(ITVKPlayerWrapper.OnPlayerProxyListener listener) {
        this.mWrapperListener.setOnPlayerProxyListener(listener);
    }
    
    @Override
    public void setOnSeekCompleteListener(ITVKPlayerWrapper.OnSeekCompleteListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnSeekCompleteListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnSeekCompleteListener(listener);
    }
    
    @Override
    public void setOnSubtileDataListener(ITVKPlayerWrapper.OnSubtitleDataListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnSubtileDataListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnSubTitleDataListener(listener);
    }

    /**
     * Unlike most setters, a bad state returns here without installing the listener.
     */
    @Override
    public void setOnVideoCGIedListener(ITVKPlayerWrapper.OnVideoCGIedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoCGIedListener, error state";
            processException(exception);
            return;
        }
        this.mWrapperListener.setOnVideoCGIedListener(listener);
    }

    @Override
    public void setOnVideoOutputFrameListener(ITVKPlayerWrapper.OnVideoOutputFrameListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoOutputFrameListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnVideoOutputFrameListener(listener);
    }
    
    @Override
    public void setOnVideoPreparedListener(ITVKPlayerWrapper.OnVideoPreparedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoPreparedListener, error state";
            processException(exception);
            return;
        }
        this.mWrapperListener.setOnVideoPreparedListener(listener);
    }
    
    @Override
    public void setOnVideoPreparingListener(ITVKPlayerWrapper.OnVideoPreparingListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoPreparingListener, error state";
            processException(exception);
            return;
        }
        this.mWrapperListener.setOnVideoPreparingListener(listener);
    }
    
    @Override
    public void setOnVideoSizeChangedListener(ITVKPlayerWrapper.OnVideoSizeChangedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoSizeChangedListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnVideoSizeChangedListener(listener);
    }
    
    @Override
    public void setOnVideoViewChangedListener(ITVKPlayerWrapper.OnVideoViewChangedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoViewChangedListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnVideoViewChangedListener(listener);
    }
    
    @Override
    public boolean setOutputMute(boolean bMute) {
        boolean invalid = invalidCall(15);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOutputMute, error state";
            processException(exception);
            return false;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(15);
        this.mPlaybackParams.outputMute(bMute);
        this.mPlayer.setOutputMute(this.mPlaybackParams.isOutputMute());
        return true;
    }
    
    @Override
    public void setPlaySpeedRatio(float ratio) {
        boolean invalid = invalidCall(6);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setPlaySpeedRatio, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(6);
        this.mPlaybackParams.speedRatio(ratio);
        this.mPlayer.setPlaySpeedRatio(this.mPlaybackParams.speedRato());
    }

    /**
     * Only type 1 params are handled. Keys below 500 are kept and applied by setConfigParams on
     * the next prepare; 500 and above go to the player at once. Other types are dropped.
     */
    @Override
    public void setPlayerOptionalParam(TPOptionalParam optionalParam) {
        if (optionalParam.getParamType() == 1) {
            if (optionalParam.getKey() < 500) {
                mPlaybackParams.addInitTPOptionalParam(optionalParam);
            } else {
                // 内核接口
                mPlayer.setPlayerOptionalParam(optionalParam);
            }
        }
    }

    @Override
    public void setVideoScaleParam(float scale) {
        if (invalidCall(5)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            TVKLogUtil.i(mTag, "monet release surface for player");
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setVideoScaleParam, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(5);
        mPlaybackParams.viewScaleParam(scale);
        // 设置view
        if (mPlaybackParams.videoView() != null) {
            mPlaybackParams.videoView().setScaleParam(scale);
        }
    }

    /**
     * The axis goes to params, view and rich media; updatePlayerVideoView reapplies the stored
     * value to a new view.
     */
    @Override
    public void setXYaxis(int xyaxis) {
        if (invalidCall(5)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setXYaxis, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(5);
        mPlaybackParams.viewXYaxis(xyaxis);
        if (mPlaybackParams.videoView() != null) {
            mPlaybackParams.videoView().setXYaxis(mPlaybackParams.viewXYaxis());
        }
        mInnerRichMediaProcess.setXYaxis(xyaxis);
    }

    /**
     * Refused during a reopen (102) or retry (104), while the player is being rebuilt; handleState
     * starts it when preparing ends if the state was 5 or 6.
     */
    @Override
    public void start() {
        if (mState.suspendIs(102)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "start, error state";
            processException(exception);
            return;
        }

        if (mState.suspendIs(104)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "start, error state";
            processException(exception);
            return;
        }

        if (invalidCall(7)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "start, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(7);
        startInner();
    }

    /**
     * Stops playback and clears the environment. The state is 9 while stopping. VR and Monet are
     * then released, the params cleared with mode 1, the state set to 10, the suspend state reset
     * to 100 and flag 1001 removed. Unlike an error stop, mPlaybackInfo is not cleared here.
     */
    @Override
    public void stop() {
        if (invalidCall(9)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "stop, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(9);
        // The state becomes 9 before stopInner, so callbacks during the stop see it.
        mState.changeState(9);

        stopInner();
        if (mPlaybackParams.vrControl() != null) {
            ((TVKVrRenderControl) mPlaybackParams.vrControl()).releaseRender();
            mPlaybackParams.vrControl(null);
        }
        if (mMonetPlugin != null) {
            mMonetPlugin.w();
            mMonetPlugin = null;
            mMonetAdaptor.setPlugin(mMonetPlugin);
        }

        // 清除播放环境
        mPlaybackParams.clear(1);
        mState.changeState(10);
        // suspend状态恢复
        mState.changeSuspendState(100);
        mState.removeExtraState(1001);
    }

    /**
     * Reopen switch: Monet is torn down before the player is stopped, null user or video info fall
     * back to the stored ones, and switchDefinition runs with releaseCache true.
     */
    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition) throws IllegalStateException, IllegalArgumentException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switchDefinition, error state";
            processException(exception);
            return;
        }

        if (definition == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switchDefinition, definition null";
            processException(exception);
            return;
        }
        if (mMonetPlugin != null) {
            TVKLogUtil.i("TPMonetPlayerProcess", "reopen player, stop monet");
            mMonetPlugin.w();
            mMonetPlugin = null;
            mMonetAdaptor.setPlugin(mMonetPlugin);
        }
        // Null arguments fall back to what the open stored, so a caller can pass only the
        // definition.
        userInfo = userInfo == null ? mPlaybackParams.userInfo() : userInfo;
        videoInfo = videoInfo == null ? mPlaybackParams.videoInfo() : videoInfo;

        TVKPlayerWrapperHelper.LogHelper
                .printWrapperApiCall(11);
        // wrapper 内部调用
        switchDefinition(userInfo, videoInfo, definition, true);
    }

    /**
     * Moves output to a new view. The same view returns early. Views that are not a
     * TVKPlayerVideoView are treated as null. The params get the new view and a rebuilt render
     * surface, and rich media and the fixed size get its sizes. Output then goes to VR, to Monet
     * or, when the surface is ready, straight to the player; with no view the player surface is
     * set to null.
     */
    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase playerView) {
        if (invalidCall(3)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "updatePlayerVideoView, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(3);
        // 更换surface 相同的surface不处理
        if (mPlaybackParams.playerView() == playerView) {
            // Identity check only: the same view object keeps its surface and nothing is rebuilt.
            TVKLogUtil.i(mTag, "updatePlayerVideoView: same view , so return");
            return;
        }
        TVKPlayerVideoView v = null;
        // The stored axis is applied to the new view before it is used.
        if (playerView instanceof TVKPlayerVideoView) {
            v = (TVKPlayerVideoView) playerView;
            v.setXYaxis(mPlaybackParams.viewXYaxis());
        }

        mPlaybackParams.playerView(v);
        mPlaybackParams.videoView(v);
        // The render surface is rebuilt even for a null view, with the wrapper's own surface
        // callback.
        mPlaybackParams.renderSurface(v, mLooper.getLooper(), mSurfaceCallback);
        if (v != null) {
            // 将videoview的宽高同步给内部富媒体处理
            mInnerRichMediaProcess.setViewWidthAndHeight(v.getWidth(), v.getHeight());
        }
        // 将fixSurface的宽高设置为媒体文件宽高
        if (v != null && mPlaybackInfo.mediaInfo() != null) {
            v.setFixedSize(mPlaybackInfo.mediaInfo().videoWidth(),
                    mPlaybackInfo.mediaInfo().videoHeight());
        }

        // VR and Monet are reattached only for non-DRM, non-HDR10 sources; otherwise the player
        // takes the surface itself when it is ready.
        if (mPlaybackParams.vrControl() != null
                && !mPlaybackInfo.isHDR10()
                && mPlaybackInfo.getDrmType() == -1) {
            ((TVKVrRenderControl) mPlaybackParams.vrControl())
                    .setRenderSurface(mPlaybackParams.renderSurface());
        } else if (mMonetPlugin != null
                && !mPlaybackInfo.isHDR10()
                && mPlaybackInfo.getDrmType() == -1) {
            if (mPlaybackParams.renderSurface() != null) {
                mMonetPlugin.v(mPlaybackParams.renderSurface().getRenderObject());
            } else {
                mMonetPlugin.v(null);
            }
        } else if (mPlaybackParams.renderSurface() != null
                && mPlaybackParams.renderSurface().isSurfaceReady()) {
            mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
        } else if (v == null) {
            // 没有可用的视图，则主动置null surface
            mPlayer.setSurface(null);
        }
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        if (invalidCall(4)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "updateUserInfo, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(4);
        mPlaybackParams.userInfo(userInfo);
    }

    /**
     * Opens by vid or url, with the source built from vid and headers. In high-rail mode the vid
     * goes into the video info, the source is rebuilt from it and request 5 is sent, finishing in
     * onGetHighRailInfoSuccess. Otherwise urls are built locally, the state goes to 3 and
     * onVideoCGIED fires with no request.
     */
    private void openMediaPlayerByUrl(Context context, String vid, String fileId, long startPositionMs,
            long endPositionMs, Map<String, String> headers, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        if (invalidCall(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByUrl, error state : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        if (!TVKPlayerWrapperHelper.ParamsHelper
                .validParamsForOpenMedia(context, vid, startPositionMs, endPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByUrl, params is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper
                .printWrapperApiCall(2);

        mPlaybackParams.userInfo(userInfo);
        mPlaybackParams.videoInfo(videoInfo);
        mPlaybackParams.startPosition(startPositionMs);
        mPlaybackParams.skipEndPosition(endPositionMs);
        TVKMediaSource source = new TVKMediaSource(vid, headers);
        source.setFileId(fileId);
        mPlaybackParams.mediaSource(source);
        mPlaybackParams.context(context.getApplicationContext());

        // High-rail mode replaces the source built above with one made from the video info.
        if (TVKPlayerWrapperHelper.PlayerVideoInfoHelper
                .highSpeedRail(mPlaybackParams.videoInfo())) {
            TVKLogUtil.i(mTag, "api call : open media by url , high rail mode , vid :" + vid);
            mPlaybackInfo.clear();
            mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());
            mPlaybackParams.videoInfo().setVid(vid);
            mPlaybackParams.mediaSource(new TVKMediaSource(mPlaybackParams.videoInfo()));
            mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
            mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
            mPlaybackInfo.requestInfo().formatId(
                    TVKPlayerWrapperHelper.PlayerVideoInfoHelper
                            .configVideoInfoFormat(mPlaybackParams.videoInfo()));
            sendCGIRequest(5);
            mState.changeState(2);

        } else {
            // The direct path makes no request, so the report helper is set up here rather than by
            // a response.
            mPlaybackInfo.clear();
            mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());
            TVKPlayerWrapperHelper.NetVideoInfoHelper
                    .dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);

            mReportHelper.initReportHelper(mPlaybackParams.userInfo(), mPlaybackParams.videoInfo());

            mState.changeState(3);
            mPlayerListener.onVideoCGIED(mPlaybackInfo.netVideoInfo());
        }
    }

    /**
     * 511 is sent upward as 523 with the definition as payload and arg1 0; 512 is sent as is.
     * Other ids are ignored.
     */
    private void notifyDefinitionEvent(int what, Object payload) {
        if (what == 511) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition with self adaption " +
                    "player start , extra: " + payload);
            mWrapperListener.onInfo(this,
                    523,
                    0, 0, payload);

        } else if (what == 512) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition with self adaption " +
                    "player end , extra: " + payload);
            mWrapperListener.onInfo(this,
                    512,
                    0, 0, payload);
        }
    }

    /**
     * Loops between the given positions. They are not stored, so onPrepared and
     * setupPlayerOptionalParams later use the stored start and skip-end again.
     */
    @Override
    public void setLoopback(boolean loop, long startPositionMs, long endPositionMs) {
        if (invalidCall(16)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setLoopback, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(16);
        mPlaybackParams.loopback(loop);
        mPlayer.setLoopback(loop, startPositionMs, endPositionMs);
    }

    ////////////////////
    /// 音轨
    ////////////////////
    private void selectAudioTrack(TVKPlayerWrapperInfo.RequestInfo requestInfo)
            throws TVKPlayerWrapperException {
        // part 1 : 判断体验音轨/原声音轨
        long taskId = requestInfo.extraInt();
        // Finishes an audio switch once the track is known. A non-original name without track info
        // or a play url fails the task and clears suspend. A -1 task id gets a new queue-1 task.
        // The task must then still be current. If the player already has a track of that name it
        // is selected; otherwise the url is added and the lookup repeated, failing the task if it
        // is still missing.
        String audioTrackName = requestInfo.audioTrack();
        TVKTrackInfo trackInfo = findTrack(2, audioTrackName);
        TVKNetVideoInfo.AudioTrackInfo audioTrack =
                trackInfo == null ? null : ((TVKTrackInfoWithAudio) trackInfo).audioTrack;

        // The original track is exempt: it may have no play url, since the player already carries
        // it.
        if (!TVKPlayerWrapperHelper.PlayerHelper.isWrappedOriginalAudioTrackName(audioTrackName)
                && audioTrack == null) {
            // 播体验音轨，但是网络层的音轨信息是空的
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "select audio track, but audio track info is null .";
            processException(exception);
            // suspend 重置为默认状态
            mState.changeSuspendState(100);
            // 处理任务队列 不成功
            mSwitcher.driveTaskWhenVideoInfoFailed(1, requestInfo.extraInt());
            return;
        }
        if (!TVKPlayerWrapperHelper.PlayerHelper.isWrappedOriginalAudioTrackName(audioTrackName)
                && audioTrack != null && TextUtils.isEmpty(audioTrack.getAudioPlayUrl())) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg =
                    "select audio track, new track, audio track play url null .";
            processException(exception);
            // suspend 重置为默认状态
            mState.changeSuspendState(100);
            // 处理任务队列 不成功
            mSwitcher.driveTaskWhenVideoInfoFailed(1, requestInfo.extraInt());
            return;
        }
        // 如果是taskId 等于默认值-1 那就需要添加任务
        if (taskId == -1) {
            // Only the preset path arrives with -1; user switches carry 9999 and info results
            // carry the id from the first step.
            TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher.driveAddOneNewTask(
                    1, requestInfo);
            taskId = ret.taskId;
            if (ret.retCode == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.state = mState.copy();
                exception.commInfo.msg =
                        "switch audio track model : add task when select, but duplicate , track name :"
                                + requestInfo.audioTrack();
                processException(exception);
                return;
            }
        }

        // part 2 :取任务 同时添加任务
        int drive = mSwitcher.driveTaskWhenVideoInfoSuccess(1,
                taskId).retCode;
        // Code 2 clears suspend, since no task will finish it; code 3 leaves it for the newer
        // task.
        if (drive == 2) {
            // 非法任务
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg =
                    "switch audio track model : video info suc,but non_existent_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            // 这里只需要reset suspend就行
            mState.changeSuspendState(100);
            return;
        } else if (drive == 3) {
            // 不是最新任务
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg =
                    "switch audio track model : video info suc,but not_latest_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            return;
        }

        // part 3 : 选中音轨
        int innerTrackId =
                TVKPlayerWrapperHelper.PlayerHelper
                        .getAudioTrackIdByName(audioTrackName, mPlayer.getTrackInfo());
        // 内核已有该音轨则直接选中
        if (innerTrackId != -1) {
            notifyAudioTrackInfoEvent(525,
                    audioTrackName);
            // The result comes back as message 130 with this task id and ends in
            // handlePlayerSelectTrack.
            mPlayer.selectTrack(innerTrackId, taskId);
            return;
        }
        // id == -1 说明从内核拿track列表没有相应的音轨，相应track还没有添加 需要调用addAudio
        // part 4 : 体验音轨/原始音轨分别处理
        if (audioTrack != null) {
            String[] trackUrl = new String[]{audioTrack.getAudioPlayUrl()};
            TPDownloadParamData tpDownloadParamData = new TPDownloadParamData();
            tpDownloadParamData.setAudioTrackKeyId(audioTrack.getKeyId());
            mPlayer.addAudioTrackSource(trackUrl, audioTrackName, tpDownloadParamData);
        }
        // part 5 : 按照音轨名重新获取音轨id，仍获取失败则抛出错误并终止
        innerTrackId =
                TVKPlayerWrapperHelper.PlayerHelper
                        .getAudioTrackIdByName(audioTrackName, mPlayer.getTrackInfo());
        // A missing track after adding the source fails the task so the queue moves on.
        if (innerTrackId == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "select audio track, but track id -1, failed .";
            processException(exception);
            mState.changeSuspendState(100);
            // 重新驱动下queue
            mSwitcher.driveTaskWhenPlayerFailed(1, taskId);
            return;
        }
        notifyAudioTrackInfoEvent(525,
                audioTrackName);
        mPlayer.selectTrack(innerTrackId, taskId);
    }

    /**
     * CDN headers from the user info are used as source headers; a null user info means no
     * headers.
     */
    @Override
    public void openMediaPlayerByUrl(Context context, String vid, String fileId,
            long startPositionMs, long endPositionMs, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        Map<String, String> headers = null;
        if (userInfo != null) {
            headers = userInfo.getCdnHttpHeader();
        }
        openMediaPlayerByUrl(context, vid, fileId, startPositionMs, endPositionMs
                , headers, userInfo, videoInfo);
    }

    /**
     * Reuses the stored user and video info and ends in switchDefinition without reopen.
     */
    @Override
    public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, error state";
            e.commInfo.state = mState.copy();
            processException(e);
            return;
        }

        if (definition == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, definition null";
            e.commInfo.state = mState.copy();
            processException(e);
            return;
        }

        switchDefinition(
                mPlaybackParams.userInfo(), mPlaybackParams.videoInfo(),
                definition
        );
    }

    /**
     * Null user or video info fall back to the stored ones; it runs a switch without reopen.
     */
    @Override
    public void switchDefinition(
            TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo,
            String definition
    ) {
        if (invalidCall(11)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.state = mState.copy();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, error state";
            processException(e);
            return;
        }

        if (definition == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.state = mState.copy();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, definition null";
            processException(e);
            return;
        }

        if (userInfo == null) {
            userInfo = mPlaybackParams.userInfo();
        }

        if (videoInfo == null) {
            videoInfo = mPlaybackParams.videoInfo();
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(11);
        switchDefinition(userInfo, videoInfo, definition, false);
    }

    /******************************************************************************
     * 处理TP轨道类型
     */
    private int TPToTVKTrackType(int TPTypeCode) {
        // 变换轨道类型
        int model;
        // Types 1, 2 and 3 map to themselves, and anything else becomes 0.
        switch (TPTypeCode) {
            case 1:
                model = 1;
                break;
            case 2:
                model = 2;
                break;
            case 3:
                model = 3;
                break;
            default:
                model = 0;
                break;
        }
        return model;
    }

    private void handlePlayerSurfaceRotate(int rotation) {
    }
    /******************************************************************************
     * TVKTPPlayerListener & TVKTPPlayer 接口
     */
    private class TVKTPPlayerListener implements TVKTPPlayerListeners.Combine {
        /**
         * The player finished preparing. Under suspend 102, 104, 105 or 106 the call is accepted
         * without the state check, because the wrapper is rebuilding the player and the main state
         * can still show 6 from before. A seek saved before preparation is replayed. Media info,
         * track names and duration are read from the player, loopback and fixed sizes are applied,
         * the player address goes up as info 530, and handleState moves the state machine on.
         */
        @Override
        public void onPrepared(ITVKTPPlayer tpPlayer) {
            // 多种挂起状态下应当允许 onPrepared 回调
            int hCnt = 0;
            // hCnt is only a flag: any non-zero count skips the callback check.
            if (mState.suspendIs(102) || mState.suspendIs(105)) {
                hCnt++;
            }

            if (mState.suspendIs(104)) {
                hCnt++;
            }

            if (mState.suspendIs(106)) {
                hCnt++;
            }

            if (hCnt == 0 && invalidCallBack(101, "onPrepared")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(101);
            // The saved seek is cleared after use, so it does not repeat on the next prepare.
            if (mPlaybackInfo.seekPosWhenPrepared() > 0L) {
                seekToInner(
                        mPlaybackInfo.seekPosWhenPrepared(),
                        mPlaybackInfo.seekModWhenPrepared()
                );
                mPlaybackInfo.seekPosWhenPrepared(0L);
                mPlaybackInfo.seekModWhenPrepared(0);
            }

            /**
             * 用于解析准备好所有信息
             */
            final String audioTrackNameWhenPrepared = TVKPlayerWrapperHelper.PlayerHelper.getOriginalAudioTrackNameWhenPrepared(mPlayer.getTrackInfo());
            // The selected audio name is read from the player, so preset selections applied by
            // setupPresetMediaTrack show up here.
            final String chosenAudioTrackName = TVKPlayerWrapperHelper.PlayerHelper.getPlayerSelectedAudioTrackName(mPlayer.getTrackInfo());
            final String mediaInfo = tpPlayer.getPropertyString(TPPropertyID.STRING_MEDIA_INFO);

            if (mediaInfo != null) {
                mPlaybackInfo.mediaInfo().mediaInfoStr(mediaInfo);
            }

            mPlaybackInfo.mediaInfo().videoWidth(tpPlayer.getVideoWidth());
            mPlaybackInfo.mediaInfo().videoHeight(tpPlayer.getVideoHeight());
            mPlaybackInfo.mediaInfo().originalAudioTrackName(audioTrackNameWhenPrepared);
            mPlaybackInfo.currentAudioTrack(chosenAudioTrackName);

            TVKPlayerWrapperHelper.PlayerHelper.dealMediaInfoDuration(mPlaybackInfo, tpPlayer.getDurationMs());

            TVKPlayerWrapperHelper.LogHelper.printMediaInfoWhenPrepared(mPlaybackInfo.mediaInfo());

            // The loop range is set again now that the duration is known.
            if (mPlaybackParams.isLoopback()) {
                mPlayer.setLoopback(
                        mPlaybackParams.isLoopback(),
                        mPlaybackParams.startPosition(),
                        mPlaybackInfo.mediaInfo().duration() - mPlaybackParams.skipEndPosition()
                );
            }

            // Fixed sizes use the values just read from the player, for the plain surface, VR and
            // the Monet plugin alike.
            if (mPlaybackParams.renderSurface() != null) {
                mPlaybackParams.renderSurface().setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mPlaybackParams.vrControl() != null) {
                ((ITVKRenderSurface) mPlaybackParams.vrControl()).setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mMonetPlugin != null) {
                mMonetPlugin.u(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }
            TVKLogUtil.i(mTag, "LONG_PLAYER_ADDRESS=====");
            // getPropertyLong has no state check and may throw.
            long proxy2 = getPropertyLong(TPPropertyID.LONG_PLAYER_ADDRESS);
            TVKLogUtil.i(mTag, "LONG_PLAYER_ADDRESS2=====");
            mWrapperListener.onInfo(
                    TVKPlayerWrapper.this, 530,
                    0L, 0L, proxy2
            );

            /**
             * 驱动状态机
             */
            handleState();
        }

        /**
         * After the callback check, every player error goes through the retry model in
         * handleOnPlayerError.
         */
        @Override
        public void onError(ITVKTPPlayer player, int what, int extra, long arg1, long arg2) {
            if (invalidCallBack(104, "onError")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(104);
            handleOnPlayerError(what, extra);
        }

        @Override
        public void onInfo(ITVKTPPlayer player, int what, long extra, long arg2, Object obj) {
            if (invalidCallBack(103, "onInfo")) {
                return;
            }

            handleOnPlayerInfo(what, extra, arg2, obj);
        }

        /**
         * Playback reached the end. The switch queues are cleared, the player and suspend state
         * reset and the state set to 8 before anyone is told. In pre-play the end of the preview
         * is reported as a permission timeout error instead of completion.
         */
        @Override
        public void onCompletion(ITVKTPPlayer player) {
            if (invalidCallBack(102, "onCompletion")) {
                return;
            }

            // Clearing first means a switch result arriving after completion is treated as an
            // unknown task.
            mSwitcher.clear(0, 1, 2);

            mPlayer.reset();

            mState.changeSuspendState(100);

            mState.changeState(8);

            // processErrorException then moves the state on from 8 and calls onPermissionTimeout.
            if (mPlaybackInfo.isPrePlay()) {
                final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
                e.commInfo.state = mState.copy();
                e.commInfo.level = 2;
                e.errInfo.type = 111012;
                e.errInfo.code = 111012;
                e.errInfo.model = 200;
                e.commInfo.msg = "player completion [preview permission timeout] error";
                processException(e);

                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(102);
            mWrapperListener.onCompletion(TVKPlayerWrapper.this);
        }

        @Override
        public void onSubtitleData(ITVKTPPlayer player, TPSubtitleData TPSubtitleData) {
            if (invalidCallBack(107, "onSubtitleData")) {
                return;
            }

            mWrapperListener.onSubtitleData(TPSubtitleData);
        }

        /**
         * The listener and rich media get the reported size. Media info takes the player's own
         * getters, and the render surface, VR and Monet follow.
         */
        @Override
        public void onVideoSizeChanged(ITVKTPPlayer player, long width, long height) {
            if (invalidCallBack(106, "onVideoSizeChanged")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(106);

            // Sizes arrive as long and are narrowed to int.
            mWrapperListener.onVideoSizeChanged(TVKPlayerWrapper.this, (int) width, (int) height);
            mInnerRichMediaProcess.setVideoWidthAndHeight((int) width, (int) height);

            // Media info is taken from the player getters rather than the callback arguments,
            // although Monet below gets the callback arguments.
            mPlaybackInfo.mediaInfo().videoWidth(player.getVideoWidth());
            mPlaybackInfo.mediaInfo().videoHeight(player.getVideoHeight());

            if (mPlaybackParams.renderSurface() != null) {
                mPlaybackParams.renderSurface().setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mPlaybackParams.vrControl() != null) {
                ((ITVKRenderSurface) mPlaybackParams.vrControl()).setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mMonetPlugin != null) {
                mMonetPlugin.u(
                        (int)width,
                        (int)height
                );
            }
        }

        @Override
        public void onSeekComplete(ITVKTPPlayer player) {
            if (invalidCallBack(105, "onSeekComplete")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(105);
            mWrapperListener.onSeekComplete(TVKPlayerWrapper.this);

        }

        @Override
        public void onAudioFrameOut(ITVKTPPlayer player, TPAudioFrameBuffer tpAudioFrameBuffer) {
            invalidCallBack(107, "onAudioFrameOut");
        }

        /**
         * Only the first data plane of the frame is forwarded, together with its source size,
         * rotation and pts.
         */
        @Override
        public void onVideoFrameOut(ITVKTPPlayer player, TPVideoFrameBuffer tpVideoFrameBuffer) {
            if (invalidCallBack(107, "onVideoFrameOut")) {
                return;
            }

            mWrapperListener.onVideoOutputFrame(tpVideoFrameBuffer.data[0],tpVideoFrameBuffer.srcWidth,tpVideoFrameBuffer.srcHeight,
                                                tpVideoFrameBuffer.rotation,0,tpVideoFrameBuffer.ptsMs);
        }

        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            TVKLogUtil.i(mTag, "video onCaptureVideoSuccess");

            mWrapperListener.onCaptureImageSucceed(
                    TVKPlayerWrapper.this,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    bitmap
            );
        }

        @Override
        public void onCaptureVideoFailed(int errorKeyCode) {
            TVKLogUtil.i(mTag, "video onCaptureVideoFailed\uff01");

            mWrapperListener.onCaptureImageFailed(
                    TVKPlayerWrapper.this,
                    0,
                    errorKeyCode
            );
        }

        /**
         * Called by the open paths right after state 3 is set; the listener gets the net video
         * info, which is null for a file descriptor.
         */
        void onVideoCGIED(TVKNetVideoInfo netVideoInfo) {
            if (invalidCallBack(109, "onVideoCGIED")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(109);

            mWrapperListener.onVideoCGIed(TVKPlayerWrapper.this, netVideoInfo);
        }

        /******************************************************************************
         * 驱动状态机
         */
        private void handleState() {
            // While the state is still below 5, suspend 104 or 106 finishes preparing here and
            // returns before the second chain runs; 106 also sends info 529.
            if (mState.suspendIs(104) &&
                    mState.less(5)) {
                mState.changeState(5);

                mState.changeSuspendState(100);

                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
                return;

            } else if (mState.suspendIs(106) &&
                    mState.less(5)) {
                mState.changeState(5);

                mState.changeSuspendState(100);

                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
                mWrapperListener.onInfo(TVKPlayerWrapper.this, 529, 0L, 0L, null);
                return;

            } else if (mState.suspendIs(102)) {
                // A reopen definition switch sends 111 with mode 2 before onVideoPrepared.
                mState.changeState(5);

                mState.changeSuspendState(100);
                notifyDefinitionEvent(111, 2);
                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
            }

            // Second chain: 105 (live seek) and 100, 101 or 103 finish preparing. 106 or 104 with
            // the state already 5 or 6 restart playback through startInner, so a reopen or retry
            // during play resumes playing, and 106 also sends 529.
            if(mState.suspendIs(105)) {
                mState.changeState(5);
                mState.changeSuspendState(100);
                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
            } else if (mState.suspendIs(100, 101, 103)) {
                mState.changeState(5);

                mState.changeSuspendState(100);

                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);

            }  else if (mState.suspendIs(106) &&
                    (mState.is(5) || mState.is(6))) {
                // The suspend state is cleared before startInner, so start-side checks see no
                // rebuild in progress.
                mState.changeSuspendState(100);

                startInner();
                mWrapperListener.onInfo(TVKPlayerWrapper.this, 529, 0L, 0L, null);

            } else if (mState.suspendIs(104) &&
                    (mState.is(5) || mState.is(6))) {
                mState.changeSuspendState(100);

                startInner();
            }
        }
    }

    /**
     * 播放器CGI回调
     */
    private class TVKPlayerCGICallback implements TVKPlayerWrapperCGIModel.CGIWrapperCallback {

        /**
         * 点播视频信息获取成功
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param tvkVideoInfo 点播信息结构
         */
        @Override
        public void onGetVodInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                        TVKVideoInfo tvkVideoInfo) {
            // After the callback check, an empty definition list is an error when
            // is_def_list_empty is on. The common info is then merged, and a pre-play rejection
            // ends playback as a permission timeout. Only after that does reqType pick the
            // handler.
            if (invalidCallBack(108, "VodInfoSuccess")) {
                return;
            }
            // 清晰度列表为空，且配置开启时按错误处理
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue()
                    && tvkVideoInfo instanceof TVKVideoInfo
                    && (tvkVideoInfo.getDefinitionList() == null
                    || tvkVideoInfo.getDefinitionList().size() <= 0)) {
                // The empty-list error uses type 101 and the common CGI_DEFLIST_EMPTY code, and no
                // info is merged.
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commInfo.state = mState.copy();
                wrapperException.commInfo.level = 2;
                wrapperException.errInfo.type = 101;
                wrapperException.errInfo.code = TVKCommonErrorCodeUtil.CGI_DEFLIST_EMPTY;
                wrapperException.errInfo.model = 200;
                wrapperException.commInfo.msg = "player [preview permission timeout] error";

                processException(wrapperException);
                return;
            }
            // 处理视频信息的公共部分
            handleOnVideoInfoDealCommonInfo(reqType, tvkVideoInfo);
            // 获取CGI时，在回调之前判断是否拒绝服播放
            if (TVKPlayerWrapperHelper.NetVideoInfoHelper.isNetVideoInfoPrePlayReject(mPlaybackParams.videoInfo(),
                    mPlaybackInfo.netVideoInfo())) {
                {
                    // The common info is merged before the rejection check, so the listener has
                    // seen the response even though playback ends.
                    TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                    wrapperException.commInfo.state = mState.copy();
                    wrapperException.commInfo.level = 2;
                    wrapperException.errInfo.type = 111012;
                    wrapperException.errInfo.code = 111012;
                    wrapperException.errInfo.model = 200;
                    wrapperException.commInfo.msg = "player [preview permission timeout] error";

                    processException(wrapperException);
                    return;
                }
            }

            // handle
            if (reqType == 0) {
                // 打开视频信息请求
                TVKPlayerWrapperHelper.NetVideoInfoHelper.dealStartPosWhenHasPAd(mTag, tvkVideoInfo, mPlaybackInfo);
                // Open requests first run dealStartPosWhenHasPAd on the start position, then set
                // state 3.
                handleOnVideoInfoForNormalOpen();
            } else if (reqType == 1) {
                // 非DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinition(requestStamp);
            } else if (reqType == 2) {
                // DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinitionReOpen();
            } else if (reqType == 3) {
                // 音轨切换的信息请求
                handleOnVideoInfoForSelectAudioTrack(requestStamp);
            } else if (reqType == 4) {
                // 多音轨，不会启动信息请求
            } else if (reqType == 6) {
                // 出错重设后获取视频信息
                handleOnVideoInfoForErrorRetry();
            } else if (reqType == 8) {
                // 点播视频key过期重设后获取视频信息
                handleOnVideoInfoForVideoKeyExpire();
            } else if (reqType == 16) {
                // nomoredata重新获取请求
                handleOnVideoInfoForNoMoreData();
            } else if (reqType == 9) {
                handleOnVideoInfoForReOpen();
            }
        }

        /**
         * 点播视频信息获取失败
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param requestId    cgi返回的reqID
         * @param errType      错误来源类型：播放器内部，cgi，斜杠号分析器等
         * @param subErrtype   子错误码
         * @param cgiErrInfo   cgi错误信息
         */
        @Override
        public void onGetVodInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp, String requestId,
                                       int errType, int subErrtype, String cgiErrInfo) {
            if (invalidCallBack(108, "VodInfoFailed")) {
                return;
            }
            if (subErrtype == 1401025) {
                /* CGI返回该错误码，表示该片无法离线播放，需要转为在线下载视频信息 */
                handlePlayerOfflineCgiFailedChanageToOnline(reqType);
            } else {
                TVKLogUtil.e(mTag, "CGI : vod video info request failed");
                // The error type is passed as the model and the sub type as the type, the request
                // id as the error code and the CGI text as the message.
                handleOnVideoInfoError(reqType, requestStamp, errType, subErrtype, requestId, cgiErrInfo);
            }
        }

        /**
         * 直播视频信息获取成功
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param liveInfo     直播信息结构
         */
        @Override
        public void onGetLiveInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                         TVKLiveVideoInfo liveInfo) {
            // Same flow as the VOD success without the empty-list check. reqType 7 handles live
            // back play here, and there is no branch for 16.
            if (invalidCallBack(108, "LiveInfoSuccess")) {
                return;
            }
            TVKLogUtil.i(mTag, "live video info request success");
            handleOnVideoInfoDealCommonInfo(reqType, liveInfo);
            // 获取CGI时，在回调之前判断是否拒绝服播放
            if (TVKPlayerWrapperHelper.NetVideoInfoHelper.isNetVideoInfoPrePlayReject(mPlaybackParams.videoInfo(),
                    mPlaybackInfo.netVideoInfo())) {
                {
                    TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                    wrapperException.commInfo.state = mState.copy();
                    wrapperException.commInfo.level = 2;
                    wrapperException.errInfo.type = 111012;
                    wrapperException.errInfo.code = 111012;
                    wrapperException.errInfo.model = 200;
                    wrapperException.commInfo.msg = "player [preview permission timeout] error";

                    processException(wrapperException);
                    return;
                }
            }

            if (reqType == 0) {
                // 打开视频信息请求
                handleOnVideoInfoForNormalOpen();
            } else if (reqType == 1) {
                // 非DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinition(requestStamp);
            } else if (reqType == 2) {
                // DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinitionReOpen();
            } else if (reqType == 3) {
                // 音轨切换的信息请求
                handleOnVideoInfoForSelectAudioTrack(requestStamp);
            } else if (reqType == 4) {
                // 多音轨，不会启动信息请求
                return;
            } else if (reqType == 6) {
                // 出错重设后获取视频信息
                handleOnVideoInfoForErrorRetry();
            } else if (reqType == 7) {
                // Request 7 is sent by seekForLiveInner for live seeks that need new urls.
                handleOnVideoInfoForLiveBackPlay();
            } else if (reqType == 8) {
                handleOnVideoInfoForVideoKeyExpire();
            } else if (reqType == 9) {
                handleOnVideoInfoForReOpen();
            }
        }

        /**
         * 直播视频信息获取失败
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param liveInfo     直播信息结构
         */
        @Override
        public void onGetLiveInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                        TVKLiveVideoInfo liveInfo) {
            if (invalidCallBack(108, "LiveInfoFailed")) {
                return;
            }
            TVKLogUtil.e(mTag, "video info request failed");
            // Live failures use model 104 and pass the response's error info and xml.
            handleOnVideoInfoError(reqType, requestStamp, 104,
                    liveInfo.getSubErrType(),
                    liveInfo.getErrInfo(), liveInfo.getXml());
        }

        /**
         * 获取高铁信息成功的回调
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         */
        @Override
        public void onGetHighRailInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                             final String inetAddress, final long inetPort) {
            // Only request 5 is expected. Success sends 521 and the report finish, builds a new
            // media source from the address and port, rebuilds the urls, sets state 3 and raises
            // onVideoCGIED.
            if (reqType != 5) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commInfo.state = mState.copy();
                wrapperException.commInfo.level = 1;
                wrapperException.commInfo.msg = "high rail info success, but req type not " +
                        "high rail";

                processException(wrapperException);
                return;
            }

            // callback
            TVKEventParams.GetVInfoResponseParam vInfoResponseParam =
                    new TVKEventParams.GetVInfoResponseParam();
            vInfoResponseParam.videoInfo = mPlaybackInfo.netVideoInfo();
            mWrapperListener.onInfo(TVKPlayerWrapper.this, 521, 0L, 0L, vInfoResponseParam);

            // record vinfo
            mReportHelper.setNetVideoInfo(mPlaybackInfo.netVideoInfo());
            mReportHelper.cgiRequestFinish(mState, "", null);

            // update media source
            TVKMediaSource mediaSource = new TVKMediaSource(inetAddress, inetPort, new HashMap<String, String>());
            // The high-rail source replaces the one built from the video info, with empty headers.
            mPlaybackParams.mediaSource(mediaSource);

            // update videos
            TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);

            // 切换播放器状态
            mState.changeState(3);

            // The state is 3 here, so the onVideoCGIED callback check sees the same state as after
            // a normal open.
            mPlayerListener.onVideoCGIED(mPlaybackInfo.netVideoInfo());
        }

        @Override
        public void onGetHighRailInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp, int errType,
                                            int subErrType) {
            // Any reqType other than 5 is only warned about.
            if (reqType != 5) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commInfo.state = mState.copy();
                wrapperException.commInfo.level = 1;
                wrapperException.commInfo.msg = "high rail info failed, but req type not " +
                        "high rail";

                processException(wrapperException);
                return;
            }

            // A failed request 5 lands on stage 5 in handleOnVideoInfoError, which ends playback
            // as a level-2 error.
            handleOnVideoInfoError(reqType, requestStamp, errType, subErrType, "", "");
        }
    }

}
