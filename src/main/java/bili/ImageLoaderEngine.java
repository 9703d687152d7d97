/*
 * Declares what an image-loading backend offers: a readiness check, downloads to a file, bitmap
 * loads (async through DownloadCallback or blocking), loading typed resources into targets or
 * ImageViews, cache directory and cached-file lookup, clearing the memory and disk caches, and
 * setting defaults. Every method takes a Context.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoaderEngine {
  boolean isReady(Context context);

  void downloadFile(Context context, String url, ImageLoadOptions imageRequestOptions, DownloadCallback<File> imageResultListener);

  File getCacheDirectory(Context context);

  File getCachedFile(Context context, String url);

  void clearMemoryCache(Context context);

  void clearDiskCache(Context context);

  <ResourceType> void loadResourceInto(Context context, ImageRequest<ResourceType> request, ImageTarget<ResourceType> imageTarget);

  <ResourceType> void loadIntoView(Context context, ImageRequest<ResourceType> request, ImageView imageView);

  void loadBitmap(Context context, String url, Bitmap.Config configOverride, DownloadCallback<Bitmap> imageResultListener);

  Bitmap loadBitmapSync(Context context, String url, ImageLoadOptions options);

  void setDefaults(Context context, ImageLoaderConfig imageDefaults);
}
