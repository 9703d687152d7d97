/*
 * Creates ImageRequest builders bound to one Glide RequestManager. Each factory method builds a
 * ResourceRequestBuilder with this object's context and ImageLoaderEngine, then sets this object
 * as the request's context. GlideImageLoader.dispatchFetch later recognises that request context
 * and reuses its requestManager instead of calling Glide.with.
 */
package com.tencent.bible.vangogh.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import bili.BaseImageRequest;
import bili.ImageLoaderEngine;
import bili.ImageRequest;
import bili.ImageRequestManager;
import bili.ResourceRequestBuilder;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Context wrapped Glide's RequestManager
 *
 */
public class GlideRequestContext extends ImageRequestManager {
    /**
     * Package-visible so GlideImageLoader can read it directly. When it is null, dispatchFetch
     * picks a manager from the context instead.
     */
    com.bumptech.glide.RequestManager requestManager;
    ImageLoaderEngine options;

    public GlideRequestContext(Context context, ImageLoaderEngine options, com.bumptech.glide.RequestManager requestManager) {
        super(context);
        this.requestManager = requestManager;
        this.options = options;
    }

    /**
     * Shared by the three typed factories, which differ only in the resource class. The load
     * overloads repeat the same steps with a source and a fixed Bitmap type.
     */
    private <ResourceType> ImageRequest<ResourceType> createRequest(Class<ResourceType> resource) {
        BaseImageRequest builder = new ResourceRequestBuilder<>(getContext(), options, resource);
        builder.setRequestContext(this);
        return builder;
    }

    @Override
    public ImageRequest<Bitmap> asBitmap() {
        return createRequest(Bitmap.class);
    }

    @Override
    public ImageRequest<Drawable> asDrawable() {
        return createRequest(Drawable.class);
    }

    @Override
    public ImageRequest<? extends Drawable> asGif() {
        // GifDrawable as the resource class is what dispatchFetch checks in order to default GIF
        // requests to DATA disk caching.
        return createRequest(GifDrawable.class);
    }

    @Override
    public ImageRequest<Bitmap> load(int id) {
        BaseImageRequest builder = new ResourceRequestBuilder<>(getContext(), options, id, Bitmap.class);
        builder.setRequestContext(this);
        return builder;
    }

    @Override
    public ImageRequest<Bitmap> load(String path) {
        BaseImageRequest builder = new ResourceRequestBuilder<>(getContext(), options, path, Bitmap.class);
        builder.setRequestContext(this);
        return builder;
    }
}
