/*
 * Reads and writes string settings through the shared SDKBootstrap.configStore, and holds key
 * names and default values used alongside them.
 */
package com.tencent.mna.ztsdk.core.config;

import bili.StringUtils2;

import com.tencent.mna.ztsdk.SDKBootstrap;

/**
 * ZT 读取config公共参数
 */
public class ZTConfig {
    // 上报方式key
    public static final String KEY_REPORTTYPE = "ReportType";
    public static final String VALUE_REPORTTYPE = "1";
    public static final String KEY_ZTSWITCH = "ZTSwitch";
    public static final String KEY_QUERYINSTALL = "QueryInstall";

    // 下载tcp上报域名
    public static final String KEY_TCP_REPORT_DOMAIN = "newTcpReportDomain";
    public static final String VALUE_QUERYINSTALL_DEFAULT_CONFIG = "30_300";

    public static final String KEY_INSTALL_TIP = "sp_key_install_tip";

    public static final String KEY_INSTLL_TIP_SHOW = "showInstallTip";
    public static final int VALUE_INSTLL_TIP_SHOW_DEFAULT = 1;

    public static final String KEY_INSTLL_TIP_URL = "installTipUrl";

    public static final int TDM_SRC_ID = 15039;


    /**
     * Reads with an empty-string default, so a missing key and an unparsable value both reach
     * StringUtils2.parseIntOrDefault, which is given defValue to fall back on.
     */
    public static int readConfig(String key, int defValue){
        String r = SDKBootstrap.configStore.readString(key, "");
        return StringUtils2.parseIntOrDefault(r, defValue);
    }


    /**
     * The sync flag and the boolean result pass straight through to and from
     * configStore.writeString.
     */
    public static boolean writeConfig(String key, String value, boolean sync) {
        return SDKBootstrap.configStore.writeString(key, value, sync);
    }

    /**
     * Unlike the int overload, defValue here goes to the store itself.
     */
    public static String readConfig(String key, String defValue){
        return SDKBootstrap.configStore.readString(key, defValue);
    }

}
