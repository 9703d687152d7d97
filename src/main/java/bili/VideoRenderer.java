/*
 * Contract for a video rendering surface. It exposes its View, bounds, scale, frame transform and
 * video size, reports readiness through ReadyListener, and manages VideoRenderView listeners.
 * RendererType lists surface-view and texture-view variants, each with or without external
 * rendering.
 */
package bili;

import android.graphics.Rect;
import android.view.View;

public interface VideoRenderer {

    void addListener(VideoRenderView videoRenderView);

    LayerTransform getFrame();

    Rect getBounds();

    float getScale();

    View getView();

    Record<Integer, Integer> getVideoSize();

    boolean isReady();

    boolean isVisible();

    void release();

    void removeListener(VideoRenderView videoRenderView);

    void setBounds(Rect rect);

    void setOnReadyListener(ReadyListener readyListener);

    void setRenderCallback(VideoRatioMode videoRatioMode);

    void setVisible(boolean z);

    public interface ReadyListener {

        void onReady();
    }

    public interface SizeListener {

        void onSizeChanged(int i, int i2);
    }

    public enum RendererType {
        TypeSurfaceView,
        TypeTextureView,
        TypeSurfaceViewWithExternalRender,
        TypeTextureViewWithExternalRender
    }
}
