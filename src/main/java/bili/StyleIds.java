/*
 * Exposes resource ids from the app's R class as int constants. Two come from animation resources
 * and are set in a static initializer; the rest are style ids.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class StyleIds {

    /**
     * These two hold R.anim ids, not R.style ids, and are assigned once in the static block.
     */
    public final static int primaryStyleRes;
    public final static int secondaryStyleRes;

    static {
        primaryStyleRes = R.anim.primaryStyleRes;
        secondaryStyleRes = R.anim.secondaryStyleRes;
    }

    public static final int ContentOverlay = R.style.ContentOverlay;
    public static final int InputDialog = R.style.InputDialog;
    public static final int common_dialog = R.style.common_dialog;
    public static final int info_share_dialog = R.style.info_share_dialog;
    public static final int inputAnimation = R.style.inputAnimation;
    public static final int inputDialog = R.style.inputDialog;
    public static final int limitDialogStyle = R.style.limitDialogStyle;
    public static final int limit_dialog = R.style.limit_dialog;
    public static final int loading_dialog = R.style.loading_dialog;
    public static final int tipDialog = R.style.tipDialog;
}
