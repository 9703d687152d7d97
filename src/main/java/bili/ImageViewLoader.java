package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.bible.vangogh.glide.VangoghTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads images by url (http, file:// or content) into views, or as bitmaps for listeners, through
 * Glide. Loads into a view follow the view's lifecycle; a view that is reused for another url
 * drops the earlier load. Options may be null.
 */
public class ImageViewLoader {

    public static void loadInto(String url, ImageView imageView) {
        loadWithOptions(url, imageView, null);
    }

    public static void loadImage(String url, ImageView imageView) {
        loadWithOptions(url, imageView, null);
    }

    public static void displayImage(String url, ImageView imageView) {
        loadWithOptions(url, imageView, null);
    }

    public static void load(String url, ImageView imageView) {
        loadWithOptions(url, imageView, null);
    }

    public static void load(String url, ImageView imageView, ImageLoadOptions options) {
        loadWithOptions(url, imageView, options);
    }

    public static void loadWithOptions(String url, ImageView imageView, ImageLoadOptions options) {
        request(Glide.with(imageView).asBitmap(), url, options).into(imageView);
    }

    public static void loadWithListener(String url, ImageView imageView, DownloadCallback<Bitmap> callback) {
        loadWithOptionsAndListener(url, imageView, null, callback);
    }

    /**
     * The bitmap is shown in the view, then handed to the callback.
     */
    public static void loadWithOptionsAndListener(final String url, ImageView imageView, ImageLoadOptions options, final DownloadCallback<Bitmap> callback) {
        if (callback != null) {
            callback.onStart(url);
        }
        request(Glide.with(imageView).asBitmap(), url, options).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                view.setImageBitmap(resource);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                if (callback != null) {
                    callback.onSuccess(url, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onFailure(url, new Exception("load failed: " + url));
                }
            }
        });
    }

    public static void loadWithOptionsAndListener(final String url, ImageView imageView, ImageLoadOptions options, final BitmapLoadListener listener) {
        loadWithOptionsAndListener(url, imageView, options, toCallback(listener));
    }

    /**
     * Loads the bitmap without showing it anywhere and hands it to the callback.
     */
    public static void loadBitmapWithCallback(String url, DownloadCallback<Bitmap> callback) {
        loadBitmap(GameToolsManager.getInstance().getContext(), url, null, callback);
    }

    public static void loadBitmapWithCallback(String url, BitmapLoadListener listener) {
        loadBitmap(GameToolsManager.getInstance().getContext(), url, null, toCallback(listener));
    }

    public static void loadBitmapWithListener(Context context, String url, ImageLoadOptions options, BitmapLoadListener listener) {
        loadBitmap(context, url, options, toCallback(listener));
    }

    public static void loadBitmapWithListener(Context context, String url, ImageLoadOptions options, DownloadCallback<Bitmap> callback) {
        loadBitmap(context, url, options, callback);
    }

    private static void loadBitmap(Context context, final String url, ImageLoadOptions options, final DownloadCallback<Bitmap> callback) {
        if (callback != null) {
            callback.onStart(url);
        }
        request(Glide.with(context).asBitmap(), url, options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(url, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailure(url, new Exception("load failed: " + url));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static DownloadCallback<Bitmap> toCallback(final BitmapLoadListener listener) {
        return new DownloadCallback<Bitmap>() {
            @Override
            public void onSuccess(String url, Bitmap result) {
                if (listener != null) {
                    listener.onLoadingComplete(url, listener.getView(), result);
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                if (listener != null) {
                    listener.onLoadingFailed(url, listener.getView(), e);
                }
            }
        };
    }

    private static RequestBuilder<Bitmap> request(RequestBuilder<Bitmap> builder, String url, ImageLoadOptions options) {
        RequestBuilder<Bitmap> request = builder.load(url);
        if (options == null) {
            return request;
        }
        RequestOptions requestOptions = new RequestOptions();
        if (options.placeholder != null) {
            requestOptions = requestOptions.placeholder(options.placeholder);
        } else if (options.placeholderId != 0) {
            requestOptions = requestOptions.placeholder(options.placeholderId);
        }
        if (options.errorDrawable != null) {
            requestOptions = requestOptions.error(options.errorDrawable);
        } else if (options.errorId != 0) {
            requestOptions = requestOptions.error(options.errorId);
        }
        if (!options.memoryCache) {
            requestOptions = requestOptions.skipMemoryCache(true);
        }
        if (!options.diskCache) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (options.width > 0 && options.height > 0) {
            requestOptions = requestOptions.override(options.width, options.height);
        }
        if (options.bitmapConfig == Bitmap.Config.RGB_565) {
            requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
        }
        float[] radii = options.cornerRadii;
        if (radii != null && options.centerCrop) {
            requestOptions = requestOptions.transform(new CenterCrop(), new GranularRoundedCorners(radii[0], radii[1], radii[2], radii[3]));
        } else if (radii != null) {
            requestOptions = requestOptions.transform(new GranularRoundedCorners(radii[0], radii[1], radii[2], radii[3]));
        } else if (options.centerCrop) {
            requestOptions = requestOptions.centerCrop();
        }
        if (options.transformations != null && !options.transformations.isEmpty()) {
            // The processors come after the crop and the corners, in one chain that replaces them.
            List<Transformation<Bitmap>> steps = new ArrayList<>();
            if (options.centerCrop) {
                steps.add(new CenterCrop());
            }
            if (radii != null) {
                steps.add(new GranularRoundedCorners(radii[0], radii[1], radii[2], radii[3]));
            }
            for (CacheKeyProvider transformer : options.transformations) {
                steps.add(new VangoghTransformation(transformer));
            }
            requestOptions = requestOptions.transform(new MultiTransformation<>(steps));
        }
        request = request.apply(requestOptions);
        if (options.animate) {
            request = request.transition(BitmapTransitionOptions.withCrossFade());
        } else {
            request = request.dontAnimate();
        }
        return request;
    }
}
