/*
 * Drives VR video playback: the decoder writes into a Surface backed by a SurfaceTexture, and a
 * dedicated render thread draws each decoded frame through TVKVrRender onto the caller's render
 * surface. The constructor starts the gyroscope listener and the render thread. The thread builds
 * the EGL context and texture, waits for the first decoded frame, then loops while the state is
 * running. Calls from other threads (surface changes, sensor updates) are posted to mGLHandler and
 * run on the render thread between frames. releaseRender sets the stop state, wakes the thread and
 * waits briefly for it to tear down GL.
 */
package com.tencent.qqlive.tvkplayer.vr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser;
import com.tencent.qqlive.tvkplayer.vr.config.TVKVrConfig;
import com.tencent.qqlive.tvkplayer.vr.render.TVKVrRender;
import com.tencent.qqlive.tvkplayer.vr.render.TVKVrRenderBase;
import com.tencent.qqlive.tvkplayer.vr.sensor.ITVKRefreshCallback;
import com.tencent.qqlive.tvkplayer.vr.sensor.TVKVrSensorListener;
import com.tencent.qqlive.tvkplayer.vr.vrtools.utils.TVKGLHandler;

import java.util.Map;

/**
 * Acts as both the render surface the decoder receives (getRenderObject) and a listener for the
 * real view's surface lifecycle.
 */
