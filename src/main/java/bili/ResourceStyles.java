package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource animation ids of the app, taken from its generated R class.
 */
public final class ResourceStyles {
    public static final int POPUP_ANIMATION = R.anim.POPUP_ANIMATION;
    public static final int popupAnimStyle = R.anim.popupAnimStyle;
    public static final int popupShowStyle = R.anim.popupShowStyle;
}
