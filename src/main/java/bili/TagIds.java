package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class TagIds {
    public static final int banner_function = R.id.banner_function;
}
