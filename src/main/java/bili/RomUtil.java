package bili;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

/**
 * Which vendor ROM the device runs: StatusBarUtil sets the status bar icon colour through MIUI's
 * and Flyme's own window flags on those ROMs.
 */
public class RomUtil {
    private static Boolean isMiui;
    private static Boolean isFlyme;

    /** MIUI sets its version name property; other ROMs leave it unset. */
    public static boolean isMiui() {
        if (isMiui == null) {
            isMiui = !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name"));
        }
        return isMiui;
    }

    /** Flyme names itself in the build's display id. */
    public static boolean isFlyme() {
        if (isFlyme == null) {
            String display = Build.DISPLAY;
            isFlyme = display != null && display.toLowerCase().contains("flyme");
        }
        return isFlyme;
    }

    /**
     * In night mode the bars are drawn dark, so a light status bar asks for the other icon colour.
     */
    public static boolean isStatusBarModeInverted() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
