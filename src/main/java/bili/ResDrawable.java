package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids and styleable ids of the app, taken from its generated R class.
 */
public final class ResDrawable {
    public static final int arrow = R.drawable.arrow;
    public static final int arrow_collapsed = R.styleable.SKIN_THEME_ATTRS_arrow_collapsed;
    public static final int arrow_expanded = R.styleable.SKIN_THEME_ATTRS_arrow_expanded;
    public static final int filterTextSelected = R.styleable.SKIN_THEME_ATTRS_filterTextSelected;
    public static final int highlightColor = R.styleable.SKIN_THEME_ATTRS_highlightColor;
    public static final int roleSelected = R.styleable.SKIN_THEME_ATTRS_roleSelected;
    public static final int statusIcon1 = R.drawable.statusIcon1;
    public static final int statusIcon2 = R.drawable.statusIcon2;
    public static final int statusIcon3 = R.drawable.statusIcon3;
    public static final int statusIcon4 = R.drawable.statusIcon4;
    public static final int statusIconDefault = R.drawable.statusIconDefault;
    public static final int volumeLevel1 = R.styleable.SKIN_THEME_ATTRS_volumeLevel1;
    public static final int volumeLevel2 = R.styleable.SKIN_THEME_ATTRS_volumeLevel2;
    public static final int volumeLevel3 = R.styleable.SKIN_THEME_ATTRS_volumeLevel3;
    public static final int volumeLevel4 = R.styleable.SKIN_THEME_ATTRS_volumeLevel4;
}
