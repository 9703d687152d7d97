package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class StyleRes {
    public static final int commonDialogTheme = R.style.commonDialogTheme;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int loadingDialogTheme = R.style.loadingDialogTheme;
    public static final int moreDialogTheme = R.style.moreDialogTheme;
}
