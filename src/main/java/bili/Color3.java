package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class Color3 {
    public static final int dialogConfirm = R.color.dialogConfirm;
}
