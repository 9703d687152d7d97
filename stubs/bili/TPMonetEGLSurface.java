// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public class TPMonetEGLSurface {
    public TPMonetEGLSurface(bili.TPMonetEGLContext a0) {
    }
    public java.lang.Object getHeight() {
        return null;
    }
    public java.lang.Object getWidth() {
        return null;
    }
    public void release() {
    }
    public void setSurface(android.view.Surface a0) {
    }
    public void swapBuffers() {
    }
}
