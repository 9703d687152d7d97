/*
 * Static access to the app identifier, delegating wholly to AccountHelper.getAppId.
 */
package bili;

import androidx.annotation.NonNull;

/**
 * AppId Provider
 */
public class AppIdProvider {
    /**
     * 获取app识别id
     */
    @NonNull
    public static String getAppId() {
        return AccountHelper.getAppId();
    }
}
