// Stand-in for the Monet video post-processing SDK, which cannot be had here: makes the plugin asked
// for by key; the stand-in plugins apply no effect.
package bili;

import android.content.Context;

public class TPMonetPluginFactory {
    public static TextureRenderer create(Context context, int key, WaitingHandler handler) {
        return new TextureRenderer(key);
    }
}
