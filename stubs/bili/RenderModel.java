// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package bili;

public class RenderModel {
}
