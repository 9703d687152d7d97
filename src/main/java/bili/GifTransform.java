package bili;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import pl.droidsonroids.gif.transforms.Transform;

/**
 * Draws each GIF frame scaled into a square of the given size with rounded corners. A size of 0
 * or less draws into the drawable's bounds instead.
 */
public class GifTransform implements Transform {

    private final float corner;
    private final int size;
    private final RectF dstRect = new RectF();
    private Shader shader;

    public GifTransform(float corner, int size) {
        this.corner = Math.max(0, corner);
        this.size = size;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (size > 0) {
            dstRect.set(bounds.left, bounds.top, bounds.left + size, bounds.top + size);
        } else {
            dstRect.set(bounds);
        }
        shader = null;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap buffer) {
        if (corner == 0) {
            canvas.drawBitmap(buffer, null, dstRect, paint);
            return;
        }
        if (shader == null) {
            shader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(dstRect.left, dstRect.top);
            matrix.preScale(dstRect.width() / buffer.getWidth(), dstRect.height() / buffer.getHeight());
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        canvas.drawRoundRect(dstRect, corner, corner, paint);
    }
}
