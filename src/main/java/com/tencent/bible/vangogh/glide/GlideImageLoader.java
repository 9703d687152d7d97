/*
 * Implements the BaseImageLoader contract on top of Glide. It turns ImageLoadOptions into Glide
 * RequestOptions, picks a RequestManager, and runs bitmap, file and generic resource loads,
 * passing results to DownloadCallback or ImageTarget objects. Asynchronous loads are started on
 * the main thread, and calls from other threads are re-posted through one shared main-looper
 * Handler. Synchronous loads block on Glide's submit().get() instead. Progress reaches listeners
 * registered with ProgressManager under the URL string before the load begins. Cache-wide
 * operations go to Glide and to the DiskCacheFactory singleton, which also holds the
 * application-wide disk cache config that per-request options can override.
 */
package com.tencent.bible.vangogh.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.BaseImageLoader;
import bili.BitmapTransformChain;
import bili.ImageLoaderConfig;
import bili.CacheKeyProvider;
import bili.DiskCacheFactory;
import bili.DownloadCallback;
import bili.ImageLoader;
import bili.ImageLoadOptions;
import bili.ImageRequest;
import bili.ImageTarget;
import bili.MemoryCacheKey;
import bili.ProgressManager;
import bili.RoundRectBuilder;
import bili.RoundedTransformation;
import bili.ImageRequestManager;
import bili.TaggedImageView;
import bili.UriUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader extends BaseImageLoader {
    /**
     * Shared by every method that hands work to the UI thread, because Glide's into() must be
     * called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The tag id is a static setting on Glide's ViewTarget, so constructing any loader changes it
     * for every ViewTarget in the process.
     */
    public GlideImageLoader() {
        // Glide keeps its request on views under its own tag id, so the views' plain tags stay free
        // for the app's adapters.
        com.bumptech.glide.request.target.ViewTarget.setTagId(com.bumptech.glide.R.id.glide_custom_view_target_tag);
    }

    @Override
    public File getCacheDirectory(final Context context) {
        return DiskCacheFactory.getInstance().getDiskCacheDir(context);
    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        com.bumptech.glide.Glide.get(context).clearMemory();
    }

    @Override
    public void setDefaults(Context context, ImageLoaderConfig defaults) {
        DiskCacheFactory.getInstance().setCacheConfig(defaults);
    }

    @Override
    public boolean isReady(Context context) {
        return com.bumptech.glide.Glide.with(context).isPaused();
    }

    @Override
    public void clearDiskCache(Context context) {
        // Glide requires clearDiskCache to be called from a background thread, because it deletes
        // files.
        com.bumptech.glide.Glide.get(context).clearDiskCache();
    }

    @Override
    public void loadBitmap(final Context context, final String url, final Bitmap.Config config, final DownloadCallback<Bitmap> callback) {
        // An empty URL or a missing callback returns silently, and the callback is never invoked.
        if(TextUtils.isEmpty(url) || callback == null)
            return;

        // Off the main thread the load is posted to the main looper, so it starts later. On the
        // main thread it starts at once.
        if(!Util.isOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBitmap2(context, url, config, callback);
                }
            });
        } else {
            loadBitmap2(context, url, config, callback);
        }
    }

    @Override
    public File getCachedFile(Context context, String url) {
        // Returns null for an empty URL and for a cache miss.
        if(TextUtils.isEmpty(url))
            return null;

        try {
            // With onlyRetrieveFromCache a miss fails instead of downloading. The failure arrives
            // as an ExecutionException, which is logged, and null is returned.
            RequestOptions requestOptions = new RequestOptions().onlyRetrieveFromCache(true);
            // get() blocks the calling thread, and Glide rejects this blocking call on the main
            // thread.
            return com.bumptech.glide.Glide.with(context).asFile().load(url).apply(requestOptions).submit().get();
        } catch (InterruptedException e) {
            Log.e("Vangogh.GlideImageLoade", e.getMessage(), e);
        } catch (ExecutionException e) {
            Log.e("Vangogh.GlideImageLoade", e.getMessage(), e);
        }

        return null;
    }

    @Override
    public void downloadFile(final Context context, final String url, final ImageLoadOptions options, final DownloadCallback<File> callback) {
        // An empty URL returns without invoking the callback.
        if(TextUtils.isEmpty(url))
            return;

        // A synchronous option skips the re-post, so loadFile runs on whichever thread called.
        // Otherwise calls from other threads are posted to the main thread.
        boolean isSyncRequest = options != null && options.isSynchronous();
        if(isSyncRequest || Util.isOnMainThread()) {
            loadFile(context, url, options, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadFile(context, url, options, callback);
                }
            });
        }
    }

    @Override
    public Bitmap loadBitmapSync(Context context, String url, ImageLoadOptions options) {
        if(TextUtils.isEmpty(url))
            return null;

        // Strings that UriUtils cannot turn into a Uri yield null without any request.
        android.net.Uri uri = UriUtils.toUri(url);
        if(uri == null)
            return null;

        try {
            // Null options give null RequestOptions, so the builder runs with Glide's defaults.
            RequestOptions requestOptions = buildRequestOptions(options, null);
            com.bumptech.glide.RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap().load(uri);
            return (requestOptions != null ? builder.apply(requestOptions) : builder).submit().get();
        } catch (InterruptedException e) {
            Log.e("Vangogh.GlideImageLoade", e.getMessage(), e);
        } catch (ExecutionException e) {
            Log.e("Vangogh.GlideImageLoade", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Translates ImageLoadOptions into one Glide RequestOptions, or returns null when there are no
     * options. A resource id takes precedence over a drawable for both the placeholder and the
     * error image. The error image doubles as the fallback Glide shows for a null model. The view,
     * when given, is used only to pick a decode size.
     */
    private static RequestOptions buildRequestOptions(ImageLoadOptions options, ImageView view) {
        if(options == null)
            return null;

        RequestOptions requestOptions = new RequestOptions();
        if(options.getPlaceholderId() != 0) {
            requestOptions = requestOptions.placeholder(options.getPlaceholderId());
        } else if(options.getPlaceholder() != null) {
            requestOptions = requestOptions.placeholder(options.getPlaceholder());
        }

        if(options.getErrorId() != 0) {
            requestOptions = requestOptions.error(options.getErrorId());
            requestOptions = requestOptions.fallback(options.getErrorId());
        } else if(options.getErrorDrawable() != null) {
            requestOptions = requestOptions.error(options.getErrorDrawable());
            requestOptions = requestOptions.fallback(options.getErrorDrawable());
        }

        // Size selection is kept in applyOverrideSize so this method and dispatchFetch share the
        // same rules for the view.
        requestOptions = applyOverrideSize(options, requestOptions, view);

        if(options.isHighPriority())
            requestOptions = requestOptions.priority(Priority.HIGH);

        // Any config other than ARGB_8888 maps to PREFER_RGB_565, including configs such as
        // ALPHA_8.
        if(options.getBitmapConfig() != null)
            requestOptions = requestOptions.format(options.getBitmapConfig() == Bitmap.Config.ARGB_8888 ? com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888 : com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);

        // A per-request disk cache setting overrides the application-wide ImageLoaderConfig. Either one
        // can only switch disk caching off here, never on.
        if(options.hasDiskCacheSetting()) {
            if(!options.isDiskCacheEnabled()) {
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
        } else {
            // Setting from application
            ImageLoaderConfig ImageLoadOptions = DiskCacheFactory.getInstance().getCacheConfig();
            if(ImageLoadOptions != null && !ImageLoadOptions.isDiskCacheEnabled()) {
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
        }
        // This runs after the disable step. A non-default strategy therefore sets ALL even when
        // the steps above just chose NONE.
        if(!options.usesDefaultCacheStrategy())
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Unlike the disk strategy this is always set, so memory caching is skipped exactly when
        // the options disable it.
        requestOptions = requestOptions.skipMemoryCache(!options.isMemoryCacheEnabled());

        // Cache-only requests fail on a miss instead of fetching.
        requestOptions = requestOptions.onlyRetrieveFromCache(options.isCacheOnly());

        RoundRectBuilder roundRectBuilder = options.getRoundRectBuilder();
        if (roundRectBuilder != null) {
            // With clipping enabled only a center crop is applied, and the corner radii are not
            // used on this path.
            if (roundRectBuilder.isClipEnabled()) {
                requestOptions = requestOptions.centerCrop();
            } else {
                float[] radii = roundRectBuilder.getRadii();
                // The radii array is only checked for having at least eight entries. The
                // transformation itself reads the four per-corner getters.
                if (radii != null && radii.length >= 8) {
                    RoundedTransformation roundedTransformation = buildCornerTransformation(roundRectBuilder);
                    if (roundedTransformation != null) {
                        requestOptions = requestOptions.transform(roundedTransformation);
                    }
                }
            }
        }

        List<CacheKeyProvider> list = options.getTransformations();
        if(list != null && list.size() > 0) {
            // Several transformations are combined into one chain
            CacheKeyProvider chain = list.size() > 1 ? new BitmapTransformChain(list) : list.get(0);
            requestOptions.transform(new VangoghTransformation(chain));
        }

        return requestOptions;
    }

    /**
     * Builds a rounded-corner transformation that has one shared radius. It returns null, after
     * logging, when the first non-zero radius is negative, when the non-zero radii differ, or when
     * all four are zero. For example, corners 8, 8, 0, 0 give radius 8 applied to the two top
     * corners.
     */
    private static RoundedTransformation buildCornerTransformation(RoundRectBuilder roundRectBuilder) {
        float topLeftRadius = roundRectBuilder.getTopLeftRadius(),
              topRightRadius = roundRectBuilder.getTopRightRadius(),
              bottomRightRadius = roundRectBuilder.getBottomRightRadius(),
              bottomLeftRadius = roundRectBuilder.getBottomLeftRadius();
        float radius = 0f;
        float[] radii = new float[] {topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius};
        // All non-zero corners must share a single radius
        for (float t : radii) {
            // radius takes the first non-zero corner and then stays fixed, because a later zero
            // corner leaves it unchanged. For example, with corners 0, 5, 5, 0, radius stays 0 for
            // the first corner and then becomes 5. A negative corner after a positive one is
            // caught by the mismatch check below: with 5, -3, -3 differs from 5.
            if (radius == 0f) {
                radius = t;
            }
            if (radius < 0) {
                Log.e("Vangogh.GlideImageLoade", "The specified radius must greater than or equals to zero.");
                return null;
            }
            if (t != 0 && t != radius) {
                Log.e("Vangogh.GlideImageLoade", "The specified radius must same value or zero.");
                return null;
            }
        }
        // Reached with radius 0 only when every corner was 0.
        if (radius == 0f) {
            Log.e("Vangogh.GlideImageLoade", "The specified radius cannot all be zero.");
            return null;
        }
        RoundedTransformation transformation = new RoundedTransformation(radius, 0);
        if (topLeftRadius > 0) {
            transformation.withTopLeft();
        }
        if (topRightRadius > 0) {
            transformation.withTopRight();
        }
        if (bottomLeftRadius > 0) {
            transformation.withBottomRight();
        }
        if (bottomRightRadius > 0) {
            transformation.withBottomLeft();
        }
        return transformation;
    }

    /**
     * Runs on the main thread, which loadBitmap ensures. Only the bitmap config and the
     * application-wide disk cache switch are applied, not any per-request options. Each Glide
     * callback is passed on with the original URL string as key. onLoadCleared is not overridden,
     * so a cleared load reports nothing to the callback.
     */
    private void loadBitmap2(final Context context, final String url, final Bitmap.Config config, final DownloadCallback<Bitmap> callback) {
        android.net.Uri uri = UriUtils.toUri(url);
        // An unparsable URL returns without invoking the callback.
        if(uri == null)
            return;

        com.bumptech.glide.request.BaseRequestOptions requestOptions = new RequestOptions();
        if(config != null)
            requestOptions = requestOptions.format(config == Bitmap.Config.ARGB_8888 ? com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888 : com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);

        // Setting from application
        ImageLoaderConfig ImageLoadOptions = DiskCacheFactory.getInstance().getCacheConfig();
        if(ImageLoadOptions != null && !ImageLoadOptions.isDiskCacheEnabled()) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        com.bumptech.glide.Glide.with(context).asBitmap().load(uri).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onStart(url);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailure(url, null);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onSuccess(url, resource);
            }

        });
    }

    /**
     * The target is registered with ProgressManager before the request starts, and it removes
     * itself when the load ends or is cleared. An unparsable URL returns without invoking the
     * callback.
     */
    private void loadFile(Context context, String url, ImageLoadOptions options, DownloadCallback<File> callback) {
        android.net.Uri uri = UriUtils.toUri(url);
        if(uri == null)
            return;

        RequestOptions requestOptions = buildRequestOptions(options, null);
        // The raw URL string is the key, and it has to equal the url that ProgressManager reports
        // for progress to be forwarded.
        FileDownloadTarget target = new FileDownloadTarget(url, callback);
        ProgressManager.addListener(url, target);

        // With null options the builder is used as is, with Glide's defaults.
        com.bumptech.glide.RequestBuilder<File> builder = com.bumptech.glide.Glide.with(context).asFile().load(uri);
        (requestOptions != null ? builder.apply(requestOptions) : builder).into(target);
    }

    /**
     * Starts the prepared request in one of three ways. With an ImageView it loads into that view.
     * With synchronous options it blocks on submit().get(). Otherwise it loads into an anonymous
     * SimpleTarget that forwards to the ImageTarget. It runs on the main thread, except when
     * dispatchFetch calls it directly for a synchronous request on another thread.
     */
    private <ResourceType> void applyToTarget(com.bumptech.glide.RequestBuilder<ResourceType> requestBuilder, ImageRequest<ResourceType> imageRequest, ImageLoadOptions ImageLoadOptions, ImageTarget<ResourceType> target, ImageView imageView) {
        if(imageView != null) {
            requestBuilder.into(imageView);
            // This runs after into() has started the request, so the drawable set here replaces
            // whatever into() put on the view first. It uses a drawable from DrawableWeakCache for
            // this request's MemoryCacheKey, or else the request's placeholder. This happens only
            // while ImageLoader's cache flag is on.
            if(ImageLoader.isCacheEnabled()) {
                Drawable drawable = DrawableWeakCache.getInstance().getDrawable(new MemoryCacheKey(imageRequest));
                if(drawable != null) {
                    imageView.setImageDrawable(drawable);
                } else {
                    drawable = imageRequest.getPlaceholder();
                    if(drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
        } else if(ImageLoadOptions != null && ImageLoadOptions.isSynchronous()) {
            try {
                // Blocks until Glide finishes. On any exception the error is logged and the target
                // receives nothing.
                ResourceType resource = requestBuilder.submit().get();
                if (target != null) {
                    target.setResource(resource);
                }
            } catch (Exception e) {
                Log.e("Vangogh.GlideImageLoade", e.getMessage(), e);
            }
        } else {
            requestBuilder.into(new SimpleTarget<ResourceType>() {
                @Override
                public void onResourceReady(@NonNull ResourceType resource, @Nullable Transition<? super ResourceType> transition) {
                    if (target != null) {
                        target.onResourceReady(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable errorDrawable) {
                    // The drawable Glide passes on clear is shown through setPlaceholder, the same
                    // route as the start placeholder.
                    if (target != null) {
                        target.setPlaceholder(errorDrawable);
                    }
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    if (target != null) {
                        target.setPlaceholder(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (target != null) {
                        target.onLoadFailed(errorDrawable);
                    }
                }
            });
        }
    }

    /**
     * Chooses the decode size in priority order: original size, then the explicit width and height
     * from the options, then the view's measured size, then its layout params. For example, an
     * unmeasured 0x0 view with layout params of 200x100 is decoded at 200x100. Params of
     * MATCH_PARENT (-1) fail the positive check, so no override is set and Glide sizes the request
     * itself.
     */
    private static RequestOptions applyOverrideSize(ImageLoadOptions ImageLoadOptions, RequestOptions requestOptions, ImageView imageView) {
        if(ImageLoadOptions.isOriginalSize()) {
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, which loads the image at its own
            // dimensions.
            requestOptions = requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else if(ImageLoadOptions.getWidth() > 0 && ImageLoadOptions.getHeight() > 0) {
            requestOptions = requestOptions.override(ImageLoadOptions.getWidth(), ImageLoadOptions.getHeight());
        } else {
            if(imageView != null) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // A view whose params are WRAP_CONTENT in both directions gets no override, so
                // Glide decides the size. A view without layout params still goes on to use its
                // measured size.
                if(layoutParams == null || layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();
                    if((width <= 0 || height <= 0) && layoutParams != null) {
                        width = layoutParams.width;
                        height = layoutParams.height;
                    }

                    if (width > 0 && height > 0) {
                        requestOptions = requestOptions.override(width, height);
                    }
                }
            }
        }
        return requestOptions;
    }

    /**
     * Builds and starts a Glide request for an ImageRequest. The options are converted, sized by
     * the view if one is given. A listener is registered under the URI string when the target is a
     * TaggedImageView or the request has a listener. The RequestManager comes from a
     * GlideRequestContext, or else from the view's or the caller's context. The finished builder
     * is applied on the calling thread when the request is synchronous or already on the main
     * thread, and posted to the main thread otherwise.
     */
    @Override
    public <ResourceType> void dispatchFetch(final Context context, final ImageRequest<ResourceType> request, final ImageTarget<ResourceType> target, final ImageView imageView) {
        final ImageLoadOptions ImageLoadOptions = request.getOptions();
        com.bumptech.glide.request.BaseRequestOptions requestOptions = buildRequestOptions(ImageLoadOptions, imageView);
        // The URI string keys the ProgressManager registration and the listener, even when the
        // request loads a model instead of the URI.
        final String uri = request.getUri().toString();

        TaggedImageView tagImageView = target instanceof TaggedImageView ? ((TaggedImageView) target) : null;
        final AsyncImageListener taggedListener;
        // A listener object is created only when there is a tagged view or a request listener to
        // notify.
        if(tagImageView != null || request.getListener() != null) {
            taggedListener = new AsyncImageListener<>(tagImageView, request.getListener(), uri);
        } else {
            taggedListener = null;
        }

        // Registered before the request is built and started, so progress from the first bytes can
        // reach it.
        if(taggedListener != null)
            ProgressManager.addListener(uri, taggedListener);

        ImageRequestManager ScaleType = request.getRequestContext();
        com.bumptech.glide.RequestManager requestManager = null;
        // A request created through GlideRequestContext reuses that context's RequestManager,
        // which ties the load to that manager's lifecycle.
        if(ScaleType instanceof GlideRequestContext) {
            requestManager = ((GlideRequestContext) ScaleType).requestManager;
        }

        if(requestManager == null) {
            // The view's own context is preferred over the passed one.
            Context fixedContext = imageView != null ? imageView.getContext() : context;
            // Passing an Activity lets Glide bind the request to that activity's lifecycle.
            if(fixedContext instanceof Activity) {
                requestManager = com.bumptech.glide.Glide.with((Activity) fixedContext);
            } else {
                requestManager = com.bumptech.glide.Glide.with(fixedContext);
            }
        }

        Class<ResourceType> resourceClass = request.getResourceClass();
        com.bumptech.glide.RequestBuilder builder = requestManager.as(resourceClass);
        // GIF requests keep their source data on disk unless the options already chose a disk cache strategy. Options are
        // created if absent.
        if(GifDrawable.class.equals(resourceClass) && (requestOptions == null || !requestOptions.isDiskCacheStrategySet())) {
            if(requestOptions == null)
                requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        // Cross-fade is applied only to Bitmap and Drawable resources. Other types, such as
        // GifDrawable, ignore the fade duration.
        if(ImageLoadOptions != null && ImageLoadOptions.getFadeDuration() > 0) {
            if(Bitmap.class.equals(resourceClass)) {
                builder = builder.transition(BitmapTransitionOptions.withCrossFade(ImageLoadOptions.getFadeDuration()));
            } else if(Drawable.class.equals(resourceClass)) {
                builder = builder.transition(DrawableTransitionOptions.withCrossFade(ImageLoadOptions.getFadeDuration()));
            }
        }

        // A model, when present, takes precedence over the URI.
        if(request.hasModel()) {
            builder = builder.load(request.getModel());
        } else {
            builder = builder.load(request.getUri());
        }

        // The listener is attached to every request, with the tagged listener possibly null.
        final com.bumptech.glide.RequestBuilder requestBuilder = (requestOptions != null ? builder.apply(requestOptions) : builder)
                .listener(new CachingRequestListener<>(request, taggedListener));

        // The same thread rule as downloadFile applies: synchronous or main-thread calls apply the
        // builder directly, and everything else is posted to the main thread.
        boolean isSyncRequest = ImageLoadOptions != null && ImageLoadOptions.isSynchronous();
        if(isSyncRequest || Util.isOnMainThread()) {
            applyToTarget(requestBuilder, request, ImageLoadOptions, target, imageView);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyToTarget(requestBuilder, request, ImageLoadOptions, target, imageView);
                }
            });
        }
    }
}
