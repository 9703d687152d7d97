/*
 * Declares seven lifecycle callbacks and a shared NO_OP listener whose every method does nothing,
 * usable wherever a listener is required but no reaction is wanted.
 */
package bili;

public interface LifecycleListener {
    /**
     * One anonymous instance shared by all callers; it keeps no state.
     */
    LifecycleListener NO_OP = new LifecycleListener() {
        @Override
        public void onReset() {
            //no op
        }

        @Override
        public void onStart2() {
            //no op
        }

        @Override
        public void onPause2() {
            //no op
        }

        @Override
        public void onStop2() {
            //no op
        }

        @Override
        public void onPrepared() {
            //no op
        }

        @Override
        public void onError() {
            //no op
        }

        @Override
        public void onComplete() {
            //no op
        }
    };


    void onReset();

    void onStart2();

    void onPause2();

    void onStop2();

    void onPrepared();

    void onError();

    void onComplete();


}
