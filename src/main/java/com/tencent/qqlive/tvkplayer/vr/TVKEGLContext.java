/*
 * Makes an OpenGL ES 2 context on the default EGL display and binds it to a small offscreen
 * surface. It can then move that context onto a window surface or a fresh offscreen surface,
 * present frames, and tear everything down. initGL must return true before the other methods are
 * used, because mEgl is set only at the end of a fully successful initGL. getWidth, getHeight,
 * makeCurrent and swapbuffer use mEgl directly. The config chosen in initGL is kept in configs and
 * reused by makeCurrent for every new surface.
 */
package com.tencent.qqlive.tvkplayer.vr;

import android.opengl.EGL14;
import android.view.Surface;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.vr.tools.TVKAndroidConfigChooserV2;
import com.tencent.qqlive.tvkplayer.vr.tools.TVKAppSettings;
import com.tencent.qqlive.tvkplayer.vr.vrtools.utils.TVKGLUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class TVKEGLContext
{
    private static final String TAG = "TVKPlayer[TVKEGLContext]";
    private EGLDisplay                mEglDisplay  = EGL10.EGL_NO_DISPLAY;
    private EGLContext                mEglContext  = EGL10.EGL_NO_CONTEXT;
    private EGLSurface                mEglSurface  = EGL10.EGL_NO_SURFACE;

    /**
     * Size in pixels of each offscreen pbuffer surface, used both in initGL and when makeCurrent
     * gets a null Surface.
     */
    private int                       mbpWidth     = 100;
    private int                       mbpHeight    = 100;
    private EGLConfig[]               configs      = new EGLConfig[1];
    /**
     * Null until initGL succeeds and again after destroyGL; destroyGL uses it as the sign that
     * there is something to release.
     */
    private EGL10                     mEgl         = null;
    
    public TVKEGLContext()
    {
        TVKLogUtil.i(TAG, "--------TVKEGLContext -------");
    }
    
    public void destroyGL()
    {
        TVKLogUtil.i(TAG, "destroyGL");
        if (mEgl != null)
        {
            // Unbinds the context and surface before destroying them; EGL only delays the release
            // of a context or surface while it is still current.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglContext = EGL10.EGL_NO_CONTEXT;
            mEglSurface = EGL10.EGL_NO_SURFACE;
            mEgl = null;
        }
        TVKLogUtil.i(TAG, "--------destroyGL-------");
    }
    
    /**
     * Reports the size of whichever surface is current, so it is 100 right after initGL and the
     * window's height after makeCurrent with a window Surface.
     */
    public int getHeight()
    {
        int[] value = new int[1];
        mEgl.eglQuerySurface(mEglDisplay, mEglSurface, EGL10.EGL_HEIGHT, value);
        return value[0];
    }
    
    public int getWidth()
    {
        int[] value = new int[1];
        mEgl.eglQuerySurface(mEglDisplay, mEglSurface, EGL10.EGL_WIDTH, value);
        return value[0];
    }
    
    public boolean initGL()
    {
        TVKLogUtil.i(TAG, "--------initGL start-------");
        EGL10 egl = (EGL10) EGLContext.getEGL();

        mEglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY)
        {
            TVKLogUtil.e(TAG, "--------initGL, eglGetdisplay failed-------");
            TVKLogUtil.e(TAG, TVKGLUtil.getEGlErrorString(egl.eglGetError()));
            return false;
        }

        int[] version = new int[2];
        // A failed eglInitialize is only logged; the method does not return here.
        if (!egl.eglInitialize(mEglDisplay, version))
        {
            TVKLogUtil.e(TAG, "--------initGL, eglInitialize failed-------");
            TVKLogUtil.e(TAG, TVKGLUtil.getEGlErrorString(egl.eglGetError()));
        }

        // Fallback attributes: 5-6-5 red, green and blue bits, no alpha, ES 2 rendering,
        // window-capable. They are used only when both preset choosers fail.
        int[] configSpec =
        { EGL10.EGL_BUFFER_SIZE, EGL10.EGL_DONT_CARE, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_RED_SIZE, 5, EGL10.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE };

        int[] selectedConfigMode = new int[1];
        TVKAndroidConfigChooserV2 configModeFastestChooser = new TVKAndroidConfigChooserV2(
                new TVKAppSettings("FASTEST"));
        // Tries the "FASTEST" preset first, then "BEST", then the fallback attributes, and keeps
        // the first config found in configs[0].
        if (!configModeFastestChooser.chooseConfigManually(egl, mEglDisplay))
        {
            TVKLogUtil.e(TAG, "setEGLConfigChooser, unable to find fastest EGL config, need not set chooser");
            TVKAndroidConfigChooserV2 configModeBestChooser = new TVKAndroidConfigChooserV2(
                    new TVKAppSettings("BEST"));

            if (!configModeBestChooser.chooseConfigManually(egl, mEglDisplay))
            {

                TVKLogUtil.e(TAG, "setEGLConfigChooser, unable to find best EGL config, need not set chooser");
                if (!egl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, selectedConfigMode))
                {
                    TVKLogUtil.e(TAG, "eglChooseConfig failed:" + TVKGLUtil.getEGlErrorString(egl.eglGetError()));
                    return false;
                }
            }
            else
            {
                configs[0] = configModeBestChooser.getMyConfig();
            }
        }
        else
        {
            configs[0] = configModeFastestChooser.getMyConfig();
        }

        // Asks for a version 2 context to match the ES 2 renderable bit requested in the config.
        int[] contextAttrs =
        { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

        mEglContext = egl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, contextAttrs);
        if (mEglContext == EGL10.EGL_NO_CONTEXT)
        {
            TVKLogUtil.e(TAG, "--initGL start eglCreateContext error --");
            return false;
        }

        // If pbuffer creation throws, it is retried once with the same attributes; a second throw
        // leaves initGL.
        try
        {
            final int[] surfaceAttrs =
            { EGL14.EGL_WIDTH, mbpWidth, EGL14.EGL_HEIGHT, mbpHeight, EGL10.EGL_NONE };

            mEglSurface = egl.eglCreatePbufferSurface(mEglDisplay, configs[0], surfaceAttrs);
        }
        catch (Throwable e)
        {
            TVKLogUtil.e(TAG, "--initGL start eglCreatePbufferSurface error retry--" + e.toString());
            final int[] surfaceAttrs =
            { EGL14.EGL_WIDTH, mbpWidth, EGL14.EGL_HEIGHT, mbpHeight, EGL10.EGL_NONE };
            mEglSurface = egl.eglCreatePbufferSurface(mEglDisplay, configs[0], surfaceAttrs);
        }
        
        // Both branches release the surface and context the same way and return false; the
        // EGL_BAD_NATIVE_WINDOW case differs only in its log text.
        if (mEglSurface == EGL10.EGL_NO_SURFACE || mEglContext == EGL10.EGL_NO_CONTEXT)
        {
            if (egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW)
            {
                TVKLogUtil.e(TAG, "--------initGL, eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW.-------");
                TVKLogUtil.e(TAG, "eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW.");
                egl.eglDestroySurface(mEglDisplay, mEglSurface);
                egl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = EGL10.EGL_NO_CONTEXT;
                return false;
            }
            TVKLogUtil.e(TAG, "--------initGL, eglCreateWindowSurface failed.-------");
            TVKLogUtil.e(TAG, "eglCreateWindowSurface failed:" + TVKGLUtil.getEGlErrorString(egl.eglGetError()));
            egl.eglDestroySurface(mEglDisplay, mEglSurface);
            egl.eglDestroyContext(mEglDisplay, mEglContext);
            mEglContext = EGL10.EGL_NO_CONTEXT;
            return false;
        }

        // Binds the pbuffer as both draw and read surface, so GL calls work before any window
        // surface exists.
        if (!egl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext))
        {
            TVKLogUtil.e(TAG, "--------initGL eglMakeCurrent failed -------");
            TVKLogUtil.e(TAG, "eglMakeCurrent failed : " + TVKGLUtil.getEGlErrorString(egl.eglGetError()));
            egl.eglDestroySurface(mEglDisplay, mEglSurface);
            egl.eglDestroyContext(mEglDisplay, mEglContext);
            mEglContext = EGL10.EGL_NO_CONTEXT;
            mEglSurface = EGL10.EGL_NO_SURFACE;
            return false;
        }

        // Checks that the thread's current context really is the one just made before treating the
        // setup as complete.
        if (mEglContext == null || !mEglContext.equals(egl.eglGetCurrentContext()))
        {
            TVKLogUtil.e(TAG, "--------initGL mEglContext not equal currentcontext -------");
            TVKLogUtil.e(TAG, "mEglContext not equal currentcontext : " + TVKGLUtil.getEGlErrorString(egl.eglGetError()));
            egl.eglDestroySurface(mEglDisplay, mEglSurface);
            egl.eglDestroyContext(mEglDisplay, mEglContext);
            mEglContext = EGL10.EGL_NO_CONTEXT;
            mEglSurface = EGL10.EGL_NO_SURFACE;
            return false;
        }
        
        // Stored only after every check has passed, so a failed initGL leaves mEgl null and
        // destroyGL does nothing.
        mEgl = egl;
        TVKLogUtil.i(TAG, "--------initGL done-------");
        return true;
    }
    
    /**
     * Moves the context onto a new surface: a window surface over the given Surface, or a new
     * 100x100 pbuffer when it is null.
     */
    public boolean makeCurrent(Surface surface)
    {
        EGLSurface targetSurface = null;
        
        try
        {
            if (surface == null)
            {
                final int[] surfaceAttrs =
                    { EGL14.EGL_WIDTH, mbpWidth, EGL14.EGL_HEIGHT, mbpHeight, EGL10.EGL_NONE };

                targetSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, configs[0], surfaceAttrs);
            }
            else
            {
              targetSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], surface, null);
            }
        }
        catch (Throwable e)
        {
            TVKLogUtil.e(TAG, "--------initGL start, error when createWindowSurface-------" + e.toString());
            return false;
        }
        
        // The old surface is detached before it is destroyed, and only then replaced; if the new
        // surface is EGL_NO_SURFACE, the old one stays in place.
        if (targetSurface != EGL10.EGL_NO_SURFACE && mEglContext != EGL10.EGL_NO_CONTEXT)
        {
          mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
              mEglContext);
          mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
          mEglSurface = targetSurface;
        }
        else
        {
            TVKLogUtil.e(TAG, "--------initGL, eglCreateWindowSurface failed.-------");
            return false;
        }

        // By this point the old surface is already destroyed, so a failure here leaves the new
        // surface stored but not current.
        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext))
        {
            TVKLogUtil.e(TAG, "------- eglMakeCurrent failed -------");
            return false;
        }
        
        return true;
    }

  /**
   * Posts the back buffer of the current surface; EGL defines swapping a pbuffer as having no
   * effect, so this shows output only after a window surface is set.
   */
  public void swapbuffer()
  {
      mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
  }
}
