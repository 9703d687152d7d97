package bili;

public abstract class EmptyChain {

    /**
     * An empty chain.
     */
    public static final EmptyChain EMPTY = new EmptyChain() {
    };


    public interface ChainHandle {

    }


    /**
     * Creates a new handle for the given chain.
     */
    public static ChainHandle createHandle(EmptyChain chain) {
        // Every call returns a new object, so two handles are never identical.
        return new ChainHandle() {
        };
    }

}
