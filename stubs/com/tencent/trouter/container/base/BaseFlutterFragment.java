// Stand-in for the Flutter router SDK's BaseFlutterFragment (com.tencent.trouter.container.base),
// which is not available here: a FlutterFragment (see its stand-in) whose page can be captured as
// a bitmap and covered by a placeholder drawable while it is not drawn.
package com.tencent.trouter.container.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.flutter.embedding.android.FlutterFragment;

public class BaseFlutterFragment extends FlutterFragment {

    /**
     * The page as it is drawn now, scaled to quality percent of its size (1 to 100); null while
     * the page has no view or no size.
     */
    public Bitmap captureBitmap(int quality) {
        View view = getView();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        float scale = Math.max(1, Math.min(100, quality)) / 100f;
        int width = Math.max(1, Math.round(view.getWidth() * scale));
        int height = Math.max(1, Math.round(view.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    /** Shows drawable behind the page (null removes it). */
    public void setPlaceholder(Drawable drawable) {
        View view = getView();
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
