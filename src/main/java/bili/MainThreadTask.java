/*
 * Abstract task base that creates a Handler bound to the main looper.
 */
package bili;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadTask<Result> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

}
