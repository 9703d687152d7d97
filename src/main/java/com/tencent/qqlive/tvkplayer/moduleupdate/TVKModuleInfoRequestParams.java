/*
 * Builds the module config request URL by appending app, SDK, device and library parameters to a
 * base URL through UriBuilder. Each private getter reads its value from the version and
 * system-info helpers each time it is called, and nothing is cached. As a result, every
 * buildRequestUrl call gathers fresh values, and the randnum parameter differs on each call.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.UriBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class TVKModuleInfoRequestParams
{
    private static final String TAG = "TPModuleU[TVKModuleInfoRequestParams]";

    /**
     * These strings are the query parameter names the config server receives. Changing any of them
     * changes the request the server sees.
     */
    private static final String APP_VERSION_NAME = "app_version_name";
    private static final String APP_VERSION_BUILD = "app_version_build";
    private static final String SO_NAME = "so_name";
    private static final String SO_VER = "so_ver";
    private static final String APP_ID = "app_id";
    private static final String SDK_VERSION = "sdk_version";
    private static final String IMSI = "imsi";
    private static final String MAC = "mac";
    private static final String NUM_OF_CPU_CORE = "numofcpucore";
    private static final String CPU_FREQ = "cpufreq";
    private static final String CPU_ARCH = "cpuarch";
    private static final String MARKET_ID = "market_id";
    private static final String RANDNUM = "randnum";
    private static final String MODEL = "model";
    private static final String SYSVER = "sysver";
    private static final String QQ = "qq";
    private static final String DEVICE_ID = "device_id";
    private static final String GUID = "guid";
    private static final String PLATFORM = "platform";
    private static final String STDFROM = "sdtfrom";

    /**
     * Passed to every helper that needs a context: app version, IMSI, MAC, market id and device
     * id.
     */
    private Context mCtx;

    public TVKModuleInfoRequestParams(@NonNull Context ctx)
    {
        mCtx = ctx;
    }

    /**
     * 获取app版本号
     */
    private String getAppVersionName()
    {
        String appVersionName = TVKVcSystemInfo.getAppVersionName(mCtx);
        // The raw version name from the context is passed through TVKUtils.getAppVersion.
        // getAppVersionBuild reads the same raw string separately.
        return TVKUtils.getAppVersion(appVersionName);
    }

    /**
     * 获取app版本构建
     */
    private String getAppVersionBuild()
    {
        String appVersion = TVKVcSystemInfo.getAppVersionName(mCtx);
        // The build number is taken from the same raw version name and sent as decimal text.
        long appVersionBuild = TVKUtils.getBuildNumber(appVersion);
        return String.valueOf(appVersionBuild);
    }

    /**
     * 获取AppId
     */
    private String getAppID()
    {
        return TVKVersion.getPlayerChannelId();
    }

    /**
     * 获取SDK版本
     */
    private String getSdkVersion()
    {
        return TVKVersion.getPlayerVersion();
    }

    /**
     * 获取http请求的IMSI
     */
    private String getImsi()
    {
        return TVKVcSystemInfo.getDeviceIMSI(mCtx);
    }

    /**
     * 获取MAC地址
     */
    private String getMac()
    {
        return TVKVcSystemInfo.getDeviceMacAddr(mCtx);
    }

    /**
     * 获取cpu核心数量
     */
    private String getNumOfCore()
    {
        int numOfCore = TVKVcSystemInfo.getNumCores();
        return String.valueOf(numOfCore);
    }

    /**
     * 获取CPU频率
     */
    private String getCpuFreq()
    {
        long cpuFreq = TVKVcSystemInfo.getCurrentCpuFreq();
        // Integer division truncates the result. For example, 1800000 becomes "1800" and 999
        // becomes "0".
        cpuFreq = cpuFreq / 1000;
        return String.valueOf(cpuFreq);
    }

    /**
     * 获取CPU架构类型
     */
    private String getCpuArch()
    {
        int cpuArch = TVKVcSystemInfo.getCpuArchitecture();
        // The architecture is sent as the helper's integer code in decimal text, not as an ABI
        // name.
        return String.valueOf(cpuArch);
    }

    /**
     * 获取marketID
     */
    private String getMarketID()
    {
        int marketId = TVKVcSystemInfo.getMarketId(mCtx);
        return String.valueOf(marketId);
    }

    /**
     * 获取随机数
     */
    private String getRandnum()
    {
        // Math.random gives a double in [0, 1), so the value sent looks like "0.5378…". It is new
        // on every call, which makes each request URL differ.
        return String.valueOf(Math.random());
    }

    /**
     * 获取设备型号
     */
    private String getModel()
    {
        String model = "";
        try
        {
            model = HelperUtils.getDeviceModel(
                    "com.tencent.qqlive.tvkplayer.moduleupdate.TVKModuleInfoRequestParams.getModel");
            // The model is UTF-8 URL-encoded so that spaces and reserved characters survive as a
            // query value; for example, "Pixel 7" becomes "Pixel+7". UTF-8 is a charset every Java
            // platform supports, so the "unknown" fallback is reached only if encoding throws.
            return URLEncoder.encode(model, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * 获取系统版本号
     */
    private String getSysVer()
    {
        // The Android release string is sent as-is, for example "13".
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取qq
     */
    private String getQQ()
    {
        return TVKCommParams.getQQ();
    }

    /**
     * 获取device_id
     */
    private String getDeviceID()
    {
        return TVKVcSystemInfo.getDeviceID(mCtx);
    }

    /**
     * 获取guid
     */
    private String getGuid()
    {
        return TVKCommParams.getStaGuid();
    }

    /**
     * 获取platform
     */
    private String getPlatform()
    {
        return TVKVersion.getPlatform();
    }

    /**
     * 获取sdtfrom
     */
    private String getSdtform()
    {
        return TVKVersion.getSdtfrom();
    }

    public String buildRequestUrl(String baseUrl, String libName, String libVersion)
    {
        // Appends 20 parameters in a fixed order. Two come from the arguments (libName as so_name
        // and libVersion as so_ver), and the other 18 come from the getters above, each called
        // once per build.
        return new UriBuilder().setUrl(baseUrl)
                .addParam(APP_VERSION_NAME, getAppVersionName())
                .addParam(APP_VERSION_BUILD, getAppVersionBuild())
                .addParam(SO_NAME, libName)
                .addParam(SO_VER, libVersion)
                .addParam(APP_ID, getAppID())
                .addParam(SDK_VERSION, getSdkVersion())
                .addParam(IMSI, getImsi())
                .addParam(MAC, getMac())
                .addParam(NUM_OF_CPU_CORE, getNumOfCore())
                .addParam(CPU_FREQ, getCpuFreq())
                .addParam(CPU_ARCH, getCpuArch())
                .addParam(MARKET_ID, getMarketID())
                .addParam(RANDNUM, getRandnum())
                .addParam(MODEL, getModel())
                .addParam(SYSVER, getSysVer())
                .addParam(QQ, getQQ())
                .addParam(DEVICE_ID, getDeviceID())
                .addParam(GUID, getGuid())
                .addParam(PLATFORM, getPlatform())
                .addParam(STDFROM, getSdtform())
                .buildUri();
    }
}
