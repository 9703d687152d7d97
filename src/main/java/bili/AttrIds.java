/*
 * Holds int constants: flag values 0 and 1, an array of two R.attr ids, and two indexes into the
 * SKIN_THEME_ATTRS styleable.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class AttrIds {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;
    public static final int[] attrResIds = new int[]{R.attr.attr_7f040500, R.attr.attr_7f040559};

    public static final int chat_bubble_background = R.styleable.SKIN_THEME_ATTRS_chat_bubble_background;
    public static final int system_name_color = R.styleable.SKIN_THEME_ATTRS_system_name_color;
}
