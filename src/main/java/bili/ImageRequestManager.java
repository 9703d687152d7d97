package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Makes the image requests of one context (ImageLoader.with): by source (a url or path, a
 * resource id) or by the kind of result (bitmap, drawable, animated gif). A loader supplies the
 * implementation.
 */
public abstract class ImageRequestManager {
    private final Context context;

    public ImageRequestManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract ImageRequest<Bitmap> asBitmap();

    public abstract ImageRequest<Drawable> asDrawable();

    public abstract ImageRequest<? extends Drawable> asGif();

    public abstract ImageRequest<Bitmap> load(int id);

    public abstract ImageRequest<Bitmap> load(String path);
}
