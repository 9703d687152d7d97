/*
 * Declares the operations of a video controller that binds a player source and a renderer.
 * DefaultBridge supplies a static seek helper that fills in a defaulted argument before forwarding
 * the call.
 */
package bili;

import android.graphics.Rect;

public interface Controller extends TaskCallback {
    VisibilityEvent.LayerType findRecord(VisibilityEvent event);

    void attachSource(PlayerObserver source);
    void attachRenderer(ListenableFrameLayout renderer);
    void detachSource(PlayerObserver source);
    void setPlaying(boolean playing);
    void setBounds(Rect bounds);
    void setMuted(boolean muted);
    void applyLayout(VideoRatioMode costumeMode);
    boolean isReady();
    void addListener(VideoRenderView listener);
    void removeListener(VideoRenderView listener);
    Rect getPadding();
    VideoRatioMode getLayout();
    void setFullscreen(boolean fullscreen);
    VideoRenderer.RendererType getController();
    void release();

    final class DefaultBridge {
        /**
         * Casts the controller to VideosPlayDirectorService and calls its seekTo, so any other
         * implementation throws ClassCastException. Example: mask 2 with mode 5 seeks with mode 0,
         * while mask 1 keeps mode 5.
         */
        public static void seekTo(VideoPlayerController viewModel, int position, int mode, int mask, Object marker) {
            // bit 2 of the mask means the second argument falls back to 0
            if ((mask & 2) != 0) {
                mode = 0;
            }

            ((VideosPlayDirectorService)viewModel).seekTo(position, mode);
        }
    }
}
