/*
 * Owns one background handler thread and one EGL context, and gives every plugin, process model
 * and render model it creates the same handler, so all their work runs on that one thread. init
 * must come first. It initializes the EGL context on the handler thread and waits, and only a
 * successful result sets mInited. Until then each create method logs and returns null. deinit
 * clears the flag, releases the context on the thread, then quits the thread. runOnEglContext lets
 * callers queue their own work on that thread, with or without waiting.
 */
package com.tencent.monet.core;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.HandlerThread;
import android.os.Looper;

import bili.TextureRenderer;
import bili.RenderEngine;
import bili.MonetRunner;
import bili.RenderModel;
import bili.TPMonetEGLContext;
import bili.TPMonetPluginFactory;
import bili.WaitingHandler;
import bili.MonetLogger;

public class TPMonetProcessCore implements RenderEngine
{
    private static final String TAG = "[Monet]TPMonetProcessCore";
    /**
     * Written on the handler thread inside init and read on the caller's thread, so it is volatile
     * to make the handler's result visible to the caller.
     */
    private volatile boolean mInited = false;
    private Context           mContext = null;
    private HandlerThread     mHandlerThread = null;

    private WaitingHandler mProcessHandler = null;
    private TPMonetEGLContext mTPMonetEGLContext = null;

    public TPMonetProcessCore(Context context)
    {
        mContext = context;
        mInited  = false;

        mTPMonetEGLContext = new TPMonetEGLContext();
        try
        {
            mHandlerThread = new HandlerThread( "TP-Monet" );
            mHandlerThread.start();
            // HandlerThread.getLooper blocks until the started thread has a looper and returns
            // null only if the thread is not alive; in that case work falls back to the main
            // looper.
            if (mHandlerThread.getLooper() != null) {
                mProcessHandler = new WaitingHandler(mHandlerThread.getLooper());
            } else {
                mProcessHandler = new WaitingHandler(Looper.getMainLooper());
            }
        }
        catch (Throwable th)
        {
            // If this is reached, mProcessHandler can stay null; runOnEglContext is the one method
            // here that checks for that, and it then does nothing.
            MonetLogger.info(TAG, "create TPMonetProcessCore failed!");
        }
    }

    @Override
    public TextureRenderer createMonetPlugin(int key) {
        if (false == mInited) {
            MonetLogger.info(TAG, "create createRenderModel failed! no init");
            return null;
        }
        return TPMonetPluginFactory.create(mContext, key, mProcessHandler);
    }


    @Override
    public MonetRunner createProcessModel() {
        if (false == mInited) {
            MonetLogger.info(TAG, "create createProcessModel failed! no init");
            return null;
        }
        return new TPMonetProcessModel(mContext, mProcessHandler);
    }

    @Override
    public RenderModel createRenderModel() {
        if (false == mInited) {
            MonetLogger.info(TAG, "create createRenderModel failed! no init");
            return null;
        }
        return new TPMonetRenderModel(mContext, mTPMonetEGLContext, mProcessHandler);
    }

    @Override
    public void deinit()
    {
        // Cleared before teardown so factory calls made during or after deinit return null rather
        // than using the context being released.
        mInited = false;
        MonetLogger.info(TAG, "ProcessCore deinit start!");
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                MonetLogger.info(TAG, "ProcessCore deinit!");
                mTPMonetEGLContext.release();
            }
        });
        MonetLogger.info(TAG, "ProcessCore deinit end!");
        if (mHandlerThread != null) {
            // quitSafely is called only after postAndWait has returned, so the context release has
            // already run on the thread before its looper stops.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public EGLContext init(final EGLContext shareContext)
    {
        // The context is initialized on the handler thread, the same thread all models post their
        // GL work to; postAndWait is used so mInited is assigned before it is read below.
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                mInited = mTPMonetEGLContext.initialize(shareContext, null);
            }
        });
        if (mInited)
            return mTPMonetEGLContext.getEGLContext();
        else
            return null;
    }

    @Override
    public void runOnEglContext(final Runnable r, boolean sync)
    {
        // A null handler means the constructor failed, and the runnable is silently not run; sync
        // chooses between blocking until it finishes and returning at once.
        if (mProcessHandler != null) {
            if (sync) {
                mProcessHandler.postAndWait(r);
            } else {
                mProcessHandler.post(r);
            }
        }
    }
}
