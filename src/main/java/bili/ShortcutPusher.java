package bili;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPusher {

  /**
   * Pushes {@code shortcutInfo} as a dynamic shortcut through {@link ShortcutManager#pushDynamicShortcut}.
   */
  public static void pushShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
    // ShortcutManager.pushDynamicShortcut exists only from API 30, so callers must check the SDK
    // level first.
    shortcutManager.pushDynamicShortcut(shortcutInfo);
  }

}
