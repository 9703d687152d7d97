/*
 * Builds a reporter for an event, choosing NormalReporter or MapReporter by the event's type and a
 * channel by channel type. It enables the reporter from the report switch read at creation time.
 * Channel creation can optionally check validity, logging and notifying ChannelConfig when the
 * channel is invalid, but the channel is returned either way.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.core.MnaConfig;
import com.tencent.mna.base.settings.SkinItem;
import com.tencent.mna.base.config.ChannelConfig;
import com.tencent.mna.base.utils.Log2;

/**
 * 事件上报工程类
 */
public class ReporterFactory {

    /**
     * 创建事件上报类
     * @param event 自定义事件类型，定义了上报的事件名 & 上报方式（是否实时）
     * @return 事件上报类
     */
    public static Reporter create(ReportEventConfig event) {
        return create(event, MnaConfig.getReportChannelType());
    }

    /**
     * 创建事件上报类
     * @param event 自定义事件类型，定义了上报的事件名 & 上报方式（是否实时）
     * @param nChannelType 上报渠道 0:sdk 1:平台
     * @return 事件上报类
     */
    private static Reporter create(ReportEventConfig event, int nChannelType) {
        Reporter reporter;
        // Only events whose type equals NORMAL's get a NormalReporter; every other type falls back
        // to MapReporter.
        if (event.getType() == ReportEventConfig.NORMAL.getType()) {
            reporter = new NormalReporter(event, createChannel(nChannelType));
        } else {
            reporter = new MapReporter(event, createChannel(nChannelType));
        }

        // 上报开关以配置项为准，0为关闭
        int nVal = SkinItem.getReportSwitch();
        // The switch is read once here, so a reporter keeps this setting until setEnabled is
        // called on it again.
        reporter.setEnabled(nVal != 0);
        return reporter;
    }

    /**
     * 初始化上报渠道
     * @param nChannelType 上报渠道 0:sdk 1:平台
     * @return 上报渠道
     */
    private static ReportChannel createChannel(int nChannelType) {
        String sTag = "";
        ReportChannel channel;
        switch (nChannelType) {
            case 1:
                channel = TdmReportChannel.getInstance();
                sTag = "";
                break;
            case 0:
            // Any value other than 1, including 0, selects ContextKey's instance.
            default:
                channel = ContextKey.getInstance();
                break;
        }
        if (MnaConfig.reportChannelCheck && !channel.isValid()) {
            Log2.error("Channel:::MNA check reportChannel inValid:" + sTag);
            ChannelConfig.onChannelInvalid("" + sTag);
        }
        return channel;
    }
}
