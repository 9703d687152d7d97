package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class ResColors {
    public static final int borderColor = R.color.borderColor;
    public static final int highlightText = R.color.highlightText;
    public static final int textColor = R.color.textColor;
    public static final int textNormal = R.color.textNormal;
    public static final int textSelected = R.color.textSelected;
}
