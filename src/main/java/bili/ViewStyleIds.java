/*
 * Groups integer constants for type and state values and two arrays of theme attribute ids: a
 * two-entry pair set and a four-entry tab set.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class ViewStyleIds {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ALT = 1;

    public static final int STATE_DEFAULT = 0;

    public static final int STATE_ALT = 2;

    public static final int[] pairStyleIds = new int[]{
            R.attr.attr_7f04027f,
            R.attr.attr_7f04030b
    };

    public static final int[] tabStyleIds = new int[]{
            R.attr.attr_7f040277,
            R.attr.attr_7f04027e,
            R.attr.attr_7f0403ae,
            R.attr.attr_7f040457
    };
}
