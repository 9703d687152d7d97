/*
 * Linked node whose accessor value is its next node, carrying counters, a ready flag and its own
 * NodePool, which reset empties.
 */
package bili;

public class PooledNode implements ValueAccessor {
    public int count = 0;
    public int refCount = 0;
    public boolean ready;
    public PooledNode next;
    public final NodePool pool = new NodePool();

    @Override
    public Object getValue() {
        return next;
    }

    /**
     * Returns the pool only once its data is set, and null otherwise.
     */
    public Object getCache() {
        return pool.data == null ? null : pool;
    }

    @Override
    public void setValue(Object obj) {
        // A non-null value that is not a PooledNode throws ClassCastException.
        this.next = (PooledNode) obj;
    }

    @Override
    public void setEnabled(boolean enable) {
        this.ready = enable;
    }

    /**
     * Clears the pool and both counters but keeps next and ready.
     */
    public void reset() {
        if (pool != null) {
            pool.clear();
        }
        count = 0;
        refCount = 0;
    }

    public synchronized boolean hasRefs() {
        return refCount > 0;
    }
}
