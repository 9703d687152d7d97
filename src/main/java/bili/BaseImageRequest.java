package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

/**
 * The state of one image request and how it runs: its source (a url or uri, or a resource id),
 * the class of its result, what it shows before and instead of the image (its own choice first,
 * else its options'), its options and listener; its loader runs it into a view or a target.
 */
public abstract class BaseImageRequest<ResourceType> implements ImageRequest<ResourceType> {

    private final Context context;
    private final ImageLoaderEngine loader;
    private final Class<ResourceType> resourceClass;
    private Uri uri;
    private String url;
    private int resourceId;
    private int placeholderId;
    private Drawable placeholder;
    private int errorId;
    private ImageLoadOptions options;
    private DownloadCallback listener;
    private ImageRequestManager requestContext;
    /** No caller of this app asks for retries or a timeout of its own. */
    private int retryCount;
    private int timeout;

    protected BaseImageRequest(Context context, ImageLoaderEngine loader, Class<ResourceType> resourceClass) {
        this.context = context;
        this.loader = loader;
        this.resourceClass = resourceClass;
    }

    protected BaseImageRequest(Context context, ImageLoaderEngine loader, String url, Class<ResourceType> resourceClass) {
        this(context, loader, resourceClass);
        setUrl(url);
    }

    protected BaseImageRequest(Context context, ImageLoaderEngine loader, Uri uri, Class<ResourceType> resourceClass) {
        this(context, loader, resourceClass);
        this.uri = uri;
        this.url = uri != null ? uri.toString() : null;
    }

    protected BaseImageRequest(Context context, ImageLoaderEngine loader, int resourceId, Class<ResourceType> resourceClass) {
        this(context, loader, resourceClass);
        this.resourceId = resourceId;
    }

    public void setRequestContext(ImageRequestManager requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public ImageRequestManager getRequestContext() {
        return requestContext;
    }

    @Override
    public ImageRequest<ResourceType> setUrl(String url) {
        this.url = url;
        this.uri = url != null ? UriUtils.toUri(url) : null;
        return this;
    }

    @Override
    public ImageRequest<ResourceType> setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        this.placeholder = null;
        return this;
    }

    @Override
    public ImageRequest<ResourceType> setPlaceholder(Drawable drawable) {
        this.placeholder = drawable;
        this.placeholderId = 0;
        return this;
    }

    @Override
    public ImageRequest<ResourceType> setErrorId(int errorId) {
        this.errorId = errorId;
        return this;
    }

    @Override
    public ImageRequest<ResourceType> setListener(DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
        return this;
    }

    @Override
    public ImageRequest<ResourceType> setOptions(ImageLoadOptions imageLoadOptions) {
        this.options = imageLoadOptions;
        return this;
    }

    @Override
    public ImageLoadOptions getOptions() {
        return options;
    }

    @Override
    @SuppressWarnings("unchecked")
    public DownloadCallback<ResourceType> getListener() {
        return listener;
    }

    @Override
    public Class<ResourceType> getResourceClass() {
        return resourceClass;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getPlaceholderId() {
        return placeholderId != 0 ? placeholderId : (options != null ? options.getPlaceholderId() : 0);
    }

    @Override
    public Drawable getPlaceholder() {
        if (placeholder != null) {
            return placeholder;
        }
        int id = getPlaceholderId();
        if (id != 0) {
            return context.getResources().getDrawable(id);
        }
        return options != null ? options.getPlaceholder() : null;
    }

    @Override
    public Drawable getErrorDrawable() {
        int id = errorId != 0 ? errorId : (options != null ? options.getErrorId() : 0);
        if (id != 0) {
            return context.getResources().getDrawable(id);
        }
        return options != null ? options.getErrorDrawable() : null;
    }

    /**
     * What shows without loading anything: the drawable of a resource request, else the
     * placeholder.
     */
    @Override
    public Drawable getPendingDrawable() {
        if (resourceId != 0) {
            return context.getResources().getDrawable(resourceId);
        }
        return getPlaceholder();
    }

    @Override
    public boolean hasModel() {
        return resourceId != 0;
    }

    @Override
    public Object getModel() {
        return resourceId;
    }

    @Override
    public int getWidth() {
        return options != null ? options.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return options != null ? options.getHeight() : 0;
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return options != null ? options.getBitmapConfig() : null;
    }

    @Override
    public RoundRectBuilder getRoundRect() {
        return options != null ? options.getRoundRect() : null;
    }

    @Override
    public boolean isAnimated() {
        return options == null || options.getFadeDuration() > 0;
    }

    @Override
    public List<CacheKeyProvider> getCacheKeyProviders() {
        return options != null ? options.getTransformations() : null;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    /**
     * Runs the request for its listener alone: the result is kept by a target of its own.
     */
    @Override
    public void display() {
        into(new KeptResult<ResourceType>());
    }

    @Override
    public void showIn(ImageView imageView) {
        into(imageView);
    }

    @Override
    public void into(ImageView imageView) {
        loader.loadIntoView(context, this, imageView);
    }

    @Override
    public void into(ImageTarget<ResourceType> imageTarget) {
        loader.loadResourceInto(context, this, imageTarget);
    }

    /**
     * A target that shows nothing and keeps the loaded resource.
     */
    private static class KeptResult<ResourceType> implements ImageTarget<ResourceType> {
        private ResourceType resource;

        @Override
        public void bindRequest(ImageRequest<ResourceType> request) {
            resource = null;
        }

        @Override
        public void onLoadStarted() {
            resource = null;
        }

        @Override
        public void setPlaceholder(Drawable placeholder) {
            resource = null;
        }

        @Override
        public void setResource(ResourceType resource) {
            this.resource = resource;
        }

        @Override
        public void onResourceReady(ResourceType resource) {
            this.resource = resource;
        }

        @Override
        public void setDrawable(Drawable drawable) {
            resource = null;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            resource = null;
        }
    }
}
