/*
 * Sends session data through the native uploader. Each upload carries a session time and id fixed
 * at construction, plus a flag chosen by the realtime argument. The payload, report type,
 * counters, callback and recordResult come from BaseUploader.
 */
package com.tencent.mna.base.upload;

import com.tencent.mna.base.utils.TimeUtils;
import com.tencent.mna.base.config.ChannelConfig;
import com.tencent.mna.base.jni.NativeUploader;
import com.tencent.mna.net.callback.UploadCallback;

/**
 * 会话服务上报控制器
 */
public class SessionUploader extends BaseUploader {

    // 非实时上报flag
    private static int sessionFlagA = 0x0c;

    // 实时上报flag
    private static int sessionFlagB = 0x0d;

    // 会话时间值
    private long sessionTime = 0;

    // 会话id
    private int sessionId = 0;

    /**
     * 生成一个上报控制器
     * @param sdkAppId sdk appid
     * @param writeKey 上报使用appid
     * @param openId 上报使用openid
     * @param callback 回调函数
     */
    public SessionUploader(int sdkAppId, String writeKey, int openId, UploadCallback callback) {
        super(sdkAppId, writeKey, openId, callback);
        initSession();
    }

    /**
     * 初始化会话服务的时间值和id
     */
    private void initSession() {
        sessionTime = TimeUtils.toLong(ChannelConfig.getStartTime(), true);
        // A sessionTime of 1000 at a clock of 5 hashes the string "10005". Mixing in the current
        // time makes ids likely to differ between uploaders built at different moments from the
        // same start time.
        sessionId = (String.valueOf(sessionTime) + System.currentTimeMillis()).hashCode();
    }

    /**
     * 上传上报数据包
     * @param level 上报数据Level
     * @param event 上报事件
     * @param realtime 是否实时上报
     */
    @Override
    public int upload(int level, String event, boolean realtime) {
        // Without a payload nothing is sent, recordResult is not called, and -1 is returned.
        if (this.payload == null) {
            return -1;
        }

        int nFlag = realtime ? sessionFlagB : sessionFlagA;
        // The long session time is cast to int, keeping only its low 32 bits; requestCounter and
        // sequence are each incremented once per send.
        int nResult = NativeUploader.sendSessionData(this.callback, this.payload, reportType,
                this.requestCounter.incrementAndGet(), nFlag, (int)this.sessionTime,
                this.sessionId, sequence.incrementAndGet(), event, level);

        recordResult(nResult);
        return nResult;
    }

}
