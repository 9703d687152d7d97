/*
 * Keeps the static player settings in TVKMediaPlayerConfig.PlayerConfig in step with JSON from
 * three sources: a locally cached copy, a remote config CGI, and a string the app hands in.
 * asynGetPlayerConfig throttles requests and moves the work onto TVKThreadUtil's pool. There,
 * syncGetPlayerConfig first reapplies the cached JSON, then builds a query URL describing the
 * device with UrlBuilder, downloads a fresh config, caches it and applies it. Every source goes
 * through setPlayerConfig, which adopts a server-given guid, copies matching keys into the config
 * fields by reflection, and hands the raw text to TVKConfigUrl for host settings. The configType
 * each caller passes (1 for cached and downloaded, 2 for app-set) decides, together with each
 * field's privilege and level, which source may overwrite a value.
 */
package com.tencent.qqlive.tvkplayer.tools.config;

import android.os.Build;
import android.text.TextUtils;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.plugin.report.common.TVKHttpReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程执行配置逻辑
 *
 */
public class TVKConfigProcess {

    private static final String TAG = "TVKPlayer[TVKConfigProcess.java]";

    private static final long AD_CONFIG_UPDATE_INTERVAL = 8000;
    /**
     * Minimum gap in milliseconds between two fetches that asynGetPlayerConfig lets through.
     */
    private static final long PLAYER_CONFIG_UPDATE_INTERVAL = 8000;
    private static boolean isAdConfigInit = false;
    /**
     * Wall-clock time of the last fetch asynGetPlayerConfig started; because it starts at 0, the
     * first call always passes the interval check.
     */
    private static long lastGetPlayerConfigTime = 0;
    private static long lastGetRemoteConfigTime = 0;
    private static final int GET_AD_CONFIG_JSON_EXCEPTION = 310;
    private static final int GET_AD_CONFIG = 309;
    private static final int GET_PLAYER_CONFIG = 243;
    /**
     * Report code sent to TVKHttpReporter when applying the downloaded config throws a
     * JSONException.
     */
    private static final int GET_PLAYER_CONFIG_JSON_EXCEPTION = 244;

    /**
     * Builds the GET URL for the player config CGI from device, app and network facts gathered
     * through TVKCommParams and TVKVcSystemInfo.
     */
    private static class UrlBuilder {

    	private static final String ANDROID_PLATFORM = "2";
    	private static final String CMD_CGI_AD_CONFIG = "36";
    	private static final String CMD_CGI_AD_CONFIG_SDK = "50";
    	private static final String OS_CGI_AD_CONFIG = "2";
    	private static final String CMD_ANDROID_FOMAT = "get_android_fomat";

