/*
 * Keeps one logo overlay for a player view and chooses a static logo or a dynamic one for the logo
 * info it is given; a player config flag picks which of two dynamic classes is built.
 * updateLogoInfo creates, swaps or tears down that object. The size, position, display-mode and
 * view calls pass through to it when one exists. A lifecycle state, set by start and reset,
 * decides whether a newly built object is initialized at once and whether draw delegates to it.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.ITVKLogoBase;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKDynamicsLogo;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKDynamicsLogoV2;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKStaticLogo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

public class TVKLogoMgr{

    private static final String FILENAME = "TVKPlayer[TVKLogoMgr]";
    //打点位置
    private int mScene = 0;
    //logo实现接口
    private ITVKLogoBase mLogoImp = null;
    //定义状态
    private static final int STATE_IDLE = 100;
    private static final int STATE_STARTED = 101;
    private static final int STATE_STOP = 102;
    /**
     * Starts idle; only start sets started and only reset sets stop. Draw and immediate init both
     * depend on the started state.
     */
    private int mInvalidState = STATE_IDLE;
    //logo类型标志
    private static final int LOGO_TYPE_NORMAL = 200;
    private static final int LOGO_TYPE_STATIC = 201;
    private static final int LOGO_TYPE_DYNAMICS = 202;
    /**
     * Tells updateLogoInfo when the existing object is the wrong kind and must be rebuilt. reset
     * leaves this value unchanged.
     */
    private int mCurrentLogoType = LOGO_TYPE_NORMAL;
    //上下文和视图容器
    private Context mContext;
    private ViewGroup mViewGroup;

    public TVKLogoMgr(Context context, ViewGroup group){
        mContext = context;
        mViewGroup = group;
        TVKLogUtil.i("TVKPlayer", FILENAME + "TVKLogoMgr=" + this);
    }

    public void setScene(int scene){
        mScene = scene;
    }

    public void updateLogoInfo(TVKLogoCommonDefine.TVKLogo logoInfo){
        if(logoInfo == null){
            if (mLogoImp != null){
                //清空logo信息
                if (!(mLogoImp instanceof TVKDynamicsLogoV2)) {
                    // Every implementation except the V2 dynamic logo gets a null update before it
                    // is torn down.
                    mLogoImp.updateLogoInfo(null);
                }
                mLogoImp.reset();
                mLogoImp.release();
                mLogoImp = null;
            }
            return;
        }
        // A non-empty action URL or a live dynamic logo selects the dynamic path. Anything else,
        // such as an empty URL with no live logo, becomes static.
        if(!TextUtils.isEmpty(logoInfo.actionUrl) || logoInfo.liveDynamicLogo != null){
            // A change of logo kind discards the old object. Info of the same kind reuses the
            // current object and only updates it.
            if(mCurrentLogoType == LOGO_TYPE_STATIC && mLogoImp != null){
                mLogoImp.reset();
                mLogoImp.release();
                mLogoImp = null;
            }
            if(mLogoImp == null){
                mLogoImp = TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue()
                       ? new TVKDynamicsLogoV2(mContext, mViewGroup, mScene)
                       : new TVKDynamicsLogo(mContext, mViewGroup, mScene);
                // If start has already run, it will not init this new object, so it is initialized
                // here. Before start, start itself performs the init.
                if (mInvalidState == STATE_STARTED) {
                    TVKLogUtil.i("TVKPlayer", FILENAME + "dynamics nit");
                    mLogoImp.init();
                }
            }
            mCurrentLogoType = LOGO_TYPE_DYNAMICS;
        }else {
            if(mCurrentLogoType == LOGO_TYPE_DYNAMICS && mLogoImp != null){
                mLogoImp.reset();
                mLogoImp.release();
                mLogoImp = null;
            }
            if(mLogoImp == null){
                mLogoImp = new TVKStaticLogo(mContext, mViewGroup, mScene);
                if(mInvalidState == STATE_STARTED){
                    TVKLogUtil.i("TVKPlayer", FILENAME + "static init");
                    mLogoImp.init();
                }
            }
            mCurrentLogoType = LOGO_TYPE_STATIC;
        }
        mLogoImp.updateLogoInfo(logoInfo);
    }

    public void viewSizeChange(int width,int height){

    }

    public void videoSizeChange(int width, int height){
        if (mLogoImp != null) {
            mLogoImp.onVideoSizeChange(width, height);
        }
    }

    public void updateView(ViewGroup group){
        // Stored so that logo objects built later attach to the new container.
        mViewGroup = group;
        if (mLogoImp != null) {
            mLogoImp.updateView(group);
        }
    }

    public void updatePlayerPosition(long currentPos){
        if (mLogoImp != null) {
            mLogoImp.updatePlayerPosition(currentPos);
        }
    }

    public void setDisplayMode(int displayMode) {
        if (mLogoImp != null) {
            mLogoImp.setDisplayMode(displayMode);
        }
    }

    public void resetStartTime(){
        if (mLogoImp != null) {
            mLogoImp.resetStartTime();
        }
    }

    public boolean draw(){
        // Before start or after reset, this returns true without drawing anything.
        if(mInvalidState != STATE_IDLE && mInvalidState != STATE_STOP && mLogoImp != null){
            return mLogoImp.draw();
        }
        return true;
    }

    public void start(){
        if(mLogoImp != null){
            TVKLogUtil.i("TVKPlayer", FILENAME + "init");
            mLogoImp.init();
        }
        // Recorded even when no logo exists yet, so an object created later is initialized as soon
        // as it is built.
        mInvalidState = STATE_STARTED;
    }

    public void reset(){
        // After this, a new updateLogoInfo builds an object but does not init it until start is
        // called again.
        mInvalidState = STATE_STOP;
        if(mLogoImp != null){
            mLogoImp.reset();
            mLogoImp.release();
            mLogoImp = null;
        }
    }

}
