/*
 * Makes a window's status bar translucent by adding the window flag; isSupported always returns
 * true.
 */
package bili;

import android.view.Window;
import android.view.WindowManager;

public class WindowFlagHelper {
    public static void setTranslucentStatus(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static boolean isSupported() {
        return true;
    }
}
