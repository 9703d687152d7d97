/*
 * Returns true only on the first call in the CFIP environment, and false in any other environment.
 * That first call commits CFIP_IMMERSION_VIDEO_GUIDE_IS_SHOW as true, so later calls find the flag
 * and return false.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.manager.GameManager;

public class ImmersionGuideHelper {
    public static boolean shouldShowGuide(Context context) {
        GameManager.getInstance();
        boolean isCFIP = GameManager.isCFIP();
        if (!isCFIP)
            return false; // 不是cfip环境 直接false
        boolean show = MmkvPrefs.getDefault().getBooleanOr("CFIP_IMMERSION_VIDEO_GUIDE_IS_SHOW", false);
        if (show)
            return false;
        MmkvPrefs.getDefault().putBooleanCommit("CFIP_IMMERSION_VIDEO_GUIDE_IS_SHOW", true);
        return true;
    }

}
