package bili;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

/**
 * Puts a loaded chat bubble image behind a view: as a stretchable nine-patch when the bitmap
 * carries a nine-patch chunk, else as a plain bitmap. A failed load leaves the background as it
 * is.
 */
public class NinePatchBackgroundTarget implements DownloadCallback<Bitmap> {
    private final String url;
    private final View view;

    public NinePatchBackgroundTarget(String url, View view) {
        this.url = url;
        this.view = view;
    }

    @Override
    public void onSuccess(String loadedUrl, Bitmap bitmap) {
        if (bitmap == null || view == null || (loadedUrl != null && !loadedUrl.equals(url))) {
            return;
        }
        Drawable drawable;
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            drawable = new NinePatchDrawable(view.getResources(), bitmap, chunk, new Rect(), null);
        } else {
            drawable = new BitmapDrawable(view.getResources(), bitmap);
        }
        view.setBackground(drawable);
    }
}
