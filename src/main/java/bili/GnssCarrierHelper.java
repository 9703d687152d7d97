/*
 * Reports whether the GNSS status has a carrier frequency for the given satellite index.
 */
package bili;

import android.location.GnssStatus;

public final class GnssCarrierHelper {
    public static boolean hasCarrierFrequency(GnssStatus gnssStatus, int satIndex) {
        return gnssStatus.hasCarrierFrequencyHz(satIndex);
    }
}
