package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class ResourceStyles {
    public static final int POPUP_ANIMATION = R.style.POPUP_ANIMATION;
    public static final int popupAnimStyle = R.style.popupAnimStyle;
    public static final int popupShowStyle = R.style.popupShowStyle;
}
