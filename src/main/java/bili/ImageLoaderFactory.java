package bili;

import com.tencent.bible.vangogh.glide.GlideImageLoader;

/**
 * Holds the one image loader of the process, a Glide loader made on first use.
 */
public class ImageLoaderFactory {

    private static volatile ImageLoaderFactory instance;

    private ImageLoader2 loader;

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

    public synchronized ImageLoader2 getLoader() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }
}
