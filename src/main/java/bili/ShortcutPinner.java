/*
 * Passes a pin request with its callback IntentSender to ShortcutManager.requestPinShortcut and
 * returns the manager's boolean result.
 */
package bili;

import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPinner {
    public static boolean pinShortcut(ShortcutManager manager, ShortcutInfo info, IntentSender intent) {
        return manager.requestPinShortcut(info, intent);
    }
}
