/*
 * Builds download-report payloads as string maps and sends them through ZTReport.reportEvent.
 * reportSDKDownload and reportSDKDownloadClick create or accept a ChannelInfo keyed by the item's
 * actionKey and extraInfo with the current time. They then pass it to reportDownload, which adds
 * the item's common fields and the action and error codes. reportDownloadPart sends a smaller
 * payload under its own event name and makes no ZTSDK.isSwitch check.
 */
package com.tencent.mna.ztsdk.report.module

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo
import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.report.ZTReport

/**
 * 上报下载
 */
internal fun reportDownload(
    scene: String,
    item: DownloadItem,
    action: Int,
    errno: Int,
    channelInfo: ChannelInfo,
    extraMap: HashMap<String, String>?
) {
    // Reporting is off unless ZTSDK.isSwitch is true; nothing is built or sent otherwise.
    if(!ZTSDK.isSwitch){
        return
    }
    // A caller-supplied extraMap is filled in place, so the caller's map also keeps every key
    // added below.
    val eventValue = extraMap ?: HashMap()
    // Scenes starting with "app" in any case, such as "App_home", put the fixed values "100" and
    // "-100" in download_action and errno and move the real codes to the *_other keys; other
    // scenes such as "sdk" write the real codes to both.
    val isMiniTab = scene.startsWith("app", ignoreCase = true)
    // Item fields go in first, so caller entries under the same keys (download_id, url, status and
    // so on) are replaced by the item's values.
    updateDownloadMap(item, eventValue)

    if (isMiniTab) {
        eventValue["download_action"] = "100"
        eventValue["download_action_other"] = action.toString()
    } else {
        eventValue["download_action"] = action.toString()
        eventValue["download_action_other"] = action.toString()
    }
    if (isMiniTab) {
        eventValue["errno"] = "-100"
        eventValue["error_other"] = errno.toString()
    } else {
        eventValue["errno"] = errno.toString()
        eventValue["error_other"] = errno.toString()
    }
    // Only action 2 attaches the item's full string form as info.
    if (action == 2) {
        eventValue["info"] = item.toString()
    }
    ZTReport.reportEvent(scene, "ztsdk_event_download", channelInfo, eventValue)
}


/**
 * 上报下载Part
 */
internal fun reportDownloadPart(
    item: Any,
    action: Int,
    errno: Int,
    info: String
) {

    val eventValue = HashMap<String, String>()
    eventValue["download_action"] = action.toString()
    eventValue["download_action_desc"] = info
    eventValue["info"] = item.toString()
    eventValue["errno"] = errno.toString()

    val tab = "sdk_auto"
    ZTReport.reportEvent(tab, "ztsdk_event_download_part", eventValue)
}

/* ================= SDK内部统一上报 ================== */

/**
 * 上报SDK任务相关 非外部可见
 */
internal fun reportSDKDownload(
    item: DownloadItem,
    action: Int,
    errno:Int,
    info:String
) {
    // Channel info is built from the item's actionKey as primary key, extraInfo as tag and the
    // current time.
    val channelInfo =
        ChannelInfoBuilder.getBuilder().primarykey(item.actionKey).tag(item.extraInfo)
            .eventTime(System.currentTimeMillis()).build()

    val eventValue = HashMap<String, String>()
    eventValue["download_action_desc"] = info

    reportDownload("sdk_auto", item, action, errno, channelInfo, eventValue)
}

/**
 * 上报SDK任务相关 非外部可见
 * 操作类
 */
internal fun reportSDKDownloadClick(
    item: DownloadItem,
    channelInfo: ChannelInfo?,
    action: Int,
    info: String
) {

    var usedChannelInfo = channelInfo
    if (usedChannelInfo == null) {
        usedChannelInfo =
            ChannelInfoBuilder.getBuilder().primarykey(item.actionKey).tag(item.extraInfo)
                .eventTime(System.currentTimeMillis()).build()
    }

    val eventValue = HashMap<String, String>()
    eventValue["download_action"] = action.toString()
    eventValue["download_action_desc"] = info


    eventValue["status"] = item.status.toString()

    // errno is always 0 here, and scene "sdk" does not start with "app", so the real action code
    // is reported.
    reportDownload("sdk", item, action, 0, usedChannelInfo!!, eventValue)
}


/**
 * 从DownloadItem中更新通用字段
 */
private fun updateDownloadMap(item: DownloadItem, map: HashMap<String, String>) {
    map["download_id"] = item.downloadID.toString()
    map["url"] = item.downloadURL.toString()
    map["length"] = item.fileLength.toString()
    map["finished_before"] = item.finishedLengthBefore.toString()
    map["finished"] = item.finished.toString()
    map["status"] = item.status.toString()
}
