/*
 * Main-thread Handler that delivers messages with what equal to 1, each carrying an
 * AsyncDispatcher.Result, to a weakly held ResultListener as its first and second values.
 */
package bili;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ResultHandler extends Handler {

    /**
     * Held weakly so the handler does not keep the listener alive. Once the listener is collected,
     * results are silently dropped.
     */
    private final WeakReference<ResultListener> listenerRef;

    public ResultHandler(ResultListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message message) {
        ResultListener listener = listenerRef.get();
        // Code 1 requires obj to be an AsyncDispatcher.Result; any other code falls through to the
        // default Handler behaviour.
        if (message.what == 1) {
            if (listener != null) {
                AsyncDispatcher.Result result = (AsyncDispatcher.Result) message.obj;
                listener.onResult(result.first, result.second);
            }
        } else {
            super.handleMessage(message);
        }
    }
}