public class TVKVrRenderControl
        implements ITVKInnerVRControl,
        ITVKRenderSurface,
        ITVKRenderSurface.IVideoSurfaceCallBack {
    private static final String TAG = "TVKPlayer[TVKVrRenderControl.java]";

    /**
     * Stays true until doFirstFrame runs with a decode texture; while true, frame-available
     * callbacks may signal the render thread and setRenderSurface does not re-bind EGL.
     */
    private boolean mIsFirstFrame = true;
    /**
     * Video size, set through setFixedSize; both must be positive before the first frame is
     * signalled to the render thread.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private TVKVrRender mVRRender;
    // surface 回调
    private ITVKRenderSurface mRenderObject = null;
    // 输出到 surface
    private Surface mOutputSurface = null;
    // 解码使用
    private SurfaceTexture mDecodeTexture = null;
    /**
     * Reflects the external render surface's readiness, tracked by setRenderSurface and the
     * surface lifecycle callbacks, and returned from isSurfaceReady.
     */
    private boolean mOutputSurfaceIsReady = false;
    // VR 线程
    private Thread mTextureThread = null;
    // GL 消息队列
    private TVKGLHandler mGLHandler = new TVKGLHandler();
    // 解码回调通知
    private Object mDataSync = new Object();
    /**
     * The array is both the lock and the flag that getRenderObject waits on; it becomes true once
     * initTexture finishes or initGL fails.
     */
    private boolean[] mTexSync = { false };
    // 停止操作
    private Object mStopSync = new Object();
    /**
     * Set true by the first usable frame callback and false by releaseRender; guarded by
     * mDataSync.
     */
    private boolean mIsDataReady = false;
    // 状态信息
    private static final int STATE_IDLE = 1;
    /**
     * Set in the constructor and replaced by STATE_STOP in releaseRender; the render loop runs
     * only while it equals this value.
     */
    private static final int STATE_RUNNING = 2;
    private static final int STATE_STOP = 3;
    // View 当前状态
    private int mBaseState;
    // GL环境
    private TVKEGLContext mEGLContext;
    private Context mContext;

    // VR配置
    private TVKVrConfig mConfig = null;
    /**
     * Returns the current mConfig field on each call, so the renderer sees a config that
     * enableGypsensor or setVRConfig later creates.
     */
    private ITVKVrConfigChooser mConfigChooser = null;
    // 陀螺仪
    private static final int DEFAULT_REFRESH_RATE = 600;
    private TVKVrSensorListener mGypSensor = null;
    // 循环log间隔
    private static int MAX_LOG_COUNT = 20;
    /**
     * Last orientation read by the sensor callback; if the application context is null it keeps
     * its previous value, starting as undefined, which takes the default rotation branch.
     */
    private int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    // log记数
    private int mLogCount = 0;

    public TVKVrRenderControl(Context context,
            ITVKRenderSurface surface, Map<String, String> config) {
        TVKLogUtil.i(TAG, "--------TVKVrRenderControl Constructor-------");
        mContext = context;
        mConfig = new TVKVrConfig();
        mConfig.setVRConfigMap(config);
        mConfigChooser = new ITVKVrConfigChooser() {
            @Override
            public TVKVrConfig getVRConfig() {
                return mConfig;
            }
        };

        mRenderObject = surface;
        if (null != mRenderObject) {
            mOutputSurfaceIsReady = mRenderObject.isSurfaceReady();
        }

        mEGLContext = new TVKEGLContext();
        mBaseState = STATE_RUNNING;

        // Only a warning: construction continues, and the render loop skips drawing until a ready,
        // valid surface is present.
        if (mRenderObject == null || !mRenderObject.isSurfaceReady()) {
            TVKLogUtil.w(TAG, "---TVKVrRenderControl---, render surface not ready");
        }

        // 启动陀螺仪
        initSensor();
        // Built before the thread starts, because RenderThread calls into mVRRender as soon as it
        // runs.
        mVRRender = new TVKVrRender(mConfigChooser);

        // 开启渲染线程
        mTextureThread = new RenderThread("TVK_VRGLThread");
        mTextureThread.start();

        TVKLogUtil.i(TAG, "--------TVKVrRenderControl-------");
    }

    private void destroyGL() {
        TVKLogUtil.i(TAG, "destroyGL");
        mEGLContext.destroyGL();
        TVKLogUtil.i(TAG, "--------destroyGL-------");
    }

    /**
     * Runs once on the render thread after the first frame: binds EGL to the current output
     * surface, applies the video size, then lets the renderer create and size its GL resources.
     */
    private void doFirstFrame() {
        if (mRenderObject != null) {
            mEGLContext.makeCurrent(mRenderObject.getRenderObject());
        }
        if (mDecodeTexture != null) {
            mDecodeTexture.setDefaultBufferSize(mVideoWidth, mVideoHeight);
            mIsFirstFrame = false;
        }
        // prepare
        mVRRender.onSurfaceCreated();
        mVRRender.onSurfaceChanged(mEGLContext.getWidth(), mEGLContext.getHeight());
    }

    /**
     * Sensor callbacks may arrive off the render thread; matrix runnables are posted to mGLHandler
     * so they run inside the render loop, not concurrently with GL calls.
     */
    private void initSensor() {
        mGypSensor = new TVKVrSensorListener(mContext,
                new ITVKRefreshCallback() {
                    @Override
                    public void updateAngle(float angleX, float angleY, float angleZ) {
                        if (mVRRender == null) {
                            return;
                        }
                        // 非陀螺仪模式下不转动
                        if (!mConfig.isEnalbeGypsenor()) {
                            return;
                        }
                        if (TVKCommParams.getApplicationContext() != null) {
                            mCurrentOrientation = TVKCommParams.getApplicationContext().getResources()
                                    .getConfiguration().orientation;
                        }
                        // Portrait maps the device axes onto the view by passing (-angleY, angleX,
                        // angleZ); landscape and any other orientation pass the angles unchanged.
                        switch (mCurrentOrientation) {
                            case Configuration.ORIENTATION_PORTRAIT:
                                // 竖屏
                                mVRRender.doRotate(-angleY, angleX, angleZ);
                                break;
                            case Configuration.ORIENTATION_LANDSCAPE:
                                // 横屏
                                mVRRender.doRotate(angleX, angleY, angleZ);
                                break;
                            default:
                                mVRRender.doRotate(angleX, angleY, angleZ);
                                break;
                        }

                    }

                    @Override
                    public void updateSensor(float[] mat) {
                        TVKVrRenderBase.updateSensorMat(mat);
                    }

                    @Override
                    public void updateSensorRun(Runnable run) {
                        mGLHandler.post(run);
                    }
                });
        // 设置陀螺仪参数
        mGypSensor.setFrameRate(DEFAULT_REFRESH_RATE);
        boolean ret = mGypSensor.start();
        if (ret) {
            TVKLogUtil.i(TAG, "prepareRender, start Gyroscope sensor success");
        } else {
            TVKLogUtil.i(TAG, "prepareRender, start Gyroscope sensor error");
        }
    }

    /**
     * Called on the render thread right after initGL, since the SurfaceTexture must be created on
     * the thread that owns the GL context holding the renderer's texture.
     */
    private void initTexture() {
        int texId = mVRRender.getRenderTextureId();
        TVKLogUtil.i(TAG, "onPrepared, textureId = " + texId);
        mDecodeTexture = new SurfaceTexture(texId);
        // 设置 surfaceTexture 通知
        mDecodeTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // 第一个回调的时候再通知
                if (mVideoHeight > 0 && mVideoWidth > 0 && mIsFirstFrame) {
                    TVKLogUtil.i(TAG, "onFrameAvailable first");
                    mDecodeTexture.setDefaultBufferSize(mVideoWidth, mVideoHeight);
                    // 第一帧完成
                    synchronized (mDataSync) {
                        mIsDataReady = true;
                        mDataSync.notify();
                    }
                }
            }
        });
        mDecodeTexture.setDefaultBufferSize(mVideoWidth, mVideoHeight);
        // This Surface is what getRenderObject hands to the decoder, so it must exist before the
        // flag below is raised.
        mOutputSurface = new Surface(mDecodeTexture);
        mVRRender.setRenderMode(1);
        // 取数据同步
        synchronized (mTexSync) {
            mTexSync[0] = true;
            mTexSync.notify();
        }
    }

    @Override
    public void setRenderSurface(ITVKRenderSurface view) {
        TVKLogUtil.i(TAG, "setRenderSurface ：" + view);
        mRenderObject = view;
        if (null != mRenderObject) {
            mOutputSurfaceIsReady = mRenderObject.isSurfaceReady();
        } else {
            mOutputSurfaceIsReady = false;
        }

        // Once the render loop has started, the new surface is bound on the render thread through
        // the handler; before that, doFirstFrame reads mRenderObject itself.
        if (!mIsFirstFrame) {
            // 重新设置 egl 环境
            mGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRenderObject != null) {
                        mEGLContext.makeCurrent(mRenderObject.getRenderObject());
                    } else {
                        mEGLContext.makeCurrent(null);
                    }
                }
            });
        }
    }

    @Override
    public void setFixedSize(int w, int h) {
        mVideoWidth = w;
        mVideoHeight = h;
        // The size is always stored, but applied to the texture only when it exists and both sides
        // are positive; a zero side is kept only for the first-frame check.
        if (mDecodeTexture != null && w > 0 && h > 0) {
            mDecodeTexture.setDefaultBufferSize(w, h);
        }
    }

    /**
     * Creates a config when none exists, then toggles whether sensor angles rotate the view.
     */
    public void enableGypsensor(boolean enable) {
        if (mConfig == null) {
            mConfig = new TVKVrConfig();
        }
        mConfig.setGypsenor(enable);
    }

    @Override
    public int doRotate(float x, float y, float z) {
        TVKLogUtil.i(TAG, "doRotate :angleX=" + x + "angleY=" + y + "angleZ=" + z);
        // Returns 10002 when the control is stopped or idle and 10001 otherwise, including when no
        // renderer exists.
        if (mBaseState == STATE_STOP || mBaseState == STATE_IDLE) {
            return 10002;
        }
        if (mVRRender != null) {
            mVRRender.doRotate(x, y, z);
        }
        return 10001;
    }

    @Override
    public void addSurfaceCallBack(ITVKRenderSurface.IVideoSurfaceCallBack callBack) {}

    @Override
    public void removeSurfaceCallBack(ITVKRenderSurface.IVideoSurfaceCallBack callBack) {}

    @Override
    public boolean isSurfaceReady() {
        return mOutputSurfaceIsReady;
    }

    @Override
    public void onSurfaceChanged(Object object, final int width, final int height) {
        // The width and height arguments are ignored; the renderer is sized from the EGL context
        // on the render thread.
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                mVRRender.onSurfaceChanged(mEGLContext.getWidth(), mEGLContext.getHeight());
            }
        });
    }

    @Override
    public void onSurfaceCreated(Object object) {
        // Marked ready at once, while the EGL binding to the view's surface happens later on the
        // render thread.
        mOutputSurfaceIsReady = true;
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                mEGLContext.makeCurrent(mRenderObject.getRenderObject());
            }
        });
    }

    @Override
    public void onSurfaceDestroy(Object object) {
        mOutputSurfaceIsReady = false;
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                mEGLContext.makeCurrent(null);
            }
        });
    }

    @Override
    public Surface getRenderObject() {
        TVKLogUtil.i(TAG, "getRenderObject, got it, " + ((mOutputSurface == null) ? "null " : "not null"));
        // Fast path once initTexture has run; later calls return the same Surface without locking.
        if (null != mOutputSurface) {
            TVKLogUtil.i(TAG, "getRenderObject, got it 1, " + mOutputSurface);
            return mOutputSurface;
        }

        // Blocks the caller until the render thread has built mOutputSurface in initTexture,
        // polling every 20 ms; an interrupt is logged and the wait goes on. The flag stays set, so
        // after a failed initGL every later call returns null at once instead of waiting.
        synchronized (mTexSync) {
            if (mOutputSurface == null) {
                while (!mTexSync[0]) {
                    try {
                        mTexSync.wait(20);
                    } catch (InterruptedException e) {
                        TVKLogUtil.e(TAG, e);
                    }
                }
            }
        }
        TVKLogUtil.i(TAG, "getRenderObject, got it, " + mOutputSurface);
        return mOutputSurface;
    }

    @Override
    public void readyRender() {
        TVKLogUtil.i(TAG, "--------readyRender-------");
    }

    @Override
    public void releaseRender() {
        TVKLogUtil.i(TAG, "--------stopRender-------");
        // Setting the stop state first makes both the first-frame wait and the render loop exit on
        // their next check.
        mBaseState = STATE_STOP;
        mGypSensor.stop();
        // 防止顺序不对当前还在等待
        synchronized (mDataSync) {
            mIsDataReady = false;
            mDataSync.notify();
        }
        // 等待渲染线程退出
        synchronized (mStopSync) {
            try {
                // Waits at most 50 ms for the render thread's notify after destroyGL;
                // releaseRender returns after that even if the thread is still tearing down.
                mStopSync.wait(50);
            } catch (InterruptedException e) {
                TVKLogUtil.e(TAG, "VR sync exception" + e.toString());
            }
        }
    }

    @Override
    public int setVRConfig(Map<String, String> mConfigMap) {
        TVKLogUtil.i(TAG, "setVRConfig ");
        // Refused with 10002 unless running; otherwise the map is applied to the config that the
        // chooser hands to the renderer.
        if (mBaseState == STATE_STOP || mBaseState == STATE_IDLE) {
            return 10002;
        }
        if (mConfig == null) {
            mConfig = new TVKVrConfig();
        }
        TVKLogUtil.i(TAG, "setVRConfig : ");
        mConfig.setVRConfigMap(mConfigMap);
        return 10001;
    }

    @Override
    public int setVrViewPattern(int viewPattern) {
        TVKLogUtil.i(TAG, "setVrViewPattern : " + viewPattern);
        if (mBaseState == STATE_STOP || mBaseState == STATE_IDLE) {
            return 10002;
        }
        if (mConfig == null) {
            mConfig = new TVKVrConfig();
        }
        mConfig.setVrVisonType(viewPattern);
        return 10001;
    }

    /**
     * 渲染的线程
     */
    private class RenderThread extends Thread {
        /**
         * The thread owns the EGL context: all GL work, including tasks posted to mGLHandler, runs
         * inside run().
         */
        RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            TVKLogUtil.i(TAG, "--------RenderThread start-------");
            // 初始化EGL环境
            if (mEGLContext.initGL()) {
                initTexture();
                TVKLogUtil.i(TAG, "--------RenderThread, initGL finished-------");
            } else {
                // The flag is raised even on failure so callers blocked in getRenderObject return,
                // receiving a null Surface.
                TVKLogUtil.i(TAG, "--------RenderThread initGL failed！-------");
                // 唤醒等待中的 getRenderObject
                synchronized (mTexSync) {
                    mTexSync[0] = true;
                    mTexSync.notify();
                }
                return;
            }

            // 等待解码就绪
            synchronized (mDataSync) {
                // The loop guards against spurious wakeups; it ends when the first frame arrives
                // or when releaseRender changes the state.
                while (mBaseState == STATE_RUNNING && !mIsDataReady) {
                    try {
                        mDataSync.wait();
                    } catch (InterruptedException e) {
                        TVKLogUtil.e(TAG, "VR sync exception" + e.toString());
                    }
                }
            }

            TVKLogUtil.i(TAG, "----RenderThread ready to render----" + ": state: " + mBaseState);

            // Runs even after a stop during the wait; the loop below is then skipped and cleanup
            // follows.
            doFirstFrame();
            while (mBaseState == STATE_RUNNING) {
                // 运行队列中的任务
                try {
                    // Runs queued surface and sensor tasks before the frame so EGL binding changes
                    // apply to this draw.
                    mGLHandler.dealMessage();
                    // Latches the newest decoded frame into the texture; this runs even when the
                    // output surface is unusable.
                    mDecodeTexture.updateTexImage();
                    if (mRenderObject != null && mRenderObject.isSurfaceReady()
                            && mRenderObject.getRenderObject().isValid()) {
                        // Resized every frame from the EGL surface size, so a changed window size
                        // is applied without a separate callback.
                        mVRRender.onSurfaceChanged(mEGLContext.getWidth(), mEGLContext.getHeight());
                        mVRRender.onDrawFrame();
                        // 输出
                        mEGLContext.swapbuffer();
                    } else {
                        if (mLogCount % MAX_LOG_COUNT == 0) {
                            TVKLogUtil.e(TAG, "--------surface is invalid-------");
                        }
                        mLogCount++;
                    }
                } catch (Exception e) {
                    if (mLogCount % MAX_LOG_COUNT == 0) {
                        TVKLogUtil.e(TAG, "Render exception, need restart " + e.toString());
                    }
                    mLogCount++;
                }
            }
            if (mVRRender != null) {
                mVRRender.reset();
            }
            // GL teardown must happen on this thread, before the notify that lets releaseRender
            // return.
            destroyGL();
            // 退出
            synchronized (mStopSync) {
                mStopSync.notify();
            }
        }
    }
}
