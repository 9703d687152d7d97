/*
 * Declares a listener registry that can process an error with call options and handle it given a
 * result of processed, refused or dropped.
 */
package bili;

public abstract interface FrameData extends ListenerRegistry2 {

    public static enum ProcessResult {
        PROCESSED,
        REFUSED,
        DROPPED;

        private ProcessResult() {
        }
    }

    public abstract void process(final ErrorInfo errorInfo, CallOptions callOptions);

    public abstract void handle(final ErrorInfo errorInfo, ProcessResult result, CallOptions callOptions);
}
