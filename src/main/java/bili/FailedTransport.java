/*
 * A RequestFactory whose every create call returns a new FailingStream carrying the same non-OK
 * ErrorInfo and listener. The constructor requires a non-OK status, and getAttributes always
 * throws UnsupportedOperationException.
 */
package bili;

/**
 * 异常底层传输通道
 */
public class FailedTransport implements RequestFactory {

    private final ErrorInfo status;
    private final MessageHandler.ProcessResult listener;

    public FailedTransport(ErrorInfo status, MessageHandler.ProcessResult listener) {
        ArgumentChecks.requireArgumentWithMessage(!status.isOk(), "error must not be OK");
        this.status = status;
        this.listener = listener;
    }

    @Override
    public PageView create(qb<?, ?> methodDescriptor, ow4 headers, zl4 options) {
        return new FailingStream(status, listener);
    }

    @Override
    public qk4 getAttributes() {
        throw new UnsupportedOperationException("Not a real transport");
    }
}
