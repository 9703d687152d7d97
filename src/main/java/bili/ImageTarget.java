package bili;

import android.graphics.drawable.Drawable;

/**
 * Where a loader delivers a request's result when it loads into no plain view: it is bound to the
 * request, told the load started and shown the placeholder, then given the resource (or the
 * drawable to show) or told the load failed.
 */
public interface ImageTarget<ResourceType> {

    void bindRequest(ImageRequest<ResourceType> request);

    void onLoadStarted();

    void setPlaceholder(Drawable placeholder);

    /**
     * The result of a load that ran on the caller's thread.
     */
    void setResource(ResourceType resource);

    /**
     * The result of a load that ran in the background.
     */
    void onResourceReady(ResourceType resource);

    /**
     * A drawable to show without loading (a request without a source).
     */
    void setDrawable(Drawable drawable);

    void onLoadFailed(Drawable errorDrawable);
}
