// Stand-in for the Monet video post-processing SDK, which cannot be had here: the EGL surface that
// the post-processed picture is shown on. No GPU surface is made: it has no size, and a swap shows
// nothing.
package bili;

import android.view.Surface;

public class TPMonetEGLSurface {
    private Surface mSurface;

    public TPMonetEGLSurface(TPMonetEGLContext context) {
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void swapBuffers() {
        // Nothing was drawn, so there is nothing to show.
    }

    public void release() {
        mSurface = null;
    }
}
