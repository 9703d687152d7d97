/*
 * Forwards setLongLived to the given ShortcutInfo.Builder and returns that builder so calls can be
 * chained.
 */
package bili;

import android.content.pm.ShortcutInfo;

public final class ShortcutCompat {
    public static ShortcutInfo.Builder setLongLived(ShortcutInfo.Builder builder, boolean longLivedType) {
        return builder.setLongLived(longLivedType);
    }
}
