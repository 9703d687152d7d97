/*
 * Static wrapper returning the carrier frequency in hertz reported by a GnssStatus for one
 * satellite index.
 */
package bili;

import android.location.GnssStatus;

public final class GnssStatusHelper {

  public static float getCarrierFrequency(GnssStatus status, int satelliteIndex) {
    return status.getCarrierFrequencyHz(satelliteIndex);
  }
}
