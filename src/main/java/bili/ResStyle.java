package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class ResStyle {
    public static final int bottomDialog = R.style.bottomDialog;
    public static final int dialog_bottom_animation = R.style.dialog_bottom_animation;
    public static final int pkgDialog = R.style.pkgDialog;
}
