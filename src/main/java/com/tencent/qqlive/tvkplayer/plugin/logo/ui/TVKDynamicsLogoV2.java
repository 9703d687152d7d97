/*
 * Shows dynamic logo overlays on a video container, driven by logo layout info fetched for a vid,
 * definition and action URL. updateLogoInfo either finds that info in an in-memory cache or starts
 * an asynchronous download, whose response fills the cache and raises a change flag. Logo groups
 * are not rebuilt at once. The next updatePlayerPosition call rebuilds them when the flag is set,
 * then flushes every group with the playback position, the elapsed-realtime clock, the definition
 * and the audio track. A layout listener on the container keeps the groups' view size current.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.DynamicLogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.TVKLogo;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TVKDynamicsLogoV2 implements ITVKLogoBase {
    private static final String                        TAG           = "TVKDynamicsLogo";
    private String                                     mVid;
    private String                                     mDef;
    private String                                     mActionUrl;
    private int                                        mViewW        = 0;
    private int                                        mViewH        = 0;
    private int                                        mVideoW       = 0;
    private int                                        mVideoH       = 0;
    private String                                     mAudioTrack;
    /**
     * Keyed by the plain concatenation vid + def + url, e.g. "v1", "hd", "u" gives the key
     * "v1hdu". The map is created lazily on the first successful write.
     */
    private Map<String, DynamicLogoInfo>               mLogoInfoCache   = null;
    private Context                                    mCtx;
    private ViewGroup                                  mViewGroup;
    /**
     * The groups currently attached to the container. dynamicLogoInit replaces the whole list.
     */
    private List<TVKDynamicLogoSceneGroup>             mGroups       = new ArrayList<>();
    private int                                        mScene;
    /**
     * Starts at 0, so calling setDisplayMode(0) on a fresh instance never reaches the groups.
     */
    private int                                        mPlayerSurfaceScaleMode = 0;
    /**
     * Derives the size from the new bounds, e.g. left 0 and right 1080 give a width of 1080.
     */
    private OnLayoutChangeListener mLogoParentLayoutChangeLis =
            new OnLayoutChangeListener() {
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (view == TVKDynamicsLogoV2.this.mViewGroup) {
                        TVKDynamicsLogoV2.this.handleUpdateViewSizeEvent(
                                right - left, bottom - top);
                    }
                }
            };
    /**
     * Dirty flag set by new ids, a download response or a video size change. updatePlayerPosition
     * consumes it.
     */
    private boolean mDynamicLogoInfoChange = false;
    
    /**
     * The listener is registered here, so container resizes are tracked before any logo info
     * arrives.
     */
    public TVKDynamicsLogoV2(Context context, ViewGroup viewGroup, int scene) {
        mCtx = context;
        mViewGroup = viewGroup;
        mScene = scene;
        if (viewGroup != null) {
            viewGroup.addOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
    }
    
    /**
     * The request is asynchronous. On error only a log line is written, so the cache still has no
     * entry and a later updateLogoInfo with the same ids downloads again.
     */
    private void downloadDynamicLogoInfo(final String vid, final String def, final String url) throws IllegalArgumentException {
        new TVKDynamicLogoInfoDownload(url)
                .request(new TVKDynamicLogoInfoDownload.IDownloadListener() {
                    @Override
                    public void onResponse(DynamicLogoInfo data) {
                        TVKDynamicsLogoV2.this.handleDownloadResponse(vid, def, url, data);
                    }

                    @Override
                    public void onError(Exception ex) {
                        TVKLogUtil.i(TAG, "downloadDynamicLogoInfo onError"
                                + ", vid:" + vid
                                + ", def:" + def
                                + ", url:" + url);
                    }
                });
    }
    
    /**
     * Rebuilds the groups from the cached info for the current ids. If there is no info, or it has
     * no groups, the existing groups stay in place. Each new group is prepared, given the stored
     * view and video sizes, attached and started at the current elapsed realtime. A group that
     * throws is logged and skipped, so the remaining groups still run.
     */
    private void dynamicLogoInit() {
        DynamicLogoInfo logoInfo = findLogoInfoInCache(mVid, mDef, mActionUrl);
        if ((logoInfo == null) || (logoInfo.groups == null) || (logoInfo.groups.length <= 0)) {
            TVKLogUtil.w(TAG, "initDynamicLogoInit, not found logo info.");
            return;
        }
        lastDynamicLogoDestroy();
        for(int i = 0; i < logoInfo.groups.length; ++i) {
            try {
                TVKDynamicLogoSceneGroup group = new TVKDynamicLogoSceneGroup(mCtx, logoInfo.groups[i], mScene);
                group.prepare();
                group.updateViewWH(mViewW, mViewH);
                group.updateVideoWH(mVideoW, mVideoH);
                group.updateView(mViewGroup);
                group.start(SystemClock.elapsedRealtime());
                mGroups.add(group);
                TVKLogUtil.i(TAG, "dynamicLogoRun start, group:" + group);
            } catch(Exception e) {
                TVKLogUtil.e(TAG, e);
                // Ignore
            }
        }
    }
    
    /**
     * Pushes a new container size into every existing group.
     */
    private void dynamicLogoUpdateViewWH(int w, int h) {
        Iterator iterator = mGroups.iterator();
        for (; ; ){
            if (!iterator.hasNext()) {
                return;
            }
            ((TVKDynamicLogoSceneGroup)iterator.next()).updateViewWH(w, h);
        }
    }
    
    /**
     * Returns null when any id is empty or nothing has been cached yet.
     */
    private synchronized DynamicLogoInfo findLogoInfoInCache(String vid, String def, String url) {
        if ((!TextUtils.isEmpty(vid)) && (!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(def))) {
            if (mLogoInfoCache == null) {
                return null;
            }
            return mLogoInfoCache.get(vid + def + url);
        }
        return null;
    }
    
    private void handleDownloadResponse(String vid, String def, String url, DynamicLogoInfo data) {
        TVKLogUtil.i(TAG, "handleDownloadResponse"
                + ", vid:" + vid
                + ", def:" + def
                + ", url:" + url);
        // This caches and records the ids and sets mDynamicLogoInfoChange, so groups are rebuilt
        // on the next updatePlayerPosition.
        logoInfoWriteCache(vid, def, url, data);
        // These are the ids captured when the download was requested. A response therefore becomes
        // the displayed logo even if updateLogoInfo was called with other ids meanwhile.
        mVid = vid;
        mDef = def;
        mActionUrl = url;
        mDynamicLogoInfoChange = true;
    }
    
    /**
     * Groups are only told about real changes, e.g. a second 1920x1080 report makes no group call.
     * The stored size is still refreshed for future groups.
     */
    private synchronized void handleUpdateViewSizeEvent(int w, int h) {
        if ((w != mViewW) || (h != mViewH)) {
            dynamicLogoUpdateViewWH(w, h);
        }
        mViewW = w;
        mViewH = h;
    }
    
    /**
     * Each group is detached by handing it a null view before the list is cleared.
     */
    private void lastDynamicLogoDestroy() {
        for (TVKDynamicLogoSceneGroup group : mGroups) {
            group.updateView(null);
        }
        mGroups.clear();
    }
    
    /**
     * Nothing is stored when any id is empty, which matches the lookup rule in
     * findLogoInfoInCache.
     */
    private synchronized void logoInfoWriteCache(String vid, String def, String url, DynamicLogoInfo logoInfo) {
        if (TextUtils.isEmpty(vid)
                || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(def)) {
            return;
        }
        if (mLogoInfoCache == null) {
            mLogoInfoCache = new HashMap();
        }
        mLogoInfoCache.put(vid + def + url, logoInfo);
    }
    
    /**
     * No setup is needed, because the constructor already registers the layout listener.
     */
    public void init() {
    }
    
    /**
     * Groups receive the video size only when created in dynamicLogoInit. A real change therefore
     * forces a full rebuild on the next updatePlayerPosition, while an unchanged size is ignored.
     */
    public void onVideoSizeChange(int width, int height) {
        TVKLogUtil.i(TAG, "onVideoSizeChange"
                + ", width:" + width
                + ", height:" + height
                + ", mVideoW:" + mVideoW
                + ", mVideoH:" + mVideoH);
        if ((mVideoW == width) && (mVideoH == height)) {
            return;
        }
        this.mVideoW = width;
        this.mVideoH = height;
        this.mDynamicLogoInfoChange = true;
    }
    
    /**
     * Removes the listener and detaches every group via updateView(null), then drops them. The
     * cache and the current ids are kept.
     */
    public void release() {
        updateView(null);
        mGroups.clear();
    }

    public boolean draw() {
        return true;
    }

    public void reset() {
    }

    
    /**
     * Forwards the restart of timing to each current group.
     */
    public void resetStartTime() {
        Iterator mIterator = mGroups.iterator();
        while (true) {
            if (!mIterator.hasNext()) {
                return;
            }
            TVKDynamicLogoSceneGroup mSceneGroup = (TVKDynamicLogoSceneGroup)mIterator.next();
            TVKLogUtil.i(TAG, "resetStartTime.");
            mSceneGroup.resetStartTime();
        }
    }

    
    /**
     * An unchanged mode is ignored. Otherwise the new mode is pushed into every current group.
     */
    public void setDisplayMode(int mode) {
        if (mPlayerSurfaceScaleMode == mode) {
            return;
        }
        mPlayerSurfaceScaleMode = mode;
        Iterator mIterator = mGroups.iterator();
        while (true) {
            if (!mIterator.hasNext()) {
                return;
            }
            TVKDynamicLogoSceneGroup mSceneGroup = (TVKDynamicLogoSceneGroup)mIterator.next();
            mSceneGroup.updatePlayerSurfaceScaleMode(mode);
        }
    }

    
    /**
     * Only stored here. It reaches the groups on each flush in updatePlayerPosition.
     */
    public void updateAudioTrack(String audioTrack) {
        mAudioTrack = audioTrack;
    }

    
    /**
     * info must be non-null, since its fields are read for logging. The size refresh is posted to
     * the main thread, while the cache lookup runs on the caller's thread.
     */
    public void updateLogoInfo(final TVKLogo info) {
        TVKLogUtil.i(TAG, "updateLogoInfo"
                        + "， vid:" + info.vid
                        + ", def:" + info.defn
                        + ", actionUrl:" + info.actionUrl);
        // Captures the container now, so a later updateView does not change which view the posted
        // task measures.
        final ViewGroup vg = mViewGroup;
        TVKThreadUtil.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (vg == null) {
                    return;
                }
                // When a layout is pending, the listener reports the final size once it completes.
                // Otherwise the current size is pushed right away, so new groups start with
                // correct dimensions.
                if (!vg.isLayoutRequested()) {
                    handleUpdateViewSizeEvent(vg.getWidth(), vg.getHeight());
                }
            }
        });
        DynamicLogoInfo logoInfo = findLogoInfoInCache(info.vid, info.defn, info.actionUrl);
        TVKLogUtil.i(TAG, "handleDynamicLogoEvent, findLogoInfoInCache, logoInfo:" + logoInfo);
        // On a cache miss, the ids are left unchanged until the download response records them.
        if (logoInfo == null) {
            try {
                TVKLogUtil.i(TAG, "handleDynamicLogoEvent, downloadDynamicLogoInfo, action url:" + info.actionUrl);
                this.downloadDynamicLogoInfo(info.vid, info.defn, info.actionUrl);
                return;
            } catch(Exception e) {
                TVKLogUtil.i(TAG, "handleDynamicLogoEvent, downloadDynamicLogoInfo exception.");
                TVKLogUtil.e(TAG, e);
                // Ignore
            }
        } else {
            // On a cache hit, the flag is raised only for different ids. Repeating the same call
            // keeps the running groups and their start times.
            if (!TextUtils.equals(mVid, info.vid) || !TextUtils.equals(mDef, info.defn)
                    || !TextUtils.equals(mActionUrl, info.actionUrl)) {
                mDynamicLogoInfoChange = true;
            }
            mVid = info.vid;
            mDef = info.defn;
            mActionUrl = info.actionUrl;
        }
    }

    
    /**
     * Rebuilds before flushing, so new groups also get this position. The flag is cleared even
     * when no info was found, so a missing entry is not retried on every tick.
     */
    public void updatePlayerPosition(long position) {
        if (mDynamicLogoInfoChange) {
            dynamicLogoInit();
            mDynamicLogoInfoChange = false;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Iterator mIterator = mGroups.iterator();
        while (true) {
            if (!mIterator.hasNext()) {
                return;
            }
            TVKDynamicLogoSceneGroup mSceneGroup = (TVKDynamicLogoSceneGroup)mIterator.next();
            mSceneGroup.flush(position, elapsedRealtime, mDef, mAudioTrack);
        }
    }

    
    /**
     * Moves the layout listener from the old container to the new one, then reattaches every
     * group. Passing null detaches them all.
     */
    public void updateView(ViewGroup vg) {
        if (mViewGroup != null) {
            mViewGroup.removeOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
        mViewGroup = vg;
        if (vg != null) {
            vg.addOnLayoutChangeListener(mLogoParentLayoutChangeLis);
        }
        Iterator iterator = mGroups.iterator();
        for (;;)
        {
            if (!iterator.hasNext()) {
                return;
            }
            TVKDynamicLogoSceneGroup group = (TVKDynamicLogoSceneGroup)iterator.next();
            TVKLogUtil.i(TAG, "updateView, group:" + group);
            group.updateView(vg);
        }
    }
}
