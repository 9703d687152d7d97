/*
 * Wraps an image request and forwards every call to it, with one addition: a rounded-corner
 * setting found in the load options is taken out of them and stored. When the request is then
 * displayed or loaded into a view, that setting is applied to the wrapped view itself before the
 * wrapped request loads into it. So setOptions has to come before display or into for the rounding
 * to reach the view, and the wrapped request only receives options with the setting removed.
 * Without a wrapped view, display and into fall through to the wrapped request.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.bible.ui.widget.image.ExtendImageView;

import java.util.List;

public class ImageRequestWrapper<ResourceType> implements ImageRequest<ResourceType> {
    private final ImageRequest<ResourceType> delegate;
    /**
     * May be null, in which case display and into act as plain pass-through.
     */
    private final ExtendImageView imageView;
    /**
     * Rounded-corner setting from the last options that carried one; options without one leave it
     * unchanged.
     */
    private RoundRectBuilder pendingOptions;

    public ImageRequestWrapper(ImageRequest<ResourceType> request, ExtendImageView imageView) {
        this.delegate = request;
        this.imageView = imageView;
    }

    @Override
    public ImageRequestWrapper<ResourceType> setPlaceholderId(int placeholderId) {
        this.delegate.setPlaceholderId(placeholderId);
        return this;
    }

    @Override
    public ImageRequestWrapper<ResourceType> setPlaceholder(Drawable drawable) {
        this.delegate.setPlaceholder(drawable);
        return this;
    }

    @Override
    public ImageRequestWrapper<ResourceType> setListener(DownloadCallback downloadCallback) {
        this.delegate.setListener(downloadCallback);
        return this;
    }

    @Override
    public ImageRequestWrapper<ResourceType> setUrl(String url) {
        this.delegate.setUrl(url);
        return this;
    }

    @Override
    public Drawable getPlaceholder() {
        return this.delegate.getPlaceholder();
    }

    @Override
    public Class<ResourceType> getResourceClass() {
        return this.delegate.getResourceClass();
    }

    @Override
    public int getWidth() {
        return this.delegate.getWidth();
    }

    @Override
    public void display() {
        // The stored rounded-corner setting goes onto the view before the wrapped request starts
        // loading into it; with no stored setting the view is left as it is.
        ExtendImageView extendImageView = this.imageView;
        if (extendImageView != null) {
            RoundRectBuilder roundRectBuilder = this.pendingOptions;
            if (roundRectBuilder != null) {
                extendImageView.applyRoundRect(roundRectBuilder);
            }
        }

        // A request wrapped for a view loads into it.
        if (this.imageView != null) {
            this.delegate.into(this.imageView);
        } else {
            this.delegate.display();
        }
    }

    @Override
    public void into(ImageTarget<ResourceType> imageTarget) {
        // Loading into a generic target skips the stored rounded-corner setting, unlike into with
        // an image view.
        this.delegate.into(imageTarget);
    }

    @Override
    public Drawable getErrorDrawable() {
        return this.delegate.getErrorDrawable();
    }

    @Override
    public int getHeight() {
        return this.delegate.getHeight();
    }

    @Override
    public int getRetryCount() {
        return this.delegate.getRetryCount();
    }

    @Override
    public DownloadCallback<ResourceType> getListener() {
        return this.delegate.getListener();
    }

    @Override
    public Uri getUri() {
        return this.delegate.getUri();
    }

    @Override
    public String getUrl() {
        return this.delegate.getUrl();
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return this.delegate.getBitmapConfig();
    }

    @Override
    public ImageRequestManager getRequestContext() {
        return this.delegate.getRequestContext();
    }

    @Override
    public int getPlaceholderId() {
        return this.delegate.getPlaceholderId();
    }

    @Override
    public RoundRectBuilder getRoundRect() {
        return this.delegate.getRoundRect();
    }

    @Override
    public boolean isAnimated() {
        return this.delegate.isAnimated();
    }

    @Override
    public ImageLoadOptions getOptions() {
        return this.delegate.getOptions();
    }

    @Override
    public List<CacheKeyProvider> getCacheKeyProviders() {
        return this.delegate.getCacheKeyProviders();
    }

    @Override
    public void showIn(ImageView imageView) {
        // showIn also bypasses both the stored rounding and the wrapped view.
        this.delegate.showIn(imageView);
    }

    @Override
    public Drawable getPendingDrawable() {
        return this.delegate.getPendingDrawable();
    }

    @Override
    public boolean hasModel() {
        return this.delegate.hasModel();
    }

    @Override
    public Object getModel() {
        return this.delegate.getModel();
    }

    @Override
    public int getTimeout() {
        return this.delegate.getTimeout();
    }

    @Override
    public void into(ImageView imageView) {
        // Same order as display(): the rounded-corner setting is applied to the stored view first,
        // and then the wrapped request loads into that stored view, or into the given view if none.
        ExtendImageView extendImageView = this.imageView;
        if (extendImageView != null) {
            RoundRectBuilder roundRectBuilder = this.pendingOptions;
            if (roundRectBuilder != null) {
                extendImageView.applyRoundRect(roundRectBuilder);
            }
        }

        this.delegate.into(this.imageView != null ? this.imageView : imageView);
    }

    @Override
    public ImageRequestWrapper<ResourceType> setOptions(final ImageLoadOptions imageLoadOptions) {
        // Null options are forwarded as they are. Clearing the rounded-corner setting changes the
        // caller's own options object, so that object no longer carries the setting if it is
        // reused.
        if (imageLoadOptions != null) {
            RoundRectBuilder roundRect = imageLoadOptions.getRoundRect();
            if (roundRect != null) {
                this.pendingOptions = roundRect;
                imageLoadOptions.setRoundRect(null);
            }
        }

        this.delegate.setOptions(imageLoadOptions);
        return this;
    }

    @Override
    public ImageRequestWrapper<ResourceType> setErrorId(final int errorId) {
        this.delegate.setErrorId(errorId);
        return this;
    }
}
