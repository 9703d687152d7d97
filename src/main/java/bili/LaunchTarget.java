/*
 * Holds a tab index, a tab count and an Intent in public mutable fields.
 */
package bili;

import android.content.Intent;

public class LaunchTarget {
    public int tabIndex;
    public int tabCount;
    public Intent intent;
}
