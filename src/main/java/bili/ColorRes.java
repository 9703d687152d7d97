package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class ColorRes {
    public static final int COLOR_CONFIRM_TEXT = R.color.COLOR_CONFIRM_TEXT;
    public static final int COLOR_INFO = R.color.COLOR_INFO;
    public static final int COLOR_NAME = R.color.COLOR_NAME;
    public static final int COLOR_SELECTED_TEXT = R.color.COLOR_SELECTED_TEXT;
    public static final int DIALOG_CONFIRM_TEXT = R.color.DIALOG_CONFIRM_TEXT;
    public static final int dialogConfirm = R.color.dialogConfirm;
    public static final int divider = R.color.divider;
    public static final int league_detail_stat_person_background_color = R.color.league_detail_stat_person_background_color;
    public static final int loadMoreText = R.color.loadMoreText;
    public static final int match_loss = R.color.match_loss;
    public static final int match_win = R.color.match_win;
    public static final int network_quality_a = R.color.network_quality_a;
    public static final int network_quality_b = R.color.network_quality_b;
    public static final int network_quality_c = R.color.network_quality_c;
    public static final int score_normal = R.color.score_normal;
    public static final int score_rising = R.color.score_rising;
    public static final int statusBarBackground = R.color.statusBarBackground;
    public static final int titleText = R.color.titleText;
    public static final int window_bgColor = R.color.window_bgColor;
    public static final int window_bg_darKColor = R.color.window_bg_darKColor;
}
