/*
 * Thin wrappers that forward show and click events to ZTReport.reportAction. reportAction passes
 * scene and event name through unchanged, while the click and show helpers fix the scene to "app".
 */
package com.tencent.mna.ztsdk.report.module

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder.ChannelInfo
import com.tencent.mna.ztsdk.report.ZTReport

/**
 * 入口展示事件，仅供业务按需上报一些需要的字段
 */
internal fun reportAction(
    eventScene: String,
    eventName: String,
    channelInfo: ChannelInfo?,
    extraMap: HashMap<String, String>?
) {
    ZTReport.reportAction(eventScene, eventName, channelInfo, extraMap)
}


/**
 * 通用点击事件上报
 */
internal fun reportClickEvent(channelInfo: ChannelInfo, extraMap: HashMap<String, String>?) {
    ZTReport.reportAction("app", "ztsdk_event_click", channelInfo, extraMap)
}

/**
 * 通用展示事件上报
 */
internal fun reportShowEvent(channelInfo: ChannelInfo, extraMap: HashMap<String, String>?) {
    ZTReport.reportAction("app", "ztsdk_event_show", channelInfo, extraMap)
}
