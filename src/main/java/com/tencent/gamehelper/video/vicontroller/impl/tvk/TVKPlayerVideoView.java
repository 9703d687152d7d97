/*
 * Wraps a player view made by TVKViewFactory (a texture view or another kind) in a full-size
 * FrameLayout and centers it inside. Scale, axis, rotation and size changes are passed to that
 * inner view, and a relayout is then requested on the main thread. The inner view reports
 * creation, change and destruction through PlayViewCreateCallback. That callback records the
 * render object and the ready state, then tells two listener lists. To move a texture-backed view
 * to another parent, call storeSurfaceTexture before it is detached and resumeSurfaceTexture after
 * it is attached again, so the SurfaceTexture is cached instead of being reported as destroyed.
 */
package com.tencent.gamehelper.video.vicontroller.impl.tvk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKPlayerView;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.view.ITVKViewBase;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import com.tencent.qqlive.tvkplayer.view.TVKViewFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * tvkplayer的视频view
 */
public class TVKPlayerVideoView extends FrameLayout implements ITVKVideoViewBase, ITVKRenderSurface, ITVKPlayerView {
    private static final String TAG = "TVKPlayer[TVKPlayerVideoView.java]";
    /**
     * Created on first add as CopyOnWriteArrayList, so a notify loop can keep iterating while
     * listeners are added or removed; null until then, and each notify method checks for that.
     */
    private List<ITVKVideoViewBase.IVideoViewCallBack> viewCallBacks;
    private List<IVideoSurfaceCallBack> surfaceCallBacks;
    private Context context;
    /**
     * Random per instance and used only in log lines to tell instances apart.
     */
    private int instanceNO = 0;
    private boolean forceCreate = false;
    private boolean preferSurface = false;
    private boolean textureViewEnabled = false;
    private ViewGroup midLayout = null;
    /**
     * Last value accepted by setXYaxis; starts at 0, so a first setXYaxis(0) is skipped as
     * unchanged.
     */
    private int viewRenderMode = 0;
    private float scaleParam = 1.0f;
    /**
     * Whatever the inner view last reported, which getRenderObject treats as a Surface,
     * SurfaceHolder or SurfaceTexture.
     */
    private Object renderObject;
    private boolean surfaceReady = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Filled only by onViewDestroyed while detaching a texture view, and emptied by
     * resumeSurfaceTexture once reattached.
     */
    private SurfaceTexture cachedSurfaceTexture;
    private ITVKViewBase playView = null;
    private ITVKViewBase.viewCreateCallBack pvCallbackForWrapper = new PlayViewCreateCallback();
    /**
     * True between storeSurfaceTexture and resumeSurfaceTexture; while set, the view callbacks
     * record state but keep listeners uninformed.
     */
    private AtomicBoolean detaching;

    public TVKPlayerVideoView(Context context, boolean textureViewEnabled) {
        super(context.getApplicationContext());
        // The application context is kept and passed to the factory, so the wrapper does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.textureViewEnabled = textureViewEnabled;
        this.detaching = new AtomicBoolean(false);
        this.instanceNO = new Random().nextInt();
        // Must run after the flags above are set, because the factory reads them when it creates
        // the inner view; this constructor leaves forceCreate and preferSurface false.
        initPlayView();
    }

    public TVKPlayerVideoView(Context context, boolean textureViewEnabled, boolean forceCreate, boolean preferSurface) {
        super(context.getApplicationContext());
        this.context = context.getApplicationContext();
        this.textureViewEnabled = textureViewEnabled;
        this.forceCreate = forceCreate;
        this.preferSurface = preferSurface;
        this.detaching = new AtomicBoolean(false);
        this.instanceNO = new Random().nextInt();
        initPlayView();
    }

