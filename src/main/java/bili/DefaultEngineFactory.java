/*
 * Shared EngineFactory singleton whose create returns a new DefaultTrackingBuilder on every call.
 */
package bili;

public final class DefaultEngineFactory extends EngineFactory {

    public static final EngineFactory INSTANCE = new DefaultEngineFactory();

    @Override
    public TrackingBuilder create() {
        return new DefaultTrackingBuilder();
    }
}
