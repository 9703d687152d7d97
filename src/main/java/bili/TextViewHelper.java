/*
 * Combines three helpers that SkinViewHelper creates for one TextView and forwards calls to them.
 * apply and applyAttributes run all three in a fixed order: background, font, then autoSizeHelper.
 * Each remaining method forwards to a single helper: background calls go to backgroundHelper, and
 * text size and font calls go to fontHelper.
 */
package bili;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHelper extends BaseSelector {
  private ViewWrapper backgroundHelper;
  private ChatHeaderBase fontHelper;
  private BaseSelector autoSizeHelper;

  public TextViewHelper(TextView textView) {
    backgroundHelper = SkinViewHelper.forView(textView);
    // Created before fontHelper, but applied after it.
    autoSizeHelper = SkinViewHelper.forThemedView(textView);
    fontHelper = SkinViewHelper.forTextView(textView);
  }

  @Override
  public void apply() {
    backgroundHelper.apply();
    fontHelper.apply();
    autoSizeHelper.apply();
  }

  @Override
  public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
    backgroundHelper.applyAttributes(attrs, defStyleAttr);
    fontHelper.applyAttributes(attrs, defStyleAttr);
    autoSizeHelper.applyAttributes(attrs, defStyleAttr);
  }

  public void clearBackground() {
    backgroundHelper.clearBackground();
  }

  public void setBackgroundResource(int backgroundResource) {
    backgroundHelper.setBackgroundResource(backgroundResource);
  }

  public void resetTextFont() {
    fontHelper.init();
  }

  public void setAutoSizeBounds(int minTextSize, int maxTextSize, int granularity, int unit) {
    // The four arguments go unchanged, in the same order, to setNormalIcons.
    fontHelper.setNormalIcons(minTextSize, maxTextSize, granularity, unit);
  }

  public void setAutoSizeUniform(
      int presetSizes, int presetSizesRes, int autoSizeTextType, int unit) {
    // Forwards to setSelectedIcons with the arguments in their given order.
    fontHelper.setSelectedIcons(presetSizes, presetSizesRes, autoSizeTextType, unit);
  }

  public void setTextFontFromResource(Context context, int resId) {
    fontHelper.loadTab(context, resId);
  }

  public void setTextStyle(int textSize) {
    fontHelper.selectTab(textSize);
  }

  public void applyFont() {
    // Works by calling release on fontHelper, not apply.
    fontHelper.release();
  }
}
