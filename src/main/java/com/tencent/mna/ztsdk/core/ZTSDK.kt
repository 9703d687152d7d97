/*
 * Central SDK singleton. initCore stores the context and debug flag, and on its first call runs
 * the startup sequence: doctor banner, log setup, app ID from manifest meta-data, SDKBootstrap,
 * then a diagnostic dump. isSwitch rereads the ZTSwitch config on every access, so it can change
 * after init.
 */
package com.tencent.mna.ztsdk.core

import android.content.Context
import android.content.pm.PackageManager
import bili.StringUtils2
import com.tencent.mna.ztsdk.SDKBootstrap
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor
import com.tencent.mna.ztsdk.core.log.ZTLog

/**
 * ZTSDK 单例入口
 */
object ZTSDK {

    private const val VERSION_NAME = "2.0.1"
    private const val VERSION_CODE = 410
    val versionCode: Long get() = VERSION_CODE.toLong()
    val versionName: String get() = VERSION_NAME
    var context: Context? = null
        private set

    var APPID: String = ""
        private set

    private var debugMode = false

    val isDebug: Boolean get() = this.debugMode

    /**
     * 是否打开上报服务，由配置控制
     */
    val isSwitch: Boolean
        get() {
            // A missing ZTSwitch defaults to "1", which means on. A value parsing to zero or
            // below, for example "0" or "-1", turns reporting off.
            if (StringUtils2.parseIntOrZero(SDKBootstrap.readConfig("ZTSwitch",
                    "1")) <= 0) {
                if (isDebug) {
                    ZTLog.d("ZTSDK is close !!!!!!!")
                }
                return false
            }
            return true
        }

    /**
     * 必须保证在SDK内不会发生重复的init行为，否则可能出现预期外的结果。
     */
    fun initCore(ctx: Context, debug: Boolean) {
        // Context and debug flag are overwritten on every call, including repeated ones, while the
        // block below runs only once.
        this.context = ctx
        this.debugMode = debug

        if (!initialized) {
            initialized = true
            //底座相关调试，最先启动
            SDKDoctor.init(debug)
            ZTLog.setDebug(debug)
            //bd读取
            val applicationInfo = ctx.packageManager.getApplicationInfo(
                ctx.packageName,
                PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            // Without meta-data or the GCloud.TDM.AppId entry, APPID stays empty, which
            // SDKDoctor.showAppid logs as an init error.
            bundle?.also {
                APPID = it.getString("GCloud.TDM.AppId", "")
            }
            SDKBootstrap.init(ctx, debug)
            // Runs after SDKBootstrap.init and after APPID has been read, so the dump shows the
            // final values.
            SDKDoctor.showDebug()
        }
    }

    private var initialized = false
}
