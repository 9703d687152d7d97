/*
 * Holds layout resource ids: two fixed numeric constants and one taken from the generated R class.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class LayoutIds5 {

    public static final int DIALOG_LAYOUT = 0x7F070163;

    public static final int POPUP_LAYOUT = 0x7F070164;


    public static final int regionMarkerViewGroup = R.layout.regionMarkerViewGroup;
}
