// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public interface RenderModel {
    long getRenderTime();
    void release();
    void render(com.tencent.monet.core.TPMonetTexture textureID);
    void setSurface(android.view.Surface surface);
}
