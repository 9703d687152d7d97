package bili;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The SIM cards of a dual-SIM phone, for the mobile traffic count: the subscription in a slot and
 * the subscriber id (IMSI) of a subscription. Where the system does not tell (no SIM, no
 * permission), the answer is -1 or "".
 */
public final class SimInfo {
    private SimInfo() {
    }

    /** The subscription id of the SIM in slot (0 or 1), or -1 when the slot is empty. */
    public static int getSubscriptionId(int slot, Context context) {
        try {
            SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
            SubscriptionInfo info = manager == null ? null
                    : manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (SecurityException e) {
            return -1;
        }
    }

    /** The subscriber id of subscription subId, or "" when it cannot be read. */
    public static String getSubscriberId(int subId, Context context) {
        if (subId < 0) {
            return "";
        }
        try {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            String id = manager == null ? null : manager.createForSubscriptionId(subId).getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
