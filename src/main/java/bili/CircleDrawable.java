/*
 * Draws a bitmap clipped to a circle whose size is the bitmap's own width and height. Drawing a
 * circle with a paint that carries a BitmapShader shows the bitmap only inside the circle. When
 * hasBadge is set and a badge bitmap is present, it first draws a dark shadow circle, then the
 * image circle shifted by 4 px, then the badge scaled into the lower-right corner. Alpha and
 * colour filter apply only to the image paint.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
    private Bitmap bitmap;
    private Bitmap badge;
    private Paint paint;
    private boolean hasBadge;

    public CircleDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels if the circle reaches past the bitmap. The shader is
        // anchored at the canvas origin, so the circle must be drawn from the origin for its
        // pixels to line up.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    /**
     * The badge argument only sets the flag; the badge bitmap itself is a separate field that draw
     * also requires.
     */
    public CircleDrawable(Context context, Bitmap args, boolean badge) {
        this(args);
        hasBadge = badge;
    }

    @Override
    public void draw(Canvas canvas) {
        if (hasBadge && badge != null) {
            Paint shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(0xb2000000);
            // The centre and radius are each 4 px larger, using integer division. For a 100x100
            // bitmap the shadow is centred at (54,54) with radius 54. Only the width sets the
            // radius.
            canvas.drawCircle(getIntrinsicWidth() / 2 + 4, getIntrinsicHeight() / 2 + 4, getIntrinsicWidth() / 2 + 4, shadowPaint);

            // Translating moves both the circle and its shader together, so the image stays
            // aligned while sitting 4 px down and right, over the shadow.
            canvas.translate(4.0f, 4.0f);
            canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, paint);

            Rect badgeBounds = new Rect(0, 0, badge.getWidth(), badge.getHeight());
            // These coordinates are in the translated canvas. For a 100 px bitmap and a 30 px
            // badge the rectangle is (78,78)-(108,108), which is (82,82)-(112,112) before
            // translation.
            Rect drawnBounds = new Rect(getIntrinsicWidth() - badge.getWidth() + 8, getIntrinsicHeight() - badge.getHeight() + 8,
                    getIntrinsicWidth() + 8, getIntrinsicHeight() + 8);

            Paint drawnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawnPaint.setFilterBitmap(true);
            drawnPaint.setDither(true);
            canvas.drawBitmap(badge, badgeBounds, drawnBounds, drawnPaint);
            // Returning here skips the plain circle below, so the image circle is not drawn twice.
            return;
        }

        canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the image paint is affected; the shadow and badge paints are created fresh on each
        // draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Only passes the call on: draw uses the intrinsic size from the origin and never reads
        // the bounds.
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
