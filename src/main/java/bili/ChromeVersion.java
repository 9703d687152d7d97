package bili;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

/** The version of the system's Chromium (the WebView package), reported with crashes. */
public class ChromeVersion {

    /** The WebView package's version name, "" before Android 8.0 or when there is none. */
    public static String getVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info != null && info.versionName != null ? info.versionName : "";
    }
}
