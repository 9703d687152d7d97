package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource dimension ids of the app, taken from its generated R class.
 */
public final class ResDimen {
    public static final int avatar_size = R.dimen.avatar_size;
    public static final int notice_text_size = R.dimen.notice_text_size;
}
