package bili;

/**
 * Observer that forwards each received value to the listener of its
 * {@link WrappingCallback} subclass.
 */
public abstract class DelegatingCallback2<RespT> extends ResponseObserver<RespT> {

    /**
     * Every concrete subclass must extend WrappingCallback; otherwise this cast throws
     * ClassCastException on the first value.
     */
    @Override
    public void onNext(RespT value) {
        ((WrappingCallback<RespT>)this).listener.onMessage(value);
    }

    /**
     * Holds the listener that receives the forwarded values.
     */
    public abstract static class WrappingCallback<RespT> extends DelegatingCallback2<RespT> {
        /**
         * Receives each value passed to onNext.
         */
        public final CallSupport.Listener<RespT> listener;
        public WrappingCallback(CallSupport.Listener<RespT> listener) {
            this.listener = listener;
        }
    }
}
