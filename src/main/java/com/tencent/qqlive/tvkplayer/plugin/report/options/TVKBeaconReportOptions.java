package com.tencent.qqlive.tvkplayer.plugin.report.options;

import android.content.Context;

import com.tencent.tvkbeacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 对外选项
 */
public class TVKBeaconReportOptions {

    private static final String TAG = "TVKPlayer[BeaconReportOptions.java]";

    /** Beacon 平台 App Key */
    private static final String BEACON_REPORT_APPKEY = "YOUR_BEACON_APP_KEY";

    /**
     * Beacon 初始化。
     *
     * @param context 应用上下文
     * @param logEnabled 是否输出 Debug 日志
     */
    public static void init(Context context, boolean logEnabled) {

        /** 不获取 MAC */
        UserAction.setCollectMAC(false);

        /** 初始化 Sdk */
        UserAction.initUserAction(context.getApplicationContext());

        /** 是否在控制台中输出 Debug 日志 */
        UserAction.setLogAble(logEnabled, false);

        /** 指定 APP Key */
        UserAction.setAppKey(BEACON_REPORT_APPKEY);
    }

    /**
     * {@link Properties} 到 {@link Map} 的转换
     *
     * @param prop {@link Properties}
     * @return {@link Map}
     */
    private static Map<String, String> propertyToMap(Properties prop) {

        /** 变量声明 */
        Object key = null;
        Object value = null;
        // A new map is built on every call, so the given Properties is only read.
        Map<String, String> map = new HashMap<String, String>();

        /** 遍历 */
        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();

            // A null value becomes "" so the key is still sent. Keys and values are sent as their
            // toString() text.
            if (null == value) {
                map.put(key.toString(), "");
            } else {
                map.put(key.toString(), value.toString());
            }
        }

        /** 返回数值 */
        return map;
    }

    /**
     * 上报自定义事件。
     *
     * @param context 应用上下文
     * @param eventID 自定义事件 ID
     * @param properties 自定义参数
     */
    public static void trackCustomKVEvent(Context context, String eventID,
            Properties properties) {
        // properties must not be null, because its entries are read to build the String map that
        // Beacon receives.
        UserAction.onUserAction(eventID, true, -1, -1, propertyToMap(properties), true,
                false);
    }

}
