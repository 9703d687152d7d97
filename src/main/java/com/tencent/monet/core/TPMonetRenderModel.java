/*
 * Draws a processed texture onto an on-screen surface, doing all GL work on the shared handler
 * thread where the core initialized its EGL context. The model owns an EGL surface built on that
 * shared context and creates its screen renderer lazily on the first render. Surface changes,
 * draws and swaps are posted through the handler, and release waits while the renderer and then
 * the surface are freed. render returns at once and records how long the draw and swap took.
 */
package com.tencent.monet.core;

import android.content.Context;
import android.view.Surface;

import bili.RenderModel;
import bili.TPMonetEGLContext;
import bili.TPMonetEGLSurface;
import bili.TPMonetScreenRender;
import bili.WaitingHandler;
import bili.MonetLogger;

public class TPMonetRenderModel implements RenderModel
{
    private static final String TAG = "[Monet]TPMonetRenderModel";
    private Context mContext = null;
    private WaitingHandler mProcessHandler = null;
    private TPMonetEGLSurface  mTPMonetEGLSurface = null;
    private TPMonetScreenRender mTPMonetScreenRender = null;
    /**
     * Milliseconds of the last render that has run; because render is only posted, reading this
     * right after calling render can still return the previous frame's value.
     */
    private long    rendertime;

    public TPMonetRenderModel(Context context, TPMonetEGLContext tpMonetEGLContext, WaitingHandler handler) {
        mContext = context;
        mProcessHandler = handler;

        // Only the surface object is built here on the caller's thread; every use of it is posted
        // to the handler.
        mTPMonetEGLSurface = new TPMonetEGLSurface(tpMonetEGLContext);
    }

    @Override
    public long getRenderTime() {
        return rendertime;
    }

    @Override
    public void release() {

        MonetLogger.info(TAG, "RenderModel release start!");
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                MonetLogger.info(TAG, "RenderModel release!");
                if (mTPMonetScreenRender != null) {
                    // The renderer is released before the EGL surface, and set to null so a later
                    // render builds a new one.
                    mTPMonetScreenRender.release();
                    mTPMonetScreenRender = null;
                }
                mTPMonetEGLSurface.release();
            }
        });
        MonetLogger.info(TAG, "RenderModel release end!");
    }

    @Override
    public void render(final TPMonetTexture textureID) {
        mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                // The renderer is created here on the handler thread on first use, not in the
                // constructor on the caller's thread.
                if (mTPMonetScreenRender == null) {
                    mTPMonetScreenRender = new TPMonetScreenRender(mContext);
                }
                // The timing covers the draw and the swap; for example, 2000 and 2012 give a
                // rendertime of 12.
                long rendertime1 = System.currentTimeMillis();
                // The texture is drawn at the surface's current width and height, read at draw
                // time, so a surface set later changes the size of the next frame.
                mTPMonetScreenRender.drawTexture(textureID.mTextureId, 10001,
                        mTPMonetEGLSurface.getWidth(), mTPMonetEGLSurface.getHeight());
                mTPMonetEGLSurface.swapBuffers();
                long rendertime2 = System.currentTimeMillis();
                rendertime = rendertime2 - rendertime1;
            }
        });
    }

    @Override
    public void setSurface(final Surface surface) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mTPMonetEGLSurface != null) {
                    mTPMonetEGLSurface.setSurface(surface);
                }
            }
        };
        // Clearing the surface blocks until the render thread has detached it.
        if (surface == null) {
            mProcessHandler.postAndWait(r);
        } else {
            // A non-null surface is attached asynchronously, but render calls posted after this
            // still run after it in queue order.
            mProcessHandler.post(r);
        }
    }

    public void render(final TPMonetData monetData) {
        mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTPMonetScreenRender == null) {
                    mTPMonetScreenRender = new TPMonetScreenRender(mContext);
                }
                long rendertime1 = System.currentTimeMillis();
                TPMonetTexture textureID;
                // monetData.mTexture must already be set, for example by createMonetData; a null
                // texture throws on the handler thread, not in the caller.
                textureID = monetData.mTexture;
                mTPMonetScreenRender.drawTexture(textureID.mTextureId, 10001,
                        mTPMonetEGLSurface.getWidth(), mTPMonetEGLSurface.getHeight());
                mTPMonetEGLSurface.swapBuffers();
                long rendertime2 = System.currentTimeMillis();
                rendertime = rendertime2 - rendertime1;
            }
        });
    }
}
