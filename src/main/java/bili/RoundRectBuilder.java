package bili;

import java.util.Arrays;

/**
 * Define the values of the roundedrect.
 */
public class RoundRectBuilder {
    /**
     * Flags record which properties were set explicitly, so merge copies only those. Flags are
     * left out of equals and hashCode.
     */
    private static final int FLAG_BORDER_COLOR_AND_WIDTH = 1 << 3;
    private static final int FLAG_CLIP_ENABLED = 1 << 1;
    private static final int FLAG_RADII = 1 << 2;

    private boolean clipEnabled = false;
    private int flags;
    private int borderColor = 0;
    private float[] radii = null;
    private float borderWidth = 0.0f;

    public RoundRectBuilder() {
    }

    /**
     * Copies the properties that are set in other into this builder.
     *
     * @param other the builder to copy from, may be null
     **/
    public RoundRectBuilder merge(RoundRectBuilder other) {
        // A null `other` is a no-op. Properties `other` never set leave this builder's values
        // unchanged.
        if (other != null) {
            if (hasFlag(other.flags, FLAG_CLIP_ENABLED)) {
                setClipEnabled(other.clipEnabled);
            }
            if (hasFlag(other.flags, FLAG_RADII)) {
                // `other.radii` is non-null whenever FLAG_RADII is set, because every radii setter
                // allocates it. The values are copied, not shared.
                setRadiiArray(other.radii);
            }

            if (hasFlag(other.flags, FLAG_BORDER_COLOR_AND_WIDTH)) {
                setBorder(other.borderColor, other.borderWidth);
            }
        }
        return this;
    }

    /**
     * Returns the border color, or the default value (0) if none was set.
     *
     * @return the border color
     */
    public int getBorderColor() {
        return borderColor;
    }


    /**
     * Returns the border width, or the default value(0.0)
     * if none was set
     *
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Returns The corner radii (in pixels) starting from top-left in a clockwise order.
     * That is: [TL_X, TL_Y, TR_X, TR_Y, BR_X, BR_Y, BL_X, BL_Y] where each value represents a pixel
     * value.
     *
     */
    public float[] getRadii() {
        return radii;
    }

    @Override
    public int hashCode() {
        int result = clipEnabled ? 1 : 0;
        // Arrays.hashCode(null) is 0, the same as for an empty array.
        result = 31 * result + Arrays.hashCode(radii);
        // Both 0.0 and -0.0 hash to 0. Equals tells them apart, which still keeps the hash
        // contract.
        result = 31 * result + (borderWidth != 0 ? Float.floatToIntBits(borderWidth) : 0);
        result = 31 * result + borderColor;
        return result;
    }

    /**
     * Returns whether clipping is enabled or not.
     *
     * @return whether clipping should be applied or not.
     */
    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Returns the radius (in pixels) for the top-left corner.
     *
     * @return the radius (in pixels) for the top-left corner.
     */
    public float getTopLeftRadius() {
        // radii is either null or length 8, so null yields 0 here.
        if (radii != null && radii.length >= 8) {
            return radii[0];
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoundRectBuilder builder = (RoundRectBuilder) o;
        if (clipEnabled != builder.clipEnabled) return false;
        if (Float.compare(builder.borderWidth, borderWidth) != 0) return false;
        if (borderColor != builder.borderColor) return false;
        // Null radii and all-zero radii are not equal.
        return Arrays.equals(radii, builder.radii);
    }

    /**
     * Returns the radius (in pixels) for the top-right corner.
     *
     * @return the radius (in pixels) for the top-right corner.
     */
    public float getTopRightRadius() {
        if (radii != null && radii.length >= 8) {
            return radii[2];
        } else {
            return 0;
        }
    }

    /**
     * Returns the radius (in pixels) for the bottom-right corner.
     *
     * @return the radius (in pixels) for the bottom-right corner.
     */
    public float getBottomRightRadius() {
        if (radii != null && radii.length >= 8) {
            return radii[4];
        } else {
            return 0;
        }
    }


    /**
     * Returns the radius (in pixels) for the bottom-left corner.
     *
     * @return the radius (in pixels) for the bottom-left corner.
     */
    public float getBottomLeftRadius() {
        if (radii != null && radii.length >= 8) {
            return radii[6];
        } else {
            return 0;
        }
    }

    /**
     * Sets the border color and width.
     *
     * @param color  Must be packed ARGB int, srgb.
     * @param border The width of the border. It must not be negative. Otherwise, an
     *               {@link IllegalArgumentException} will be thrown.
     */
    public RoundRectBuilder setBorder(int color, float border) {
        // NaN fails this check and throws. -0.0 passes it.
        checkArgument(border >= 0, "the border width cannot be < 0");
        this.borderWidth = border;
        this.borderColor = color;
        this.flags |= FLAG_BORDER_COLOR_AND_WIDTH;
        return this;
    }

    /**
     * Sets the radii (in pixels) for the four corners, starting from top-left in a clockwise order.
     *
     * @param rTL the radius (in pixels) for the top-left corner.
     */
    public RoundRectBuilder setRadii(float rTL, float rTR, float rBR, float rBL) {
        // Each corner's x and y get the same radius. For example, setRadii(4, 8, 0, 0) gives
        // [4,4,8,8,0,0,0,0].
        float[] radii = ensureRadii();
        radii[0] = rTL;
        radii[1] = rTL;
        radii[2] = rTR;
        radii[3] = rTR;
        radii[4] = rBR;
        radii[5] = rBR;
        radii[6] = rBL;
        radii[7] = rBL;
        flags |= FLAG_RADII;
        return this;
    }

    /**
     * Describes the rounding radius at each corner.
     *
     * @param radii Must be an array of 8 values. The radii are listed
     *              clockwise, starting from top-left corner: [TL_X, TL_Y, TR_X, TR_Y, BR_X,
     *              BR_Y, BL_X, BL_Y].
     *              Otherwise, an {@link IllegalArgumentException} will be thrown.
     */
    public RoundRectBuilder setRadiiArray(float[] radii) {
        requireNonNull(radii);
        checkArgument(radii.length == 8, "radii should have exactly 8 values");
        // Copied into the builder's own array, so later writes to the caller's array have no
        // effect.
        System.arraycopy(radii, 0, ensureRadii(), 0, 8);
        this.flags |= FLAG_RADII;
        return this;
    }

    /**
     * Sets the radius (in pixels) for all of the four corners.
     *
     * @param radius the radius (in pixels) for all of the four corners.
     */
    public RoundRectBuilder setRadius(float radius) {
        // All eight values get the same radius, so both axes of every corner match.
        Arrays.fill(ensureRadii(), radius);
        this.flags |= FLAG_RADII;
        return this;
    }

    /**
     * Set that if the content should be clipped to the rounded rect.
     *
     * @param enabled whether clipping should be applied or not.
     */
    public RoundRectBuilder setClipEnabled(boolean enabled) {
        this.clipEnabled = enabled;
        this.flags |= FLAG_CLIP_ENABLED;
        return this;
    }

    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /**
     * Allocated lazily and reused. getRadii returns this array, so writes to it change the
     * builder.
     */
    private float[] ensureRadii() {
        if (radii == null) {
            radii = new float[8];
        }
        return radii;
    }
    private static void checkArgument(boolean condition, Object errorMessage) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param obj an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code obj} is null
     */
    private static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }
}
