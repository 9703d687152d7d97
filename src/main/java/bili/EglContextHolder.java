/*
 * Plain holder for a GL version plus a context from each EGL API.
 */
package bili;

import javax.microedition.khronos.egl.EGLContext;

public final class EglContextHolder {
    public int glVersion;
    public EGLContext eglContext;
    public android.opengl.EGLContext androidEglContext;

}
