package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class ResStyles {
    public static final int dialogTheme = R.style.dialogTheme;
}
