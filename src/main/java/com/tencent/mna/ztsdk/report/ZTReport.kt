/*
 * Builds SDK analytics events and sends them through DataReporter on a background executor. init
 * should run first: it stores the context used for the app version and package fields and, once
 * per process, initializes TDataMaster. Each reportEvent call builds a fresh map of public device,
 * SDK and channel fields and adds the ChannelInfo fields when present. It also flattens the
 * caller's extra map into one encoded string under mapKey. The reportAction variants drop the
 * event when ZTSDK.isSwitch is false, while the reportEvent variants always send.
 */
package com.tencent.mna.ztsdk.report

import android.content.Context
import android.text.TextUtils
import bili.VersionUtil
import bili.StringUtils2
import bili.TaskExecutor
import com.tdatamaster.tdm.TDataMaster
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.DeviceIDUtils
import com.tencent.mna.ztsdk.api.PlatformInfo
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor
import com.tencent.mna.ztsdk.core.log.ZTLog
import com.tencent.mna.ztsdk.datamaster.DataReporter

/**
 * SDK打点上报
 */
object ZTReport {
    private var mIsDebug: Boolean = false
    /**
     * Guards the one-time DataReporter and TDataMaster setup. Later init calls still update the
     * context and the debug flag.
     */
    private var hasInit = false
    private var mContext: Context? = null
    /**
     * Cached device id. An empty value or "unknown" makes getQimei36 ask TDataMaster again on the
     * next event.
     */
    private var qimei36 = ""


    /**
     * Runs on the executor thread for every event. If init has not stored a context yet,
     * app_pkgname is sent empty.
     */
    private fun addPublicField(map: HashMap<String, String>?) {
        if (map != null) {
            map["sdkVersion"] = ZTSDK.versionName + "." + ZTSDK.versionCode
            map["sdkdebug"] = debugKey
            map["app_version"] = VersionUtil.getVersionName(mContext)
            map["app_pkgname"] = mContext?.packageName ?: ""
            map["appid"] = ZTSDK.APPID
            map["phone_type"] = DeviceIDUtils.MODEL
            map["manufacturer"] = DeviceIDUtils.MANUFACTURER
            map["brand"] = DeviceIDUtils.BRAND
            //渠道相关
            map["suinType"] = PlatformInfo.platform
            map["suin"] = PlatformInfo.openid
            map["channelQimei"] = DeviceIDUtils.deviceID
            map["sdkqimei36"] = getQimei36()
        }
    }


    /**
     * Joins the debug flag, SDK version, APPID and host app version with underscores. For example,
     * isDebug false, SDK 1.0 code 5, APPID "A" and app 2.1 code 7 give
     * "ZTSDK_false_1.0.5_A_2.1.7".
     */
    private val debugKey: String
        get() {
            val bf = StringBuilder()
            bf.append("ZTSDK").append("_").append(ZTSDK.isDebug).append("_").append(ZTSDK.versionName)
                .append(".")
                .append(ZTSDK.versionCode).append("_")
                .append(ZTSDK.APPID).append("_")
                .append(VersionUtil.getVersionName(mContext)).append(".")
                .append(VersionUtil.getVersionCode(mContext))
            return bf.toString()
        }

