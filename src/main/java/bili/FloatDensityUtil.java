package bili;

import android.content.Context;

/**
 * DensityUtil's conversions, plus unrounded ones for radii and strokes.
 */
public class FloatDensityUtil extends DensityUtil {

    public static float dp2pxFloat(Context context, float dp) {
        return dp * getDensity(context);
    }

    public static float dipToPxFloat(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }
}
