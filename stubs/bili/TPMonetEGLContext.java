// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public class TPMonetEGLContext {
    public android.opengl.EGLContext getEGLContext() {
        return null;
    }
    public boolean initialize(android.opengl.EGLContext a0, java.lang.Object a1) {
        return false;
    }
    public void release() {
    }
}
