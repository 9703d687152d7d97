/*
 * Configures Glide for the app. It replaces the URL-to-stream loader with one from
 * DiskCacheFactory, or falls back to an OkHttp loader built on ProgressManager's call factory. It
 * also sizes the disk cache, memory cache and bitmap pool. Sizes come from the configured memory
 * cache size when one is set, from a tenth of the app's memory class on normal devices, or from
 * Glide's MemorySizeCalculator on low-RAM devices.
 */
package com.tencent.bible.vangogh.glide.module;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;

import bili.ImageLoaderConfig;
import bili.DiskCacheFactory;
import bili.ProgressManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public final class VangoghGlideModule extends AppGlideModule {

    /**
     * Read from DiskCacheFactory in applyOptions; null when no config is available.
     */
    private ImageLoaderConfig diskCacheSizeSource;

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        try {
            // A loader supplied by DiskCacheFactory takes precedence, and the OkHttp loader is
            // used only when it returns null.
            ModelLoaderFactory loader = DiskCacheFactory.getInstance().getStreamLoader();
            if (loader == null) {
                loader = new OkHttpUrlLoader.OkHttpLoaderFactory(ProgressManager.getCallFactory());
            }
            if (loader != null) {
                // replace removes Glide's registered GlideUrl-to-InputStream loaders, so this one
                // handles all such requests.
                registry.replace(GlideUrl.class, InputStream.class, loader);
            }
        } catch (Throwable e) {
            // Any failure while setting up the loader is logged instead of propagating out of
            // Glide's setup.
            android.util.Log.e("VangoghGlideModule", e.getMessage(), e);
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        diskCacheSizeSource = DiskCacheFactory.getInstance().getCacheConfig();
        // Zero means no configured size; a non-positive configured value is clamped to zero so the
        // fallbacks below apply.
        long memorySize = 0;
        if (diskCacheSizeSource != null) {
            // A custom disk cache is set only when a config exists and the factory returns one;
            // otherwise Glide's default remains.
            DiskCache.Factory cache = DiskCacheFactory.getInstance().createDiskCache(context);
            if (cache != null) {
                builder.setDiskCache(cache);
            }
            memorySize = diskCacheSizeSource.getMemoryCacheSize();
            if (memorySize <= 0) {
                memorySize = 0;
            }
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // In bytes; for example, a memory class of 256 gives 268,435,456.
        long appMemorySize = manager.getMemoryClass() * 1024 * 1024;
        long bitmpaPoolSize;
        // Example: 268,435,456 / 10 = 26,843,545 bytes of memory cache.
        if (memorySize == 0 && !isLowRamDevice(manager)) {
            memorySize = appMemorySize / 10;
        }

        if (memorySize > 0) {
            // From 26,843,545 bytes of memory cache, the pool gets 53,687,090 bytes below API 26
            // and 13,421,772 bytes from API 26 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                bitmpaPoolSize = memorySize * 2;
            } else {
                bitmpaPoolSize = (long) (memorySize * 0.5);
            }

        } else {
            // Reached only on a low-RAM device with no configured size; Glide's calculator then
            // sets both sizes.
            MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
            memorySize = calculator.getMemoryCacheSize();
            bitmpaPoolSize = calculator.getBitmapPoolSize();
        }


        builder.setMemoryCache(new LruResourceCache(memorySize));
        builder.setBitmapPool(new LruBitmapPool(bitmpaPoolSize));

        android.util.Log.i("VangoghGlideModule", "appMemorySize:" + Formatter.formatFileSize(context, appMemorySize) +
                ",memorySize:" + Formatter.formatFileSize(context, memorySize) + ",bitmpaPoolSize:" + Formatter.formatFileSize(context, bitmpaPoolSize));
    }

    /**
     * ActivityManager.isLowRamDevice exists from API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    static boolean isLowRamDevice(ActivityManager am) {
        return am.isLowRamDevice();
    }
}
