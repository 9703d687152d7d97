package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class ColorRes2 {
    public static final int CC_A = R.color.CC_A;
    public static final int CT = R.color.CT;
    public static final int CT5 = R.color.CT5;
    public static final int app_text_gray = R.color.app_text_gray;
    public static final int b_green = R.color.b_green;
    public static final int bannerBackground = R.color.bannerBackground;
    public static final int border_color = R.color.border_color;
    public static final int cb = R.color.cb;
    public static final int channel_name_disabled = R.color.channel_name_disabled;
    public static final int channel_name_normal = R.color.channel_name_normal;
    public static final int dialog_cancel_text = R.color.dialog_cancel_text;
    public static final int dialog_confirm_text = R.color.dialog_confirm_text;
    public static final int divider = R.color.divider;
    public static final int dnfStatusBar = R.color.dnfStatusBar;
    public static final int dnfTabBackground = R.color.dnfTabBackground;
    public static final int eventBackground = R.color.eventBackground;
    public static final int highlightText = R.color.highlightText;
    public static final int liveStatus = R.color.liveStatus;
    public static final int normalText = R.color.normalText;
    public static final int notes_error = R.color.notes_error;
    public static final int scoreLeading = R.color.scoreLeading;
    public static final int scoreNeutral = R.color.scoreNeutral;
    public static final int scorePending = R.color.scorePending;
    public static final int statusEndedTextColor = R.color.statusEndedTextColor;
    public static final int statusLiveTextColor = R.color.statusLiveTextColor;
    public static final int statusReservedTextColor = R.color.statusReservedTextColor;
    public static final int tabNormalText = R.color.tabNormalText;
    public static final int tabSelectText = R.color.tabSelectText;
    public static final int titleBarColor = R.color.titleBarColor;
}
