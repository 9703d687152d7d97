/*
 * Static helpers that load a URL into an ImageView with different option sets. Several build an
 * ImageLoadOptions and pass it to ImageViewLoader. The appversion variants first append the app's
 * version code as a query parameter, and loadRoundedImage calls Glide directly with a
 * RoundedTransformation.
 */
package bili;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载工具类
 */

public class ImageLoadHelper {

    public static void load(String url, ImageView imageView) {
        ImageViewLoader.loadInto(url, imageView);
    }

    public static void loadWithPlaceholder(String url, ImageView imageView, int placeHolder) {
        // Passes a null callback, so only the placeholder option is set for this load.
        loadWithPlaceholderAndCallback(url, imageView, placeHolder, null);
    }

    public static void loadWithPlaceholderAndCallback(String url, ImageView imageView, int placeHolder, DownloadCallback<Bitmap> callback) {
        ImageLoadOptions options = new ImageLoadOptions().placeholder(placeHolder);
        ImageViewLoader.loadWithOptionsAndListener(url, imageView, options, callback);
    }

    public static void loadWithOptions(String url, ImageView imageView, int placeHolder, int errorResId, int resId) {
        ImageLoadOptions options = new ImageLoadOptions();
        options.placeholder(placeHolder);
        options.error(errorResId);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        ImageViewLoader.loadWithOptions(url, imageView, options);
    }

    public static void loadWithoutCache(String url, ImageView imageView) {
        // Memory and disk caching are both switched off for this single load.
        ImageLoadOptions options = new ImageLoadOptions().cacheInMemory(false).cacheOnDisk(false);
        ImageViewLoader.loadWithOptions(url, imageView, options);
    }

    /**
     * 加载图片并且在url中增加appversion字段
     * @param url 原始图片URL
     * @param target 加载目标
     */
    public static void loadWithAppVersion(String url, ImageView target) {
        // A null url or a null target returns without loading anything.
        if (target == null || url == null) {
            return;
        }
        int versionCode = VersionUtil.getVersionCode(target.getContext());
        // The separator depends on whether a query already exists: "a.png" becomes
        // "a.png?appversion=N" and "a.png?x=1" becomes "a.png?x=1&appversion=N", where N is the
        // version code.
        if (url.contains("?")) {
            url = url + "&appversion=" + versionCode;
        } else {
            url = url + "?appversion=" + versionCode;
        }
        ImageLoadHelper.load(url, target);
    }

    /**
     * 添加app版本号之后，使用占位图加载图片
     * @param url 原始图片URL
     * @param target 加载目标
     * @param placeHolder 占位图，-1表示不使用
     */
    public static void loadWithAppVersionAndPlaceholder(String url, ImageView target, int placeHolder) {
        if (target == null) {
            return;
        }
        int versionCode = VersionUtil.getVersionCode(target.getContext());
        // Unlike loadWithAppVersion, a null url is not rejected here; it is passed on to the
        // loader unchanged.
        if (url != null) {
            if (url.contains("?")) {
                url = url + "&appversion=" + versionCode;
            } else {
                url = url + "?appversion=" + versionCode;
            }
        }
        // -1 means no placeholder, so the plain load is used and no caching options are set.
        if (placeHolder != -1) {
            ImageLoadOptions options = new ImageLoadOptions();
            options.placeholder(placeHolder);
            options.cacheInMemory(true);
            options.cacheOnDisk(true);
            ImageViewLoader.loadWithOptions(url, target, options);
        } else {
            load(url, target);
        }
    }

    /**
     * The image with its corners rounded by radius pixels, after margin pixels are cut off each
     * side; the placeholder shows until it is loaded.
     */
    public static void loadRoundedImage(String url, ImageView imageView, int placeHolder, int radius, int margin) {
        // Goes straight to Glide, bound to the ImageView, rather than through ImageViewLoader.
        Glide.with(imageView).load(url).placeholder(placeHolder)
                .transform(new RoundedTransformation(radius, margin)).into(imageView);
    }
}
