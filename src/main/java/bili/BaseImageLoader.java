/*
 * Shared front end for image loading. It checks the request, shows the request's pending drawable
 * at once when there is no URI, signals the start to the target and the listener, and leaves the
 * real fetch to a subclass through dispatchFetch. loadIntoView takes a plain ImageView or a
 * TaggedImageView; for the latter it binds the request to the view and skips the fetch when the
 * view already has the same URL with the same bitmap config and size. loadResourceInto does the
 * same for an ImageTarget but fetches whenever a URI is present.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageLoader implements ImageLoaderEngine {

    /**
     * The pending drawable goes to the target when there is one and to the view otherwise, so the
     * view must be non-null whenever target is null.
     */
    public static <ResourceType> void setResultDrawable(ImageTarget<ResourceType> target,
                                                   ImageView v, ImageRequest<ResourceType> request) {
        Drawable result = request.getPendingDrawable();
        if (target != null) {
            target.setDrawable(result);
        } else {
            v.setImageDrawable(result);
        }
    }

    public static <ResourceType> void notifyStart(ImageTarget<ResourceType> target,
                                                  ImageRequest<ResourceType> request) {
        if (target != null) {
            target.onLoadStarted();
        }
        DownloadCallback<ResourceType> callback = request.getListener();
        if (callback != null) {
            callback.onStart(request.getUrl());
        }
    }

    @Override
    public <ResourceType> void loadIntoView(Context context, ImageRequest<ResourceType> request, ImageView v) {
        if (request == null || v == null) {
            return;
        }
        // A view is touched on the main thread only: a request made on another thread goes there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Runs this method again on the main looper with the same arguments, so every check
            // below happens there.
            new Handler(Looper.getMainLooper()).post(() -> loadIntoView(context, request, v));
            return;
        }

        TaggedImageView ti = null;
        if (v instanceof TaggedImageView) {
            ti = (TaggedImageView) v;
        }
        // With no URI there is nothing to fetch, and the pending drawable is the final image.
        if (request.getUri() == null) {
            setResultDrawable(ti, v, request);
            if (ti != null) {
                ti.bindRequest(request);
            }
            return;
        }

        // A plain ImageView keeps no record of earlier loads, so it is fetched every time.
        boolean updateRequest = true;
        if (ti != null) {
            updateRequest = isRequestChanged(ti, request.getUri().toString(), request);
            ti.bindRequest(request);
        }

        if (updateRequest) {
            if (ti != null) {
                // The view is reset only when the request changed, so an unchanged request keeps
                // the image already shown.
                ti.resetImage();
            }

            notifyStart(ti, request);

            if(ti != null) {
                //单独给ImageView设置tag 是为了 上报参数
                ti.onImageEvent("__rpt_params_imageview__", new WeakReference<>(v));
            }
            dispatchFetch(context, request, ti, v);
        }
    }

    private boolean isRequestChanged(TaggedImageView ti, String defaultTag, ImageRequest<?> request) {
        // A different URL counts as a change. With the same URL, a different decode config or
        // target size still forces a reload.
        if (!ti.matchesUrl(defaultTag, null)) {
            return true;
        }
        if (isDescriptorChanged(ti, request)) {
            return true;
        }
        return false;
    }

    private boolean isDescriptorChanged(TaggedImageView ti, ImageRequest<?> newDescriptor) {
        // Returns false when nothing was loaded before. Config and size are compared with !=, so
        // config is compared by reference.
        ImageRequest<?> current = ti.getCurrentRequest();

        if (current == null) {
            return false;
        }

        boolean changed = false;
        // For example, the same URL asked for at 200x200 after an earlier 100x100 load differs in
        // width, so the view is reloaded.
        if (current.getBitmapConfig() != newDescriptor.getBitmapConfig() || current.getWidth() != newDescriptor.getWidth() ||
                current.getHeight() != newDescriptor.getHeight()) {
            changed = true;
        }
        return changed;
    }

    @Override
    public <ResourceType> void loadResourceInto(Context context, ImageRequest<ResourceType> request,
                                               ImageTarget<ResourceType> target) {
        if (request == null || target == null) {
            return;
        }

        // The request is bound before the URI check, so the target holds it even when it only
        // receives the pending drawable.
        target.bindRequest(request);

        if (request.getUri() == null) {
            setResultDrawable(target, null, request);
            return;
        }

        notifyStart(target, request);

        dispatchFetch(context, request, target, null);
    }


    /**
     * Subclasses do the fetch. v is null when the call comes from loadResourceInto, and target is
     * null when loadIntoView got a plain ImageView.
     */
    public abstract <ResourceType> void dispatchFetch(Context context, ImageRequest<ResourceType> request,
                                       ImageTarget<ResourceType> target, ImageView v);
}
