package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class Drawables {
    public static final int ic_mute = R.drawable.ic_mute;
    public static final int ic_unmute = R.drawable.ic_unmute;
    public static final int indicator_selected = R.drawable.indicator_selected;
    public static final int indicator_unselected = R.drawable.indicator_unselected;
    public static final int markerSelected = R.drawable.markerSelected;
    public static final int tab_item_background = R.drawable.tab_item_background;
    public static final int videoPlayIcon = R.drawable.videoPlayIcon;
}
