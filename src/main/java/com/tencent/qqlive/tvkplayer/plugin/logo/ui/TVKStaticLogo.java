/*
 * Shows static logo images over a video view. It either draws them onto a placeholder SurfaceView
 * stacked on the player view, or adds per-logo image views to the view group. download builds a
 * list of image views per definition, starts one async bitmap download per logo and stores the
 * list in mLogoRList keyed by definition. draw first checks sizes and state, then either paints
 * the surface on the calling thread or posts the image-view path to the main thread.
 * mLogoShowState goes 2001 at construction, 2002 after init, 2003 when draw starts, 2004 while
 * painting and 2005 afterwards. reset sets it to 2006, which blocks later draws, so init must run
 * before any draw can pass.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoInfoWithDefn;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoShowInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoUIInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoConfig;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.TVKLogoDownload;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.TVKLogoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKPlayerView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class TVKStaticLogo implements ITVKLogoBase {

    private static final String FILENAME      = "TVKPlayer[TVKStaticLogo]";
    private static final String TAG           = "[TVKStaticLogo]";
    private Context             mContext;
    private ViewGroup           mViewGroup;
    /**
     * Display mode, passed both to the layout calculation and to the placeholder surface. reset
     * sets it back to 0.
     */
    private int                 mType         = 0;
    /**
     * mViewW/mViewH and mLastVideoW/mLastVideoH hold the view and video sizes of the last
     * successful draw. isValidState compares against them to skip a redraw when nothing has
     * changed.
     */
    private int                 mViewW        = 0;
    private int                 mViewH        = 0;
    private int                 mVideoW       = 0;
    private int                 mVideoH       = 0;
    private int                 mLastVideoW   = 0;
    private int                 mLastVideoH   = 0;
    private int                 mLogoScene    = 0;
    /**
     * Layout computed by the last successful image-view draw. removeLogoView clears it.
     */
    private ArrayList<LogoUIInfo> mLastLogoInfo = null;

    /**
     * Placeholder surface used only on the surface path. It is created, attached and detached on
     * the main thread.
     */
    private TVKLogoSurfaceView    mBlankSurface = null;

    private int                   mLogoShowState = 2001;
    /**
     * Logo lists keyed by definition. It is filled only by download with a non-empty defn, and
     * draw is refused while it is empty.
     */
    private HashMap<String, LogoInfoWithDefn> mLogoRList    = new HashMap<String, LogoInfoWithDefn>();
    /**
     * Monitor that removeLogoView waits on until the posted main-thread cleanup calls notifyAll.
     */
    private Object                             mSyncObject   = new Object();
    /**
     * List from the most recent download. It is the fallback when no entry in mLogoRList matches
     * the current video size.
     */
    private ArrayList<LogoShowInfo>           mCurrentShowInfos = new ArrayList<LogoShowInfo>();

    public TVKStaticLogo(Context context, ViewGroup view, int logoScene) {
        mContext = context;
        mViewGroup = view;
        mLogoScene = logoScene;
    }

    // 获取当前清晰度的logo信息，用调用方传过来的logo信息
    private ArrayList<LogoUIInfo> getCurrentDefnLogoInfo(ArrayList<LogoShowInfo> infos) {
        // Looks up the entry matching the current video size; if none matches, the caller's list
        // is used. The layout is then sized to the placeholder surface when one exists, otherwise
        // to the view group.
        ArrayList<LogoShowInfo> infosTmp = TVKLogoUtils.getCurrentLogoInfo(mLogoRList, mVideoW, mVideoH);
        if(infosTmp==null) {
            infosTmp = infos;
        }
        // 根据logo信息,视频分辨率,view大小计算出logo需要显示的大小和位置
        return TVKLogoUtils.calculateStaticLogo(
                ((mBlankSurface == null) ? (mViewGroup.getWidth()) : (mBlankSurface.getWidth())),
                ((mBlankSurface == null) ? (mViewGroup.getHeight()) : (mBlankSurface.getHeight())),
                mVideoW, mVideoH, mType, infosTmp);
    }

    /**
     * Runs on the main thread. It attaches a full-size, centred surface only when the surface path
     * applies, and gives it the current video size and mode so it can size itself before the first
     * draw.
     */
    private void initBlankSurfaceView() {
        // 判断是否需要视频进行placeholder Surface绘制
        if (isNeedDrawOnSurface()) {
            try {
                mBlankSurface = new TVKLogoSurfaceView(mContext);
                TVKLogUtil.i("TVKPlayer", "initview");
                // 居中处理
                FrameLayout.LayoutParams sftLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                sftLayoutParams.gravity = Gravity.CENTER;
                // 记录宽高
                mBlankSurface.setVideoWidthHeight(mVideoW, mVideoH, mType);

                mViewGroup.addView(mBlankSurface, sftLayoutParams);
            } catch (Exception e) {
                TVKLogUtil.e("TVKPlayer", "initview," + e.toString());
            }
        }
    }

    /**
     * Lets removeSurface keep the surface attached while a surface paint is in progress (state
     * 2004).
     */
    private synchronized boolean isDrawing() {
        if (mLogoShowState == 2004) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the surface path only when the view group is an ITVKPlayerView, its current display
     * view is a SurfaceView, and the logo scene is not 1. A view group that is not an
     * ITVKPlayerView throws ClassCastException, which is logged and yields false.
     */
    private boolean isNeedDrawOnSurface() {
        try {
            if (mViewGroup != null) {
                ITVKPlayerView playerView = (ITVKPlayerView) mViewGroup;
                if (playerView.getCurrentDisplayView() != null
                        && playerView.getCurrentDisplayView() instanceof SurfaceView
                        && mLogoScene != 1) {
                    return true;
                }
            }
        } catch (ClassCastException ca) {
            TVKLogUtil.i("TVKPlayer", "isNeedDrawOnSurface,exception:" + ca.toString());
        } catch (Exception e) {
            TVKLogUtil.i("TVKPlayer", "isNeedDrawOnSurface,exception:" + e.toString());
        }
        return false;
    }

    /**
     * Rejects a draw in this order: no view group or no video size, an unlaid-out view group,
     * sizes unchanged since the last draw, no logos, or state 2001/2006. Example: after a draw at
     * view 1920x1080 and video 1280x720, the same sizes are refused; once onVideoSizeChange
     * reports 1920x1080, the next draw proceeds.
     */
    private boolean isValidState(int imgWidth, int imgHeight) {
        if ((mViewGroup == null) || (mVideoW <= 0) || (mVideoH <= 0)) {
            TVKLogUtil.e("TVKPlayer", "addLogo, size invalid");
            return false;
        }

        if ((mViewGroup.getHeight() <= 0) || (mViewGroup.getWidth() <= 0)) {
            TVKLogUtil.e("TVKPlayer", "addLogo, size invalid");
            return false;
        }
        if ((mViewGroup.getWidth() == mViewW) && (mViewGroup.getHeight() == mViewH)
                && (imgWidth == mLastVideoW) && (imgHeight == mLastVideoH)) {

            TVKLogUtil.e("TVKPlayer", "addLogo, size invalid, not equal");
            return false;
        }
        if ((mLogoRList == null) || (mLogoRList.size() == 0)) {
            TVKLogUtil.e("TVKPlayer", "addLogo, mLogoRList invalid");
            return false;
        }
        if ((mLogoShowState == 2006) || (mLogoShowState == 2001)) {
            TVKLogUtil.e("TVKPlayer", "addLogo, state error: " + mLogoShowState);
            return false;
        }
        return true;
    }

    /**
     * Image-view path, posted to the main thread by draw. It detaches the placeholder surface and
     * old image views, lays out the logos for the video size and adds them through drawImageView.
     * Sizes are recorded only when that call succeeds, so a failed attempt is retried on the next
     * draw.
     */
    private synchronized boolean logoShowImageView() {
        try {
            if ((mBlankSurface != null) && (mBlankSurface.getParent() != null)) {
                ((ViewGroup) mBlankSurface.getParent()).removeView(mBlankSurface);
            }
            removeImageView();
        } catch (Exception e) {
            TVKLogUtil.i("TVKPlayer", e.getMessage());
        }

        ArrayList<LogoShowInfo> infos = TVKLogoUtils.getCurrentLogoInfo(mLogoRList, mVideoW, mVideoH);

        if (infos == null) {
            infos = mCurrentShowInfos;
        }
        // 根据logo信息,视频分辨率,view大小计算出logo需要显示的大小和位置
        ArrayList<LogoUIInfo> outputinfos = TVKLogoUtils
                .calculateStaticLogo(mViewGroup.getWidth(), mViewGroup.getHeight(), mVideoW, mVideoH, mType, infos);

        // Checked again here because reset can run between draw posting this work and it
        // executing.
        if ((mLogoShowState != 2006) && (mLogoShowState != 2001)) {
            mLogoShowState = 2004;
            try {
                if (!TVKLogoUtils.drawImageView(outputinfos, mViewGroup)) {
                    mLogoShowState = 2005;
                    return false;
                }
                mViewW = mViewGroup.getWidth();
                mViewH = mViewGroup.getHeight();
                mLastVideoW = mVideoW;
                mLastVideoH = mVideoH;
                mLastLogoInfo = outputinfos;

            } catch (Exception e) {
                TVKLogUtil.w("TVKPlayer", e.getMessage());
            } catch (OutOfMemoryError e1) {
                TVKLogUtil.w("TVKPlayer", e1.getMessage());
            }
        }

        mLogoShowState = 2005;
        TVKLogUtil.i("TVKPlayer", "logoShowImageView, done ");
        return true;
    }

    // 在surface中绘制绘制
    private boolean logoShowSurface() {
        // Layout is computed on the calling thread. Image-view removal is only posted, so it can
        // finish after the surface has already been painted.
        final ArrayList<LogoUIInfo> curInfos = getCurrentDefnLogoInfo(mCurrentShowInfos);
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    removeImageView();
                } catch (Exception e1) {
                    TVKLogUtil.e("TVKPlayer", "logoShowSurface" + e1.toString());
                }
            }
        });
        // Clearing the last video size keeps isValidState from treating the next draw as
        // unchanged. That way a draw made before the surface was ready is repeated later.
        if ((mBlankSurface == null) || !mBlankSurface.isSurfaceReady() || (mLogoShowState == 2006)) {
            mLastVideoW = 0;
            mLastVideoH = 0;
            return false;
        }
        try {
            Canvas canvas = null;
            mLogoShowState = 2004;
            // The logo config decides between a hardware or a software canvas. A null canvas skips
            // painting but still ends the state at 2005.
            if(TVKLogoConfig.isSupportLogoHardWareAccelerate(mContext)){
                canvas = mBlankSurface.getHolder().lockHardwareCanvas();
                TVKLogUtil.i("TVKPlayer", "logoShowSurface, lockHardwareCanvas " );
            }else{
                canvas = mBlankSurface.getHolder().lockCanvas();
            }
            if (canvas!=null) {
                boolean ret;
                try {
                    ret = TVKLogoUtils.drawCanvas(canvas, mBlankSurface.getWidth(), mBlankSurface.getHeight(), curInfos);
                } finally {
                    mBlankSurface.getHolder().unlockCanvasAndPost(canvas);
                }
                mLogoShowState = 2005;
                // With no layout, nothing is recorded, so a later draw at the same sizes is not
                // skipped.
                if (curInfos == null) {
                    TVKLogUtil.i("TVKPlayer", "logoShowSurface, draw none=" + mBlankSurface);
                    return true;
                }
                // Sizes are recorded only after a successful paint. On failure they stay old, so
                // the next draw retries.
                if (ret) {
                    mViewW = mViewGroup.getWidth();
                    mViewH = mViewGroup.getHeight();
                    mLastVideoW = mVideoW;
                    mLastVideoH = mVideoH;
                }
                else
                    return false;
            } else {
                mLogoShowState = 2005;
            }
        } catch (Throwable e1) {
            mLogoShowState = 2005;
            TVKLogUtil.i("TVKPlayer", e1.toString());
            return false;
        }
        TVKLogUtil.i("TVKPlayer", "logoShowSurface, done surface=" + mBlankSurface);
        return true;
    }

    /**
     * Detaches the image views of every definition stored in mLogoRList. It touches views, so
     * callers run it on the main thread.
     */
    private void removeImageView() {
        TVKLogUtil.i("TVKPlayer", FILENAME + "removeImageView,logo");
        if ((mLogoRList != null) && (mLogoRList.size() > 0)) {
            TVKLogUtil.i("TVKPlayer", FILENAME + "removeImageView,size=" + mLogoRList.size());
            for (HashMap.Entry<String, LogoInfoWithDefn> entry : mLogoRList.entrySet()) {
                LogoInfoWithDefn logo = entry.getValue();
                if (logo != null) {
                    removeImageViewByLogo(logo.logoList);
                }
            }
        }
    }

    /**
     * Any exception, such as an entry without an image view, ends the loop early and is logged.
     * The remaining views stay attached.
     */
    private void removeImageViewByLogo(ArrayList<LogoShowInfo> logo) {
        TVKLogUtil.i("TVKPlayer", FILENAME + "removeImageView,logo" + logo);
        if (logo != null) {
            try {
                for (int i = 0; i < logo.size(); i++) {
                    View rlview = logo.get(i).imageView;
                    if (rlview.getParent() != null) {
                        ((ViewGroup) rlview.getParent()).removeView(rlview);
                    }
                }
            } catch (Exception e) {
                TVKLogUtil.e("TVKPlayer", FILENAME + e.toString());
            } catch (OutOfMemoryError e) {
                TVKLogUtil.e("TVKPlayer", FILENAME + e.toString());
            }
        }
    }

    /**
     * Posts a full cleanup to the main thread, then blocks up to 100 ms for it. If notifyAll fires
     * before the wait starts, the signal is lost and the wait runs the full 100 ms.
     */
    private void removeLogoView() {
        TVKLogUtil.i("TVKPlayer", FILENAME + "removeLogoView,");

        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    removeSurface();
                    removeImageView();
                    if (mLastLogoInfo != null) {
                        mLastLogoInfo.clear();
                    }
                    mBlankSurface = null;
                    if (mLogoRList != null) {
                        mLogoRList.clear();
                    }
                } catch (Exception e) {
                    TVKLogUtil.w("TVKPlayer", e.getMessage());
                }

                synchronized (mSyncObject) {
                    mSyncObject.notifyAll();
                }
            }
        });

        synchronized (mSyncObject) {
            try {
                mSyncObject.wait(100);
            } catch (InterruptedException e) {
                TVKLogUtil.e("TVKPlayer", e.toString());
            }
        }
    }

    /**
     * Does nothing while a surface paint is in progress, so the surface being drawn on is never
     * detached mid-frame. The reference is then kept as well.
     */
    private void removeSurface() {
        TVKLogUtil.i("TVKPlayer", FILENAME + "removeSurface,");
        if ((mBlankSurface != null) && !isDrawing()) {
            if (mBlankSurface.getParent() != null) {
                ((ViewGroup) mBlankSurface.getParent()).removeView(mBlankSurface);
            }
            mBlankSurface = null;
        }
    }

    /**
     * 根据下载地址缓存logo图片，并且当数据返回后将其添加到视频控件上面
     */
    public void download(TVKLogoCommonDefine.TVKLogo info) {
        // A null info drops the current list, so later lookups that fall back to it get null.
        if (info == null) {
            TVKLogUtil.w("TVKPlayer", "downloadLogo,info is null");
            mCurrentShowInfos = null;
            return;
        }

        String defn = info.defn;
        int sourceW = info.width;
        int sourceH = info.height;

        if(mLogoRList==null) {
            mLogoRList = new HashMap<String, LogoInfoWithDefn>();
        }

        // A definition that is already stored is not downloaded again. An empty defn always passes
        // this check.
        if (!TextUtils.isEmpty(defn) && mLogoRList.containsKey(defn)) {
            TVKLogUtil.w("TVKPlayer", "downloadLogo, def error, defn: " + defn);

            return;
        }

        TVKLogUtil.i("TVKPlayer", "downloadLogo");
        ArrayList<LogoShowInfo> logoShowInfos = new ArrayList<LogoShowInfo>();// logo图片信息和图片描述

        final ArrayList<TVKLogoInfo> sourceLogoInfos = info.logo;
        // Each logo gets its own image view at once, and the bitmap arrives later through the
        // callback. A view drawn before its download finishes therefore shows no image until
        // onSuccess runs.
        for (int i = 0; i < sourceLogoInfos.size(); i++) {
            LogoShowInfo showInfo = new LogoShowInfo();
            final TVKLogoImageView imageView = new TVKLogoImageView(mContext);
            showInfo.logoInfo = sourceLogoInfos.get(i);
            showInfo.imageView = imageView;

            AsyncTask<String, Void, Bitmap> task = new TVKLogoDownload(mContext, new TVKLogoDownload.CallBack() {

                @Override
                public void onSuccess(Bitmap res) {
                    // 当数据返回之后，把获取的bitmap数据设置到imageview（自定义）里面
                    imageView.setBitmap(res);
                    imageView.setImageBitmap(res);
                }

                @Override
                public void onFailure(int failureCode) {
                    TVKLogUtil.i(TAG, "logo download onFailure.");
                }

            });
            try {
                // Task arguments are the plain URL, the https URL, the md5 and the id as a string,
                // in that order.
                task.execute(sourceLogoInfos.get(i).getLogoUrl(), sourceLogoInfos.get(i).getLogoHttpsUrl(),
                        sourceLogoInfos.get(i).getMd5(),String.valueOf(sourceLogoInfos.get(i).getId()));
            } catch (OutOfMemoryError error) {
                TVKLogUtil.e("TVKPlayer", error);
            } catch (Exception e) {
                TVKLogUtil.e("TVKPlayer", e);
            }
            // The entry is kept even when starting the task failed, so its view exists but never
            // receives a bitmap.
            logoShowInfos.add(showInfo);

        }

        // Only lists with a non-empty defn are stored. If every update has an empty defn,
        // mLogoRList stays empty and isValidState refuses every draw.
        if(!TextUtils.isEmpty(defn) && logoShowInfos.size()>0 ) {
            LogoInfoWithDefn logoInfoWithDefn = new LogoInfoWithDefn();
            logoInfoWithDefn.width = sourceW;
            logoInfoWithDefn.height = sourceH;
            logoInfoWithDefn.logoList = logoShowInfos;
            logoInfoWithDefn.defn = defn;

            mLogoRList.put(defn, logoInfoWithDefn);
        }

        mCurrentShowInfos = logoShowInfos;
    }

    /*******************************************************************************
     * Override functions
     ******************************************************************************/
    @Override
    public synchronized boolean draw() {
        // Synchronized with the other state-changing methods. The surface path paints on the
        // calling thread, while the image-view path only posts its work.
        if (!isValidState(mVideoW, mVideoH)) {
            return false;
        }
        mLogoShowState = 2003;
        try {
            if (isNeedDrawOnSurface()) {
                boolean ret = logoShowSurface();
                // Redmi Note 8 Pro 上再绘制一次
                if ("Redmi Note 8 Pro".equals(HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKStaticLogo.draw"))) {
                    ret =  logoShowSurface();
                    return ret;
                } else {
                    return ret;
                }
            } else {
                TVKLogUtil.e("TVKPlayer", "logoShowImageView," + this);
                // Returns true as soon as the work is posted; the real outcome of
                // logoShowImageView is never reported back to the caller.
                TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // reset may have run after posting, so state 2006 skips drawing here.
                            if (mLogoShowState == 2006) {
                                TVKLogUtil.e("TVKPlayer", "logoShowImageView,state=" + mLogoShowState);
                            } else {
                                logoShowImageView();
                            }
                        } catch (Exception e) {
                            TVKLogUtil.e("TVKPlayer", "logoShowImageView," + e.toString());
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            TVKLogUtil.e("TVKPlayer", "draw," + e.toString());
        }

        return false;

    }

    /*
     * 初始化
     */
    @Override
    public synchronized void init() {
        // Surface creation is posted, but the state changes at once. A draw before the surface
        // exists passes the state check, and logoShowSurface then returns false because
        // mBlankSurface is null.
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (mBlankSurface == null) {
                    initBlankSurfaceView();
                }
            }
        });

        mLogoShowState = 2002;
    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        // Fields change immediately. The posted update reads them when it runs, so back-to-back
        // changes apply the latest values.
        mVideoW = videoWidth;
        mVideoH = videoHeight;
        if (mBlankSurface != null) {
            TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (mBlankSurface != null) {
                        mBlankSurface.setVideoWidthHeight(mVideoW, mVideoH, mType);
                    }
                }
            });

        }
    }

    @Override
    public void reset() {
        TVKLogUtil.i("TVKPlayer", FILENAME + "reset,");
        // State 2006 is set first so draws already posted see it and skip. After the view group is
        // cleared, isValidState rejects every draw.
        mLogoShowState = 2006;
        mType = 0;
        removeLogoView();
        mViewGroup = null;
    }

    @Override
    public void setDisplayMode(int type) {
        // Same pattern as onVideoSizeChange: the mode is stored now and pushed to the surface
        // later on the main thread.
        mType = type;
        if (mBlankSurface != null) {
            TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (mBlankSurface != null) {
                        mBlankSurface.setVideoWidthHeight(mVideoW, mVideoH, mType);
                    }
                }
            });

        }
    }

    @Override
    public void updateAudioTrack(String lang_code) {

    }

    @Override
    public void updateLogoInfo(TVKLogoCommonDefine.TVKLogo info) {
        // Goes through download, so a definition already stored is ignored.
        download(info);
    }

    @Override
    public void updatePlayerPosition(long position) {

    }

    @Override
    public void updateView(ViewGroup view) {
        // The new group is used immediately. On the main thread, old image views are removed and
        // the surface is dropped unless it is mid-paint. A surface is created for the new group
        // only when none is left, so a surface kept because it was mid-paint stays with the old
        // group.
        mViewGroup = view;
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    removeImageView();
                    removeSurface();
                    if (mBlankSurface == null) {
                        initBlankSurfaceView();
                    }
                } catch (Exception e) {
                    TVKLogUtil.e("TVKPlayer", "updateView" + e.toString());
                }
            }
        });
    }
    @Override
    public void release () {}
    @Override
    public void resetStartTime () {}
}
