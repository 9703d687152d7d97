package bili;

/**
 * Runs once for each existing layer against one shared holder. After one mismatch lowers the
 * request, later mismatches log the lowered type. For an overlay layer, the first mismatch throws
 * and stops the add.
 */
public final class LayerTypeCheck<E> implements EventConsumer {
    public final VisibilityEvent layer;
    public final ObjectHolder<VisibilityEvent.LayerType> desiredType;

    /**
     * Falls back to TextureView, or fails for an overlay layer, when another layer is not a SurfaceView.
     *
     * @param o the other render layer
     */
    @Override
    public void accept(Object o) {
        VisibilityEvent other = (VisibilityEvent) o;
        if (other.getType() != VisibilityEvent.LayerType.SurfaceView) {
            String message;
            if (this.layer.isOverlay()) {
                message = "desire type@" + desiredType.value + " not compatible with other layer: " + other.getType();
                throw new IllegalArgumentException(message);
            } else {
                message = "desire type@" + desiredType.value + " not compatible with other layer: " + other.getType();
                AndroidLogger.log("Render::RenderContainerServiceV2", message);
                desiredType.value = VisibilityEvent.LayerType.TextureView;
            }
        }
    }

    public LayerTypeCheck(VisibilityEvent layer, ObjectHolder<VisibilityEvent.LayerType> desiredType) {
        this.layer = layer;
        this.desiredType = desiredType;
    }
}
