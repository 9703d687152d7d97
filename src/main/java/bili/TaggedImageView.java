package bili;

import android.graphics.drawable.Drawable;

/**
 * A view that shows the image of a request: it keeps the request it shows and the one being
 * loaded, and is told each step of a load (start, progress, result or failure, cancel). As a
 * loader's target it takes the request's placeholder, result and error image.
 */
public interface TaggedImageView extends ImageTarget {
    void notifyAsyncImageProgress(float progress);

    void onLoadCanceled();

    void setCurrentRequest(ImageRequest request);

    ImageRequest getCurrentRequest();

    void onLoadStart(Object tag);

    void setPendingRequest(ImageRequest req);

    void applyDrawable(Drawable dr);

    void onLoadFinish(Object value);

    void onLoadSucceeded();

    ImageRequest getPendingRequest();

    void applyPlaceholder(Drawable dr);

    boolean matchesUrl(String s, String[] itemUrls);

    void resetImage();

    void onImageEvent(String event, Object arg);

    void onLoadFailed(Exception e);
}
