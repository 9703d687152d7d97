/*
 * Layer action that casts its argument to AudioOptions and calls onBufferingEnd on it; INSTANCE is
 * one shared instance.
 */
package bili;

public final class BufferingEndConsumer<E> implements LayerAction {

    public static final BufferingEndConsumer INSTANCE = new BufferingEndConsumer<>();

    @Override public void apply(Object layer) {
        AudioOptions layer2 = (AudioOptions)layer;
        layer2.onBufferingEnd();
    }
}
