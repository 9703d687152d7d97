// Stand-in for the Monet video post-processing SDK, which cannot be had here: a post-processing
// plugin; the stand-in applies no effect and only keeps which plugin it is.
package bili;

public class TextureRenderer {
    private final int mKey;

    public TextureRenderer(int key) {
        mKey = key;
    }
}
