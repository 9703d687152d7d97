/*
 * Reports the outcome of one Glide request for a single URL to an optional DownloadCallback and to
 * a TaggedImageView that is held weakly. The same object also takes byte-count progress from
 * ProgressManager. It turns that progress into a fraction and sends it to the callback directly,
 * and to the view through the main thread. Each path removes this listener from ProgressManager
 * once the load fails, succeeds or reports completion. The view is only updated while it still
 * matches this listener's URL.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import bili.DownloadCallback;
import bili.DownloadProgressListener;
import bili.ProgressManager;
import bili.TaggedImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Sends one Glide request's outcome to a DownloadCallback and to a weakly held
 * TaggedImageView, and also receives download progress from ProgressManager.
 */
class AsyncImageListener<ResourceType> implements RequestListener<ResourceType>, DownloadProgressListener {

    /**
     * May be null; every callback checks it before use.
     */
    private final DownloadCallback<ResourceType> listener;
    private final String url;
    /**
     * One main-looper handler shared by all instances; it is used only to post progress updates to
     * the view.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when the constructor gets a null view; getAsyncImageable then returns null, as it
     * also does once the view has been collected.
     */
    private WeakReference<TaggedImageView> asyncImageableRef;

    public AsyncImageListener(TaggedImageView asyncImageable, DownloadCallback<ResourceType> listener, String imageUrl) {
        if (asyncImageable != null) {
            this.asyncImageableRef = new WeakReference<>(asyncImageable);
        }
        this.listener = listener;
        this.url = imageUrl;
    }


    private TaggedImageView getAsyncImageable() {
        if (asyncImageableRef != null) {
            return asyncImageableRef.get();
        }
        return null;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // Unregistering first means no further progress arrives for a request that has already
        // ended.
        ProgressManager.removeListener(url, this);
        if (this.listener != null) {
            this.listener.onFailure(this.url, e);
        }
        TaggedImageView asyncImageable = getAsyncImageable();
        // A view now bound to another URL is left alone, so a late failure cannot overwrite the
        // newer image.
        if (asyncImageable != null && asyncImageable.matchesUrl(url, null)) {
            asyncImageable.onLoadFailed(e);
        }
        // Returning false lets Glide go on to notify its own target.
        return false;
    }

    @Override
    public boolean onResourceReady(ResourceType resource, Object model, Target<ResourceType> target, DataSource dataSource, boolean isFirstResource) {

        ProgressManager.removeListener(url, this);

        // A Drawable is used as is and a Bitmap is wrapped; any other resource type, such as a
        // File, leaves drawable null at this point.
        Drawable drawable = null;
        if (resource instanceof Drawable) {
            drawable = (Drawable) resource;
        } else if (resource instanceof Bitmap) {
            drawable = new BitmapDrawable((Bitmap) resource);
        }
        if (this.listener != null) {
            // The callback gets the raw resource even when the view is gone or has changed URL.
            this.listener.onSuccess(this.url, resource);
        }

        TaggedImageView asyncImageable = getAsyncImageable();
        if (asyncImageable == null) {
            Log.i("AsyncImageView.Listener", "cannot find asyncImageable after " + url + " loaded.");
            return false;
        }
        if (asyncImageable.matchesUrl(url, null)) {
            // A File result is decoded only when the view still wants this URL, and the decode
            // runs synchronously inside this callback; if decoding fails, onLoadFinish receives
            // null.
            if (drawable == null && (resource instanceof File)) {
                Bitmap bitmap = BitmapFactory.decodeFile(((File) resource).getAbsolutePath());
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                }
            }
            asyncImageable.onLoadFinish(drawable);
        } else {
            Log.i("AsyncImageView.Listener", "image url changed after " + url + " loaded.");
        }
        return false;
    }


    @Override
    public void onProgress(String url, long progress, long contentLength, boolean isCompleted, GlideException exception) {
        // With an unknown or zero length the division below would give an infinite or NaN
        // fraction, so such updates are dropped.
        if (contentLength == 0) {
            return;
        }

        // Progress reported for any other URL is ignored.
        if (!this.url.equals(url)) {
            return;
        }

        // Example: 512 of 2048 bytes gives 0.25.
        final float progress_f = (progress * 1.0f) / contentLength;
        if (this.listener != null) {
            // The callback is invoked on the calling thread, while the view update below is posted
            // to the main thread.
            this.listener.onProgress(this.url, progress_f);
        }
        final TaggedImageView asyncImageable = getAsyncImageable();
        if (asyncImageable != null && asyncImageable.matchesUrl(this.url, null)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the view may be rebound to another
                    // URL between posting and running.
                    if (asyncImageable.matchesUrl(AsyncImageListener.this.url, null)) {
                        asyncImageable.notifyAsyncImageProgress(progress_f);
                    }
                }
            });
        }
        // A completed download needs no more progress, so the listener unregisters here as well as
        // in the result callbacks.
        if (isCompleted) {
            ProgressManager.removeListener(this.url, this);
        }
    }
}
