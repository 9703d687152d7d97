// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public interface RenderEngine {
    bili.TextureRenderer createMonetPlugin(int key);
    java.lang.Object createProcessModel();
    bili.RenderModel createRenderModel();
    void deinit();
    android.opengl.EGLContext init(android.opengl.EGLContext shareContext);
    void runOnEglContext(java.lang.Runnable runnable, boolean sync);
}
