/*
 * Stores several keyed values on one View by keeping a SparseArray as its plain tag. getTag reads
 * from that array, and setTag writes into it, creating the array when needed. getScreenBounds
 * builds a Rect from the view's screen position and measured size.
 */
package bili;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

public class ViewTagUtil {

    private static final Object tagLock = new Object();

    public static Object getTag(View view, int key) {
        return getTagInternal(view, key);
    }

    private static Object getTagInternal(View view, int key) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        // Any tag that is not a SparseArray reads as absent, so values set directly through
        // View.setTag are not seen here.
        if (tag == null || !(tag instanceof SparseArray)) {
            return null;
        }
        return ((SparseArray) tag).get(key);
    }

    public static Rect getScreenBounds(View view) {
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        // Example: a view at (10, 20) measured 100 by 50 gives Rect(10, 20, 110, 70). An
        // unmeasured view yields an empty rect at its position.
        return new Rect(iArr[0], iArr[1], measuredWidth + iArr[0], measuredHeight + iArr[1]);
    }

    public static void setTag(View view, int key, Object value) {
        setTagInternal(view, key, value, false);
    }

    private static void setTagInternal(View view, int key, Object value, boolean z) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // A tag that is not a SparseArray is replaced, and its value is lost.
        if (tag == null || !(tag instanceof SparseArray)) {
            tag = new SparseArray();
        }
        ((SparseArray) tag).put(key, value);
        view.setTag(tag);
    }
}
