/*
 * Contract for a media player: data sources, prepare, playback control, seeking, track, program
 * and subtitle selection, audio options, video capture and event listeners.
 */
package bili;

import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tencent.thumbplayer.api.TPCaptureCallBack;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPProgramInfo;
import com.tencent.thumbplayer.api.TPTrackInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface MediaPlayerApi {
    void addSubtitleSource(String url, String mimeType, String name);

    void captureVideo(TPCaptureParams captureParams, TPCaptureCallBack callback);

    void deselectTrack(int trackIndex, long opaque);

    /**
     * Position, duration and playable duration are long values in milliseconds, while seekTo takes
     * an int millisecond position.
     */
    long getCurrentPositionMs();

    long getDurationMs();

    long getPlayableDurationMs();

    TPProgramInfo[] getProgramInfo();

    /**
     * Both property getters look a value up by numeric id and declare IllegalStateException.
     */
    long getPropertyLong(int id) throws IllegalStateException;

    String getPropertyString(int id) throws IllegalStateException;

    TPTrackInfo[] getTrackInfo();

    int getVideoHeight();

    int getVideoWidth();

    void pause() throws IllegalStateException;

    /**
     * Both prepare methods declare IOException as well as IllegalStateException, so callers must
     * handle a failing source here too.
     */
    void prepare() throws IllegalStateException, IOException;

    void prepareAsync() throws IllegalStateException, IOException;

    void release();

    void reset() throws IllegalStateException;

    void seekTo(int msec) throws IllegalStateException;

    /**
     * Overload of seekTo that adds an int mode argument.
     */
    void seekTo(int msec, int mode) throws IllegalStateException;

    void selectProgram(int programIndex, long opaque);

    void selectTrack(int trackIndex, long opaque);

    void setAudioGainRatio(float gainRatio);

    void setAudioNormalizeVolumeParams(String params);

    /**
     * The three setDataSource overloads take a file descriptor, an ITPMediaAsset, or a path with a
     * header map; each declares IOException, IllegalArgumentException, SecurityException and
     * IllegalStateException.
     */
    void setDataSource(ParcelFileDescriptor parcelFileDescriptor) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(ITPMediaAsset asset) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * The setDataSourceAt variants take an index and a timestamp and declare only
     * IllegalStateException.
     */
    void setDataSourceAt(String path, int index, long timestamp) throws IllegalStateException;

    void setDataSourceAt(ITPMediaAsset asset, int index, long timestamp) throws IllegalStateException;

    /**
     * Of the listener setters, only this one and setOnSubtitleListener declare
     * IllegalStateException.
     */
    void setOnAudioFrameListener(AudioFrameListener listener) throws IllegalStateException;

    /**
     * Takes a list of TPOptionalParam with the url and declares no exceptions, unlike
     * setDataSource.
     */
    void setDataSourceWithOptions(String url, String mimeType, List<TPOptionalParam> params);

    void setLoopback(boolean loopback);

    /**
     * Ranged loopback takes start and end positions in milliseconds and declares
     * IllegalArgumentException as well.
     */
    void setLoopback(boolean loopback, long startPositionMs, long endPositionMs) throws IllegalStateException, IllegalArgumentException;

    void setOnBufferingListener(CompletionListener listener);

    void setOnCompletionListener(PreparedListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnInfoListener(EventCallback listener);

    void setOnPreparedListener(PreparedCallback listener);

    void setOnSeekListener(SubtitleListener listener);

    void setOnStateListener(StateListener listener);

    void setOnSubtitleListener(FrameListener listener) throws IllegalStateException;

    void setOnVideoSizeListener(VideoSizeListener listener);

    void setOutputMute(boolean mute);

    /**
     * Speed, like audio gain, is given as a float ratio.
     */
    void setPlaySpeedRatio(float playbackRate);

    void setPlayerOptionalParam(TPOptionalParam optionalParam);

    void setSurface(Surface surface);

    /**
     * start and stop declare IllegalStateException, as pause, reset and seekTo do; release
     * declares nothing.
     */
    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;
}
