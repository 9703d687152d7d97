/*
 * Fans each UploadCallback event out to a fixed list of callbacks given at construction. Each of
 * the three callback methods walks the list in the order the callbacks were passed and forwards
 * its arguments unchanged.
 */
package bili;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CompositeReportListener
implements UploadCallback {
    /**
     * Filled only by the constructor, and nothing here adds or removes entries afterwards.
     */
    private ArrayList<UploadCallback> listeners = new ArrayList();

    /**
     * A null array and null entries are dropped here, so an empty or all-null argument yields a
     * listener that does nothing.
     */
    public CompositeReportListener(UploadCallback ... callbacks) {
        if (callbacks != null) {
            int count = callbacks.length;
            for (int i = 0; i < count; ++i) {
                UploadCallback uploadCallback = callbacks[i];
                if (uploadCallback == null) continue;
                this.listeners.add(uploadCallback);
            }
        }
    }

    @Override
    public void onFinished(String url, Map<String, String> headers, byte[] body, Throwable throwable) {
        // An exception thrown by one callback leaves the loop, so callbacks later in the list do
        // not receive this event.
        Iterator<UploadCallback> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            UploadCallback uploadCallback = iterator.next();
            if (uploadCallback == null) continue;
            uploadCallback.onFinished(url, headers, body, throwable);
        }
    }

    @Override
    public void onPartComplete(String first, String second, String third, int part, long value) {
        Iterator<UploadCallback> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            UploadCallback uploadCallback = iterator.next();
            if (uploadCallback == null) continue;
            uploadCallback.onPartComplete(first, second, third, part, value);
        }
    }

    @Override
    public void onUploadProgress(String first, String second, String third, long current, long total) {
        Iterator<UploadCallback> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            UploadCallback uploadCallback = iterator.next();
            if (uploadCallback == null) continue;
            uploadCallback.onUploadProgress(first, second, third, current, total);
        }
    }
}
