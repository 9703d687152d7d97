// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public class TPMonetScreenRender {
    public TPMonetScreenRender(android.content.Context a0) {
    }
    public void drawTexture(java.lang.Object a0, int a1, java.lang.Object a2, java.lang.Object a3) {
    }
    public void release() {
    }
}
