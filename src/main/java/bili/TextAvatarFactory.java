package bili;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Avatars for contacts without an icon: the given text (usually one character of the name) in
 * white on a round background whose color follows the id, so one contact keeps one color.
 */
public class TextAvatarFactory {
    private static final int[] COLORS = {
            0xFF5C9DF2, 0xFFF2A05C, 0xFF6CC785, 0xFFE86A6A, 0xFF9B7BE0, 0xFF4FC1C8
    };
    private static final TextAvatarFactory INSTANCE = new TextAvatarFactory();

    public static TextAvatarFactory getInstance() {
        return INSTANCE;
    }

    public Drawable createTextAvatar(String text, int width, int height, long id) {
        int w = Math.max(width, 1);
        int h = Math.max(height, 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[(int) (Math.abs(id) % COLORS.length)]);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        if (text != null && text.length() > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(Math.min(w, h) / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = h / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, w / 2f, baseline, paint);
        }
        return new BitmapDrawable(null, bitmap);
    }
}
