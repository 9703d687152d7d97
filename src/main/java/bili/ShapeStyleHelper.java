/*
 * Builds and installs a view's background from styled attributes. The background is a rounded,
 * stroked GradientDrawable wrapped either in a RippleDrawable or in a pressed/normal
 * StateListDrawable, and TextViews can also get a pressed text color. The constructor only reads
 * attributes into fields; nothing is drawn until apply is called. Every radius setter calls apply
 * again, so the background is rebuilt from the current field values. Integer.MAX_VALUE marks a
 * pressed color that was not set.
 */
package bili;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 这是Shape属性辅助处理的类
 */
public class ShapeStyleHelper {


    private View view;
    private Context context;
    private GradientDrawable normalDrawable = new GradientDrawable();
    private GradientDrawable pressedDrawable = new GradientDrawable();
    private int normalColor;
    private int pressedColor;
    private int strokeColor;
    private int pressedStrokeColor;
    private int pressedTextColor;
    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int strokeWidth;
    /**
     * Read from attributes and exposed only through getters; apply does not consult these two
     * flags.
     */
    private boolean pressedEnabled;
    private boolean selectedEnabled;
    private boolean rippleEnabled;
    private float[] cornerRadii = new float[8];

    public ShapeStyleHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;

        initAttributes(context, attrs);
    }

    /**
     * ColorStateList picks the first spec that matches, so the empty spec must stay last as the
     * catch-all; pressed, focused and activated all map to the pressed color.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ColorStateList buildRippleColor(int normal, int pressed) {
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed}, //1
                new int[]{android.R.attr.state_focused}, //2
                new int[]{android.R.attr.state_activated}, //3
                new int[]{} //0
        },
                new int[]{
                        pressed, //1
                        pressed, //2
                        pressed, //3
                        normal//0
                }
        );
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults are 0 for colors and sizes, Integer.MAX_VALUE as the unset marker for pressed
        // colors, and ripple on; a color attribute whose value equals Integer.MAX_VALUE is treated
        // as unset.
        TypedArray a = context.obtainStyledAttributes(attrs, ShapeStyleable.ATTRS);
        normalColor = a.getColor(ShapeStyleable.NORMAL_COLOR, 0);
        pressedColor = a.getColor(ShapeStyleable.PRESSED_COLOR, Integer.MAX_VALUE);
        cornerRadius = a.getDimensionPixelSize(ShapeStyleable.CORNER_RADIUS, 0);
        strokeWidth = a.getDimensionPixelSize(ShapeStyleable.STROKE_WIDTH, 0);
        strokeColor = a.getColor(ShapeStyleable.STROKE_COLOR, 0);
        pressedStrokeColor = a.getColor(ShapeStyleable.PRESSED_STROKE_COLOR, Integer.MAX_VALUE);
        pressedTextColor = a.getColor(ShapeStyleable.PRESSED_TEXT_COLOR, Integer.MAX_VALUE);
        pressedEnabled = a.getBoolean(ShapeStyleable.PRESSED_ENABLED, false);
        selectedEnabled = a.getBoolean(ShapeStyleable.SELECTED_ENABLED, false);
        topLeftRadius = a.getDimensionPixelSize(ShapeStyleable.TOP_LEFT_RADIUS, 0);
        topRightRadius = a.getDimensionPixelSize(ShapeStyleable.TOP_RIGHT_RADIUS, 0);
        bottomLeftRadius = a.getDimensionPixelSize(ShapeStyleable.BOTTOM_LEFT_RADIUS, 0);
        bottomRightRadius = a.getDimensionPixelSize(ShapeStyleable.BOTTOM_RIGHT_RADIUS, 0);
        rippleEnabled = a.getBoolean(ShapeStyleable.RIPPLE_ENABLED, true);
        // The TypedArray must be recycled after reading, and no reads may follow this call.
        a.recycle();
    }

    private void setupDrawable(GradientDrawable drawable, int color, int strokeColor) {
        drawable.setColor(color);

        // Any positive per-corner radius switches to setCornerRadii and ignores cornerRadius; the
        // array holds an x,y pair per corner in top-left, top-right, bottom-right, bottom-left
        // order, so top-left 8 alone gives [8,8,0,0,0,0,0,0].
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, strokeColor);
    }

    protected int dpToPx(float dp) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 10 dp at density 3 is 30,
        // plus 0.5 is 30.5, cast to 30; 2.5 dp is 7.5, plus 0.5 gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean isPressedEnabled() {
        return pressedEnabled;
    }

    public boolean isSelectedEnabled() {
        return selectedEnabled;
    }

    public void apply() {
        final StateListDrawable background = new StateListDrawable();
        if (rippleEnabled) {
            setupDrawable(normalDrawable, normalColor, strokeColor);
            // The ripple uses normalDrawable as content and no mask; when no pressed color was
            // set, the ripple color equals the normal color in every state.
            RippleDrawable rippleDrawable = new RippleDrawable(
                    buildRippleColor(normalColor, pressedColor == Integer.MAX_VALUE ? normalColor : pressedColor),
                    normalDrawable,
                    null);

            view.setBackground(rippleDrawable);
        } else {
            setupDrawable(normalDrawable, normalColor, strokeColor);

            // StateListDrawable also takes the first matching spec: not-pressed goes to
            // normalDrawable and pressed to pressedDrawable when either pressed color is set. When
            // neither is set, the empty spec catches the pressed state and nothing changes
            // visually.
            background.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
            if (pressedColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                setupDrawable(pressedDrawable,
                        pressedColor == Integer.MAX_VALUE ? normalColor : pressedColor,
                        pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
                background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            background.addState(new int[]{}, normalDrawable);

            view.setBackground(background);
        }

        // The unpressed text color is the current default color, so repeated apply calls keep it
        // unchanged.
        if (view instanceof TextView && pressedTextColor != Integer.MAX_VALUE) {
            ColorStateList oldColors = ((TextView) view).getTextColors();
            ColorStateList newColors = new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_pressed}
            }, new int[]{
                    oldColors.getDefaultColor(),
                    pressedTextColor
            });

            ((TextView) view).setTextColor(newColors);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        // Only this setter converts from dp; the per-corner setters store their values as pixels
        // directly, and this value has no effect while any per-corner radius is positive.
        this.cornerRadius = dpToPx(cornerRadius);

        apply();
    }

    public void setBottomRightRadius(int bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        apply();
    }

    public void setTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        apply();
    }

    public void setTopRightRadius(int topRightRadius) {
        this.topRightRadius = topRightRadius;
        apply();
    }
}
