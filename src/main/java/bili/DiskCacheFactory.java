/*
 * Lazily created singleton that holds an ImageLoaderConfig and turns it into Glide disk-cache
 * settings. createDiskCache builds a Glide DiskCache.Factory that prefers external storage or uses
 * internal storage, depending on the config. getDiskCacheDir resolves the matching directory on
 * disk. Both fall back to the name "image_manager_disk_cache" and a 250 MB size when the config
 * leaves these unset. setCacheConfig has to be called before createDiskCache, which otherwise
 * returns null.
 */
package bili;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.File;
import java.io.InputStream;

/**
 * DiskCache 工厂类，可通过 {@link #setCacheConfig(ImageLoaderConfig)} 修改配置项
 */
public class DiskCacheFactory {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DiskCacheFactory instance = null;
    private ImageLoaderConfig cacheConfig;
    private ModelLoaderFactory<GlideUrl, InputStream> streamLoader;

    private DiskCacheFactory() { }

    private static String getCacheName(ImageLoaderConfig cacheConfig) {
        String cacheName = null;
        if (cacheConfig != null) {
            cacheName = cacheConfig.getDiskCacheName();
        }
        // A missing config or a null name both give the default name.
        return cacheName == null ? "image_manager_disk_cache" : cacheName;
    }

    private static long getCacheSize(ImageLoaderConfig cacheConfig) {
        long size = 0;
        if (cacheConfig != null) {
            size = cacheConfig.getDiskCacheSize();
        }
        // Zero or negative means unset: 250 * 1024 * 1024 = 262,144,000 bytes, which still fits in
        // an int before widening to long.
        size = size <= 0
                ? 250 * 1024 * 1024 : size;
        return size;
    }

    /**
     * 获取外部的缓存目录
     * 内部缓存目录已存在时返回内部目录；否则外部缓存目录可写时返回外部目录，否则返回内部目录
     *
     * @param cacheDir 原始缓存目录
     * @return Cache目录
     */
    private File getExternalDiskCacheDir(Context context, String cacheDir) {
        if (context == null) {
            return null;
        }
        // An internal directory that already exists wins, so a cache written there earlier keeps
        // being used even when external storage is available.
        File file = getInternalDiskCacheDir(context, cacheDir);
        if (file != null && file.exists()) {
            return file;
        }

        File res = null;
        File appCacheDir = context.getExternalCacheDir();
        // External storage is used only when present and writable; otherwise the internal path is
        // returned, which can itself be null.
        if (appCacheDir != null && appCacheDir.canWrite()) {
            if (cacheDir != null) {
                res = new File(appCacheDir, cacheDir);
            } else {
                res = appCacheDir;
            }
        } else {
            res = file;
        }
        return res;
    }

    public static DiskCacheFactory getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (DiskCacheFactory.class) {
                if (instance == null) {
                    instance = new DiskCacheFactory();
                }
            }
        }
        return instance;
    }

    private File getInternalDiskCacheDir(Context context, String cacheDir) {
        if (context == null) {
            return null;
        }
        File appCacheDir = context.getCacheDir();
        if (appCacheDir == null) {
            return null;
        }
        if (cacheDir != null) {
            return new File(appCacheDir,cacheDir);
        }
        return appCacheDir;
    }

    public DiskCache.Factory createDiskCache(Context context) {
        DiskCache.Factory diskCache = null;
        // With no config this returns null, so callers must supply their own factory or call
        // setCacheConfig first.
        if (this.cacheConfig != null) {
            long cacheSize = getCacheSize(this.cacheConfig);
            String cacheName = getCacheName(this.cacheConfig);
            if (this.cacheConfig.isUseExternalCacheDir()) {
                diskCache = new ExternalPreferredCacheDiskCacheFactory(context, cacheName, cacheSize);
            } else {
                diskCache = new InternalCacheDiskCacheFactory(context, cacheName, cacheSize);
            }
        }
        return diskCache;
    }

    /**
     * 这里会涉及到磁盘io
     */
    public File getDiskCacheDir(Context context) {
        // The default name is applied even without a config, so the directory still resolves to
        // the internal default location.
        String cacheName = getCacheName(this.cacheConfig);
        File res = null;
        if (this.cacheConfig != null) {
            if (this.cacheConfig.isUseExternalCacheDir()) {
                res = getExternalDiskCacheDir(context, cacheName);
            } else {
                res = getInternalDiskCacheDir(context, cacheName);
            }
        } else {
            // No config means the internal cache directory is used.
            res = getInternalDiskCacheDir(context, cacheName);
        }
        return res;
    }

    public ImageLoaderConfig getCacheConfig() {
        return cacheConfig;
    }

    public ModelLoaderFactory<GlideUrl, InputStream> getStreamLoader() {
        return streamLoader;
    }

    public void setCacheConfig(ImageLoaderConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }
}
