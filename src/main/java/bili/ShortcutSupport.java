/*
 * Asks the given ShortcutManager whether pinned shortcut requests are supported.
 */
package bili;

import android.content.pm.ShortcutManager;

public final class ShortcutSupport {
    public static boolean isPinShortcutSupported(ShortcutManager shortcutManager) {
        return shortcutManager.isRequestPinShortcutSupported();
    }
}
