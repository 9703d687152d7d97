/*
 * Creates danmaku renderers for a PlayerContext and keeps the timing they share. Each
 * createRenderer call first runs updateSize against the renderer size. A change recomputes
 * minDelay, resets the video counter, refreshes maxDelay and scales the shared RenderConfig by the
 * size ratio. Scrolling types get the video counter, fixed and static types the audio counter, and
 * type 7 gets a ScrollRenderer bound to the shared RenderConfig.
 */
package bili;

public class DanmakuRendererFactory {
    public ScaledCounter clockAudio;
    public ScaledCounter clockVideo;
    public BaseRenderer frameSize;
    public int lastWidth = 0;
    public int lastHeight = 0;
    public ScrollRenderer.RenderConfig rendererConfig = null;
    public float scale = 1.0f;
    /**
     * Scroll duration in milliseconds, recomputed from width and scale by updateSize and kept
     * within 4000 to 9000 after the first size change.
     */
    public long minDelay = 3800;
    /**
     * Largest of both counters' values, 3800 and minDelay, as set by updateDuration.
     */
    public long maxDelay = 4000;

    public TextElement createRenderer(int i, PlayerContext playerContext) {
        TextElement textElement = null;
        if (playerContext == null) {
            return null;
        }
        BaseRenderer baseRenderer = playerContext.renderer;
        this.frameSize = baseRenderer;
        float width = baseRenderer.width;
        float height = baseRenderer.scaledHeight;
        float scale = this.scale;
        float density = playerContext.density;
        // Captured before updateSize overwrites the fields, so these hold the previous size used
        // for the scale ratio below.
        int lastWidth = this.lastWidth;
        int lastHeight = this.lastHeight;
        boolean updateSize = updateSize(width, height, scale);
        if (this.clockVideo == null) {
            ScaledCounter scaledCounter = new ScaledCounter(this.minDelay);
            this.clockVideo = scaledCounter;
            // A new counter gets its current value recomputed as startValue times density, e.g.
            // 4000 at density 2 gives 8000.
            if (scaledCounter.scale != density) {
                scaledCounter.scale = density;
                scaledCounter.currentValue = (long) (scaledCounter.startValue * density);
            }
        } else if (updateSize) {
            long minDelay = this.minDelay;
            // On a size change the counter restarts from the new minDelay but keeps its existing
            // density scale.
            this.clockVideo.startValue = minDelay;
            this.clockVideo.currentValue = (long) (minDelay * this.clockVideo.scale);
        }
        if (this.clockAudio == null) {
            this.clockAudio = new ScaledCounter(3800L);
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (updateSize && width > 0.0f) {
            updateDuration();
            if (lastWidth <= 0 || lastHeight <= 0) {
                scaleX = 1.0f;
            } else {
                // Ratio to the previous size, e.g. width 1080 after 540 gives scaleX 2; the first
                // sized call keeps both ratios at 1.
                scaleX = width / lastWidth;
                scaleY = height / lastHeight;
            }
            int intWidth = (int) width;
            int intHeight = (int) height;
            if (this.rendererConfig == null) {
                this.rendererConfig = new ScrollRenderer.RenderConfig(intWidth, intHeight, scaleX, scaleY);
            }
            this.rendererConfig.update(intWidth, intHeight, scaleX, scaleY);
            if (height > 0.0f) {
                synchronized (this) {
                    ScrollRenderer.RenderConfig renderConfig = this.rendererConfig;
                    if (renderConfig != null) {
                        renderConfig.update(intWidth, intHeight, scaleX, scaleY);
                    }
                }
            }
        }
        // Type codes: 1 SmoothScrollRenderer and 6 FixedScrollRenderer on clockVideo, 4
        // StaticRenderer and 5 FixedRenderer on clockAudio, 7 a ScrollRenderer reading
        // rendererConfig and its value; any other code returns null.
        if (i == 1) {
            textElement = new SmoothScrollRenderer(this.clockVideo);
        } else if (i != 5) {
            if (i != 4) {
                if (i != 6) {
                    if (i == 7) {
                        ScrollRenderer scrollRenderer = new ScrollRenderer();
                        textElement = scrollRenderer;
                        int intWidth = (int) width;
                        int intHeight = (int) height;
                        if (this.rendererConfig == null) {
                            this.rendererConfig = new ScrollRenderer.RenderConfig(intWidth, intHeight, scaleX, scaleY);
                        }
                        this.rendererConfig.update(intWidth, intHeight, scaleX, scaleY);
                        ScrollRenderer.RenderConfig renderConfig = this.rendererConfig;
                        scrollRenderer.config = renderConfig;
                        scrollRenderer.renderInfo = renderConfig.value;
                    }
                } else {
                    textElement = new FixedScrollRenderer(this.clockVideo);
                }
            } else {
                textElement = new StaticRenderer(this.clockAudio);
            }
        } else {
            textElement = new FixedRenderer(this.clockAudio);
        }
        return textElement;
    }

    public static DanmakuRendererFactory create() {
        return new DanmakuRendererFactory();
    }

    /**
     * Returns false when truncated width, height and scale all match the last call; otherwise
     * stores them and recomputes minDelay, e.g. width 1364 at scale 1 gives 7600, and width 360
     * gives 2005, raised to 4000.
     */
    public boolean updateSize(float width, float height, float scale) {
        if (this.lastWidth == ((int) width) && this.lastHeight == ((int) height) && this.scale == scale) {
            return false;
        }
        // scroll duration scales with the width, clamped to [4000, 9000] ms
        this.minDelay = (long) (width * scale / 682.0f * 3800.0f);
        this.minDelay = Math.min(9000L, this.minDelay);
        this.minDelay = Math.max(4000L, this.minDelay);
        this.lastWidth = (int) width;
        this.lastHeight = (int) height;
        this.scale = scale;
        return true;
    }

    /**
     * Sets maxDelay to the largest of the video value, audio value, 3800 and minDelay, treating a
     * missing counter as 0; e.g. video 8000 and audio 3800 give 8000.
     */
    public void updateDuration() {
        ScaledCounter videoCounter = this.clockVideo;
        long audioValue = 0;
        long videoValue = videoCounter == null ? 0L : videoCounter.currentValue;
        ScaledCounter audioCounter = this.clockAudio;
        if (audioCounter != null) {
            audioValue = audioCounter.currentValue;
        }
        long max = Math.max(videoValue, audioValue);
        this.maxDelay = max;
        long max2 = Math.max(max, 3800L);
        this.maxDelay = max2;
        this.maxDelay = Math.max(this.minDelay, max2);
    }
}
