package bili;

/**
 * An empty final class with no state and no behavior.
 */
public final class EmptyStub {}
