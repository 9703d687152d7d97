package bili;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.tencent.bible.vangogh.glide.GlideImageLoader;
import com.tencent.bible.vangogh.glide.GlideRequestContext;

/**
 * Holds the one image loader of the process, a Glide loader made on first use.
 */
public class ImageLoaderFactory {

    private static volatile ImageLoaderFactory instance;

    private ImageLoaderEngine loader;

    public static ImageLoaderFactory getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderFactory.class) {
                if (instance == null) {
                    instance = new ImageLoaderFactory();
                }
            }
        }
        return instance;
    }

    public synchronized ImageLoaderEngine getLoader() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }

    /**
     * The image requests of one context, made through Glide with this factory's loader.
     */
    public ImageRequestManager with(Context context) {
        return new GlideRequestContext(context, getLoader(), Glide.with(context));
    }
}
