// Stand-in for the launcher of the React Native pages (a module name and its JS bundle), whose
// runtime and bundles are not available here. It opens no page; a launch is only logged.
package bili;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class RnLauncher {

    public static void launch(Context context, String moduleName, String bundleUrl, Bundle props) {
        Log.i("RnLauncher", "no React Native runtime for " + moduleName + " (" + bundleUrl + ")");
    }
}
