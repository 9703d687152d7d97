/*
 * Static helper that returns the platform type code of an Icon.
 */
package bili;

import android.graphics.drawable.Icon;

public final class IconTypeHelper {

    public static int getIconType(Icon icon) {
        return icon.getType();
    }

}
