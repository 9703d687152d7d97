package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

/**
 * One image load: its source (url or uri), what it shows before and instead of the image, its
 * options and listener, and the loader call that runs it (display, into, showIn). Setters return
 * the request so calls can be chained.
 */
public interface ImageRequest<ResourceType> {
    ImageRequest<ResourceType> setPlaceholderId(int placeholderId);

    ImageRequest<ResourceType> setPlaceholder(Drawable drawable);

    ImageRequest<ResourceType> setListener(DownloadCallback downloadCallback);

    ImageRequest<ResourceType> setUrl(String url);

    ImageRequest<ResourceType> setOptions(ImageLoadOptions imageLoadOptions);

    ImageRequest<ResourceType> setErrorId(int errorId);

    Drawable getPlaceholder();

    Class<ResourceType> getResourceClass();

    int getWidth();

    int getHeight();

    Drawable getErrorDrawable();

    int getRetryCount();

    DownloadCallback<ResourceType> getListener();

    Uri getUri();

    String getUrl();

    Bitmap.Config getBitmapConfig();

    /**
     * The request manager that made this request, and whose loader runs it.
     */
    ImageRequestManager getRequestContext();

    int getPlaceholderId();

    RoundRectBuilder getRoundRect();

    boolean isAnimated();

    ImageLoadOptions getOptions();

    List<CacheKeyProvider> getCacheKeyProviders();

    Drawable getPendingDrawable();

    /**
     * Whether the request loads something other than its uri (a resource id), given by getModel.
     */
    boolean hasModel();

    Object getModel();

    int getTimeout();

    /**
     * Loads into the view the request was made for.
     */
    void display();

    void showIn(ImageView imageView);

    void into(ImageView imageView);

    void into(ImageTarget<ResourceType> imageTarget);
}
