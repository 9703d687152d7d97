package bili;

import android.util.Log;

/**
 * The delegate DelegatingLogger uses until the application sets its own: each level goes to
 * android.util.Log under the caller's tag.
 */
public class DefaultLogDelegate implements DelegatingLogger.Delegate {

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
