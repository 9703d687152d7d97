/*
 * Adapts a Flutter MethodCall and its MethodChannel.Result to DelegatingCallback. Argument lookups
 * and the method name go straight to the MethodCall. Replies pass through a ResultListener that
 * forwards success and error unchanged to the Flutter result.
 */
package bili;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallRequest extends DelegatingCallback {
    final MethodCall methodCall;
    public final ResultListener result;

    public MethodCallRequest(MethodCall methodCall, MethodChannel.Result result) {
        this.methodCall = methodCall;
        this.result = new ResultAdapter(result);
    }

    @Override
    public <T> T argument(String key) {
        return methodCall.argument(key);
    }

    @Override
    public boolean hasArgument(String key) {
        return methodCall.hasArgument(key);
    }

    @Override
    public String getMethod() {
        return methodCall.method;
    }

    @Override
    public ResultListener getCallback() {
        return result;
    }

    /**
     * Inner adapter holding only the Flutter result; each reply method makes one forwarding call
     * with the same arguments.
     */
    class ResultAdapter implements ResultListener {
        final MethodChannel.Result result;

        ResultAdapter(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String errCode, String msg, Object details) {
            result.error(errCode, msg, details);
        }

        @Override
        public void success(Object object) {
            result.success(object);
        }
    }
}
