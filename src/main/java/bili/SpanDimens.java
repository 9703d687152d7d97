package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource dimension ids of the app, taken from its generated R class.
 */
public final class SpanDimens {
    public static final int icon_size = R.dimen.icon_size;
}
