/*
 * Setter contract for a page indicator: page count, current item, looping, animation, selected
 * color and drawing sizes.
 */
package bili;

public interface IndicatorView2 {
    void setAnimated(boolean animated);
    void setCurrentItem(int current);
    void setPageCount(int count);
    void setLoop(boolean loop);
    void setSelectedColor(int color);
    void setIndicatorMargin(float margin);
    void setOrientation(int orientation);
    void setRadius(float radius);
    void setStrokeWidth(float strokeWidth);
}
