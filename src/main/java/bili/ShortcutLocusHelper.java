/*
 * Sets a LocusId on a shortcut builder and returns that same builder for chaining;
 * ShortcutInfo.Builder.setLocusId exists from Android API 29.
 */
package bili;

import android.content.LocusId;
import android.content.pm.ShortcutInfo;

public final class ShortcutLocusHelper {

  public static ShortcutInfo.Builder withLocusId(final ShortcutInfo.Builder builder, LocusId locusId) {
    return builder.setLocusId(locusId);
  }
}
