// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here. The decoder is a device: the
// player made here decodes and draws nothing; it takes a source and reports, through the listeners
// set on it, the states a real one would: prepared, position moving while started, paused, seek
// complete, completed at the end of a nominal duration, and an error for a source it cannot open.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPPlayerFactory {

    public static ITPPlayer createTPPlayer(Context context) {
        Looper looper = Looper.myLooper();
        return new DevicePlayer(looper != null ? looper : Looper.getMainLooper());
    }

    public static ITPPlayer createTPPlayer(Context context, Looper callbackLooper) {
        return new DevicePlayer(callbackLooper != null ? callbackLooper : Looper.getMainLooper());
    }

    public static ITPPlayer createTPPlayer(Context context, Looper callbackLooper, Looper workLooper) {
        return createTPPlayer(context, callbackLooper);
    }

    /** The device. Callbacks come on the callback looper, after the call that causes them returns. */
    static final class DevicePlayer implements ITPPlayer {
        /** Length reported for every source that opens: the device reads no media. */
        static final long NOMINAL_DURATION_MS = 60_000L;
        /** Picture size reported for every source that opens. */
        static final int NOMINAL_WIDTH = 1280;
        static final int NOMINAL_HEIGHT = 720;
        /** Error type and code reported for a source that cannot be opened. */
        static final int ERROR_TYPE_SOURCE = 1000;
        static final int ERROR_CODE_BAD_SOURCE = 1001;
        static final int ERROR_CODE_NO_SOURCE = 1002;
        static final int CAPTURE_FAILED_NOTHING_DRAWN = 1;

        private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, RELEASED }

        private final Handler handler;
        private State state = State.IDLE;
        private String url;
        private Map<String, String> headers = new HashMap<>();
        private ParcelFileDescriptor fileDescriptor;
        private ITPMediaAsset mediaAsset;
        private long positionMs;
        private long startedAtMs;
        private float speed = 1f;
        private float audioGain = 1f;
        private boolean mute;
        private boolean loopback;
        private long loopStartMs;
        private long loopEndMs = -1;
        private Surface surface;
        private TPVideoInfo videoInfo;
        private final List<TPOptionalParam> optionalParams = new ArrayList<>();
        private final List<String> subtitleSources = new ArrayList<>();
        private final List<String> audioTrackSources = new ArrayList<>();
        private boolean downloadPaused;

        private ITPPlayerListener.IOnPreparedListener onPrepared;
        private ITPPlayerListener.IOnCompletionListener onCompletion;
        private ITPPlayerListener.IOnInfoListener onInfo;
        private ITPPlayerListener.IOnErrorListener onError;
        private ITPPlayerListener.IOnSeekCompleteListener onSeekComplete;
        private ITPPlayerListener.IOnVideoSizeChangedListener onVideoSizeChanged;

        private final Runnable reachEnd = new Runnable() {
            @Override
            public void run() {
                if (state != State.STARTED) {
                    return;
                }
                if (loopback) {
                    positionMs = loopStartMs;
                    startedAtMs = SystemClock.uptimeMillis();
                    scheduleEnd();
                    return;
                }
                positionMs = endMs();
                state = State.COMPLETED;
                if (onCompletion != null) {
                    onCompletion.onCompletion(DevicePlayer.this);
                }
            }
        };

        private final ITPPlayerProxy proxy = new ITPPlayerProxy() {
            private boolean active = true;
            private ITPPlayerProxyListener listener;

            @Override
            public void setIsActive(boolean isActive) {
                active = isActive;
            }

            @Override
            public void setTPPlayerProxyListener(ITPPlayerProxyListener proxyListener) {
                listener = proxyListener;
            }
        };

        private final ITPBusinessReportManager reportManager = new ITPBusinessReportManager() {
        };

        DevicePlayer(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void setDataSource(String source) {
            setDataSource(source, null);
        }

        @Override
        public void setDataSource(String source, Map<String, String> httpHeaders) {
            url = source;
            headers = httpHeaders != null ? new HashMap<>(httpHeaders) : new HashMap<String, String>();
            state = State.INITIALIZED;
        }

        @Override
        public void setDataSource(ParcelFileDescriptor fd) {
            fileDescriptor = fd;
            state = State.INITIALIZED;
        }

        @Override
        public void setDataSource(ITPMediaAsset asset) {
            mediaAsset = asset;
            state = State.INITIALIZED;
        }

        /** 0 when the source can be opened, else the error code to report. */
        private int checkSource() {
            if (fileDescriptor != null || mediaAsset != null) {
                return 0;
            }
            if (TextUtils.isEmpty(url)) {
                return ERROR_CODE_NO_SOURCE;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return new File(url).isFile() ? 0 : ERROR_CODE_BAD_SOURCE;
            }
            switch (scheme.toLowerCase()) {
                case "http":
                case "https":
                case "rtmp":
                case "rtsp":
                    return TextUtils.isEmpty(uri.getHost()) ? ERROR_CODE_BAD_SOURCE : 0;
                case "file":
                    return uri.getPath() != null && new File(uri.getPath()).isFile() ? 0 : ERROR_CODE_BAD_SOURCE;
                case "content":
                case "asset":
                    return 0;
                default:
                    return ERROR_CODE_BAD_SOURCE;
            }
        }

        @Override
        public void prepareAsync() {
            if (state != State.INITIALIZED && state != State.STOPPED) {
                return;
            }
            state = State.PREPARING;
            final int error = checkSource();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != State.PREPARING) {
                        return;
                    }
                    if (error != 0) {
                        state = State.ERROR;
                        if (onError != null) {
                            onError.onError(DevicePlayer.this, ERROR_TYPE_SOURCE, error, 0, 0);
                        }
                        return;
                    }
                    state = State.PREPARED;
                    if (onVideoSizeChanged != null) {
                        onVideoSizeChanged.onVideoSizeChanged(DevicePlayer.this, getVideoWidth(), getVideoHeight());
                    }
                    if (onPrepared != null) {
                        onPrepared.onPrepared(DevicePlayer.this);
                    }
                }
            });
        }

        @Override
        public void start() {
            if (state == State.COMPLETED) {
                positionMs = loopStartMs;
            } else if (state != State.PREPARED && state != State.PAUSED) {
                return;
            }
            state = State.STARTED;
            startedAtMs = SystemClock.uptimeMillis();
            scheduleEnd();
        }

        @Override
        public void pause() {
            if (state != State.STARTED) {
                return;
            }
            positionMs = getCurrentPositionMs();
            state = State.PAUSED;
            handler.removeCallbacks(reachEnd);
        }

        @Override
        public void stop() {
            handler.removeCallbacksAndMessages(null);
            positionMs = 0;
            if (state != State.IDLE && state != State.RELEASED) {
                state = State.STOPPED;
            }
        }

        @Override
        public void reset() {
            handler.removeCallbacksAndMessages(null);
            state = State.IDLE;
            url = null;
            fileDescriptor = null;
            mediaAsset = null;
            positionMs = 0;
        }

        @Override
        public void release() {
            reset();
            state = State.RELEASED;
            onPrepared = null;
            onCompletion = null;
            onInfo = null;
            onError = null;
            onSeekComplete = null;
            onVideoSizeChanged = null;
        }

        @Override
        public void seekTo(int positionMs) {
            seekTo(positionMs, 0);
        }

        @Override
        public void seekTo(int position, int mode) {
            if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED) {
                return;
            }
            positionMs = Math.max(0, Math.min(position, endMs()));
            if (state == State.COMPLETED) {
                state = State.PAUSED;
            }
            if (state == State.STARTED) {
                startedAtMs = SystemClock.uptimeMillis();
                scheduleEnd();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSeekComplete != null) {
                        onSeekComplete.onSeekComplete(DevicePlayer.this);
                    }
                }
            });
        }

        private long endMs() {
            return loopback && loopEndMs > 0 ? Math.min(loopEndMs, NOMINAL_DURATION_MS) : NOMINAL_DURATION_MS;
        }

        private void scheduleEnd() {
            handler.removeCallbacks(reachEnd);
            long left = (long) ((endMs() - positionMs) / speed);
            handler.postDelayed(reachEnd, Math.max(0, left));
        }

        @Override
        public long getCurrentPositionMs() {
            if (state == State.STARTED) {
                long played = (long) ((SystemClock.uptimeMillis() - startedAtMs) * speed);
                return Math.min(positionMs + played, endMs());
            }
            return positionMs;
        }

        @Override
        public long getDurationMs() {
            switch (state) {
                case PREPARED:
                case STARTED:
                case PAUSED:
                case COMPLETED:
                    return NOMINAL_DURATION_MS;
                default:
                    return 0;
            }
        }

        @Override
        public int getBufferPercent() {
            return getDurationMs() > 0 && !downloadPaused ? 100 : 0;
        }

        @Override
        public int getVideoWidth() {
            return getDurationMs() > 0 ? NOMINAL_WIDTH : 0;
        }

        @Override
        public int getVideoHeight() {
            return getDurationMs() > 0 ? NOMINAL_HEIGHT : 0;
        }

        @Override
        public long getPropertyLong(int id) {
            if (id == TPPropertyID.LONG_PLAYER_ADDRESS) {
                return System.identityHashCode(this);
            }
            return 0;
        }

        @Override
        public String getPropertyString(int id) {
            if (id == TPPropertyID.STRING_MEDIA_INFO) {
                return "url=" + url + ";duration=" + getDurationMs() + ";width=" + getVideoWidth()
                        + ";height=" + getVideoHeight();
            }
            return "";
        }

        @Override
        public TPTrackInfo[] getTrackInfo() {
            return new TPTrackInfo[0];
        }

        @Override
        public void selectTrack(int index, long opaque) {
        }

        @Override
        public void deselectTrack(int index, long opaque) {
        }

        @Override
        public void addSubtitleSource(String subtitleUrl, String mimeType, String name) {
            subtitleSources.add(subtitleUrl);
        }

        @Override
        public void addAudioTrackSource(String audioUrl, String name, TPDownloadParamData downloadParam) {
            audioTrackSources.add(audioUrl);
        }

        @Override
        public void captureVideo(TPCaptureParams params, final TPCaptureCallBack callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCaptureVideoFailed(CAPTURE_FAILED_NOTHING_DRAWN);
                    }
                }
            });
        }

        @Override
        public void switchDefinition(String definitionUrl, long opaque, TPVideoInfo info) {
            switchDefinition(definitionUrl, opaque, info, 0);
        }

        @Override
        public void switchDefinition(String definitionUrl, long opaque, TPVideoInfo info, int mode) {
            url = definitionUrl;
            videoInfo = info;
        }

        @Override
        public void switchDefinition(ITPMediaAsset asset, long opaque, TPVideoInfo info) {
            switchDefinition(asset, opaque, info, 0);
        }

        @Override
        public void switchDefinition(ITPMediaAsset asset, long opaque, TPVideoInfo info, int mode) {
            mediaAsset = asset;
            videoInfo = info;
        }

        @Override
        public void setLoopback(boolean loop) {
            setLoopback(loop, 0, -1);
        }

        @Override
        public void setLoopback(boolean loop, long startMs, long endMs) {
            loopback = loop;
            loopStartMs = Math.max(0, startMs);
            loopEndMs = endMs;
            if (state == State.STARTED) {
                positionMs = getCurrentPositionMs();
                startedAtMs = SystemClock.uptimeMillis();
                scheduleEnd();
            }
        }

        @Override
        public void setPlaySpeedRatio(float ratio) {
            if (ratio <= 0) {
                return;
            }
            if (state == State.STARTED) {
                positionMs = getCurrentPositionMs();
                startedAtMs = SystemClock.uptimeMillis();
            }
            speed = ratio;
            if (state == State.STARTED) {
                scheduleEnd();
            }
        }

        @Override
        public void setOutputMute(boolean isMute) {
            mute = isMute;
        }

        @Override
        public void setAudioGainRatio(float gain) {
            audioGain = gain;
        }

        @Override
        public void setSurface(Surface s) {
            surface = s;
        }

        @Override
        public void setVideoInfo(TPVideoInfo info) {
            videoInfo = info;
        }

        @Override
        public void setPlayerOptionalParam(TPOptionalParam param) {
            optionalParams.add(param);
        }

        @Override
        public void pauseDownload() {
            downloadPaused = true;
        }

        @Override
        public void resumeDownload() {
            downloadPaused = false;
        }

        @Override
        public ITPPlayerProxy getPlayerProxy() {
            return proxy;
        }

        @Override
        public ITPBusinessReportManager getReportManager() {
            return reportManager;
        }

        @Override
        public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener l) {
            onPrepared = l;
        }

        @Override
        public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener l) {
            onCompletion = l;
        }

        @Override
        public void setOnInfoListener(ITPPlayerListener.IOnInfoListener l) {
            onInfo = l;
        }

        @Override
        public void setOnErrorListener(ITPPlayerListener.IOnErrorListener l) {
            onError = l;
        }

        @Override
        public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener l) {
            onSeekComplete = l;
        }

        @Override
        public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener l) {
            onVideoSizeChanged = l;
        }

        @Override
        public void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener l) {
        }

        @Override
        public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener l) {
        }

        @Override
        public void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener l) {
        }
    }
}
