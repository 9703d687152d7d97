/*
 * Offers static merge and calculate helpers over render strategies; merge leaves both arguments
 * untouched, and calculate returns 0.0 for any input.
 */
package bili;

public final class RenderHelper {

    public static void merge(RenderStrategies.RenderStrategy dst, RenderStrategies.RenderStrategy src) {
    }

    public static float calculate(RenderStrategies.RenderStrategy set, BaseRenderer toInclude, float delta, TextElement e, boolean force) {
        return 0.0F;
    }
}
