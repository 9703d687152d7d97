/*
 * Sends the live-stream report: `onEvent` records the play type from each open-player request and
 * drops every event unless that type is 1. For live plays, the open request also stores the vid in
 * `mProgId`. Each accepted event is then forwarded to the base class. `msgLoad` adds a fixed
 * `report_type` of 0 and the stored vid to the base properties. Both entry points are
 * synchronized, so event handling and loading never interleave on one instance.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.product;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

/**
 * 数据中心上报类：直播
 */
public final class TVKBossCmdLiveReport extends TVKBossCmdReportBase {



    // 日志Tag
    private static final String TAG                         = "TVKReport-live[TVKBossCmdLiveReport.java]";

    // CMD值
    private static final String CMD                         = "boss_cmd_live";



    //key定义
    private static final String KEY_LIVE_PROGID             = "prog";
    private static final String KEY_FIRST_FRAME_OR_URL      = "report_type";

    // 播放类型
    private int                 mPlayType                   = 0;

    /**
     * Vid from the latest live open request; a request with no video info leaves the previous
     * value in place.
     */
    private String              mProgId;


    // 构造方法
    public TVKBossCmdLiveReport(Context context) {
        // Sets the report's CMD value, and marks reports from this instance as ones that may be
        // stored locally.
        super(context, CMD);

        // 数据中心上报的数据可以落地
        mIsNeedSaveReport = true;
    }

    /**
     * 处理拉流事件
     *
     * @param param param参数
     */
    private void openMediaPlayer(TVKEventParams.OpenMediaParam param) {
        TVKPlayerVideoInfo playerVideoInfo = param.mPlayerVideoInfo;
        if (playerVideoInfo != null) {
            mProgId = playerVideoInfo.getVid();
        }
    }



    // 数据加载
    @Override
    protected synchronized void msgLoad(TVKProperties properties) {
        super.msgLoad(properties);

        // This class always sends 0 for this key.
        properties.put(KEY_FIRST_FRAME_OR_URL, 0);
        properties.put(KEY_LIVE_PROGID, mProgId);
    }

    // 事件回调
    @Override
    public synchronized void onEvent(int what, int arg1, int arg2, String requestId, Object obj) {

        // 获取当前播放信息（10005：请求打开播放器）
        if (what == 10005) {
            // The payload is assumed to be an `OpenMediaParam`; any other object makes this cast
            // throw before the filter below.
            TVKEventParams.OpenMediaParam param = (TVKEventParams.OpenMediaParam) obj;
            TVKPlayerVideoInfo playerVideoInfo = param.mPlayerVideoInfo;
            if (playerVideoInfo != null) {
                mPlayType = playerVideoInfo.getPlayType();
            }
        }

        // 直播只上报直播播放的请求
        // 如果播放类型不是直播，不处理
        if (mPlayType != 1) {
            // `mPlayType` persists between calls, so after a non-live open every later event is
            // dropped until another open reports type 1.
            return;
        }

        if (what == 10005) {
            openMediaPlayer((TVKEventParams.OpenMediaParam)obj);
        }

        try {
            // Any failure in the base handling is logged and swallowed, so the caller never sees
            // it.
            super.onEvent(what, arg1, arg2, requestId, obj);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

    }



}
