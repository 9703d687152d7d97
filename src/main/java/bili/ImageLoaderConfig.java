package bili;

/**
 * The image loader's application-wide settings, given to ImageLoader.initialize: memory and disk
 * caching, QUIC for downloads, and the disk cache's name, size and place. Unset name and sizes
 * leave the loader's defaults. The setters return the config so they chain.
 */
public class ImageLoaderConfig {

    private boolean cacheMemory = true;
    private boolean cacheDisk = true;
    private boolean enableQuic;
    private String diskCacheName;
    private long diskCacheSize;
    private boolean useExternalCacheDir;
    private long memoryCacheSize;

    public ImageLoaderConfig setCacheMemory(boolean cacheMemory) {
        this.cacheMemory = cacheMemory;
        return this;
    }

    public ImageLoaderConfig setCacheDisk(boolean cacheDisk) {
        this.cacheDisk = cacheDisk;
        return this;
    }

    public ImageLoaderConfig setEnableQuic(boolean enableQuic) {
        this.enableQuic = enableQuic;
        return this;
    }

    public boolean isDiskCacheEnabled() {
        return cacheDisk;
    }

    public String getDiskCacheName() {
        return diskCacheName;
    }

    public long getDiskCacheSize() {
        return diskCacheSize;
    }

    public boolean isUseExternalCacheDir() {
        return useExternalCacheDir;
    }

    /**
     * 0 without a configured size, and also when memory caching is off.
     */
    public long getMemoryCacheSize() {
        return cacheMemory ? memoryCacheSize : 0;
    }

    @Override
    public String toString() {
        return "ImageLoaderConfig{cacheMemory=" + cacheMemory + ", cacheDisk=" + cacheDisk + ", enableQuic=" + enableQuic
                + ", diskCacheName=" + diskCacheName + ", diskCacheSize=" + diskCacheSize
                + ", useExternalCacheDir=" + useExternalCacheDir + ", memoryCacheSize=" + memoryCacheSize + '}';
    }
}
