/*
 * Reads whether a picture-in-picture RemoteAction wants its icon shown.
 */
package bili;

import android.app.RemoteAction;

public final class PipActionUtil {
  public static boolean isIconShown(RemoteAction remoteAction) {
    return remoteAction.shouldShowIcon();
  }
}
