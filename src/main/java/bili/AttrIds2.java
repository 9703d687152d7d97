/*
 * Exposes animation resource ids as int constants; four are copied from the generated R.anim class
 * in a static initializer and two are copied at their declarations.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class AttrIds2 {
    public static final int aspectRatioSize;
    public static final int attrPadding;
    public static final int attrHeight;
    public static final int attrMargin;

    static {
        aspectRatioSize = R.anim.aspectRatioSize;
        attrPadding = R.anim.attrPadding;
        attrHeight = R.anim.attrHeight;
        attrMargin = R.anim.attrMargin;
    }

    public static final int toolbar_enter = R.anim.toolbar_enter;
    public static final int toolbar_exit = R.anim.toolbar_exit;
}
