/*
 * Draws a filled rounded rectangle in one anti-aliased paint color. The constructor gives all four
 * corner fields the same radius, which is five dp by default. Each bounds change rebuilds the
 * RoundRectShape and resizes it to the new width and height, and draw paints that shape.
 */
package bili;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawable extends Drawable {

    private RoundRectShape shape;
    private float bottomLeftRadius;
    private Paint paint;
    private float bottomRightRadius;
    private float[] radii;
    private float topLeftRadius;
    private float topRightRadius;

    private int color;

    public RoundRectDrawable(int color) {
        // The default corner of 5 dp is converted to pixels using the context from
        // GameToolsManager.
        this(color, DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 5.0f));
    }

    private void updateShape() {
        // RoundRectShape reads the eight values as x/y radius pairs, starting at the top-left
        // corner and going clockwise. A null inner rectangle and inset give a solid shape.
        float [] floatRect = new float[8];

        floatRect[1] = topLeftRadius;
        floatRect[0] = topLeftRadius;

        floatRect[2] = topRightRadius;
        floatRect[3] = topRightRadius;

        floatRect[4] = bottomRightRadius;
        floatRect[5] = bottomRightRadius;

        floatRect[6] = bottomLeftRadius;
        floatRect[7] = bottomRightRadius;

        radii = floatRect;
        RoundRectShape roundRectShape = new RoundRectShape(floatRect, null, null);
        shape = roundRectShape;
    }

    @Override
    public void draw(Canvas canvas) {
        // shape is created only in onBoundsChange, so draw relies on the bounds having been set
        // first.
        shape.draw(canvas, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        updateShape();
        shape.resize(rect.right - rect.left, rect.bottom - rect.top);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }


    public RoundRectDrawable(int color, int corner) {
        paint = new Paint();
        this.color = color;
        topLeftRadius = corner;
        topRightRadius = topLeftRadius;
        bottomRightRadius = topRightRadius;
        bottomLeftRadius = bottomRightRadius;
        paint.setColor(color);
        paint.setAntiAlias(true);
    }
}