    /**
     * If TDataMaster throws, the previous value is kept, so an empty id is fetched again on the
     * next call.
     */
    private fun getQimei36(): String {
        if (TextUtils.isEmpty(qimei36) || qimei36.equals("unknown", ignoreCase = true)) {
            try {
                qimei36 = TDataMaster.getInstance().getStringDeviceInfo("QIMEI36").value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return qimei36
    }

    /**
     * Entries with empty values are dropped and the trailing "&" is trimmed. For example, {a:"1",
     * b:"", c:"x=y"} gives "a=1&c=x$$$$y", in the map's iteration order.
     */
    @Suppress("MISSING_DEPENDENCY_SUPERCLASS_IN_TYPE_ARGUMENT")
    private fun getReportString(reportMap: Map<String, String>?): String {
        val buffer = StringBuffer()
        if (reportMap != null) {
            for ((key, value1) in reportMap) {
                val value = value1
                if (!TextUtils.isEmpty(value)) {
                    buffer.append(key)
                    buffer.append("=")
                    buffer.append(getEncodeString(value))
                    buffer.append("&")
                }
            }
        }
        var result = buffer.toString()
        if (result.endsWith("&")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    /**
     * Turns percent-encoded ?, & and = back into characters, then replaces every ?, = and & with
     * marker strings so they cannot be read as separators in the key=value& string. For example,
     * "a%3Db&c" becomes "a$$$$b####c". Other percent codes are left unchanged.
     */
    fun getEncodeString(source: String): String {
        var value = source
        value = value.replace("%3F", "?")
        value = value.replace("%26", "&")
        value = value.replace("%3D", "=")
        value = value.replace("?", "@@@@")
        value = value.replace("=", "\$\$\$\$")
        value = value.replace("&", "####")
        return value
    }

    /**
     * 初始化
     * @param context ctx
     * @param mIsDebug 打印log
     */
    fun init(context: Context, mIsDebug: Boolean = false) {
        this.mContext = context
        this.mIsDebug = mIsDebug
        ZTLog.setDebug(mIsDebug)
        // Only the first call initializes DataReporter and passes the TDataMaster version to
        // SDKDoctor.
        if (!hasInit) {
            hasInit = true
            DataReporter.init(context)
            val tdmsdkVersion = TDataMaster.getInstance().tdmsdkVersion
            SDKDoctor.showReport(tdmsdkVersion)
        }
    }

    /**
     * init阶段上报
     */
    fun reportInit(context: Context) {
        reportEvent("sdk", "ztsdk_event_init",null)
    }

    fun reportAction(eventScene: String,info:ChannelInfoBuilder.ChannelInfo?,map: HashMap<String,String>?) {
        reportAction(eventScene,"ztsdk_event_action", info,map)
    }

    /**
     * Stamps eventTime with the current time and always reports, unlike reportAction.
     */
    fun reportEvent(eventScene: String,eventName:String,map: HashMap<String,String>?) {
        val info = ChannelInfoBuilder.getBuilder().eventTime(System.currentTimeMillis()).build()
        reportEvent(eventScene, eventName, info, map)
    }

    fun reportAction(eventScene: String,eventName:String,info:ChannelInfoBuilder.ChannelInfo?,map: HashMap<String,String>?) {
        if (!ZTSDK.isSwitch) return
        reportEvent(eventScene, eventName, info, map)
    }

    fun reportEvent(
        eventScene: String,
        eventName: String,
        info: ChannelInfoBuilder.ChannelInfo?,
        map: HashMap<String, String>?
    ) {
        // The map is built and sent on the shared executor, so callers return at once, and
        // exceptions from reportEvent2 are caught there instead of reaching the caller. When info
        // is null, only the public fields and actionOwner are sent, and the caller's map is left
        // out.
        TaskExecutor.INSTANCE.executor.execute {
            val newMap = HashMap<String, String>()
            //添加公共参数
            addPublicField(newMap)
            newMap["actionOwner"] = eventScene
            if (info != null) {
                newMap["scene"] = info.scene.toString()
                newMap["subScene"] = info.subScene.toString()
                newMap["pageInfo"] = info.pageInfo
                newMap["fromPageInfo"] = info.fromPageInfo
                newMap["afterPageInfo"] = info.afterPageInfo
                SDKDoctor.checkSchannel(eventName, info.primarykey, "xschannel")
                val primarykey = info.primarykey
                if (primarykey != null) {
                    newMap["primaryKey"] = primarykey
                    // primarycode is derived from the key's String.hashCode() through
                    // StringUtils2.toUnsignedLong.
                    newMap["primarycode"] = StringUtils2.toUnsignedLong(primarykey.hashCode()).toString()
                }
                // tagkey
                val tag = info.tag
                if (tag != null) {
                    newMap["tag"] = tag
                }
                newMap["actionType"] = info.actionType
                newMap["eventTime"] = info.eventTime.toString()
                // log_time is taken when the executor runs, while eventTime comes from the caller,
                // so the two can differ by the queue delay.
                newMap["log_time"] = System.currentTimeMillis().toString()
                newMap["mapKey"] = getReportString(map)
            }
            // Debug logging lists every entry of the final map, so it shows exactly what is passed
            // to DataReporter.
            if (mIsDebug) {
                var mapStr = ""
                for ((key, value) in newMap) {
                    mapStr = mapStr + key + " ： " + value + "；"
                }
                ZTLog.d("ZTReport", "$eventName->$mapStr")
            }
            try {
                DataReporter.reportEvent2(eventName, newMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
