/*
 * Streams touch-frame records to a server over a GameValueUploader, in the order init, then
 * upload, then release. All state is static, and each real step runs on ThreadPool, so callers
 * never block. port is set on the caller's thread by init, so upload and release can check it at
 * once, while uploader is created, used and closed on the pool. Each upload sends the delay
 * returned by the previous upload as lastdelay, starting from -10000 after init.
 */
package com.tencent.mna.feature.diagnose;

import com.tencent.mna.base.common.ChannelConfig;
import com.tencent.mna.base.common.ThreadPool;
import com.tencent.mna.base.jni.NativeUploader;
import com.tencent.mna.base.upload.GameValueUploader;
import com.tencent.mna.base.utils.Log2;
import com.tencent.mna.base.utils.TimeUtils;
import com.tencent.mna.sdk.MnaConfig;

import org.json.JSONObject;

/**
 * 实时触控上报 </br>
 * 上报流程是 ： </br>
 * 初始化上报 --> 上报 --> 关闭上报
 *
 */
public class RealTimeTouchUpload {
    private static volatile int port = 0;                   // 当port为0表示没有开启或者已经关闭
    /**
     * The value -10000 marks that no upload has finished in this session.
     */
    private static int lastDelay = -10000;      // 上一包上报的延迟时间
    private static String devId = "";           // 手机设备的id
    private static GameValueUploader uploader;  // 上报器

    /**
     * 开始上报 </br>
     * 该函数非阻塞调用
     *
     * @param ip        服务端ip
     * @param port      服务端port
     */
    public static void initUpload(final String ip, final int port) {
        // port is set before posting, so upload calls made right after init pass the port check;
        // whether they send then depends on whether the pool has already created uploader.
        RealTimeTouchUpload.port = port;
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // A repeat init while an uploader exists only overwrites port and keeps the
                // existing connection.
                if (uploader == null) {
                    byte[] key = NativeUploader.generateKey(300);
                    uploader = new GameValueUploader(key, ip, port);
                    // Reset per session, so the first upload after a new init does not carry a
                    // delay from an earlier session.
                    lastDelay = -10000;
                    devId = String.valueOf(TimeUtils.getDeviceId(ChannelConfig.getContext(), true));
                    Log2.i("RealTimeTouchUpload init with ip:" + ip + ", port:" + port);
                }
            }
        });
    }

    /**
     * 上报一次，上报后会把上一次上报获取到的延迟传参 </br>
     * 初始化上报必须调用后，才可以正常上报 </br>
     * 该函数非阻塞调用
     * @param firstFrameId 第一帧ID
     * @param frameTimes 帧次数
     */
    public static void upload(final String firstFrameId, final String frameTimes) {
        if (port == 0) {
            Log2.i("RealTimeTouchUpload upload failed for port 0");
            return;
        }
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // Uploads that run on the pool after release has cleared uploader are dropped.
                if (uploader != null) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("lastdelay", lastDelay)
                                .put("stime", String.valueOf(System.currentTimeMillis()))
                                .put("appid", MnaConfig.appId)
                                .put("pvpid", MnaConfig.pvpId)
                                .put("devid", devId)
                                .put("FirstFrameID", String.valueOf(firstFrameId))
                                .put("FrameTimes", String.valueOf(frameTimes))
                                .put("openid", MnaConfig.openId);
                        String content = params.toString();
                        // The returned delay becomes lastdelay for the next upload; if an
                        // exception is thrown, lastDelay keeps its previous value.
                        int delay = uploader.upload(500, content);
                        lastDelay = delay;
                        Log2.i("RealTimeTouchUpload upload delay:" + delay + ", len:" + content.length() + ", json:" + content);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 关闭上报
     */
    public static void release() {
        // Release with port 0 is a no-op, so a second release before another init does nothing.
        if (port == 0) {
            Log2.i("RealTimeTouchUpload release failed for port 0");
            return;
        }
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                if (uploader != null) {
                    uploader.close();
                    uploader = null;
                    // port is cleared only on the pool after close, so upload calls made before
                    // this runs still post their tasks.
                    port = 0;
                    Log2.i("RealTimeTouchUpload release");
                }
            }
        });
    }
}
