package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class DialogStyles {
    public static final int DEFAULT = R.style.DEFAULT;
    public static final int check_video_dialog = R.style.check_video_dialog;
    public static final int commonDialog = R.style.commonDialog;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int loading_dialog = R.style.loading_dialog;
    public static final int progress_dialog = R.style.progress_dialog;
    public static final int shareDialog = R.style.shareDialog;
}
