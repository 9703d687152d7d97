/*
 * Wraps a real render surface and relays its surface events to a single client callback on the
 * thread of a given Looper. The constructor registers an inner callback on the real surface.
 * Created and changed events are posted to the handler. A destroy event also blocks its calling
 * thread for up to 500 ms until the posted delivery signals through the shared lock. Render
 * object, readiness and fixed-size calls go straight to the real surface, and recycle detaches
 * everything.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;

class TVKPlayerWrapperRenderSurface implements ITVKRenderSurface, ITVKPlayerLogged, ITVKPlayerRecycled {
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Longest wait, in milliseconds, that onSurfaceDestroy blocks while the client handles the
     * destroy event.
     */
    private static final long timeout = 500;
    private ITVKRenderSurface mRealSurface;
    /**
     * The only client callback. A later addSurfaceCallBack replaces it, and remove or recycle may
     * set it to null between a post and its run, hence the null checks inside each posted task.
     */
    private ITVKRenderSurface.IVideoSurfaceCallBack mCallback;
    private ITVKRenderSurface.IVideoSurfaceCallBack mInnerCallback;
    private Handler mHandler;
    private TVKReadWriteLock mCallbackLock;

    TVKPlayerWrapperRenderSurface(@NonNull ITVKRenderSurface surface, @NonNull Looper looper) {
        mRealSurface = surface;
        mCallbackLock = new TVKReadWriteLock();
        mHandler = new Handler(looper);
        // Registered on the real surface; every event is forwarded by posting to mHandler, so the
        // client hears it on the looper's thread, not the surface's.
        mInnerCallback = new IVideoSurfaceCallBack() {
            @Override
            public void onSurfaceChanged(final Object surfaceOrHolder, final int width, final int height) {
                TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface onSurfaceChanged");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onSurfaceChanged(surfaceOrHolder, width, height);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceCreated(final Object surfaceOrHolder) {
                TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface onSurfaceCreated");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onSurfaceCreated(surfaceOrHolder);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceDestroy(final Object surfaceOrHolder) {
                TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy start");

                // From the caller's view, destroy is delivered synchronously. The client's
                // onSurfaceDestroy runs on the handler thread, the task then signals the lock's
                // write condition, and this thread waits for that signal or the 500 ms timeout
                // before returning.
                mCallbackLock.write();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface run");
                        if (mCallback != null) {
                            mCallback.onSurfaceDestroy(surfaceOrHolder);
                        }

                        mCallbackLock.write();
                        TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface writeLockCondSignalAll");
                        mCallbackLock.writeLockCondSignalAll();
                        mCallbackLock.unWriteLock();
                    }
                });

                surfaceCallbackWait("player_surface_destroyed");

                mCallbackLock.unWriteLock();
                TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy end");
            }
        };
        if (mRealSurface != null) {
            mRealSurface.addSurfaceCallBack(mInnerCallback);
        }
    }

    /**
     * Waits on the write condition for at most timeout ms and logs the elapsed time; the logged
     * timeout flag is the negation of what writeLockCondWait returns.
     */
    private void surfaceCallbackWait(String fun) {
        long now = System.currentTimeMillis();
        boolean timeOut = mCallbackLock.writeLockCondWait(timeout);
        long delta = System.currentTimeMillis() - now;

        TVKLogUtil.i(mTag, fun + " , process done , coast time : " + delta + ", is timeout :" + (!timeOut));
    }

    @Override
    public void addSurfaceCallBack(IVideoSurfaceCallBack callBack) {
        // Holds one callback only; a second call replaces the first rather than adding to it.
        mCallback = callBack;
    }

    @Override
    public Surface getRenderObject() {
        if (mRealSurface != null) {
            return mRealSurface.getRenderObject();
        }
        return null;
    }

    @Override
    public boolean isSurfaceReady() {
        if (mRealSurface != null) {
            return mRealSurface.isSurfaceReady();
        }
        return false;
    }

    @Override
    public void logContext(TVKPlayerLogContext context) {
        // Replaces the log tag with one built from the player's log context.
        mTag = TVKPlayerLogContext.commonPlayerTag(context);
    }

    @Override
    public void recycle() {
        TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface recycle");

        // The order matters. Detaching first stops new events, dropping queued tasks cancels
        // pending deliveries, and the signal wakes any thread blocked in onSurfaceDestroy so it
        // does not sit out the timeout.
        if (mRealSurface != null) {
            mRealSurface.removeSurfaceCallBack(mInnerCallback);
        }

        mHandler.removeCallbacksAndMessages(null);
        mCallbackLock.write();
        TVKLogUtil.i(mTag, "TVKPlayerWrapperRenderSurface release writeLockCondSignalAll");
        mCallbackLock.writeLockCondSignalAll();
        mCallbackLock.unWriteLock();

        mCallback = null;
    }

    @Override
    public void removeSurfaceCallBack(IVideoSurfaceCallBack callBack) {
        // Clears only when the same instance was registered; any other argument is ignored.
        if (mCallback == callBack) {
            mCallback = null;
        }
    }

    @Override
    public void setFixedSize(int width, int height) {
        if (mRealSurface != null) {
            mRealSurface.setFixedSize(width, height);
        }
    }
}
