/*
 * Holds layout resource ids as int constants: one fixed literal set in a static initializer and
 * five copied from the generated R.layout class.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class LayoutIds2 {
    public static final int layoutMain;

    static {
        layoutMain = 2131494158;
    }

    public static final int routeItemLayout = R.layout.routeItemLayout;
    public static final int routeLayout = R.layout.routeLayout;
    public static final int sourceItemLayout = R.layout.sourceItemLayout;
    public static final int sourceLayout = R.layout.sourceLayout;
    public static final int speakLayout = R.layout.speakLayout;
}
