/*
 * Holds two int resource ids: a literal one and a drawable from R.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class LayoutResIds {
    public static final int layoutResId = 2131231490;

    public static final int default_placeholder = R.drawable.default_placeholder;
}
