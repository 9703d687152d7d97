/*
 * Builds URL-encoded form request bodies and queues the request for sending. buildRequestDatas
 * merges three parameter sources into one map: device, client and session fields from
 * buildCommonParams, then registry interceptor params, then the subclass's getRequestParams. Later
 * sources overwrite earlier keys, and the map is serialized as key=value& pairs. In debuggable
 * builds the request is logged with the token masked, and statistic logs each response. doScene
 * hands the instance to the shared NetSceneQueue.
 */
package com.tencent.gamehelper.netscene.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import bili.ItemInfoProvider;
import bili.HelperUtils;
import bili.Measurable;
import bili.MapFormatter;
import bili.NetParams;
import bili.VersionUtil;
import bili.Labeled2;
import bili.NetSceneQueue;
import bili.GlobalRegistry;
import bili.DeviceInfoHelper;
import bili.DebugEnvironment;
import bili.UserSession;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FormNetScene<ResponseDataType> extends ProtocolRequest<byte[], ResponseDataType> {

    /**
     * The device model is resolved once at class load and reused for every request.
     */
    private static final String MODEL = HelperUtils
            .getDeviceModel("com.tencent.gamehelper.netscene.base.BaseNetScene.<clinit>");

    public static final String HTTP_REQ_ENTITY_JOIN = "&";
    public static final String HTTP_REQ_ENTITY_MERGE = "=";

    /**
     * Response header name that EncryptedNetScene checks, ignoring case, to decide whether to
     * gunzip.
     */
    public static final String GH_ZIP_HEADER = "GH-gzip";

    private static final String REQUEST_LOG = "GHPNetScene";

    /**
     * Emits each entry as key=encodedValue& and skips entries whose key or value is null, leaving
     * a trailing '&'. Keys are not encoded, and order follows the map's iteration. Example: {a=1,
     * b="x y"} gives "a=1&b=x+y&" (or b first), since URLEncoder turns a space into '+'.
     */
    public static StringBuilder getFormDataStringBuilder(Map<String, Object> query) {
        StringBuilder sb = new StringBuilder();
        String key;
        Object value;
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }

            sb.append(key).append(HTTP_REQ_ENTITY_MERGE).append(getUrlEncodeValue(value.toString())).append(HTTP_REQ_ENTITY_JOIN);
        }

        return sb;
    }

    protected static String getUrlEncodeValue(String urlValue) {
        // Null becomes an empty string; if UTF-8 is reported unsupported, the platform-default
        // overload is used instead.
        String value = (null != urlValue ? urlValue : "");
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(value);
        }
    }

    protected Map<String, Object> buildCommonParams() {
        Context context = GlobalRegistry.getContext();

        Map<String, Object> commonParamsMap = new HashMap<String, Object>();
        commonParamsMap.put("cDeviceId", DeviceInfoHelper.getDeviceId(context));
        commonParamsMap.put("cDeviceImei", DeviceUtils.getImei(context));
        commonParamsMap.put("cDeviceMac", DeviceUtils.getMac(context));
        commonParamsMap.put("cDevicePPI", DeviceUtils.getDensityDpi(context));
        commonParamsMap.put("cDeviceScreenWidth", DeviceUtils.getScreenWidth(context));
        commonParamsMap.put("cDeviceScreenHeight", DeviceUtils.getScreenHeight(context));
        commonParamsMap.put("cDeviceModel", Build.BRAND + " " + MODEL);
        commonParamsMap.put("cDeviceMem", DeviceUtils.getTotalMemory());
        commonParamsMap.put("cDeviceCPU", Build.CPU_ABI + "$" + Build.CPU_ABI2);
        commonParamsMap.put("cClientVersionName", VersionUtil.getVersionName(context));
        commonParamsMap.put("cClientVersionCode", VersionUtil.getVersionCode(context));
        // Network type codes 1 to 4 map to 2G, 3G, 4G and WIFI, and WIFI sends an empty operator.
        // Any other code adds neither cDeviceNet nor cDeviceSP, while a missing NetInfo sends
        // "unknown" with the operator name.
        NetworkUtil.NetInfo ninfo = NetworkUtil.getNetInfo(context);
        if (ninfo != null) {
            switch (ninfo.type) {
                case 1:
                    commonParamsMap.put("cDeviceNet", "2G");
                    commonParamsMap.put("cDeviceSP", NetworkUtil.getOperatorName(context));
                    break;
                case 2:
                    commonParamsMap.put("cDeviceNet", "3G");
                    commonParamsMap.put("cDeviceSP", NetworkUtil.getOperatorName(context));
                    break;
                case 3:
                    commonParamsMap.put("cDeviceNet", "4G");
                    commonParamsMap.put("cDeviceSP", NetworkUtil.getOperatorName(context));
                    break;
                case 4:
                    commonParamsMap.put("cDeviceNet", "WIFI");
                    commonParamsMap.put("cDeviceSP", "");
                    break;
                default:
                    break;
            }
        } else {
            commonParamsMap.put("cDeviceNet", "unknown");
            commonParamsMap.put("cDeviceSP", NetworkUtil.getOperatorName(context));
        }

        ItemInfoProvider channelInfo = GlobalRegistry.getFetcher();
        if (channelInfo != null) {
            commonParamsMap.put("cChannelId", channelInfo.getTitle());
        }
        // Without a controller, both game ids are sent as 0, so the keys are always present.
        Measurable gameInfo = GlobalRegistry.getController();
        if (gameInfo != null) {
            commonParamsMap.put("cGameId", gameInfo.getHeight());
            commonParamsMap.put("cCurrentGameId", gameInfo.getWidth());
        } else {
            commonParamsMap.put("cGameId", 0);
            commonParamsMap.put("cCurrentGameId", 0);
        }
        UserSession userInfo = GlobalRegistry.getReporter();
        // Logged-out requests still carry an empty userId and token, but cLoginType is only sent
        // when a session exists.
        if (userInfo != null) {
            commonParamsMap.put("userId", userInfo.getUserId());
            commonParamsMap.put("token", userInfo.getToken());
            commonParamsMap.put("cLoginType", userInfo.getSessionKey());
        }else{
            commonParamsMap.put("userId", "");
            commonParamsMap.put("token", "");
        }
        Labeled2 languageInfo = GlobalRegistry.getSettings();
        if (languageInfo != null && !TextUtils.isEmpty(languageInfo.getLabel())) {
            commonParamsMap.put("lang", languageInfo.getLabel());
        }
        commonParamsMap.put("cSystem", "android");
        commonParamsMap.put("cSystemVersionCode", String.valueOf(android.os.Build.VERSION.SDK_INT));
        commonParamsMap.put("cSystemVersionName", android.os.Build.VERSION.RELEASE);
        // Current time in milliseconds, so each built body differs even when the params are
        // otherwise identical.
        commonParamsMap.put("cRand", System.currentTimeMillis());
        //告诉后台开启gzip
        commonParamsMap.put("cGzip", 1);

        return commonParamsMap;
    }


    public void doScene() {
        NetSceneQueue.getInstance().sendInBackground(FormNetScene.this);
    }

    protected void onParamBuilded(Map<String, Object> params) {
    }

    protected abstract Map<String, Object> getRequestParams();

    @Override
    protected void statistic(ProtocolResponse response, String curUrl, String timeLine) {
        // Response data is only formatted and logged when the app is debuggable; maps go through
        // MapFormatter and other objects through toString.
        super.statistic(response, curUrl, timeLine);

        if (DebugEnvironment.isDebuggable(GlobalRegistry.getContext())) {
            Object data = response.getData();
            String show = "null";
            if (data instanceof Map) {
                show = MapFormatter.format((Map<?, ?>) data, null);
            } else if (data != null) {
                show = data.toString();
            }
            TLog.i(REQUEST_LOG, String.format("[SeqNo:%d] [Cmd:%s] Receive response  : \n%s", getSeqNo(), getCmd(), show));
        }
    }

    @Override
    public byte[] buildRequestDatas() {
        /**
         * 初始化参数
         */
        Map<String, Object> params = buildCommonParams();
        // Tolerates a null from an overridden buildCommonParams by starting from an empty map.
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        /**
         * 拦截器添加参数
         */
        List<NetParams> callback = GlobalRegistry.getCallbacks();
        // Each interceptor adds its global params first, then its params for this cmd. Per-cmd
        // values therefore win over that interceptor's global ones, and later interceptors
        // override earlier ones.
        if (callback != null) {
            for (NetParams netParams : callback) {
                Map<String, Object> netParamsData = netParams.getParams();
                if (netParamsData != null) {
                    params.putAll(netParamsData);
                }
                Map<String, Object> netParamsMulti = netParams.getExtra(getCmd());
                if (netParamsMulti != null) {
                    params.putAll(netParamsMulti);
                }
            }
        }

        /**
         * 网络派发参数
         */
        Map<String, Object> requestParams = getRequestParams();
        // Subclass params go last, so they override common and interceptor values with the same
        // key.
        if (requestParams != null) {
            params.putAll(requestParams);
        }

        byte[] data = null;
        // An empty map yields a null body rather than an empty byte array.
        if (!params.isEmpty()) {
            StringBuilder builder = getFormDataStringBuilder(params);
            // Bytes use the platform default charset; values are already URL-encoded but keys are
            // not.
            data = builder.toString().getBytes();
        }

        // The hook sees the final map only after the body bytes are built, so changes it makes do
        // not alter what is sent.
        onParamBuilded(params);

        if (DebugEnvironment.isDebuggable(GlobalRegistry.getContext())) {
            // 日志中隐藏token
            Map<String, Object> logParams = new HashMap<String, Object>(params);
            if (logParams.containsKey("token")) {
                logParams.put("token", "***");
            }
            TLog.i(REQUEST_LOG, String.format("[SeqNo:%d] [Cmd:%s] Send Simple Request to url:%s ", getSeqNo(), getCmd(), getUrl()));
            TLog.i(REQUEST_LOG, String.format("[SeqNo:%d] [Cmd:%s] Send Request to url:%s with params : \n%s", getSeqNo(), getCmd(), getUrl(),
                    MapFormatter.format((Map<?, ?>) logParams, null)));
        }
        return data;
    }
}
