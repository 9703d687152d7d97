/*
 * Rounds a drawable's corners and sets its border from a RoundRectBuilder; without a config or
 * with fewer than eight radii the drawable passes through unchanged.
 */
package bili;

import android.graphics.drawable.Drawable;

public class RoundedCornerTransform extends DrawableFilter {

    private RoundRectBuilder config;

    public RoundedCornerTransform(float radius) {
        setRadius(radius);
    }

    public RoundedCornerTransform(RoundRectBuilder config) {
        setConfig(config);
    }

    public RoundedCornerTransform(float[] radiiArray) {
        // config is still null here, so a new builder is always created.
        if (config == null) {
            config = new RoundRectBuilder();
        }
        config.setRadiiArray(radiiArray);
    }

    @Override
    public Drawable transform(Drawable drawable) {
        if (config == null) {
            return drawable;
        }
        float[] radiiArray = config.getRadii();
        if (radiiArray == null || radiiArray.length < 8) {
            return drawable;
        }
        RoundedImageDrawable bitmapDrawable;
        if (drawable instanceof RoundedImageDrawable) {
            bitmapDrawable = (RoundedImageDrawable) drawable;
            // An existing RoundedImageDrawable is changed in place and returned, so the caller's
            // instance gets the new radii and border.
            bitmapDrawable.setCornerRadii(radiiArray);
        } else {
            bitmapDrawable = new RoundedImageDrawable(drawable, radiiArray);
        }
        bitmapDrawable.setBorderWidth(config.getBorderWidth());
        bitmapDrawable.setBorderColor(config.getBorderColor());
        return bitmapDrawable;
    }

    public void setRadius(float radius) {
        if (config == null) {
            config = new RoundRectBuilder();
        }
        config.setRadius(radius);
    }

    /**
     * Passing null turns transform into a pass-through.
     */
    public void setConfig(RoundRectBuilder config) {
        this.config = config;
    }
}
