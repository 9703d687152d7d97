/*
 * Holds every input the player wrapper receives for playback: views, context, media source, user
 * and video info, positions, speed, audio settings, render surface and extra player options.
 * Setters normalise values as they arrive: negative positions, scale and gain become 0, a
 * non-positive speed becomes 0.1, and a null definition becomes empty. Several setters also
 * cross-apply state. The media source takes HTTP headers from the user info whichever of the two
 * is set last, and a new video view inherits the old view's mid layout along with the stored scale
 * and axis. Each field's Attribute restType tells clear which stage resets it, and recycle runs
 * both stages.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKDontFuckingProguard;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKPlayerView;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器wrapper所有入参
 */
@TVKDontFuckingProguard
class TVKPlayerWrapperParam implements ITVKPlayerLogged, ITVKPlayerRecycled {
    /**
     * Runtime retention is required because clear reads this annotation back through reflection;
     * with shorter retention getAnnotation would return null and clear would reset nothing.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Attribute {

        /**
         * Compared against when_stop and when_release in clear, so a field is reset only by a
         * clear call for its own type.
         */
        int restType();// 1.播放结束, 0.释放

        boolean takeOverAble();

        String takeOverName() default "";
    }

    /**
     * These values are passed to clear and match restType. A stop keeps the views, context and
     * source fields and resets the start and skip positions, definition, live playback time and
     * option list.
     */
    static final int when_stop = 1;
    static final int when_release = 0;
    @Attribute(restType = 0, takeOverAble = false)
    private ITVKPlayerView mPlayerView;
    @Attribute(restType = 0, takeOverAble = false)
    private ITVKVideoViewBase mVideoView;
    @Attribute(restType = 0, takeOverAble = false)
    private Context mContext;
    @Attribute(restType = 0, takeOverAble = true, takeOverName = "mMediaSource")
    private TVKMediaSource mMediaSource;
    @Attribute(restType = 0, takeOverAble = false)
    private TVKUserInfo mUserInfo;
    @Attribute(restType = 0, takeOverAble = false)
    private TVKPlayerVideoInfo mVideoInfo;
    @Attribute(restType = 1, takeOverAble = true, takeOverName = "mLastPosition")
    private long mStartPosition;
    @Attribute(restType = 1, takeOverAble = false)
    private long mSkipEndPosition;
    @Attribute(restType = 0, takeOverAble = false)
    private int mViewXYaxis;
    @Attribute(restType = 0, takeOverAble = false)
    private float mViewScaleParam;
    @Attribute(restType = 0, takeOverAble = false)
    private float mSpeedRatio;
    @Attribute(restType = 1, takeOverAble = false)
    private String mDefinition;
    @Attribute(restType = 0, takeOverAble = false)
    private String mFlowId;
    @Attribute(restType = 0, takeOverAble = false)
    private TVKPlayerLogContext mLogger;
    @Attribute(restType = 0, takeOverAble = false)
    private boolean mIsLoopback;
    @Attribute(restType = 0, takeOverAble = false)
    private float mAudioGainRatio;
    @Attribute(restType = 0, takeOverAble = false)
    private boolean mOutputMute;
    @Attribute(restType = 0, takeOverAble = false)
    private ITVKRenderSurface mRenderSurface;
    @Attribute(restType = 0, takeOverAble = false)
    private ITVKVRControl mVRControl;
    @Attribute(restType = 1, takeOverAble = false)
    private long mLiveBackPlayTimeSec;
    /**
     * Cleared in place on stop rather than replaced, so a list obtained earlier from
     * getInitOptionalParamList is emptied as well.
     */
    @Attribute(restType = 1, takeOverAble = false)
    private List<TPOptionalParam> initOptionalParamList;

    /**
     * Set by logContext; until that call it is null, and the messages from recycle and dumpParams
     * use that null tag.
     */
    private String mTag;

    TVKPlayerWrapperParam() {
        initDefaultValues();
    }

    /**
     * These defaults differ from the reset values in clear. mDefinition starts empty but is reset
     * to auto, and mUserInfo starts null but is reset to a new TVKUserInfo. mFlowId, mContext,
     * mLogger, the views and mRenderSurface are not set here at all.
     */
    private void initDefaultValues() {
        mMediaSource = null;
        mUserInfo = null;
        mVideoInfo = null;
        mStartPosition = 0;
        mSkipEndPosition = 0;
        mViewScaleParam = 1.0f;
        mViewXYaxis = 0;
        mSpeedRatio = 1.0f;
        mDefinition = "";
        mIsLoopback = false;
        mAudioGainRatio = 1.0f;
        mOutputMute = false;
        mVRControl = null;
        mLiveBackPlayTimeSec = 0;
        initOptionalParamList = new ArrayList<>();
    }

    /**
     * Runs one reflective pass for each type given; a ClassNotFoundException during one pass is
     * printed, and the remaining types are still processed.
     */
    void clear(int... type) {
        for (int clearType : type) {
            try {
                clear(clearType);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void clear(int type) throws ClassNotFoundException {
        // Loads this class by its own name to list its declared fields, so only fields declared in
        // this class are visited.
        Class<?> cls = Class.forName(TVKPlayerWrapperParam.class.getName());
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Attribute attribute = field.getAnnotation(Attribute.class);
            // Fields without the annotation, such as mTag, are skipped, and so are fields of the
            // other type. An annotated field with no branch below, such as mLogger, keeps its
            // value.
            if (attribute == null || attribute.restType() != type) {
                continue;
            }

            // In this class mRenderSurface is only ever assigned a TVKPlayerWrapperRenderSurface
            // or null, which is why the cast in its branch holds. When the surface is null, no
            // branch matches and nothing happens.
            if (field.getName().equals("mContext")) {
                mContext = null;
            } else if (field.getName().equals("mRenderSurface") && mRenderSurface != null) {
                ((TVKPlayerWrapperRenderSurface) mRenderSurface).recycle();
                mRenderSurface = null;
            } else if (field.getName().equals("mPlayerView")) {
                mPlayerView = null;
            } else if (field.getName().equals("mVideoView")) {
                mVideoView = null;
            } else if (field.getName().equals("mMediaSource")) {
                mMediaSource = null;
            } else if (field.getName().equals("mUserInfo")) {
                // User info becomes an empty object rather than null, so userInfo() stays non-null
                // after a release.
                mUserInfo = new TVKUserInfo();
            } else if (field.getName().equals("mVideoInfo")) {
                mVideoInfo = null;
            } else if (field.getName().equals("mFlowId")) {
                mFlowId = "";
            } else if (field.getName().equals("mStartPosition")) {
                mStartPosition = 0;
            } else if (field.getName().equals("mSkipEndPosition")) {
                mSkipEndPosition = 0;
            } else if (field.getName().equals("mViewScaleParam")) {
                mViewScaleParam = 1.0f;
            } else if (field.getName().equals("mViewXYaxis")) {
                mViewXYaxis = 0;
            } else if (field.getName().equals("mSpeedRatio")) {
                mSpeedRatio = 1.0f;
            } else if (field.getName().equals("mDefinition")) {
                // Reset to auto, whereas a fresh instance starts with an empty definition.
                mDefinition = "auto";
            } else if (field.getName().equals("mIsLoopback")) {
                mIsLoopback = false;
            } else if (field.getName().equals("mAudioGainRatio")) {
                mAudioGainRatio = 1.0f;
            } else if (field.getName().equals("mOutputMute")) {
                mOutputMute = false;
            } else if (field.getName().equals("mVRControl")) {
                mVRControl = null;
            } else if (field.getName().equals("mLiveBackPlayTimeSec")) {
                mLiveBackPlayTimeSec = 0;
            } else if (field.getName().equals("initOptionalParamList")) {
                initOptionalParamList.clear();
            }
        }
    }

    // interface ITVKPlayerLogged
    @Override
    public void logContext(TVKPlayerLogContext logContext) {
        mTag = TVKPlayerLogContext.commonPlayerTag(logContext);
    }

    // interface ITVKPlayerRecycled
    @Override
    public void recycle() {
        // Passing both types resets every annotated field that has a branch in clear; each field
        // has exactly one restType, so none is reset twice.
        clear(TVKPlayerWrapperParam.when_stop, TVKPlayerWrapperParam.when_release);
        TVKLogUtil.i(mTag, "wrapper models recycle : wrapper param recycled");
    }

    void context(Context context) {
        mContext = context;
    }

    Context context() {
        return mContext;
    }

    void playerView(ITVKPlayerView playerView) {
        mPlayerView = playerView;
    }

    ITVKPlayerView playerView() {
        return mPlayerView;
    }

    void videoView(ITVKVideoViewBase videoView) {
        ViewGroup viewGroup = null;
        if (mVideoView != null) {
            // The mid layout is read before mVideoView is replaced so that it moves from the old
            // view to the new one; with no previous view, the new one receives null.
            viewGroup = (mVideoView).getMidLayout();
        }
        mVideoView = videoView;
        if (mVideoView != null) {
            mVideoView.setMidLayout(viewGroup);
            // Pushes the stored scale and axis into the new view, because viewScaleParam and
            // viewXYaxis only record values and do not update a view that is already set.
            mVideoView.setScaleParam(mViewScaleParam);
            mVideoView.setXYaxis(mViewXYaxis);
        }
    }

    void renderSurface(ITVKRenderSurface surface, Looper eventLooper,
                       ITVKRenderSurface.IVideoSurfaceCallBack callBack) {
        // The check compares references, and the field holds the wrapper built below. Passing the
        // same raw surface again therefore still tears down and rebuilds the wrapper; only passing
        // back the object returned by renderSurface() does nothing.
        if (mRenderSurface == null || mRenderSurface != surface) {
            if (mRenderSurface != null) {
                // Detaches the callback from the old wrapper before recycling it and dropping the
                // reference.
                mRenderSurface.removeSurfaceCallBack(callBack);
                ((TVKPlayerWrapperRenderSurface) mRenderSurface).recycle();
                mRenderSurface = null;
            }
            // A wrapper is built only when surface, looper and callback are all non-null;
            // otherwise the field stays null, which is how passing a null surface clears it.
            if (surface != null && eventLooper != null && callBack != null) {
                mRenderSurface = new TVKPlayerWrapperRenderSurface(surface, eventLooper);
                mRenderSurface.addSurfaceCallBack(callBack);
            }

            // Handles a logger that was set before the surface; setLoggerContext handles the
            // reverse order.
            if (mRenderSurface != null && mLogger != null) {
                ((TVKPlayerWrapperRenderSurface) mRenderSurface).logContext(mLogger);
            }
        }
    }

    void setLoggerContext(TVKPlayerLogContext context) {
        mLogger = context;
        if (null != mRenderSurface) {
            ((TVKPlayerWrapperRenderSurface) mRenderSurface).logContext(mLogger);
        }
    }

    TVKPlayerLogContext logContext() {
        return mLogger;
    }

    ITVKVideoViewBase videoView() {
        return mVideoView;
    }

    void mediaSource(@NonNull TVKMediaSource source) {
        mMediaSource = source;
        if (null != mUserInfo) {
            // Applies the CDN headers of the current user info; userInfo does the same when it is
            // set after the source, so the order of the two calls does not matter.
            mMediaSource.setHttpHeaders(mUserInfo.getCdnHttpHeader());
        }
    }

    TVKMediaSource mediaSource() {
        return mMediaSource;
    }

    void userInfo(TVKUserInfo userInfo) {
        if (userInfo == null) {
            // A null argument keeps the current user info instead of clearing it, and the headers
            // are still re-applied.
            userInfo = mUserInfo;
        }

        mUserInfo = userInfo;

        if (null != mMediaSource && null != mUserInfo) {
            mMediaSource.setHttpHeaders(mUserInfo.getCdnHttpHeader());
        }
    }

    TVKUserInfo userInfo() {
        return mUserInfo;
    }

    void videoInfo(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            // A null argument is replaced by an empty info object, so videoInfo() is non-null
            // after this call.
            videoInfo = new TVKPlayerVideoInfo();
        }

        mVideoInfo = videoInfo;
        if (TextUtils.isEmpty(mVideoInfo.getCid())) {
            // An empty cid falls back to the vid, for example an empty cid with vid v1 becomes cid
            // v1; this changes the object the caller passed in.
            mVideoInfo.setCid(mVideoInfo.getVid());
        }
    }

    TVKPlayerVideoInfo videoInfo() {
        return mVideoInfo;
    }

    // 播放起始位置，小于0的数都认为是0
    void startPosition(long startPosition) {
        if (startPosition < 0) {
            startPosition = 0;
        }
        mStartPosition = startPosition;
    }

    long startPosition() {
        return mStartPosition;
    }

    // 跳尾时长，小于0的数都认为是0
    void skipEndPosition(long skipEndPosition) {
        if (skipEndPosition < 0) {
            skipEndPosition = 0;
        }
        mSkipEndPosition = skipEndPosition;
    }

    long skipEndPosition() {
        return mSkipEndPosition;
    }

    void viewScaleParam(float viewScaleParam) {
        // Negative scales become 0, for example -0.5 is stored as 0; there is no upper bound.
        mViewScaleParam = viewScaleParam < 0 ? 0 : viewScaleParam;
    }

    float viewScaleParam() {
        return mViewScaleParam;
    }

    void viewXYaxis(int viewXYaxis) {
        mViewXYaxis = viewXYaxis;
    }

    int viewXYaxis() {
        return mViewXYaxis;
    }

    void speedRatio(float speedRatio) {
        // A zero or negative speed becomes 0.1, so 0 and -2 both give 0.1 while 1.5 stays 1.5;
        // there is no upper bound.
        mSpeedRatio = speedRatio <= 0 ? 0.1f : speedRatio;
    }

    float speedRato() {
        return mSpeedRatio;
    }

    //vinfo 带过来的definition
    void definition(String definition) {
        if (definition == null) {
            definition = "";
        }
        mDefinition = definition;
    }

    String definition() {
        return mDefinition;
    }

    void flowId(String flowId) {
        mFlowId = flowId;
    }

    String flowId() {
        return mFlowId;
    }

    void livePlayBackTimeSec(long livePlayBackTimeSec) {
        // Stored as given with no clamp, unlike the start and skip positions.
        mLiveBackPlayTimeSec = livePlayBackTimeSec;
    }

    long livePlayBackTimeSec() {
        return mLiveBackPlayTimeSec;
    }

    void loopback(boolean loopback) {
        mIsLoopback = loopback;
    }

    boolean isLoopback() {
        return mIsLoopback;
    }

    boolean isVideoCaptureMode() {
        // The empty default makes a missing playmode key count as not capture mode, as does a null
        // video info.
        if (null != videoInfo() && "video_capture".equals(videoInfo().getConfigMapValue("playmode", ""))) {
            return true;
        }

        return false;
    }

    boolean isVideoCacheRecord() {
        return TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoHasCacheRecord(videoInfo());
    }

    void audioGainRatio(float audioGainRatio) {
        mAudioGainRatio = audioGainRatio;

        // Only the lower bound is enforced: -1 becomes 0 and 3.0 stays 3.0.
        if (mAudioGainRatio < 0) {
            mAudioGainRatio = 0;
        }
    }

    float audioGainRatio() {
        return mAudioGainRatio;
    }

    void outputMute(boolean outputMute) {
        mOutputMute = outputMute;
    }

    boolean isOutputMute() {
        return mOutputMute;
    }

    void vrControl(ITVKVRControl vrControl) {
        mVRControl = vrControl;
    }

    ITVKVRControl vrControl() {
        return mVRControl;
    }

    void addInitTPOptionalParam(TPOptionalParam tpOptionalParam) {
        // Options accumulate, duplicates included, until a stop-level clear empties the list.
        initOptionalParamList.add(tpOptionalParam);
    }

    List<TPOptionalParam> getInitOptionalParamList() {
        // Returns the live list rather than a copy, so changes made by the caller alter the stored
        // options.
        return initOptionalParamList;
    }

    ITVKRenderSurface renderSurface() {
        return mRenderSurface;
    }

    void dumpParams(String tip) {
        // 本地日志&send模式的所有参数列表
        StringBuilder stringBuilder = new StringBuilder(tip);
        // Builds tip([vid =V][definition =D][startTime =S][skipTime =K]), leaving the vid empty
        // when there is no video info. For tip start, vid v1, definition hd and positions 0 and
        // 10, it logs start([vid =v1][definition =hd][startTime =0][skipTime =10]).
        stringBuilder.append("(");
        stringBuilder.append("[");
        stringBuilder.append("vid =");
        stringBuilder.append(null != mVideoInfo ? mVideoInfo.getVid() : "");
        stringBuilder.append("]");

        stringBuilder.append("[");
        stringBuilder.append("definition =");
        stringBuilder.append(mDefinition);
        stringBuilder.append("]");

        stringBuilder.append("[");
        stringBuilder.append("startTime =");
        stringBuilder.append(mStartPosition);
        stringBuilder.append("]");

        stringBuilder.append("[");
        stringBuilder.append("skipTime =");
        stringBuilder.append(mSkipEndPosition);
        stringBuilder.append("]");

        stringBuilder.append(")");

        TVKLogUtil.i(mTag, stringBuilder.toString());
    }
}
