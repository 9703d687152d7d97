package bili;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class StringResources {
    public static final int O = com.tencent.gamehelper.nz.R.string.O;
    public static final int P = com.tencent.gamehelper.nz.R.string.P;
    public static final int Q = com.tencent.gamehelper.nz.R.string.Q;
    public static final int R = com.tencent.gamehelper.nz.R.string.R;
    public static final int S = com.tencent.gamehelper.nz.R.string.S;
    public static final int appName = com.tencent.gamehelper.nz.R.string.privacy_statement_text;
    public static final int claim_failed = com.tencent.gamehelper.nz.R.string.claim_failed;
    public static final int claim_success_format = com.tencent.gamehelper.nz.R.string.claim_success_format;
    public static final int commonErrorMessage = com.tencent.gamehelper.nz.R.string.commonErrorMessage;
    public static final int errorCodeFormat = com.tencent.gamehelper.nz.R.string.errorCodeFormat;
    public static final int level_up_title_prefix = com.tencent.gamehelper.nz.R.string.level_up_title_prefix;
    public static final int level_up_title_suffix = com.tencent.gamehelper.nz.R.string.level_up_title_suffix;
    public static final int month_gift_title_format = com.tencent.gamehelper.nz.R.string.month_gift_title_format;
    public static final int no_role_hint = com.tencent.gamehelper.nz.R.string.no_role_hint;
    public static final int scheme = com.tencent.gamehelper.nz.R.string.scheme;
    public static final int sign_in_gift_title = com.tencent.gamehelper.nz.R.string.sign_in_gift_title;
    public static final int yearTextDefault = com.tencent.gamehelper.nz.R.string.yearTextDefault;
    public static final int yearTextWan = com.tencent.gamehelper.nz.R.string.yearTextWan;
}
