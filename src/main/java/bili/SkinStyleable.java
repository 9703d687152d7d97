package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class SkinStyleable {
    public static final int[] SKIN_THEME_ATTRS = R.styleable.SKIN_THEME_ATTRS;
}
