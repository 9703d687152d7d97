/*
 * Declares what a video render backend offers a player: vertex model, render view, display rect,
 * video size and sample aspect ratio, mute, release, and typed option lookup with a default.
 */
package bili;

import android.graphics.Rect;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderContext {
    void setVerticesModel(int projectModel);
    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);
    void setRenderView(RenderHolder renderView);
    void release();
    void setDisplayRect(Rect rect);
    int getVideoWidth();
    int getVideoHeight();
    int getVideoSarNum();
    int getVideoSarDen();
    void setMuted(boolean muted);
    <T> T getPlayerOption(PlayerOptions.MediaOption option, Object defaultValue);
}
