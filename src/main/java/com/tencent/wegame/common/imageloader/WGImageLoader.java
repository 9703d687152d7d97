/*
 * Static entry points for loading a URL into an ImageView or fetching a bare bitmap. Every display
 * overload except displayUrlWithCallback passes through displayImageWithCallback, which turns a
 * resource id into a placeholder drawable. From there the call goes through
 * loadImageWithPlaceholder to startImageTask, which wraps the request in a BitmapLoadTask and
 * submits it to ThreadPool. fetchBitmap has no view: it calls ImageLoader.loadBitmap directly and
 * relays the result to a LoadListener. On error, both paths report code -1 with the requested URL
 * as the message.
 */
package com.tencent.wegame.common.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import bili.DownloadCallback;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.LayoutResIds;

import com.tencent.bible.utils.thread.ThreadPool;

/**
 * 图片加载器
 */
public class WGImageLoader {

    public enum ScaleType {
        SCALE_TYPE_CENTER_INSIDE,
        SCALE_TYPE_CENTER_CROP,
        SCALE_TYPE_FIT_CENTER;
    }

    public static void displayImage(Context context, String url, ImageView view) {
        displayImageRes(context, url, view, 0);
    }

    public static void displayImageRes(Context context,
                                       String url, ImageView view,
                                       int defDrawable) {

        displayImageWithCallback(context, url, view, defDrawable, null);
    }

    public static void displayImageWithCallback(Context context,
                                                String url, ImageView view,
                                                int defDrawable, ImageLoadCallback callback) {

        if (view == null) {
            return;
        }

        // The context is only used to look up the placeholder, through the application context; a
        // null context falls back to the view's own.
        if (context == null) {
            context = view.getContext().getApplicationContext();
        } else {
            context = context.getApplicationContext();
        }

        Drawable holder;
        // A positive id selects that drawable, and a missing id throws from getDrawable uncaught
        // here. Zero or negative uses the library default placeholder, and a ColorDrawable of
        // 0xffffff if that resource is missing.
        if (defDrawable > 0) {
            holder = context.getResources().getDrawable(defDrawable);
        } else {
            try {
                holder = context.getResources().getDrawable(LayoutResIds.default_placeholder);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                holder = new ColorDrawable(0xffffff);
            }
        }

        loadImageWithPlaceholder(context, url, view, holder, callback);
    }


    /**
     * The context argument is not read. A null view, or a view with no context, returns without
     * calling the callback.
     */
    public static void startImageTask(Context context,
                                      String url, ImageView view,
                                      Drawable placeholder,
                                      ImageLoadOptions options,
                                      ImageLoadCallback callback) {
        if (view == null) {
            return;
        }

        if (view.getContext() == null) {
            return;
        }

        BitmapLoadTask task = new BitmapLoadTask(view, url, placeholder, options, callback);

        // execute returns at once; the load starts only when the pool runs the task.
        ThreadPool.execute(task);
    }

    public static void loadImageWithPlaceholder(Context context,
                                                String url, ImageView view,
                                                Drawable drawable,
                                                ImageLoadCallback callback) {
        startImageTask(context, url, view, drawable, null, callback);
    }

    public static void displayUrl(String url, ImageView view) {
        displayImage(null, url, view);
    }

    public static void displayUrlRes(String url, ImageView view, int defDrawable) {
        displayImageWithCallback(null, url, view, defDrawable, null);
    }

    public static void displayUrlWithCallback(String url, ImageView view, ImageLoadOptions options, ImageLoadCallback callback) {
        // No placeholder is passed, so no resource lookup happens, and the options go straight to
        // the task.
        startImageTask(null, url, view, null, options, callback);
    }

    /**
     * Null context, empty URL or null listener each return silently. As on the display path, a
     * finishing or destroyed Activity is skipped, but here the check runs on the calling thread.
     */
    @SuppressLint("NewApi")
    public static void fetchBitmap(Context context, final String url, final LoadListener listener) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        ImageLoader.loadBitmap(url, new DownloadCallback<Bitmap>() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(String url, float progress) {
            }

            @Override
            public void onFailure(String loadedUrl, Exception e) {
                // Both branches report the URL the caller asked for, not the loadedUrl handed back
                // by the loader.
                listener.onError(-1, url);
            }

            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                listener.onSuccess(url, bitmap);
            }
        });
    }

    /**
     * Receives fetchBitmap results; on failure, errorMsg carries the requested URL and code is -1.
     */
    public interface LoadListener {

        abstract void onSuccess(String url, Bitmap bitmap);

        abstract void onError(int code, String errorMsg);
    }

    /**
     * Receives view-load results from BitmapLoadCallback: on success the requested URL and bitmap,
     * on failure code -1 with the URL as errorMsg.
     */
    public interface ImageLoadCallback {
        void onSuccess(String url, Bitmap bitmap);

        void onError(int code, String errorMsg);
    }
}
