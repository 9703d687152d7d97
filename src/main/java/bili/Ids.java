package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class Ids {
    public static final int tab_container = R.id.tab_container;
    public static final int tab_title = R.id.tab_title;
}
