package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class Colors {
    public static final int cellMask = R.color.cellMask;
    public static final int normalBackground = R.color.normalBackground;
    public static final int pressedBackground = R.color.pressedBackground;
    public static final int tab_line_default = R.color.tab_line_default;
}
