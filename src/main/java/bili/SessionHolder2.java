/*
 * Holds the data for one session: SessionParams fixed at construction (SessionParams.DEFAULT when
 * none are passed), start and end times that callers set, and a ProgressListener created for each
 * holder. SessionConfig is a mutable wrapper around params, and DEFAULT_CONFIG is one shared
 * instance of it.
 */
package bili;

public final class SessionHolder2 {

    public final SessionParams params;

    /**
     * Both times stay 0 until a caller assigns them.
     */
    public long startTime;

    public long endTime;

    /**
     * Created by ProgressListenerFactory each time a holder is constructed.
     */
    public final ProgressListener progressListener = ProgressListenerFactory.create();

    public SessionHolder2() {
        this.params = SessionParams.DEFAULT;
    }

    public SessionHolder2(SessionParams params) {
        this.params = params;
    }

    public static final class SessionConfig {
        public SessionParams params;

        public SessionConfig(SessionParams params) {
            this.params = params;
        }
    }

    public static final SessionConfig DEFAULT_CONFIG = new SessionConfig(SessionParams.DEFAULT);
}
