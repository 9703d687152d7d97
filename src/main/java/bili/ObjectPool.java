package bili;

/**
 * A pool of reusable views of one kind that a label row keeps; maxSize 0 means no limit.
 */
public class ObjectPool<T> {
    private final int maxSize;

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }
}
