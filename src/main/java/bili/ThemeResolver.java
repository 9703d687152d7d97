/*
 * Interface for reading typed values for a resource id under a context: colors, two kinds of
 * drawable lookup, integers, floats, text, booleans and pixel dimensions.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ThemeResolver {

    int getColor2(Context context, int resId);

    Drawable getDrawable2(Context context, int resId);

    Drawable getDrawableOrNull(Context context, int resId);

    int getIntValue(Context context, int resId);

    float getFloat(Context context, int resId);

    String getText(Context context, int resId);

    boolean getBoolean2(Context context, int resId);

    int getDimensionPixelSize2(Context context, int resId);
}