        private static String makeGetPlayerConfigUrl() {

            Map<String, Object> map = new HashMap<String, Object>();
            // Reloads the guid from storage into TVKCommParams before it is read for the "guid"
            // parameter further down, so the request carries the persisted guid.
            TVKCommParams.setStaGuid(TVKVcSystemInfo.getGuidFromStorage(TVKCommParams.getApplicationContext()), false);
            map.put("appver", TVKVersion.getPlayerVersion());
            map.put("platform", "aphone");
            map.put("cmd", CMD_ANDROID_FOMAT);
            map.put("uin", TVKCommParams.getQQ());
            map.put("submodel",
                    HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.tools.config.TVKConfigProcess$UrlBuilder.makeGetPlayerConfigUrl"));
            map.put("model",
                    HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.tools.config.TVKConfigProcess$UrlBuilder.makeGetPlayerConfigUrl"));

            // The same OS release string is sent under both "sysver" and "osver".
            String osVer = Build.VERSION.RELEASE;
            map.put("sysver", osVer);
            map.put("osver", osVer);
            map.put("otype", "json");
            map.put("width", Integer.toString(TVKVcSystemInfo.getScreenWidth(TVKCommParams.getApplicationContext())));
            map.put("height", Integer.toString(TVKVcSystemInfo.getScreenHeight(TVKCommParams.getApplicationContext())));
            map.put("guid", TVKCommParams.getStaGuid());
            map.put("qqlog", TVKCommParams.getQQ());
            map.put("install_time", TVKVcSystemInfo.getAppInstallTime(TVKCommParams.getApplicationContext()) + "");
            map.put("market_id", String.valueOf(TVKVcSystemInfo.getMarketId(TVKCommParams.getApplicationContext())));
            map.put("network_type", Integer.toString(TVKVcSystemInfo.getNetWorkType(TVKCommParams.getApplicationContext())));
            map.put("device_id", TVKVcSystemInfo.getDeviceID(TVKCommParams.getApplicationContext()));
            map.put("imsi", TVKVcSystemInfo.getDeviceIMSI(TVKCommParams.getApplicationContext()));
            map.put("mac", TVKVcSystemInfo.getDeviceMacAddr(TVKCommParams.getApplicationContext()));
            map.put("numofcpucore", String.valueOf(TVKVcSystemInfo.getNumCores()));
            // The CPU frequency is sent divided by 1000 rather than in the unit getCurrentCpuFreq
            // returns.
            map.put("cpufreq", String.valueOf(TVKVcSystemInfo.getCurrentCpuFreq() / 1000));
            map.put("cpuarch", String.valueOf(TVKVcSystemInfo.getCpuArchitecture()));
            map.put("player_channel_id", TVKVersion.getPlayerChannelId());

            // add hardwarename
            map.put("cpuname", TVKVcSystemInfo.getCpuHarewareName());

            // A fresh random number makes every request URL differ, even when all other parameters
            // are the same.
            map.put("randnum", String.valueOf(Math.random()));

            StringBuilder builder = new StringBuilder();
            // Parameters are appended after the host plus "?"; since the map is a HashMap, their
            // order in the query is not the order they were put.
            String sConfigUrl = TVKConfigUrl.sdk_config_cgi_host_qqlive + "?";

            for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) {
                // A separator goes before every pair except the first, e.g. "a=1&b=2".
                if (builder.length() != 0) {
                    builder.append('&');
                }
                Map.Entry<String, Object> entry = it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Null values, such as a missing QQ number or IMSI, are sent as an empty value
                // ("key=") rather than dropped.
                if (value == null) {
                    value = "";
                }
                try {
                    builder.append(URLEncoder.encode(key.toString(), "UTF-8"));
                    builder.append('=');
                    builder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // On this exception the separator has already been appended, but the pair is
                    // only logged and left out.
                    TVKLogUtil.i(TAG, "[makeGetPlayerConfigUrl] " + e.toString());
                }
            }
            sConfigUrl += builder.toString();
            return sConfigUrl;
        }

    }