    @Override
    public void setScaleParam(float scaleParam) {
        // Equal values are skipped, and the field is updated only after the inner call returns, so
        // if that call throws the old value stays and the same value is tried again next time.
        if (scaleParam != this.scaleParam) {
            try {
                this.playView.setScaleParam(scaleParam);
                this.scaleParam = scaleParam;
                // Always posted, even when already on the main thread, so the relayout happens
                // later rather than inside this call.
                TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((View) TVKPlayerVideoView.this.playView).requestLayout();
                    }
                });
            } catch (Exception e) {
                TVKLogUtil.e("TVKPlayer[TVKPlayerVideoView.java]", e);
            }
        }

    }

    @Override
    public void setXYaxis(int xyaxis) {
        // Same change check and order as setScaleParam: the field is written only once the inner
        // view accepted the mode.
        if (this.viewRenderMode != xyaxis) {
            try {
                this.playView.setXYaxis(xyaxis);
                this.viewRenderMode = xyaxis;
                TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((View) TVKPlayerVideoView.this.playView).requestLayout();
                    }
                });
            } catch (Exception e) {
                TVKLogUtil.e("TVKPlayer[TVKPlayerVideoView.java]", e);
            }
        }

    }

    @Override
    public boolean setDegree(int degree) {
        // No change check; the inner view's answer is returned as-is, and the relayout is posted
        // whether or not it was accepted.
        boolean accepted = this.playView.setDegree(degree);
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((View) TVKPlayerVideoView.this.playView).requestLayout();
                } catch (Exception e) {
                    // An exception in the posted relayout is only logged at info level and does
                    // not reach the caller.
                    TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "setdegree not in main looper ");
                }
            }
        });
        return accepted;
    }

    @Override
    public void setFixedSize(int width, int height) {
        TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "setFixedSize, vW: " + width + ", vH: " + height + ", NO: " + this.instanceNO);
        // Sizes that are not positive are ignored: setFixedSize(0, 720) changes nothing and
        // requests no layout.
        if (width > 0 && height > 0) {
            this.playView.setVideoWidthAndHeight(width, height);
            // On the main thread the relayout is requested at once, and from any other thread it
            // is posted.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ((View) this.playView).requestLayout();
            } else {
                TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((View) TVKPlayerVideoView.this.playView).requestLayout();
                    }
                });
            }
        }

    }

    @Override
    public int getViewRenderMode() {
        return this.viewRenderMode;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack iVideoViewCallBack) {
        // Null is ignored and an already present listener is not added twice, so each listener is
        // told once per event.
        if (iVideoViewCallBack != null) {
            if (this.viewCallBacks == null) {
                this.viewCallBacks = new CopyOnWriteArrayList<>();
            }
            if (!this.viewCallBacks.contains(iVideoViewCallBack)) {
                this.viewCallBacks.add(iVideoViewCallBack);
            }
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack iVideoViewCallBack) {
        // Removal is a no-op when the list was never created or the listener is absent.
        if (this.viewCallBacks != null && iVideoViewCallBack != null && this.viewCallBacks.contains(iVideoViewCallBack)) {
            this.viewCallBacks.remove(iVideoViewCallBack);
        }
    }

    @Override
    public void addSurfaceCallBack(IVideoSurfaceCallBack iVideoSurfaceCallBack) {
        if (iVideoSurfaceCallBack != null) {
            if (this.surfaceCallBacks == null) {
                this.surfaceCallBacks = new CopyOnWriteArrayList<>();
            }
            if (!this.surfaceCallBacks.contains(iVideoSurfaceCallBack)) {
                this.surfaceCallBacks.add(iVideoSurfaceCallBack);
            }
        }
    }

    @Override
    public void removeSurfaceCallBack(IVideoSurfaceCallBack iVideoSurfaceCallBack) {
        if (this.surfaceCallBacks != null && iVideoSurfaceCallBack != null && this.surfaceCallBacks.contains(iVideoSurfaceCallBack)) {
            this.surfaceCallBacks.remove(iVideoSurfaceCallBack);
        }
    }

    @Override
    public void setMidLayout(View view) {
        if (view != null) {
            // A ViewStub is inflated and its result kept as the layout; a view that is neither a
            // stub nor a ViewGroup leaves the earlier midLayout unchanged.
            if (view instanceof ViewStub) {
                this.midLayout = (ViewGroup) ((ViewStub) view).inflate();
            } else if (view instanceof ViewGroup) {
                this.midLayout = (ViewGroup) view;
            }
        }
    }

    @Override
    public ViewGroup getMidLayout() {
        return this.midLayout;
    }

    @Override
    public void resetView() {
        TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "resetView , NO: " + this.instanceNO);
        if (this.midLayout != null) {
            // Only the children are removed; midLayout itself stays set.
            this.midLayout.removeAllViews();
        }
        // Rotation goes back to 0 but, unlike setDegree, no relayout is requested here.
        this.playView.setDegree(0);
    }

    private void initPlayView() {
        // This wrapper fills its parent, and the inner play view is centered within it.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Second params for the inner view: it also fills the wrapper, and is centered when it
        // measures smaller.
        ViewGroup.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) layoutParams2).gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        this.playView = TVKViewFactory.createPlayView(this.context, this.textureViewEnabled, this.forceCreate, this.preferSurface);
        // The callback is set before addView so that creation events fired once the view is
        // attached reach this wrapper.
        this.playView.setViewCallBack(this.pvCallbackForWrapper);
        this.playView.setOpaqueInfo(true);
        addView((View) this.playView, layoutParams2);
    }

    @Override
    public View getCurrentDisplayView() {
        return (View) this.playView;
    }

    @Override
    public boolean isSurfaceReady() {
        return this.surfaceReady;
    }

    @Override
    @RequiresApi(api = 16)
    public Surface getRenderObject() {
        Surface surface = null;
        // Returns null until onViewCreated has marked the surface ready, or when the render object
        // is of another type.
        if (this.surfaceReady && this.renderObject != null) {
            if (this.renderObject instanceof Surface) {
                surface = (Surface) this.renderObject;
            } else if (this.renderObject instanceof SurfaceHolder) {
                surface = ((SurfaceHolder) this.renderObject).getSurface();
            } else if (this.renderObject instanceof SurfaceTexture) {
                // A new Surface is built on each call when the render object is a SurfaceTexture,
                // whereas a SurfaceHolder returns the Surface it holds.
                surface = new Surface((SurfaceTexture) this.renderObject);
            }
        }
        return surface;
    }

    @Override
    @RequiresApi(api = 14)
    public void releaseSurfaceTexture() {
        TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "api call releaseSurfaceTexture");
        // Acts only on a texture view with a cached texture; the field is not cleared afterwards.
        if (this.playView != null && (this.playView instanceof TVKTextureView) && this.cachedSurfaceTexture != null) {
            try {
                TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "release SurfaceTexture");
                this.cachedSurfaceTexture.release();
            } catch (Exception e) {
                TVKLogUtil.e("TVKPlayer[TVKPlayerVideoView.java]", e);
            }
        }
    }

    @Override
    public boolean storeSurfaceTexture() {
        if (this.playView == null) {
            return false;
        }
        // A view whose surface is not ready has nothing to keep, so false is returned and
        // detaching stays false.
        if (!this.surfaceReady) {
            TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "detach from old parent view , but view not ready");
            return false;
        } else if (this.detaching.get()) {
            TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "detach from old parent view , but is detaching");
            return true;
        } else if (!(this.playView instanceof TVKTextureView)) {
            TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "detach from old parent view , but not texture view");
            return false;
        } else {
            TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "detach from old parent view");
            // From here onViewDestroyed caches the SurfaceTexture instead of telling listeners the
            // surface is gone.
            this.detaching.set(true);
            return true;
        }
    }

    @Override
    public boolean resumeSurfaceTexture() {
        TVKLogUtil.i("TVKPlayer[TVKPlayerVideoView.java]", "attach to new parent view");
        // The cached texture is set back on the texture view and then dropped, so it is restored
        // at most once.
        if (!(this.playView == null || !(this.playView instanceof TVKTextureView) || this.cachedSurfaceTexture == null)) {
            ((TVKTextureView) this.playView).setSurfaceTexture(this.cachedSurfaceTexture);
            this.cachedSurfaceTexture = null;
        }
        // Cleared on every path and true is always returned, even when nothing was cached.
        this.detaching.set(false);
        return true;
    }

    private void notifySurfaceCreated(Object obj) {
        Iterator it;
        // View callbacks are told before surface callbacks; null entries are skipped.
        if (this.viewCallBacks != null) {
            it = this.viewCallBacks.iterator();
            while (it.hasNext()) {
                IVideoViewCallBack iVideoViewCallBack = (IVideoViewCallBack) it.next();
                if (iVideoViewCallBack != null) {
                    iVideoViewCallBack.onSurfaceCreated(obj);
                }
            }
        }
        if (this.surfaceCallBacks != null) {
            it = this.surfaceCallBacks.iterator();
            while (it.hasNext()) {
                IVideoSurfaceCallBack iVideoSurfaceCallBack = (IVideoSurfaceCallBack) it.next();
                if (iVideoSurfaceCallBack != null) {
                    iVideoSurfaceCallBack.onSurfaceCreated(obj);
                }
            }
        }
    }

    private void notifySurfaceChanged(Object obj, int width, int height) {
        Iterator it;
        if (this.viewCallBacks != null) {
            it = this.viewCallBacks.iterator();
            while (it.hasNext()) {
                IVideoViewCallBack iVideoViewCallBack = (IVideoViewCallBack) it.next();
                if (iVideoViewCallBack != null) {
                    // View callbacks get only the object, while surface callbacks below also get
                    // the new width and height.
                    iVideoViewCallBack.onSurfaceChanged(obj);
                }
            }
        }
        if (this.surfaceCallBacks != null) {
            it = this.surfaceCallBacks.iterator();
            while (it.hasNext()) {
                IVideoSurfaceCallBack iVideoSurfaceCallBack = (IVideoSurfaceCallBack) it.next();
                if (iVideoSurfaceCallBack != null) {
                    iVideoSurfaceCallBack.onSurfaceChanged(obj, width, height);
                }
            }
        }
    }

    private void notifySurfaceDestroyed(Object obj) {
        Iterator it;
        if (this.viewCallBacks != null) {
            it = this.viewCallBacks.iterator();
            while (it.hasNext()) {
                IVideoViewCallBack iVideoViewCallBack = (IVideoViewCallBack) it.next();
                if (iVideoViewCallBack != null) {
                    // Called only from the normal destroy path, after surfaceReady has been set to
                    // false.
                    iVideoViewCallBack.onSurfaceDestroy(obj);
                }
            }
        }
        if (this.surfaceCallBacks != null) {
            it = this.surfaceCallBacks.iterator();
            while (it.hasNext()) {
                IVideoSurfaceCallBack iVideoSurfaceCallBack = (IVideoSurfaceCallBack) it.next();
                if (iVideoSurfaceCallBack != null) {
                    iVideoSurfaceCallBack.onSurfaceDestroy(obj);
                }
            }
        }
    }

    /**
     * Bridges the inner view's lifecycle to this wrapper's fields and listeners; it runs as an
     * inner class, so it reads and writes the wrapper's state directly.
     */
    class PlayViewCreateCallback implements ITVKViewBase.viewCreateCallBack {
        @Override
        public void onViewCreated(Object o, int width, int height) {
            TVKLogUtil.i(TVKPlayerVideoView.TAG, "onViewCreated, is textrueview: " + textureViewEnabled + "NO: " + instanceNO + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());
            // The object is stored even while detaching, so getRenderObject can use the new object
            // once the surface is ready again.
            renderObject = o;
            // While detaching, surfaceReady is not touched and listeners are not told;
            // surfaceReady is still true here, because storeSurfaceTexture needs it and the
            // detaching destroy path leaves it set.
            if (detaching.get()) {
                TVKLogUtil.i(TVKPlayerVideoView.TAG, "onViewCreated mDetachingView=true");
                return;
            }
            surfaceReady = true;
            notifySurfaceCreated(o);
        }

        @Override
        public void onViewChanged(Object o, int width, int height) {
            // videoWidth and videoHeight are written only here, and a repeated equal size is not
            // reported again.
            if (videoWidth != width || videoHeight != height) {
                TVKLogUtil.i(TVKPlayerVideoView.TAG, "onViewChanged, NO: " + instanceNO + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());
                videoWidth = width;
                videoHeight = height;
                renderObject = o;
                // The new size and object are already stored, so after detaching ends a later
                // report with the same size is skipped and listeners never hear this one.
                if (detaching.get()) {
                    TVKLogUtil.i(TVKPlayerVideoView.TAG, "onViewChanged mDetachingView=true");
                    return;
                }
                notifySurfaceChanged(o, width, height);
            }
        }

        @RequiresApi(api = 14)
        @Override
        public boolean onViewDestroyed(Object o) {
            TVKLogUtil.i(TVKPlayerVideoView.TAG, "surfaceDestroyed, NO: " + instanceNO);
            // The normal path runs when not detaching, or when the inner view is not a texture
            // view.
            if (!detaching.get() || !(playView instanceof TVKTextureView)) {
                surfaceReady = false;
                notifySurfaceDestroyed(o);
                return true;
            }
            TVKLogUtil.i(TVKPlayerVideoView.TAG, "surfaceDestroyed mDetachingView=true");
            // While detaching a texture view, the texture is cached for resumeSurfaceTexture,
            // surfaceReady stays true, no listener is told, and false is returned instead of true.
            cachedSurfaceTexture = ((TVKTextureView) playView).getSurfaceTexture();
            return false;
        }
    }
}
