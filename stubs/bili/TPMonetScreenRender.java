// Stand-in for the Monet video post-processing SDK, which cannot be had here: the renderer that draws
// a texture onto the screen surface. No GPU is here: it draws nothing.
package bili;

import android.content.Context;

public class TPMonetScreenRender {
    public TPMonetScreenRender(Context context) {
    }

    public void drawTexture(int textureId, int textureType, int width, int height) {
        // A device: the picture is not drawn here.
    }

    public void release() {
        // Nothing held.
    }
}
