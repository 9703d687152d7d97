package bili;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class StyleIds2 {
    public static final int BottomDialogAnim = com.tencent.gamehelper.nz.R.style.BottomDialogAnim;
    public static final int Dialog = com.tencent.gamehelper.nz.R.style.Dialog;
    public static final int R = com.tencent.gamehelper.nz.R.style.R;
    public static final int TransparentFullScreenDialogStyle = com.tencent.gamehelper.nz.R.style.TransparentFullScreenDialogStyle;
    public static final int V = com.tencent.gamehelper.nz.R.style.V;
    public static final int app_theme = com.tencent.gamehelper.nz.R.style.app_theme;
    public static final int common_dialog_style = com.tencent.gamehelper.nz.R.style.common_dialog_style;
    public static final int dialogBottomAnimation = com.tencent.gamehelper.nz.R.style.dialogBottomAnimation;
    public static final int dialogBottomInAnimation = com.tencent.gamehelper.nz.R.style.dialogBottomInAnimation;
    public static final int dialogStyle = com.tencent.gamehelper.nz.R.style.dialogStyle;
    public static final int dialogTheme = com.tencent.gamehelper.nz.R.style.dialogTheme;
    public static final int dialogTopInAnimation = com.tencent.gamehelper.nz.R.style.dialogTopInAnimation;
    public static final int gift_dialog_style = com.tencent.gamehelper.nz.R.style.gift_dialog_style;
    public static final int guideDialogStyle = com.tencent.gamehelper.nz.R.style.guideDialogStyle;
    public static final int level_up_dialog = com.tencent.gamehelper.nz.R.style.level_up_dialog;
    public static final int netbarDialog = com.tencent.gamehelper.nz.R.style.netbarDialog;
    public static final int photoChooserDialog = com.tencent.gamehelper.nz.R.style.photoChooserDialog;
    public static final int selectPictureDialogTheme = com.tencent.gamehelper.nz.R.style.selectPictureDialogTheme;
    public static final int shareConfirmDialog = com.tencent.gamehelper.nz.R.style.shareConfirmDialog;
    public static final int signInGuideDialogStyle = com.tencent.gamehelper.nz.R.style.signInGuideDialogStyle;
    public static final int webViewDownloadDialog = com.tencent.gamehelper.nz.R.style.webViewDownloadDialog;
}
