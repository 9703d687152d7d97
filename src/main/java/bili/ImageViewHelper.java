package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.bible.ui.widget.image.ExtendImageView;

import java.util.HashMap;

/**
 * The loading side of an image view: makes the view's requests (wrapped so that they load into
 * the view), keeps the request being loaded and the one shown, shows what a load gives and tells
 * the view's listener each step.
 */
public class ImageViewHelper<V extends ExtendImageView & TaggedImageView> {

    private final V view;

    private ImageRequest currentRequest;

    private ImageRequest pendingRequest;

    private DownloadCallback listener;

    private final HashMap<String, Object> reportParams = new HashMap<>();

    /**
     * Given to each request of the view: keeps the requests in step and tells the listener.
     */
    private final DownloadCallback<Object> requestListener = new DownloadCallback<Object>() {
        @Override
        public void onStart(String url) {
            if (listener != null) {
                listener.onStart(url);
            }
        }

        @Override
        public void onProgress(String url, float progress) {
            if (listener != null) {
                listener.onProgress(url, progress);
            }
        }

        @Override
        public void onSuccess(String url, Object result) {
            onLoadSucceeded();
            if (listener != null) {
                listener.onSuccess(url, result);
            }
        }

        @Override
        public void onFailure(String url, Exception e) {
            pendingRequest = null;
            if (listener != null) {
                listener.onFailure(url, e);
            }
        }
    };

    public ImageViewHelper(V view) {
        this.view = view;
    }

    private <T> ImageRequestWrapper<T> wrap(ImageRequest<T> request) {
        request.setListener(requestListener);
        return new ImageRequestWrapper<>(request, view);
    }

    public ImageRequestWrapper<Drawable> getDrawableLoader() {
        return wrap(ImageLoader.with(view).asDrawable());
    }

    /**
     * The loader of animated images (GIF).
     */
    public ImageRequestWrapper<? extends Drawable> getDrawableLoaderWildcard() {
        return wrap(ImageLoader.with(view).asGif());
    }

    public ImageRequestWrapper<Bitmap> loadUrl(String url) {
        return wrap(ImageLoader.with(view).load(url));
    }

    /**
     * The listener told of the view's loads, also of a load already started.
     */
    public void setOptions(DownloadCallback options) {
        this.listener = options;
    }

    private String pendingUrl() {
        return pendingRequest != null ? pendingRequest.getUrl() : null;
    }

    public void notifyAsyncImageProgress(float progress) {
        requestListener.onProgress(pendingUrl(), progress);
    }

    public void onLoadCanceled() {
        pendingRequest = null;
    }

    public void setCurrentRequest(ImageRequest request) {
        currentRequest = request;
    }

    public ImageRequest getCurrentRequest() {
        return currentRequest;
    }

    public void setPendingRequest(ImageRequest req) {
        pendingRequest = req;
    }

    public ImageRequest getPendingRequest() {
        return pendingRequest;
    }

    /**
     * tag is the url being loaded, when the loader gives it.
     */
    public void onLoadStart(Object tag) {
        requestListener.onStart(tag instanceof String ? (String) tag : pendingUrl());
    }

    /**
     * Shows the loaded value (a drawable, bitmap or file) and ends the load.
     */
    public void onLoadFinish(Object value) {
        String url = pendingUrl();
        applyDrawable(ImageLoader.toDrawable(value));
        requestListener.onSuccess(url, value);
    }

    /**
     * The request being loaded becomes the one shown.
     */
    public void onLoadSucceeded() {
        if (pendingRequest != null) {
            currentRequest = pendingRequest;
        }
        pendingRequest = null;
    }

    /**
     * Shows the error image of the failed request, if it has one, and ends the load.
     */
    public void onLoadFailed(Exception e) {
        String url = pendingUrl();
        Drawable error = pendingRequest != null ? pendingRequest.getErrorDrawable() : null;
        if (error != null) {
            applyDrawable(error);
        }
        requestListener.onFailure(url, e);
    }

    public void applyDrawable(Drawable dr) {
        view.setImageDrawable(dr);
    }

    public void applyPlaceholder(Drawable dr) {
        view.setImageDrawable(dr);
    }

    /**
     * Whether the view shows or loads the url s, or one of itemUrls.
     */
    public boolean matchesUrl(String requestedUrl, String[] itemUrls) {
        String[] urls = {pendingUrl(), currentRequest != null ? currentRequest.getUrl() : null};
        for (String url : urls) {
            if (url == null) {
                continue;
            }
            if (url.equals(requestedUrl)) {
                return true;
            }
            if (itemUrls != null) {
                for (String item : itemUrls) {
                    if (url.equals(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Forgets the request shown and clears the image, so that a new load starts from an empty
     * view.
     */
    public void resetImage() {
        currentRequest = null;
        view.setImageDrawable(null);
    }

    /**
     * A load step by name: "start", "progress" (a Float), "success" (the value), "failure" (an
     * Exception) or "cancel". Any other name keeps its value for the view's reports (e.g. the
     * loader's report parameters).
     */
    public void onImageEvent(String event, Object arg) {
        if ("start".equals(event)) {
            onLoadStart(arg);
        } else if ("progress".equals(event) && arg instanceof Float) {
            notifyAsyncImageProgress((Float) arg);
        } else if ("success".equals(event)) {
            onLoadFinish(arg);
        } else if ("failure".equals(event)) {
            onLoadFailed(arg instanceof Exception ? (Exception) arg : null);
        } else if ("cancel".equals(event)) {
            onLoadCanceled();
        } else {
            reportParams.put(event, arg);
        }
    }
}
