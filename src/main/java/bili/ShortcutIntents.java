/*
 * Asks the given ShortcutManager for the result Intent that a shortcut-creation request returns
 * for shortcutInfo.
 */
package bili;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutIntents {
  public static Intent createShortcutIntent(ShortcutManager manager, ShortcutInfo shortcutInfo) {
    return manager.createShortcutResultIntent(shortcutInfo);
  }
}
