/*
 * Reads indicator style attributes from a view's XML attributes as resource ids and pushes the
 * resolved values onto an IndicatorView2. loadAttributes stores each id, with 0 when the attribute
 * is absent, recycles the TypedArray and then calls apply. apply resolves each id through resolve,
 * skips any that comes out 0, loads the value from resources and calls one setter per attribute.
 * For a view that is not an IndicatorView2, the ids are still stored but apply does nothing.
 */
package bili;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

public class IndicatorStyleHelper extends BaseSelector {

    private View view;

    public IndicatorStyleHelper(View view) {
        this.view = view;
    }

    @Override
    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled in finally so it is released even if a read throws. apply
        // runs only after the try completes normally.
        TypedArray typedArray = null;
        try {
            typedArray = view.getContext().obtainStyledAttributes(attrs, StyleableAttrs.styleable, defStyleAttr, 0);
            indicatorBackground = typedArray.getResourceId(StyleableAttrs.indicatorBackground, 0);
            orientation = typedArray.getResourceId(StyleableAttrs.orientation, 0);
            normalColor = typedArray.getResourceId(StyleableAttrs.normalColor, 0);
            selectedColor = typedArray.getResourceId(StyleableAttrs.selectedColor, 0);
            strokeWidth = typedArray.getResourceId(StyleableAttrs.strokeWidth, 0);
            strokeColor = typedArray.getResourceId(StyleableAttrs.strokeColor, 0);
            radius = typedArray.getResourceId(StyleableAttrs.radius, 0);
            indicatorColor = typedArray.getResourceId(StyleableAttrs.indicatorColor, 0);
            indicatorMargin = typedArray.getResourceId(StyleableAttrs.indicatorMargin, 0);
            backgroundDrawable = typedArray.getResourceId(StyleableAttrs.backgroundDrawable, 0);
        } finally {
            if (null != typedArray) {
                typedArray.recycle();
            }

        }
        apply();
    }

    private int indicatorBackground = 0;
    private int orientation = 0;
    private int normalColor = 0;
    private int selectedColor = 0;
    private int strokeWidth = 0;
    private int strokeColor = 0;
    private int radius = 0;
    private int indicatorColor = 0;
    private int indicatorMargin = 0;
    private int backgroundDrawable = 0;

    @Override
    public void apply() {
        if (!(view instanceof IndicatorView2)) {
            return;
        }
        IndicatorView2 indicatorView = (IndicatorView2) view;
        // Each field is overwritten with its resolved id, so a later call to apply resolves the
        // already-resolved value again.
        indicatorBackground = resolve(indicatorBackground);
        orientation = resolve(orientation);
        normalColor = resolve(normalColor);
        selectedColor = resolve(selectedColor);
        strokeWidth = resolve(strokeWidth);
        strokeColor = resolve(strokeColor);
        radius = resolve(radius);
        indicatorColor = resolve(indicatorColor);
        indicatorMargin = resolve(indicatorMargin);
        backgroundDrawable = resolve(backgroundDrawable);

        // Which attribute feeds which setter is fixed by these blocks. indicatorBackground's
        // boolean goes to setLoop, normalColor's color to setCurrentItem, strokeColor's color to
        // setPageCount and indicatorColor's boolean to setAnimated. The dimension attributes are
        // read as pixel offsets.
        if (0 != indicatorBackground) {
            indicatorView.setLoop(ResourcesHelper.getBoolean3(view.getContext(), indicatorBackground));
        }

        if (0 != orientation) {
            indicatorView.setOrientation(ResourcesHelper.getInteger2(view.getContext(), orientation));
        }

        if (0 != normalColor) {
            indicatorView.setCurrentItem(ResourcesHelper.getColor3(view.getContext(), normalColor));
        }

        if (0 != selectedColor) {
            indicatorView.setSelectedColor(ResourcesHelper.getColor3(view.getContext(), selectedColor));
        }

        if (0 != strokeWidth) {
            indicatorView.setStrokeWidth(ResourcesHelper.getDimensionPixelOffset2(view.getContext(), strokeWidth));
        }

        if (0 != strokeColor) {
            indicatorView.setPageCount(ResourcesHelper.getColor3(view.getContext(), strokeColor));
        }

        if (0 != radius) {
            indicatorView.setRadius(ResourcesHelper.getDimensionPixelOffset2(view.getContext(), radius));
        }

        if (0 != indicatorMargin) {
            indicatorView.setIndicatorMargin(ResourcesHelper.getDimensionPixelOffset2(view.getContext(), indicatorMargin));
        }

        if (0 != indicatorColor) {
            indicatorView.setAnimated(ResourcesHelper.getBoolean3(view.getContext(), indicatorColor));
        }

        // A drawable that resolves to null leaves the current background untouched.
        if (0 != backgroundDrawable) {
            Drawable drawable = ResourcesHelper.getCompatDrawable(view.getContext(), backgroundDrawable);
            if (drawable != null) {
                // Setting a background can replace a view's padding with the drawable's own
                // padding. The four values are saved first and restored afterwards, so layout
                // spacing from XML survives the swap.
                int paddingLeft = view.getPaddingLeft();
                int paddingTop = view.getPaddingTop();
                int paddingRight = view.getPaddingRight();
                int paddingBottom = view.getPaddingBottom();
                ViewCompat.setBackground(view, drawable);
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }
}
