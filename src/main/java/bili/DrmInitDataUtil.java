/*
 * Returns how many scheme init data entries an Android DrmInitData holds.
 */
package bili;

import android.media.DrmInitData;

public final class DrmInitDataUtil {

    public static int getSchemeCount(DrmInitData drmInitData) {
        return drmInitData.getSchemeInitDataCount();
    }
   
}
