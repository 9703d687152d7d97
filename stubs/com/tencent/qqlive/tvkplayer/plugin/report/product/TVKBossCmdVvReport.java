// Stand-in for the video player SDK (TVK player), which cannot be had here: the data-centre report
// of video views. The base class builds and sends each record under the
// command "boss_cmd_vv".
package com.tencent.qqlive.tvkplayer.plugin.report.product;

import android.content.Context;

public final class TVKBossCmdVvReport extends TVKBossCmdReportBase {
    private static final String CMD = "boss_cmd_vv";

    public TVKBossCmdVvReport(Context context) {
        super(context, CMD);
    }
}
