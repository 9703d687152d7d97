package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class ShapeStyleable {
    public static final int[] ATTRS = R.styleable.ATTRS;
    public static final int BOTTOM_LEFT_RADIUS = R.styleable.ATTRS_BOTTOM_LEFT_RADIUS;
    public static final int BOTTOM_RIGHT_RADIUS = R.styleable.ATTRS_BOTTOM_RIGHT_RADIUS;
    public static final int CORNER_RADIUS = R.styleable.ATTRS_CORNER_RADIUS;
    public static final int NORMAL_COLOR = R.styleable.ATTRS_NORMAL_COLOR;
    public static final int PRESSED_COLOR = R.styleable.ATTRS_PRESSED_COLOR;
    public static final int PRESSED_ENABLED = R.styleable.ATTRS_PRESSED_ENABLED;
    public static final int PRESSED_STROKE_COLOR = R.styleable.ATTRS_PRESSED_STROKE_COLOR;
    public static final int PRESSED_TEXT_COLOR = R.styleable.ATTRS_PRESSED_TEXT_COLOR;
    public static final int RIPPLE_ENABLED = R.styleable.ATTRS_RIPPLE_ENABLED;
    public static final int SELECTED_ENABLED = R.styleable.ATTRS_SELECTED_ENABLED;
    public static final int STROKE_COLOR = R.styleable.ATTRS_STROKE_COLOR;
    public static final int STROKE_WIDTH = R.styleable.ATTRS_STROKE_WIDTH;
    public static final int TOP_LEFT_RADIUS = R.styleable.ATTRS_TOP_LEFT_RADIUS;
    public static final int TOP_RIGHT_RADIUS = R.styleable.ATTRS_TOP_RIGHT_RADIUS;
}
