/*
 * Applies skin resources to a CenterTabPageIndicator. loadFromAttributes reads nine resource ids
 * from the styled attributes into fields, keeps attrs and defStyleAttr, and then calls applyStyle.
 * applyStyle passes each stored id through checkResourceId and resolves every nonzero id to a
 * dimension or colour for the matching indicator setter. It then restyles each tab in the tab
 * container through SkinViewHelper, using the same defStyleAttr. applyStyle reads only the fields,
 * so it can run again without the attribute set.
 */
package bili;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

/**
 * CenterTabPageIndicator自定义属性的帮助类
 */
public class IndicatorStyler extends AttributeHelper {
    private CenterTabPageIndicator indicator;
    private AttributeSet attrs;
    /**
     * Kept so applyChildStyles can give the same default style attribute to every tab.
     */
    private int defStyleAttr;
    private int normalTextSizeRes = 0;
    private int selectTextSizeRes = 0;
    private int indicatorHeightRes = 0;
    private int tabPaddingRes = 0;
    private int textColorNormalRes = 0;
    private int tabBackgroundRes = 0;
    private int textColorSelectedRes = 0;
    private int indicatorColorRes = 0;
    private int dividerHeightRes = 0;

    public IndicatorStyler(CenterTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Walks three levels of first children: the indicator's first child, then its first child cast
     * to RelativeLayout, then that child's first child, which gets the colour. A level with no
     * children stops the walk, so an empty indicator is left unchanged. A child of another type
     * throws ClassCastException at the cast.
     */
    private void setSelectedBackground(int color) {
        if (indicator.getChildCount() > 0) {
            ViewGroup view = (ViewGroup) indicator.getChildAt(0);
            if (view.getChildCount() > 0) {
                view = (RelativeLayout) view.getChildAt(0);
                if (view.getChildCount() > 0) {
                    View child = view.getChildAt(0);
                    child.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Each tab's helper gets a null attribute set, so its values come only from defStyleAttr and
     * the theme, and applyStyle is then called on it.
     */
    private void applyChildStyles() {
        ViewGroup container = (LinearLayout) indicator.findViewById(ViewIds3.tabContainer);
        if (container.getChildCount() > 0) {
            for (int index = 0, size = container.getChildCount(); index < size; index ++) {
                View child = container.getChildAt(index);
                AttributeHelper styler = SkinViewHelper.forView(child);
                styler.loadFromAttributes(null, defStyleAttr);
                styler.applyStyle();
            }
        }
    }

    @Override public void applyStyle() {
        // Each field is replaced by what checkResourceId returns, and a resulting zero makes the
        // matching setter below be skipped.
        normalTextSizeRes = checkResourceId(normalTextSizeRes);
        selectTextSizeRes = checkResourceId(selectTextSizeRes);
        indicatorHeightRes = checkResourceId(indicatorHeightRes);
        tabPaddingRes = checkResourceId(tabPaddingRes);
        textColorNormalRes = checkResourceId(textColorNormalRes);
        tabBackgroundRes = checkResourceId(tabBackgroundRes);
        textColorSelectedRes = checkResourceId(textColorSelectedRes);
        indicatorColorRes = checkResourceId(indicatorColorRes);
        dividerHeightRes = checkResourceId(dividerHeightRes);
        if (normalTextSizeRes != 0) {
            indicator.setNormalTextSize(ResourcesHelper.getDimensionPixelOffset2(indicator.getContext(), normalTextSizeRes));
        }
        if (selectTextSizeRes != 0) {
            indicator.setSelectTextSize(ResourcesHelper.getDimensionPixelOffset2(indicator.getContext(), selectTextSizeRes));
        }
        // Fields are applied by the attribute they were read from in loadFromAttributes, not by
        // their names. indicatorHeightRes holds normalTextColor, tabPaddingRes selectTextColor and
        // textColorNormalRes indicatorWidth. tabBackgroundRes holds indicatorColor,
        // textColorSelectedRes indicatorHeight, indicatorColorRes dividerWidth and
        // dividerHeightRes dividerColor.
        if (indicatorHeightRes != 0) {
            indicator.setNormalTextColor(ResourcesHelper.getColor3(indicator.getContext(), indicatorHeightRes));
        }
        if (tabPaddingRes != 0) {
            indicator.setSelectTextColor(ResourcesHelper.getColor3(indicator.getContext(), tabPaddingRes));
        }
        if (textColorNormalRes != 0) {
            indicator.setIndicatorWidth(ResourcesHelper.getDimensionPixelSize3(indicator.getContext(), textColorNormalRes));
        }
        if (tabBackgroundRes != 0) {
            // One resolved colour feeds both the indicator line and the selected tab's background,
            // so the two always match.
            int color = ResourcesHelper.getColor3(indicator.getContext(), tabBackgroundRes);
            indicator.setIndicatorColor(color);
            setSelectedBackground(color);
        }
        if (textColorSelectedRes != 0) {
            indicator.setIndicatorHeight(ResourcesHelper.getDimensionPixelSize3(indicator.getContext(), textColorSelectedRes));
        }
        if (indicatorColorRes != 0) {
            indicator.setDividerWidth(ResourcesHelper.getDimensionPixelSize3(indicator.getContext(), indicatorColorRes));
        }
        if (dividerHeightRes != 0) {
            indicator.setDividerColor(ResourcesHelper.getColor3(indicator.getContext(), dividerHeightRes));
        }
        // Runs after every indicator setter, so tab styling comes last and applies on every
        // applyStyle call.
        applyChildStyles();
    }

    @Override public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        Context context = indicator.getContext();
        // Starts as null so the finally block recycles the array only if obtainStyledAttributes
        // returned one.
        TypedArray a = null;
        try {
            // A defStyleRes of 0 means values come only from attrs and the defStyleAttr theme
            // attribute. An attribute that is absent yields id 0.
            a = context.obtainStyledAttributes(attrs, StyleableAttrs.CenterTabPageIndicator, defStyleAttr, 0);
            normalTextSizeRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_normalTextSize, 0);
            selectTextSizeRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_selectTextSize, 0);
            indicatorHeightRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_normalTextColor, 0);
            tabPaddingRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_selectTextColor, 0);
            textColorNormalRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_indicatorWidth, 0);
            tabBackgroundRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_indicatorColor, 0);
            textColorSelectedRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_indicatorHeight, 0);
            indicatorColorRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_dividerWidth, 0);
            dividerHeightRes = a.getResourceId(StyleableAttrs.CenterTabPageIndicator_dividerColor, 0);
        } finally {
            if (a != null) {
                // Returns the TypedArray to the framework even when reading an id throws.
                a.recycle();
            }
        }
        // Loading the attributes also applies them at once.
        applyStyle();
    }
}
