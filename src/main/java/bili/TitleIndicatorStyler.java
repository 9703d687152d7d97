/*
 * Applies a title page indicator's look from XML attributes. loadAttributes reads a resource id
 * for each supported attribute into a field and then calls applyAttributes. applyAttributes first
 * replaces each stored id with the result of BaseSelector.checkResourceId. It then resolves each
 * nonzero id through ResourcesHelper with the indicator's context and passes the value to the
 * matching indicator setter. Because the ids stay in the fields, applyAttributes can run again
 * later and will resolve them afresh. Dimensions are read as pixel offsets, the style and line
 * position as integers mapped through fromValue, the selected color as a color, and the background
 * is handed over as a raw resource id.
 */
package bili;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.pagerindicator.TitlePageIndicator;

public class TitleIndicatorStyler extends BaseSelector
{
  /**
   * The view being styled; its context is used both to read attributes and to resolve every
   * resource.
   */
  private TitlePageIndicator indicator;
  /**
   * Every field ending in Res holds a resource id, not a resolved value; 0 means unset, and the
   * matching setter is skipped.
   */
  private int footerLineHeightRes = 0;
  private int footerIndicatorHeightRes = 0;
  private int indicatorStyleRes = 0;
  private int underlinePaddingRes = 0;
  private int footerIndicatorPaddingRes = 0;
  private int linePositionRes = 0;
  private int topPaddingRes = 0;
  private int titlePaddingRes = 0;
  private int clipPaddingRes = 0;
  private int titleSizeRes = 0;
  private int selectedColorRes = 0;
  private int backgroundRes = 0;

  public TitleIndicatorStyler(TitlePageIndicator indicator)
  {
    this.indicator = indicator;
  }

  @Override
  public void applyAttributes()
  {
    // Each field is overwritten with the result of checkResourceId; if that result is 0, the
    // setter below is skipped, and it stays skipped on later calls because the field now holds 0.
    this.footerLineHeightRes = BaseSelector.checkResourceId(this.footerLineHeightRes);
    this.indicatorStyleRes = BaseSelector.checkResourceId(this.indicatorStyleRes);
    this.footerIndicatorHeightRes = BaseSelector.checkResourceId(this.footerIndicatorHeightRes);
    this.underlinePaddingRes = BaseSelector.checkResourceId(this.underlinePaddingRes);
    this.footerIndicatorPaddingRes = BaseSelector.checkResourceId(this.footerIndicatorPaddingRes);
    this.linePositionRes = BaseSelector.checkResourceId(this.linePositionRes);
    this.topPaddingRes = BaseSelector.checkResourceId(this.topPaddingRes);
    this.titlePaddingRes = BaseSelector.checkResourceId(this.titlePaddingRes);
    this.clipPaddingRes = BaseSelector.checkResourceId(this.clipPaddingRes);
    this.titleSizeRes = BaseSelector.checkResourceId(this.titleSizeRes);
    this.selectedColorRes = BaseSelector.checkResourceId(this.selectedColorRes);
    this.backgroundRes = BaseSelector.checkResourceId(this.backgroundRes);

    // The dimension resolves to a whole pixel offset, which is what the setter receives.
    if (this.footerLineHeightRes != 0)
      this.indicator.setFooterLineHeight(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.footerLineHeightRes));
    // The stored integer is converted into an IndicatorStyle through fromValue before it is
    // applied.
    if (this.indicatorStyleRes != 0)
      this.indicator.setIndicatorStyle(TitlePageIndicator.IndicatorStyle.fromValue(ResourcesHelper.getInteger2(this.indicator.getContext(), this.indicatorStyleRes)));
    if (this.footerIndicatorHeightRes != 0)
      this.indicator.setFooterIndicatorHeight(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.footerIndicatorHeightRes));
    if (this.underlinePaddingRes != 0)
      this.indicator.setFooterIndicatorUnderlinePadding(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.underlinePaddingRes));
    if (this.footerIndicatorPaddingRes != 0)
      this.indicator.setFooterIndicatorPadding(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.footerIndicatorPaddingRes));
    if (this.linePositionRes != 0)
      this.indicator.setLinePosition(TitlePageIndicator.LinePosition.fromValue(ResourcesHelper.getInteger2(this.indicator.getContext(), this.linePositionRes)));
    if (this.topPaddingRes != 0)
      this.indicator.setTopPadding(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.topPaddingRes));
    if (this.titlePaddingRes != 0)
      this.indicator.setTitlePadding(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.titlePaddingRes));
    if (this.clipPaddingRes != 0)
      this.indicator.setClipPadding(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.clipPaddingRes));
    // The title text size is resolved the same way as the paddings, so it also arrives as a whole
    // pixel value.
    if (this.titleSizeRes != 0)
      this.indicator.setTextSize(ResourcesHelper.getDimensionPixelOffset2(this.indicator.getContext(), this.titleSizeRes));
    if (this.selectedColorRes != 0)
      this.indicator.setSelectedColor(ResourcesHelper.getColor3(this.indicator.getContext(), this.selectedColorRes));
    // Unlike the other attributes, the background id goes to the view unresolved, and the view
    // loads the drawable itself.
    if (this.backgroundRes != 0)
      this.indicator.setBackgroundResource(this.backgroundRes);
  }

  @Override
  public void loadAttributes(AttributeSet attrs, int defStyleAttr)
  {
    // Starts as null so that finally recycles the array only if obtainStyledAttributes returned
    // one.
    TypedArray typedArray = null;
    try
    {
      // The default style resource is 0, so values come only from attrs and from the theme
      // attribute defStyleAttr.
      typedArray = this.indicator.getContext().obtainStyledAttributes(attrs, StyleableAttrs.titleStyleable, defStyleAttr, 0);
      // getResourceId returns the default 0 when an attribute is absent or is not a resource
      // reference, so an inline literal value is treated as unset.
      this.footerLineHeightRes = typedArray.getResourceId(StyleableAttrs.footerLineHeight, 0);
      this.indicatorStyleRes = typedArray.getResourceId(StyleableAttrs.indicatorStyle, 0);
      this.footerIndicatorHeightRes = typedArray.getResourceId(StyleableAttrs.footerIndicatorHeight, 0);
      this.underlinePaddingRes = typedArray.getResourceId(StyleableAttrs.underlinePadding, 0);
      this.footerIndicatorPaddingRes = typedArray.getResourceId(StyleableAttrs.footerIndicatorPadding, 0);
      this.linePositionRes = typedArray.getResourceId(StyleableAttrs.linePosition, 0);
      this.topPaddingRes = typedArray.getResourceId(StyleableAttrs.topPadding, 0);
      this.titlePaddingRes = typedArray.getResourceId(StyleableAttrs.titlePadding, 0);
      this.clipPaddingRes = typedArray.getResourceId(StyleableAttrs.clipPadding, 0);
      this.titleSizeRes = typedArray.getResourceId(StyleableAttrs.titleSize, 0);
      this.selectedColorRes = typedArray.getResourceId(StyleableAttrs.selectedColor, 0);
      this.backgroundRes = typedArray.getResourceId(StyleableAttrs.background, 0);
    }
    finally
    {
      // Recycled even if a read throws; all values are copied into int fields first, so nothing
      // uses the array afterwards.
      if (typedArray != null)
        typedArray.recycle();
    }
    // Runs after the array is released and only if every read succeeded, so the indicator is
    // styled from the freshly loaded ids.
    applyAttributes();
  }
}
