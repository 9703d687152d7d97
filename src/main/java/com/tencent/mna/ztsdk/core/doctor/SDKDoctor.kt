/*
 * Writes diagnostic logs about SDK setup and API arguments. ZTSDK.initCore first calls init, which
 * prints a banner only in debug mode. After bootstrap it calls showDebug to dump the version, app
 * ID, user and device ID. showReport, checkSchannel and check log only when ZTSDK.isDebug is true.
 * Every method here only writes logs, through showError for reported problems, and changes no
 * state.
 */
package com.tencent.mna.ztsdk.core.doctor

import android.text.TextUtils
import bili.StringUtils2
import com.tencent.mna.ztsdk.api.DeviceIDUtils
import com.tencent.mna.ztsdk.api.PlatformInfo
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.config.ZTConfig
import com.tencent.mna.ztsdk.core.log.ZTLog

/**
 * SDK 运行诊断，用于分析SDK相关接口初始化是否正确
 */
object SDKDoctor {

    val TAG = "ZTSDKDoctor"

    fun init(debug: Boolean) {
        if (debug) {
            ZTLog.d(TAG, " ")
            ZTLog.d(TAG, " ")
            ZTLog.d(TAG, "========================================")
            ZTLog.d(TAG, "欢迎使用ZTSDK，SDK接入相关的文档可以参考链接:")
            ZTLog.d(TAG, "https://docs.example/pages/viewpage.action?pageId=237728308")
            ZTLog.d(TAG, " ")
            showVersion()
            ZTLog.d(TAG, "========================================")
            ZTLog.d(TAG, " ")
            ZTLog.d(TAG, " ")
        }
    }

    /**
     * Not gated on the debug flag, unlike init.
     */
    fun showDebug() {
        ZTLog.d(TAG, " ")
        ZTLog.d(TAG, "========================================")
        showVersion()
        showAppid(ZTSDK.APPID)
        showUserInfo()
        showDeviceInfo()
        ZTLog.d(TAG, "========================================")
        ZTLog.d(TAG, " ")
    }

    fun showVersion() {
        ZTLog.d(TAG, "ZTSDK INIT: isDebug: ${ZTSDK.isDebug}, version: ${ZTSDK.versionName}.${ZTSDK.versionCode}")
    }

    fun showAppid(appid: String?) {
        // A null or empty APPID is checked first, then the demo placeholder ID. Both return before
        // the normal line, so a valid ID is logged at debug level and a bad one only at error
        // level.
        if (TextUtils.isEmpty(appid)) {
            ZTLog.e(TAG, "======= ZTSDK INIT ERROR !!!============")
            ZTLog.e(TAG, "ZTSDK INIT ERROR :please set APPID at META-DATA use String first")
            ZTLog.e(TAG, "========================================")
            return
        } else {
            if ("DEMO_APP_ID".equals(appid)) {
                ZTLog.e(TAG, "======= ZTSDK INIT ERROR !!!============")
                ZTLog.e(TAG, "ZTSDK INIT ERROR :current appid ${appid} is ZTSDK demo appid!!!")
                ZTLog.e(TAG, "========================================")
                return
            }
            ZTLog.d(TAG, "ZTSDK INIT: appid: $appid")
        }
    }

    fun showUserInfo() {
        ZTLog.d(TAG, "ZTSDK INIT: User by channel: ${PlatformInfo.platform}  ${PlatformInfo.openid}")
    }

    fun showDeviceInfo() {
        ZTLog.d(TAG, "ZTSDK INIT: DeviceID by channel: ${DeviceIDUtils.deviceID}")
    }

    fun showReport(tdmVersion: String) {
        if (ZTSDK.isDebug) {
            var reportTypeSB = ZTConfig.readConfig("ReportType", "1")
            // Maps the ReportType code to a label: "1" gives TDM, "2" gives TDM & TCP, anything
            // else unknow. A missing config defaults to "1".
            reportTypeSB = if ("1" == reportTypeSB) "TDM" else if ("2" == reportTypeSB) "TDM & TCP" else "unknow"
            ZTLog.d(TAG, "ZTSDK INIT: TDM  version: $tdmVersion")
            ZTLog.d(TAG, "ZTSDK INIT:Report: $reportTypeSB")
        }
    }

    /**=======================API入参相关***============**/

    /**
     * 检查上报参数以及其中key对应的schannel是否为空
     *
     * @param eventName
     * @param param
     * @param key
     */
    fun checkSchannel(eventName: String, param: String?, key: String) {
        if (ZTSDK.isDebug) {
            // The raw param counts as empty when null, zero-length or exactly "0". Then the value
            // found for key inside param by StringUtils2.getQueryParam must pass the same test, so
            // a "0" value there still logs the schannel error.
            if (param == null || param.length == 0 || param == "0") {
                showError("$eventName primaryKey is empty")
                // Returning here means only one error is logged and the lookup never runs on an
                // empty param.
                return
            }

            val value = StringUtils2.getQueryParam(param, key)
            if (value == null || value.length == 0 || value == "0") {
                showError("$eventName  schannel of primaryKey is empty")
            }
        }
    }

    fun showError(msg: String) {
        ZTLog.e(TAG, "======= ZTSDK ERROR !!!============")
        ZTLog.e(TAG, msg)
        ZTLog.e(TAG, "========================================")
    }

    fun check() {
        // Reports only when debug is on and the ZTSwitch config has turned reporting off.
        if (ZTSDK.isDebug && !ZTSDK.isSwitch) {
            showError("ZTSDK has closed by config!!!")
        }
    }
}
