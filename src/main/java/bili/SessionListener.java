/*
 * Gives every session callback an empty body, so a subclass overrides only the events it needs.
 * Each callback receives the AbstractNoOpBase that raised it, plus event data such as bundles, ids
 * with messages, raw bytes or a pair of progress values. The class is abstract even though it has
 * no abstract members.
 */
package bili;

import android.os.Bundle;

public abstract class SessionListener {
    public void onSessionClosed(AbstractNoOpBase base, int i) {
    }

    public void onSessionConnected(AbstractNoOpBase base, boolean flag, Bundle bundle) {
    }

    public void onSessionCreated(AbstractNoOpBase base, Bundle bundle) {
    }

    public void onSessionData(AbstractNoOpBase base, int id, byte[] bytes) {
    }

    public void onSessionError(AbstractNoOpBase base, int id, String message, Bundle extras) {
    }

    public void onSessionEvent(AbstractNoOpBase base, IntGroup codecInfo) {
    }

    public void onSessionInfo(AbstractNoOpBase base, VideoFrame frame) {
    }

    public void onSessionPaused(AbstractNoOpBase base, boolean flag, Bundle bundle) {
    }

    public void onSessionProgress(AbstractNoOpBase base, int first, int second) {
    }

    public void onSessionResumed(AbstractNoOpBase base, Bundle bundle) {
    }

    public void onSessionStarted(AbstractNoOpBase base, Bundle bundle) {
    }

    public void onSessionWarning(AbstractNoOpBase base, int id, String message, Bundle extras) {
    }
}
