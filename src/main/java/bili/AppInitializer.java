/*
 * Exposes a static initialize hook that accepts a Context and performs no work.
 */
package bili;

import android.content.Context;

public class AppInitializer {

    public static void initialize(Context context) {
    }
}
