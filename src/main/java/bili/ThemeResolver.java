package bili;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resolves themed values of each kind from a context and an integer id.
 */
public interface ThemeResolver {

    int getColor2(Context context, int i);

    Drawable getDrawable2(Context context, int i);

    Drawable getDrawableOrNull(Context context, int i);

    int getIntValue(Context context, int i);

    float getFloat(Context context, int i);

    String getText(Context context, int i);

    boolean getBoolean2(Context context, int i);

    int getDimensionPixelSize2(Context context, int i);
}
