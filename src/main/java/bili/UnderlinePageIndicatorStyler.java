/*
 * Applies styled-attribute resources to an UnderlinePageIndicator. parseAttributes reads five
 * resource ids from the layout attributes and defStyle, then calls applyAttributes.
 * applyAttributes resolves each id and sets the indicator's selected and unselected color, line
 * height, line thickness and background. A resolved id of 0 leaves that property at the
 * indicator's own setting, and applyAttributes can be called again to reapply the stored ids.
 */
package bili;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.view.pagerindicator.UnderlinePageIndicator;

public class UnderlinePageIndicatorStyler extends AttributeHelper {
    private UnderlinePageIndicator indicator;
    private int selectedColorId = 0;
    private int unselectedColorId = 0;
    private int lineHeightId = 0;
    private int lineThicknessId = 0;
    private int backgroundId = 0;

    public UnderlinePageIndicatorStyler(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void parseAttributes(AttributeSet attrs, int defStyle) {
        // The TypedArray is recycled in finally so it is released even if a read throws.
        // applyAttributes runs only after every read has succeeded.
        TypedArray array = null;
        try {
            array = this.indicator.getContext().obtainStyledAttributes(attrs, StyleableAttrs.underlineStyleable, defStyle, 0);
            // getResourceId returns 0 when the attribute is unset or not a reference, which later
            // skips the matching setter.
            this.selectedColorId = array.getResourceId(StyleableAttrs.selectedColorAttr, 0);
            this.unselectedColorId = array.getResourceId(StyleableAttrs.unselectedColorAttr, 0);
            this.lineHeightId = array.getResourceId(StyleableAttrs.lineHeightAttr, 0);
            this.lineThicknessId = array.getResourceId(StyleableAttrs.lineThicknessAttr, 0);
            this.backgroundId = array.getResourceId(StyleableAttrs.backgroundAttr, 0);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        applyAttributes();
    }

    @Override
    public void applyAttributes() {
        // Every field is passed through resolveAttrId here, so the applied values come from that
        // call and not directly from parseAttributes.
        this.selectedColorId = resolveAttrId(this.selectedColorId);
        this.unselectedColorId = resolveAttrId(this.unselectedColorId);
        this.lineHeightId = resolveAttrId(this.lineHeightId);
        this.lineThicknessId = resolveAttrId(this.lineThicknessId);
        this.backgroundId = resolveAttrId(this.backgroundId);
        // A zero id, whether unset in the attributes or returned as 0 by resolveAttrId, skips that
        // setter.
        if (this.selectedColorId != 0) {
            UnderlinePageIndicator underlinePageIndicator = this.indicator;
            underlinePageIndicator.setSelectedColor(ResourcesHelper.getBoolean3(underlinePageIndicator.getContext(), this.selectedColorId));
        }
        if (this.unselectedColorId != 0) {
            UnderlinePageIndicator underlinePageIndicator2 = this.indicator;
            underlinePageIndicator2.setUnselectedColor(ResourcesHelper.getColor3(underlinePageIndicator2.getContext(), this.unselectedColorId));
        }
        if (this.lineHeightId != 0) {
            UnderlinePageIndicator underlinePageIndicator3 = this.indicator;
            // Line height and line thickness are both read as integer resources through
            // getInteger2.
            underlinePageIndicator3.setLineHeight(ResourcesHelper.getInteger2(underlinePageIndicator3.getContext(), this.lineHeightId));
        }
        if (this.lineThicknessId != 0) {
            UnderlinePageIndicator underlinePageIndicator4 = this.indicator;
            underlinePageIndicator4.setLineThickness(ResourcesHelper.getInteger2(underlinePageIndicator4.getContext(), this.lineThicknessId));
        }
        if (this.backgroundId != 0) {
            View underlinePageIndicator5 = this.indicator;
            underlinePageIndicator5.setBackgroundDrawable(ResourcesHelper.getDrawable4(underlinePageIndicator5.getContext(), this.backgroundId));
        }
    }
}
