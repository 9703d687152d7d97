/*
 * Holds one process-wide screen-capture context and turns a capture permission result into a
 * cached MediaProjection. The first getInstance call builds the instance from the GameToolsManager
 * context. It reads the projection service, screen density and default display, and starts a
 * worker HandlerThread. ScreenCaptureImageActivity asks the user for permission and hands the
 * result intent to onPermissionResult. That method drops any cached projection, creates a new one
 * through createProjection and passes it, or null, to the registered callback. Both methods
 * synchronize on the instance, so a result and a cache read cannot interleave.
 */
package com.tencent.game.pluginmanager.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import bili.ActivityUtils;
import bili.GameToolsManager;

import com.tencent.common.log.TLog;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 截图管理器
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CaptureManager {
    private Context mContext;

    private MediaProjectionManager mProjectionManager;

    private MediaProjection mProjection;

    private Executor mExecutor;

    private HandlerThread mHandlerThread;

    private Handler mWorkHandler, mMainHandler;

    private long mIntervalMs = 1000;

    /**
     * Bounded to five entries; a put on a full deque blocks and an offer fails until space is
     * freed.
     */
    private BlockingDeque<Object> mImageQueue = new LinkedBlockingDeque<>(5);

    private static CaptureManager sInstance = null;

    private CapturePermissionCallback mPermissionCallback;

    private Intent mPermissionIntent;

    private Display mDisplay;

    private boolean mIsRequesting;

    private int mDensityDpi;

    public interface CapturePermissionCallback {
        void onProjectionAvailable(MediaProjection projection);
    }

    private CaptureManager() {
        mContext = GameToolsManager.getInstance().getContext();
        mProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mExecutor = Executors.newSingleThreadExecutor();
        mDensityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        initThreads();
    }

    private void initThreads() {
        // A second call keeps the running thread rather than starting another.
        if (mHandlerThread != null) {
            TLog.i("CaptureManager", "handler thread exist:" + mHandlerThread.getName());
            return;
        }
        mHandlerThread = new HandlerThread("saveImgHandler");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        // Handler() binds to the looper of the calling thread, so the first getInstance call must
        // run on a thread that has a Looper, such as the main thread; otherwise construction
        // throws.
        mMainHandler = new Handler();
    }

    public static synchronized final CaptureManager getInstance() {
        if (sInstance == null) {
            sInstance = new CaptureManager();
        }
        return sInstance;
    }

    private synchronized MediaProjection createProjection(Intent permissionIntent) {
        if (permissionIntent == null) {
            //user canceled
            return null;
        }
        if (mProjection != null) {
            TLog.i("CaptureManager", "cached media project availbe, return");
            // cached projection available
            return mProjection;
        }
        // The intent is cloned so the projection is built from a copy, and the projection is
        // cached until the next onPermissionResult clears it.
        return mProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, (Intent) permissionIntent.clone());
    }

    protected synchronized void onPermissionResult(Intent permissionIntent) {
        this.mPermissionIntent = permissionIntent;
        // Without clearing, createProjection would return the old projection and ignore the new
        // permission intent.
        mProjection = null;//重新获取权限，清除缓存
        MediaProjection projection = createProjection(permissionIntent);
        CapturePermissionCallback callback = this.mPermissionCallback;
        if (callback != null) {
            // The callback runs while this instance's lock is held, and it receives null when the
            // user canceled or the request could not be started.
            callback.onProjectionAvailable(projection);
        }
        mIsRequesting = false;
        TLog.i("CaptureManager", "capture permission permitted! permIntent:" + permissionIntent + ", " + ActivityUtils.getStateInfo() + ", capturePermissionCallback:" + this.mPermissionCallback);

    }
}
