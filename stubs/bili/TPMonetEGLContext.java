// Stand-in for the Monet video post-processing SDK, which cannot be had here: its EGL context. The
// stand-in opens no GPU context: it takes the context to share and hands it back as its own.
package bili;

import android.opengl.EGLContext;

public class TPMonetEGLContext {
    private EGLContext mContext;

    /** Takes the shared context; without one there is nothing to work on. */
    public boolean initialize(EGLContext shareContext, int[] attributes) {
        mContext = shareContext;
        return shareContext != null;
    }

    public EGLContext getEGLContext() {
        return mContext;
    }

    public void release() {
        mContext = null;
    }
}
