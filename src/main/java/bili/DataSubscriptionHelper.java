/*
 * Returns the system's default data subscription id, read directly from SubscriptionManager.
 */
package bili;

import android.telephony.SubscriptionManager;

public final class DataSubscriptionHelper {
    public static int getDefaultDataSubscriptionId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }
}
