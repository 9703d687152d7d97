package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class DrawableIds4 {
    public static final int defaultBackground = R.drawable.defaultBackground;
    public static final int dnfBackground = R.drawable.dnfBackground;
    public static final int j = R.drawable.j;
    public static final int selectedAvatarBg = R.drawable.selectedAvatarBg;
}
