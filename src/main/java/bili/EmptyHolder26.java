package bili;

/**
 * Has no fields or methods beyond its public no-argument constructor.
 */
public final class EmptyHolder26 {
    /**
     * Creates a new instance of {@code EmptyHolder26}.
     */
    public EmptyHolder26() {
        super();
    }
}
