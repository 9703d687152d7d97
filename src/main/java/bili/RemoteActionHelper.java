/*
 * Sets whether a RemoteAction shows its icon, via setShouldShowIcon.
 */
package bili;

import android.app.RemoteAction;

public final class RemoteActionHelper {
    public static void setIconVisible(RemoteAction remoteAction, boolean visible) {
        remoteAction.setShouldShowIcon(visible);
    }

}
