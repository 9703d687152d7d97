package bili;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * Reads the channel key and the params packed into the installed APK's signing block.
 */
public final class KeyedParamsReader {

    /**
     * Returns null when the context or the APK path is missing, or when the APK carries no
     * channel block. The APK is read again on every call.
     */
    public static KeyedParams read(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || TextUtils.isEmpty(info.sourceDir)) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        return ChannelInfoReader.readChannelInfo(apk);
    }
}
