// Stand-in for the Monet video post-processing SDK's logger, which cannot be had here: writes to
// android.util.Log.
package bili;

import android.util.Log;

public class TPLogger {
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
