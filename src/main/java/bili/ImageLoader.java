/*
 * A static front over the engine returned by ImageLoaderFactory. It keeps the application context
 * set by initialize and passes it into each load, download and cache call, so initialize must run
 * first. Until then appContext is null, and only load checks for that and throws. It also turns
 * Drawable, Bitmap or File sources into Drawables and stores a URL in a keyed view tag.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;

public class ImageLoader {

    private static Context appContext;

    //1.先初始化图片加载器 ImageLoader
    public static void initialize(Context context, ImageLoaderConfig config) {
        //上下文获取
        appContext = context.getApplicationContext();
        // The engine may be null; initialize and downloadFileWithOptions skip it then, while the
        // other methods call it directly.
        ImageLoaderEngine imageLoader = ImageLoaderFactory.getInstance().getLoader();
        if (imageLoader != null) {
            // Receives the caller's context as given, not the application context stored above.
            imageLoader.setDefaults(context, config);
        }
        DelegatingLogger.info("Vangogh", "initialize with config " + config);
    }

    public static Bitmap getBitmap(String url) {
        // Loads synchronously with null options.
        return ImageLoaderFactory.getInstance().getLoader().loadBitmapSync(appContext, url, null);
    }

    public static File getCachedFile(String url) {
        return ImageLoaderFactory.getInstance().getLoader().getCachedFile(appContext, url);
    }

    public static void downloadFile(String url, DownloadCallback<File> callback) {
        // Same as the options variant with null options.
        downloadFileWithOptions(url, null, callback);
    }

    public static void downloadFileWithOptions(String url, ImageLoadOptions options, DownloadCallback<File> callback) {
        ImageLoaderEngine imageLoader = ImageLoaderFactory.getInstance().getLoader();
        if (imageLoader != null) {
            imageLoader.downloadFile(appContext, url, options, callback);
        }
    }

    public static void loadBitmap(String url, DownloadCallback<Bitmap> callback) {
        ImageLoaderFactory.getInstance().getLoader().loadBitmap(appContext, url, null, callback);
    }

    //支持多种类型的加载
    public static Drawable toDrawable(Object source) {
        // Null yields null; any type other than Drawable, Bitmap or File, such as a String, also
        // ends as null.
        if (source == null) {
            return null;
        }

        Drawable drawable = null;
        if (source instanceof Drawable) {
            drawable = (Drawable) source;
        } else if (source instanceof Bitmap) {
            drawable = new BitmapDrawable((Bitmap) source);
        } else if (source instanceof File) {
            // decodeFile returns null for a missing or undecodable file, and that leaves drawable
            // null.
            Bitmap bitmap = BitmapFactory.decodeFile(((File) source).getAbsolutePath());
            if (bitmap != null) {
                drawable = new BitmapDrawable(bitmap);
            }
        }

        return drawable;
    }

    public static void clearMemoryCache() {
        ImageLoaderFactory.getInstance().getLoader().clearMemoryCache(appContext);
    }

    public static void clearDiskCache() {
        ImageLoaderFactory.getInstance().getLoader().clearDiskCache(appContext);
    }

    public static boolean isCacheEnabled() {
        return ImageLoaderFactory.getInstance().getLoader().isReady(appContext);
    }

    public static File getCacheDirectory() {
        return ImageLoaderFactory.getInstance().getLoader().getCacheDirectory(appContext);
    }

    public static void setViewTag(View view, String url) {
        // A keyed tag leaves the view's plain setTag value untouched.
        view.setTag(ResourceIdsA.resourceId, url);
    }

    public static String getViewTag(View view) {
        Object tag = view.getTag(ResourceIdsA.resourceId);
        // A tag of any other type reads as null.
        return tag instanceof String ? (String) tag : null;
    }

    //2.图片加载入口
    public static ImageRequestManager with(Context context) {
        return ImageLoaderFactory.getInstance().with(context);
    }

    public static ImageRequestManager with(View view) {  //传入view解析出context就行 少写一个参数
        // Requests are bound to the view's own context instead of the application context.
        return ImageLoaderFactory.getInstance().with(view.getContext());
    }

    public static ImageRequest<Bitmap> load(String uri) {
        // Guards against use before initialize has set the application context.
        if (appContext == null) {
           throw new IllegalStateException("You must invoke initialize method first.");
        }
        return ImageLoaderFactory.getInstance().with(appContext).load(uri);
    }
}
