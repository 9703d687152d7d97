/*
 * Process-wide singleton that binds to ApkDownloadService through the application context and
 * relays start, pause, resume, cancel, reset and status queries to its binder. Binding is
 * asynchronous, so until onServiceConnected runs, every command only logs an error and every query
 * returns 0, meaning idle state and zero progress. A callback set before the connection is kept
 * and handed to the binder once it arrives. unbind releases the binding and clears the singleton,
 * so the next getInstance creates a new manager and binds again.
 */
package com.tencent.gamehelper.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class ApkDownloadManager {
    private static ApkDownloadManager instance;
    private Context context;
    private ApkDownloadService.DownloadBinder binder;
    private boolean bound = false;
    private ManagerCallback callback;
    /**
     * Connection callbacks run on the main thread. Connecting stores the binder and applies any
     * callback set earlier.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (ApkDownloadService.DownloadBinder) service;
            bound = true;
            if (callback != null) {
                binder.setCallback(callback);
            }
            Log.d("ApkDownloadManager", "下载服务连接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            bound = false;
            Log.d("ApkDownloadManager", "下载服务断开连接");
        }
    };

    /**
     * Holds the application context so the singleton does not keep the caller's Activity.
     */
    private ApkDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        bindToService();
    }

    private void bindToService() {
        Intent intent = new Intent(context, ApkDownloadService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Double-checked creation. Only the first caller's context is used, and later arguments are
     * ignored.
     */
    public static ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) {
                    instance = new ApkDownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void cancelDownload() {
        if (binder != null) {
            binder.cancel();
        } else {
            Log.e("ApkDownloadManager", "下载服务未连接，无法取消下载");
        }
    }

    public int getState() {
        if (binder != null) {
            return binder.getState();
        }
        Log.e("ApkDownloadManager", "下载服务未连接，返回默认状态STATE_IDLE");
        return 0;
    }

    public int getProgress() {
        if (binder != null) {
            return binder.getProgress();
        }
        Log.e("ApkDownloadManager", "下载服务未连接，返回默认进度0");
        return 0;
    }

    /**
     * The state codes match ApkDownloadService: 1 downloading, 2 paused, 3 completed, 4 failed.
     * While disconnected getState gives 0, so all four checks return false.
     */
    public boolean isCompleted() {
        return getState() == 3;
    }

    public boolean isDownloading() {
        return getState() == 1;
    }

    public boolean isFailed() {
        return getState() == 4;
    }

    public boolean isPaused() {
        return getState() == 2;
    }

    public void pauseDownload() {
        if (binder != null) {
            binder.pause();
        } else {
            Log.e("ApkDownloadManager", "下载服务未连接，无法暂停下载");
        }
    }

    public void resetDownload() {
        if (binder != null) {
            binder.reset();
            Log.d("ApkDownloadManager", "重置下载状态完成");
        } else {
            Log.e("ApkDownloadManager", "下载服务未连接，无法重置下载状态");
        }
    }

    public void resumeDownload() {
        if (binder != null) {
            binder.resume();
        } else {
            Log.e("ApkDownloadManager", "下载服务未连接，无法继续下载");
        }
    }

    /**
     * Stores the callback for a later connection and applies it now if already bound. Passing null
     * leaves the binder's existing callback in place.
     */
    public void setCallback(ManagerCallback callback) {
        this.callback = callback;
        if (binder != null && callback != null) {
            binder.setCallback(callback);
        }
    }

    public void startDownload(String url, String path) {
        if (binder != null) {
            binder.start(url, path);
        } else {
            Log.e("ApkDownloadManager", "下载服务未连接，无法开始下载");
        }
    }

    /**
     * Clears the singleton only if it is still this instance, so an old manager cannot null out a
     * newer one.
     */
    public void unbind() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
            binder = null;
        }
        synchronized (ApkDownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public interface ManagerCallback extends ApkDownloadService.DownloadCallback {

    }
}
