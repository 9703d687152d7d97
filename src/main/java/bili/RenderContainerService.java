package bili;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.Objects;

/**
 * Holds the video render layer and any extra render layers in one container. It lays out the other
 * children itself and hands viewport changes to every layer on the next pre-draw.
 */
public final class RenderContainerService implements Controller {
    public RenderLayerFactory layerFactory;
    public VideoRenderer.RendererType layerState;
    public ListenableFrameLayout renderContainer;
    public DeferredList observers = PlayerUtils.wrapList(new LinkedList<>());
    public VideoRatioMode aspectRatio = VideoRatioMode.RATIO_ADJUST_CONTENT;
    public VideoRenderView renderContext;
    public final DeferredList renderLayers = PlayerUtils.wrapList(new LinkedList<>());
    public final ViewportUpdater preDrawListener = new ViewportUpdater();
    public final Matrix transformMatrix = new Matrix();
    public final Rect viewPort = new Rect();
    public final LayoutCallback layoutCallback = new LayoutCallback() {
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Every child except the video layer's view and the views a render layer handles gets
            // the full container bounds.
            ListenableFrameLayout container = RenderContainerService.this.renderContainer;
            if (container != null) {
                int childCount = container.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = container.getChildAt(index);
                    VideoRenderer videoLayer = RenderContainerService.this.videoRenderLayer;
                    // the video layer's own view is skipped
                    if (!Objects.equals(child, videoLayer != null ? videoLayer.getView() : null)) {
                        if (!isHandledByLayer(RenderContainerService.this, child)) {
                            child.layout(left, top, right, bottom);
                        }
                    }
                }

                // The viewport is the container size in its own coordinates. For example, a layout
                // of 10,20,410,320 gives 0,0,400,300.
                Rect containerViewPort = RenderContainerService.this.viewPort;
                containerViewPort.left = 0;
                containerViewPort.top = 0;
                containerViewPort.right = right - left;
                containerViewPort.bottom = bottom - top;
                RenderContainerService.this.updateViewport(containerViewPort);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the same filter as onLayout, so the same children are measured and laid out,
            // with no used width or height.
            ListenableFrameLayout container = RenderContainerService.this.renderContainer;
            if (container != null) {
                int childCount = container.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = container.getChildAt(index);
                    VideoRenderer videoLayer = RenderContainerService.this.videoRenderLayer;
                    if (!Objects.equals(child, videoLayer != null ? videoLayer.getView() : null)) {
                        if (!isHandledByLayer(RenderContainerService.this, child)) {
                            container.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                        }
                    }
                }
            }
        }
    };
    public final VideoRenderer.ReadyListener readyListener = new VideoRenderer.ReadyListener() {
        @Override
        public void onReady() {
            RenderContainerService service = RenderContainerService.this;
            // The matrix is rebuilt from identity each time: rotate, then scale about the pivot,
            // then translate last. Observers hear only when the layer has a frame transform.
            service.transformMatrix.reset();
            VideoRenderer videoLayer = service.videoRenderLayer;
            if (videoLayer != null) {
                LayerTransform transform = videoLayer.getFrame();
                if (transform != null) {
                    service.transformMatrix.postRotate(transform.rotation);
                    service.transformMatrix.postScale(transform.scaleX, transform.scaleY, transform.pivotX, transform.pivotY);
                    service.transformMatrix.postTranslate(transform.translateX, transform.translateY);
                    service.observers.flushPending(new LayerTransformPair<>(service, transform));
                }
            }
        }
    };
    public VideoRenderer videoRenderLayer;
    public ResultData mPlayerContainer;
    public Rect containerRect;
    public boolean preDrawPending;

    // Asks every render layer whether it lays out the given child itself.
    public static final boolean isHandledByLayer(RenderContainerService service, View child) {
        // The flag starts false and is read only after every layer has been visited.
        VisibilityState handled = new VisibilityState();
        handled.value = false;
        service.renderLayers.flushPending(new ViewVisibilityListener<>(child, handled));
        return handled.value;
    }

    @Override
    public VisibilityEvent.LayerType findRecord(VisibilityEvent layer) {
        // Fails until attachRenderer has bound the container.
        if (this.renderContainer == null) {
            throw new IllegalStateException("must addRenderLayer after bindRenderContainer");
        }
        ObjectHolder<VisibilityEvent.LayerType> desiredType = new ObjectHolder<>();
        desiredType.value = layer.getType();
        VideoRenderer videoLayer = this.videoRenderLayer;
        if ((videoLayer != null ? videoLayer.getView() : null) instanceof TextureView) {
            VisibilityEvent.LayerType current = desiredType.value;
            VisibilityEvent.LayerType surfaceType = VisibilityEvent.LayerType.SurfaceView;
            if (current == surfaceType) {
                AndroidLogger.log("Render::RenderContainerServiceV2", "desire type: " + surfaceType + ", but not compatible with video layer: TextureView, use textureView");
                desiredType.value = VisibilityEvent.LayerType.TextureView;
            }
        }

        // Only a SurfaceView request is checked against the existing layers. LayerTypeCheck can
        // lower it to TextureView, or throw for an overlay.
        if (desiredType.value == VisibilityEvent.LayerType.SurfaceView) {
            this.renderLayers.flushPending(new LayerTypeCheck<>(layer, desiredType));
        }

        View layerView = layer.getView();
        // The entry stores the resolved type, so later checks see the type actually used rather
        // than the one requested.
        this.renderLayers.add(new RenderLayerEntry(layer, desiredType.value, layerView, 2));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
        ViewGroup container = this.renderContainer;
        if (container != null) {
            container.addView(layerView, params);
        }

        return desiredType.value;
    }

    @Override
    public void onReceive(ResponseData event) {
        // The event is not read; any event resets the ratio to adjust-content.
        this.aspectRatio = VideoRatioMode.valueOf(VideoRatioMode.RATIO_ADJUST_CONTENT.toString());
    }

    @Override
    public void bindPlayerContainer(ResultData playerContainer) {
        this.mPlayerContainer = playerContainer;
        // attachRenderer dereferences layerFactory, so this must run first.
        this.layerFactory = new DefaultRenderLayerFactory(playerContainer.playerContext);
    }

    @Override
    public void setBounds(Rect containerRect) {
        // Only the service's own viewPort object is accepted, compared by reference. Any other
        // Rect is logged and ignored, so attachVideoLayer passes viewPort itself.
        if (this.viewPort != containerRect) {
            AndroidLogger.log("Render::RenderContainerServiceV2", "update view_port disable!!!");
        } else {
            this.containerRect = containerRect;
            this.updateViewport(containerRect);
        }
    }

    @Override
    public ImplWrapper.BoolHolder getDescriptorBuilder() {
        return PlayerUtils.newDescriptorBuilder(this);
    }

    /**
     * Calls made before the next draw collapse into one pre-draw pass. preDrawPending keeps the
     * listener from being added twice, and the last rect wins.
     */
    public final void updateViewport(Rect rect) {
        this.viewPort.set(rect);
        this.preDrawListener.targetRect.set(rect);
        if (!this.preDrawPending) {
            this.preDrawPending = true;
            View container = this.renderContainer;
            if (container != null) {
                ViewTreeObserver observer = container.getViewTreeObserver();
                if (observer != null) {
                    observer.addOnPreDrawListener(this.preDrawListener);
                }
            }

        }
    }

    public static final ResultData getPlayerContainer(RenderContainerService service) {
        return service.mPlayerContainer;
    }

    @Override
    public void detachSource(PlayerObserver observer) {
        this.observers.remove(observer);
    }

    @Override
    public void attachRenderer(ListenableFrameLayout renderContainer) {
        // The layout callback is installed before the video view is added, so that view's layout
        // passes already go through it.
        this.renderContainer = renderContainer;
        renderContainer.setListener(this.layoutCallback);
        RenderLayerFactory factory = this.layerFactory;
        Context context = renderContainer.getContext();
        VideoRenderer videoLayer = factory.createLayer(context, this.layerState);
        this.videoRenderLayer = videoLayer;
        this.attachVideoLayer(videoLayer);
    }

    @Override
    public void attachSource(PlayerObserver observer) {
        this.observers.add(observer);
    }

    @Override
    public void setPlaying(boolean playing) {
        VideoRenderer videoLayer = this.videoRenderLayer;
        // Only a visible layer is changed. After it is hidden, further calls just log until
        // something makes it visible again.
        if (videoLayer != null && videoLayer.isVisible()) {
            VideoRenderer currentLayer = this.videoRenderLayer;
            if (currentLayer != null) {
                currentLayer.setVisible(playing);
            }

            return;
        }

        AndroidLogger.log("Render::RenderContainerServiceV2", "un-support flip!!!");
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void applyLayout(VideoRatioMode ratio) {
        VideoRenderer videoLayer = this.videoRenderLayer;
        if (videoLayer != null) {
            videoLayer.setRenderCallback(ratio);
        }

        // Stored even without a layer, so attachVideoLayer applies it to the next layer.
        this.aspectRatio = ratio;
    }

    @Override
    public boolean isReady() {
        VideoRenderer videoLayer = this.videoRenderLayer;
        return videoLayer != null ? videoLayer.isReady() : false;
    }

    @Override
    public void addListener(VideoRenderView renderContext) {
        VideoRenderer videoLayer = this.videoRenderLayer;
        if (videoLayer != null) {
            videoLayer.addListener(renderContext);
        }

        this.renderContext = null;
    }

    @Override
    public void removeListener(VideoRenderView renderContext) {
        // The context is kept so that attachVideoLayer applies it to a newly attached layer.
        // addListener clears it.
        this.renderContext = renderContext;
        VideoRenderer videoLayer = this.videoRenderLayer;
        if (videoLayer != null) {
            videoLayer.removeListener(renderContext);
        }

    }

    @Override
    public Rect getPadding() {
        VideoRenderer videoLayer = this.videoRenderLayer;
        if (videoLayer != null) {
            Rect bounds = videoLayer.getBounds();
            if (bounds != null) {
                return bounds;
            }
        }

        // Never returns null: an empty Rect is returned when there is no layer or it has no
        // bounds.
        return new Rect();
    }

    @Override
    public VideoRatioMode getLayout() {
        return this.aspectRatio;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        View container = this.renderContainer;
        if (container != null) {
            container.setKeepScreenOn(fullscreen);
        }

    }

    @Override
    public VideoRenderer.RendererType getController() {
        VideoRenderer videoLayer = this.videoRenderLayer;
        if (videoLayer != null) {
            RenderLayerFactory factory = this.layerFactory;
            // Returns null until a video layer is attached.
            return factory.getLayerState(videoLayer);
        } else {
            return null;
        }
    }

    @Override
    public void detachCurrentLayer() {
        this.detachVideoLayer(this.videoRenderLayer);
        this.videoRenderLayer = null;
    }

    public final void attachVideoLayer(VideoRenderer videoLayer) {
        // Gives a new layer the current state: ready listener, stored context, last viewport and
        // aspect ratio.
        AndroidLogger.log("Render::RenderContainerServiceV2", "current video render layer: " + videoLayer.getClass());
        videoLayer.setOnReadyListener(this.readyListener);
        ViewGroup container = this.renderContainer;
        if (container != null) {
            container.addView(videoLayer.getView());
        }

        VideoRenderView currentContext = this.renderContext;
        if (currentContext != null) {
            videoLayer.removeListener(currentContext);
        }

        // Skipped while the viewport is still empty, which is before the first layout.
        if (!this.viewPort.isEmpty()) {
            this.setBounds(this.viewPort);
        }

        videoLayer.setRenderCallback(this.aspectRatio);
    }

    @Override
    public void release() {
    }

    public final void detachVideoLayer(VideoRenderer videoLayer) {
        if (videoLayer != null) {
            // The ready listener is cleared first, so this layer no longer rebuilds the matrix or
            // notifies observers.
            videoLayer.setOnReadyListener(null);
            ViewGroup container = this.renderContainer;
            if (container != null) {
                container.removeView(videoLayer.getView());
            }

            videoLayer.getView().setKeepScreenOn(false);
            VideoRenderView currentContext = this.renderContext;
            if (currentContext != null) {
                videoLayer.addListener(currentContext);
            }

            // Released only after its view has left the container.
            videoLayer.release();
        }

    }

    /**
     * Wraps a layer with the type resolved when it was added. Type and level are fixed, viewport
     * updates go to the wrapped layer, and it never reports itself as an overlay.
     */
    public final class RenderLayerEntry implements VisibilityEvent {
        public final VisibilityEvent layer;
        public final VisibilityEvent.LayerType type;
        public final View view;
        public final int level;

        public RenderLayerEntry(VisibilityEvent layer, VisibilityEvent.LayerType type, View view, int level) {
            this.layer = layer;
            this.type = type;
            this.view = view;
            this.level = level;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void onViewPortUpdate(Rect viewPort, int width, int height) {
            layer.onViewPortUpdate(viewPort, width, height);
        }

        @Override
        public boolean isOverlay() {
            return false;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public VisibilityEvent.LayerType getType() {
            return type;
        }
    }

    /**
     * A one-shot pre-draw listener. It removes itself and clears preDrawPending so the next
     * updateViewport registers it again, then pushes targetRect.
     */
    public final class ViewportUpdater implements Runnable, ViewTreeObserver.OnPreDrawListener {
        public final Rect targetRect = new Rect();

        @Override
        public boolean onPreDraw() {
            View container = RenderContainerService.this.renderContainer;
            if (container != null) {
                ViewTreeObserver observer = container.getViewTreeObserver();
                if (observer != null) {
                    observer.removeOnPreDrawListener(this);
                }
            }
            RenderContainerService.this.preDrawPending = false;
            run();
            // Returning true lets the current frame draw.
            return true;
        }

        @Override
        public void run() {
            // Width and height come from the player root view, or 0 when it is missing. This needs
            // bindPlayerContainer to have run, or mPlayerContainer is null here.
            PlayerRootView widthRootView = getPlayerContainer(RenderContainerService.this).rootView;
            final int width = widthRootView != null ? widthRootView.getWidth() : 0;
            PlayerRootView heightRootView = getPlayerContainer(RenderContainerService.this).rootView;
            final int height = heightRootView != null ? heightRootView.getHeight() : 0;
            RenderContainerService.this.renderLayers.flushPending(new EventConsumer() {
                @Override
                public void accept(Object o) {
                    ((VisibilityEvent) o).onViewPortUpdate(ViewportUpdater.this.targetRect, width, height);
                }
            });
            // the vertical offset applied to the viewport is always zero
            int offset = (int) 0.0F;
            targetRect.top = targetRect.top + offset;
            targetRect.bottom = targetRect.bottom + offset;
            VideoRenderer videoLayer = RenderContainerService.this.videoRenderLayer;
            if (videoLayer != null) {
                // The extra layers receive the rect before the video layer does.
                videoLayer.setViewPort(targetRect);
            }
        }
    }

}
