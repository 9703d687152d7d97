/*
 * Runs a two-stage page load: cached data first, then server data, each handed to an abstract
 * callback on the UI thread. Both loads run synchronously on the thread that calls start(). A
 * cache callback is delivered directly when start() runs on the main thread; otherwise it is
 * posted through the Activity. The server callback is always routed through runOnUiThread. If the
 * Activity has been collected, any callback that needs it is silently dropped.
 */
package bili;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class PageLoadingTask<CacheParams, CacheResult, ServerParams, ServerResult> {
    /**
     * A weak reference keeps the task from holding a finished Activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private boolean forceReload = false;
    private boolean started = false;
    private CacheParams cacheParams;
    private ServerParams serverParams;

    public abstract void onCacheLoaded(CacheResult cacheResult);

    public abstract void onServerLoaded(ServerResult serverResult);

    public PageLoadingTask(@NonNull Activity activity, CacheParams cacheParams, ServerParams serverParams) {
        this.activityRef = new WeakReference<>(activity);
        this.cacheParams = cacheParams;
        this.serverParams = serverParams;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public abstract CacheResult loadFromCache(CacheParams cacheParams);

    public abstract ServerResult loadFromServer(ServerParams serverParams);

    public void start() {
        // Each instance can start only once; a second call throws.
        if (this.started) {
            throw new RuntimeException("一个PageLoadingTask对象只能调用一次start方法");
        }
        this.started = true;
        Activity activity = this.activityRef.get();
        final CacheResult cacheResult = loadFromCache(this.cacheParams);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onCacheLoaded(cacheResult);
        } else if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageLoadingTask.this.onCacheLoaded(cacheResult);
                }
            });
        }
        // This blocks the calling thread until the server load returns, and it runs after the
        // cache callback has been dispatched.
        final ServerResult serverResult = loadFromServer(this.serverParams);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageLoadingTask.this.onServerLoaded(serverResult);
                }
            });
        }
    }
}
