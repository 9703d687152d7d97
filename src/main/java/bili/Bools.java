package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource boolean ids of the app, taken from its generated R class.
 */
public final class Bools {
    public static final int tab_selected_bold = R.bool.tab_selected_bold;
}