    /**
     * app设置SDK配置
     *
     * @param config
     *            SDK配置
     */
    public static void appSetSDKConfig(final String config) {
        // Applies an app-supplied config string off the calling thread; parse errors are only
        // logged, so the caller gets no result or error back.
        try {
            TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Type 2 marks the values as app-set; fields later fed type 1 from cache
                        // or download keep these values wherever their level check fails.
                        setPlayerConfig(config, 2);
                    } catch (JSONException e) {
                        TVKLogUtil.e(TAG, e);
                    }

                }
            });

        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
    }

    /**
     * 异步执行远程配置拉取
     */
    public static void asynGetPlayerConfig() {
        // Example: a call at time T runs a fetch; a second call at T+5000 ms is dropped, and one
        // at T+9000 ms runs again because 9000 > 8000.
        long curTime = System.currentTimeMillis();
        if ((curTime - lastGetPlayerConfigTime) > PLAYER_CONFIG_UPDATE_INTERVAL) {
            // The timestamp is set when the task is queued, not when it finishes, so a slow fetch
            // does not let a second one start within the interval.
            lastGetPlayerConfigTime = curTime;
            try {
                TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {
                        syncGetPlayerConfig();
                    }
                });
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }

        }
    }

    /**
     * 判断json结构是否合法
     */
    private static boolean isValidJsonData(String strData) {
        boolean bRet = false;
        try {
            String strJsonData = strData;
            if (strJsonData.startsWith("QZOutputJson=")) {
                strJsonData = strJsonData.replace("QZOutputJson=", "");
            }
            JSONObject obj = new JSONObject(strJsonData);

            if (obj.has("ret")) {
                int ret = obj.getInt("ret");
                if (ret != 0)
                    return bRet;
            }

            bRet = true;

        } catch (Exception e) {
            TVKLogUtil.e(TAG, "isValidJsonData json exception: " + e.toString());
            bRet = false;
        }

        return bRet;
    }

    /**
     * 解析player config
     *
     * @param configType
     *            依据configType确定是否更新当前配置
     */

    private static void parsePlayerConfJson(JSONObject json, int configType) {

        // Both "player_confid" and an object-valued "player_config" must be present; otherwise
        // nothing changes.
        if (!json.has("player_confid"))
            return;

        if (!json.has("player_config"))
            return;

        JSONObject playerConfJson = json.optJSONObject("player_config");

        if (null == playerConfJson)
            return;

        TVKLogUtil.i(TAG, "parsePlayerConf:" + playerConfJson.toString());

        try {
            TVKConfigField v = TVKMediaPlayerConfig.PlayerConfig.is_only_audio_support;

            // getFields returns only public fields; each one named like a key in player_config is
            // a candidate for update.
            Field[] fields = TVKMediaPlayerConfig.PlayerConfig.class.getFields();
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {

                    Type type = fields[i].getGenericType();
                    String filedName = fields[i].getName();

                    fields[i].setAccessible(true);

                    if (!playerConfJson.has(filedName)) {
                        continue;
                    }

                    // Only static fields declared with a parameterized type are updated; the first
                    // type argument picks which JSON getter reads the value.
                    if (Modifier.isStatic(fields[i].getModifiers())) {

                        if (type instanceof ParameterizedType) {
                            Type[] types = ((ParameterizedType) type).getActualTypeArguments();

                            if (types[0].equals(Long.class)) {
                                v = (TVKConfigField) (fields[i].get(null));
                                // A source may write only if its bit is in the field's privilege
                                // mask and its type is at least the field's current level.
                                // Example: privilege 3 and level 1, app-set type 2 passes (3 & 2 =
                                // 2, 2 >= 1) and raises the level to 2, so a later type 1 fails 1
                                // >= 2 and leaves the value alone.
                                if ((v.getConfigPrivilege() & configType) != 0 && configType >= v.getConfigLevel()) {
                                    v.setConfigLevel(configType);
                                    // optLong falls back to the current value, so a key whose
                                    // value cannot be read as a long leaves the setting unchanged
                                    // while its level is still raised.
                                    v.setValue(playerConfJson.optLong(filedName, (Long) v.getValue()));
                                }

                            } else if (types[0].equals(Integer.class)) {
                                v = (TVKConfigField) (fields[i].get(null));
                                if ((v.getConfigPrivilege() & configType) != 0 && configType >= v.getConfigLevel()) {
                                    v.setConfigLevel(configType);
                                    v.setValue(playerConfJson.optInt(filedName, (Integer) v.getValue()));
                                }

                            } else if (types[0].equals(Boolean.class)) {
                                v = (TVKConfigField) (fields[i].get(null));
                                if ((v.getConfigPrivilege() & configType) != 0 && configType >= v.getConfigLevel()) {
                                    v.setConfigLevel(configType);
                                    v.setValue(playerConfJson.optBoolean(filedName, (Boolean) v.getValue()));
                                }

                            } else if (types[0].equals(String.class)) {
                                v = (TVKConfigField) (fields[i].get(null));
                                if ((v.getConfigPrivilege() & configType) != 0 && configType >= v.getConfigLevel()) {
                                    v.setConfigLevel(configType);
                                    v.setValue(playerConfJson.optString(filedName, (String) v.getValue()));
                                }

                            } else if (types[0].equals(Double.class)) {
                                v = (TVKConfigField) (fields[i].get(null));
                                if ((v.getConfigPrivilege() & configType) != 0 && configType >= v.getConfigLevel()) {
                                    v.setConfigLevel(configType);
                                    v.setValue(playerConfJson.optDouble(filedName, (Double) v.getValue()));
                                }

                            } else {
                                // Fields of any other type argument are logged and skipped; an
                                // exception on any field aborts the loop, so later fields are not
                                // applied.
                                TVKLogUtil.i(TAG, "ParsePlayerConfig this type is not parsed:" + type);
                            }
                        }

                    }

                }
            }

        } catch (Exception e) {
            TVKLogUtil.e(TAG, "parsePlayerConfig()" + e.toString());
        }

    }

    /**
     * Logs the source type, then delegates to parsePlayerConfJson.
     */
    private static void parsePlayerConfig(JSONObject json, int configType) {
        TVKLogUtil.i(TAG, "ParsePlayerConfig, type:" + configType);
        parsePlayerConfJson(json, configType);
    }

    /**
     * Throws JSONException when the text is not a JSON object; in that case nothing is applied,
     * neither guid nor fields nor hosts.
     */
    private static void setPlayerConfig(String strJsonData, int configType) throws JSONException {

        JSONObject json = new JSONObject(strJsonData);

        if (json.has("guid")) {
            String strGuid = json.getString("guid");
            // A server-given guid that differs from the current one replaces it in memory and in
            // storage, so the next UrlBuilder request sends it.
            if (!strGuid.equals(TVKCommParams.getStaGuid())) {
                TVKCommParams.setStaGuid(strGuid, false);
                TVKVcSystemInfo.writeGuidToStorage(TVKCommParams.getApplicationContext(), strGuid);
                TVKLogUtil.i(TAG, "[synGetPlayerConfig] guid = " + strGuid);
            }
        }

        parsePlayerConfig(json, configType);

        // Host settings are parsed from the raw text, not from the JSONObject, and run even when
        // player_config was absent.
        TVKConfigUrl.parseHostConfig(strJsonData);

    }

    /**
     * Runs on a pool thread. The cached config is applied first so settings are in place even if
     * the download fails; the fresh result is then applied over it at the same level 1.
     */
    private static void syncGetPlayerConfig() {

        String localPlayerConfig = TVKConfigStorage.getPlayerConfig(TVKCommParams.getApplicationContext());

        TVKLogUtil.i(TAG, "[PlayerConfig]localPlayerConfig = " + localPlayerConfig);

        if (!TextUtils.isEmpty(localPlayerConfig)) {
            try {
                setPlayerConfig(localPlayerConfig, 1);
            } catch (JSONException e) {
                TVKLogUtil.e(TAG, e);
            }
        }

        String playerConfigUrl = UrlBuilder.makeGetPlayerConfigUrl();
        TVKLogUtil.i(TAG, "playerConfigUrl = " + playerConfigUrl);

        try {
            String result = TVKConfigFetch.downloadConfig(playerConfigUrl);
            TVKLogUtil.i(TAG, "playerConfigUrl result= " + result);

            if (!TextUtils.isEmpty(result)) {

                // A download that is not a JSON object is logged and then ignored; it is neither
                // cached nor applied, so the older cached copy stays.
                JSONObject jsc = null;
                try {
                    jsc = new JSONObject(result);
                } catch (Exception jsonEx) {
                    TVKLogUtil.i(TAG, "playerConfigUrl result is not a legal json object, " + jsonEx.toString());
                }

                if (jsc != null) {
                    if (TVKCommParams.getApplicationContext() != null) {
                        // The raw response is cached before it is applied, so a response that then
                        // fails to apply is still what the next run reapplies from storage.
                        TVKConfigStorage.setPlayerConfig(TVKCommParams.getApplicationContext(), result);
                    }

                    setPlayerConfig(result, 1);
                }

            }
        } catch (Exception e) {

            // Only a JSONException is reported to TVKHttpReporter; download or other failures are
            // just logged as a warning.
            if (e instanceof JSONException) {
                TVKHttpReporter.reportException(GET_PLAYER_CONFIG_JSON_EXCEPTION, playerConfigUrl, e, true, 1);
            }

            TVKLogUtil.w(TAG, "throw exception while update player config. playerConfigUrl = " + playerConfigUrl);
        }
    }

}
